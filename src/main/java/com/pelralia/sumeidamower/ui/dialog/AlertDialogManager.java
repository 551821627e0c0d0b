/*
 * Static helpers that build and show confirmation dialogs with the support AlertDialog.Builder. On
 * the positive button each helper calls back into the activity that asked, or into a shared store,
 * so the dialog only triggers an action and the activity performs the request. Each helper takes
 * the concrete activity type whose method it calls. Texts come from the application's resources
 * through MyApplication.getInstance(), so the application must have been created first. Cancel
 * buttons either dismiss explicitly or pass null, and with null the builder still closes the
 * dialog on click.
 */
package com.pelralia.sumeidamower.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.UserInfo;
import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.domain.Product;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.activity.main.MessageCenterActivity;
import com.pelralia.sumeidamower.ui.activity.mower.MowerActivity;
import com.pelralia.sumeidamower.ui.activity.tutorials.CartActivity;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.ui.message.MessageDao;
import com.pelralia.sumeidamower.utils.IntentUtils;

/**
 * @description: 所有AlertDialog的管理者  logout, delete device, delete message, commit order
 */
public class AlertDialogManager {

    private AlertDialogManager(){}

    /**
     * Fetched once when the class is first loaded; deleteDevice reads the user name and encrypted
     * password from it at click time, so it sees the values stored at that moment.
     */
    private static UserPreference mUp = UserPreference.getInstance();

    public static void showLogoutDialog(final MainActivity activity) {
        String msg = MyApplication.getInstance().getResources().getString(R.string.are_you_sure_you_want_to_logout);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg)
                .setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Push is stopped only when it is still running, so logging out twice in a
                        // row does not call stopPush on an already stopped service.
                        if(!JPushInterface.isPushStopped(activity.getApplicationContext())) {
                            JPushInterface.stopPush(activity.getApplicationContext());
                        }

                        // Lets the next login in this process perform the first-bind step again.
                        MyApplication.getInstance().setFirstBind(true);  //登出后重置首次绑定状态

                        // Both the in-memory flag and the stored preference are cleared, so
                        // neither the running session nor the next app start logs in
                        // automatically; the saved password and its encrypted form are then
                        // blanked.
                        UserInfo.getInstance().setIsAutoLogin(false);    //登出之后，要重置UserInfo中的Flag
                        UserPreference.getInstance().saveIsAutoLogin(false);
                        UserPreference.getInstance().savePassword("");           //登出时，清除UserPreference中的password和Encrypt
                        UserPreference.getInstance().savePasswordEncrypt("");

                        //断开服务
                        activity.stopService(activity.intent);

                        // Runs last, after the credentials are cleared and the activity's service
                        // is stopped, so the new state is already in place when the logout
                        // navigation happens.
                        IntentUtils.doLogout(activity);
                    }
                })
                .setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void deleteDevice(final MainActivity activity, final Device device){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(MyApplication.getInstance().getResources().getString(R.string.are_you_sure_delete_the_mower))
                .setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The credentials are read when OK is pressed, not when the dialog is
                        // built.
                        activity.sendRequestDeleteDevice(mUp.getUsername(), mUp.getPasswordEncrypt(), device);

                    }
                })
                .setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel),null)
                .show();
    }

    public static void inputPinCode(final MowerActivity activity){
        View view = View.inflate(activity, R.layout.layout_et_pin, null);
        final EditText pinCode = (EditText) view.findViewById(R.id.input_et_pin_code);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("PIN");
        builder.setView(view);
        builder.setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty PIN sends no command, but the dialog still closes because the builder
                // dismisses it on any button.
                String pin = pinCode.getText().toString();
                if (!TextUtils.isEmpty(pin)) {
                    activity.sendCommandVerifyPin(pin);
                }
            }
        })
        .setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel),null)
        .show();
    }

    public static void deleteProduct(final CartActivity activity, final Product product) {
        //删除一个产品分支：直接调用deleteShoppingCart（product）
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(MyApplication.getInstance().getResources().getString(R.string.sure_you_delete_the_product))
                .setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.deleteShoppingCart(product);
                    }
                })
                .setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel),null)
                .show();
    }

    public static void submitOrder(final CartActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(MyApplication.getInstance().getResources().getString(R.string.submit_your_order))
                .setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.sendRequestToSubmitOrder();
                    }
                })
                .setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel),null)
                .show();
    }

    public static void deleteMessage(final MessageCenterActivity activity, final int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(MyApplication.getInstance().getResources().getString(R.string.are_you_sure_delete_the_message))
                .setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is deleted in the message store by its id as a string; the
                        // activity itself is not called here.
                        MessageDao.getInstance().delete(String.valueOf(id));
                    }
                })
                .setNegativeButton(MyApplication.getInstance().getResources().getString(R.string.cancel),null)
                .show();
    }

    /**
     * Information only: the OK button just closes the dialog.
     */
    public static void gpsError(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Your robot mower is out of the reguar woring area. ")
                .setPositiveButton(MyApplication.getInstance().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }
}
