/*
 * Lets the user rename a mower. The Done button reads the typed name and sends "Set mower name:"
 * plus that name to the device. It goes over the bound service when the cached device is online,
 * and otherwise by SMS after asking the server for the device's SIM number. The device's reply
 * arrives through performNextActionWithCorrespondingCommand, and only "Set OK" goes on to save the
 * name on the server, update the cached Device in DeviceHolder and close the screen. The shared
 * clickAble flag keeps Done from starting a second command while one is pending.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.https.request.GetSimRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.request.SetDeviceNameRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.net.tcp.common.Command;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsInboxObserver;
import com.pelralia.sumeidamower.net.tcp.engin.sms.SmsSenderManager;
import com.pelralia.sumeidamower.ui.activity.BaseServiceActivity;
import com.pelralia.sumeidamower.ui.application.MyApplication;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;

public class MowerNameSetActivity extends BaseServiceActivity{
    private static final String TAG = MowerNameSetActivity.class.getSimpleName();
    private EditText mEtMowerName;
    /**
     * Serial number from the "device_sn" extra; it keys the DeviceHolder lookups, the service
     * bundle and the name request.
     */
    private String mDeviceSN;
    private String mDeviceName;
    /**
     * Cached device; notifyDeviceOnlineStatus replaces it when a status for the same serial
     * arrives, so the online check in the Done handler uses the latest state.
     */
    private Device mDevice;
    private SmsInboxObserver mObserver;
    
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mower_name_set;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.set_device_name));
        mEtMowerName = (EditText) findViewById(R.id.mower_name_et_name);
        initData();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Each return to the screen re-enables Done, so a command left pending while the screen
    	// was in the background does not keep it locked.
    	clickAble = true;
    }

    private void initData() {
        getTitleContainer().removeAllViews();
        getTitleContainer().addView(mDone);
        mDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Done is locked here and re-enabled by onResume, an empty name, a missing
                // service, a device reply, a timeout, or a SIM lookup error or cancel.
                if (clickAble){
                	clickAble = false;
                    mDeviceName = mEtMowerName.getText().toString();
                    if (TextUtils.isEmpty(mDeviceName)){
                    	clickAble = true;
                    	AppToast.showToastShort(MowerNameSetActivity.this, MyApplication.getInstance().getResources().getString(R.string.mower_name_can_not_be_empty));
                    	return;
                    }
                    // For a name "Garden" the command is "Set mower name:Garden"; the name stays
                    // in mDeviceName for the server update that follows "Set OK".
                    String command = "Set mower name:" + mDeviceName;
                    // Online devices get the command over TCP, offline ones by SMS
                    if (mDevice.isOnline() == 1) {
                        sendTcpCommand(command);
                    } else {
                        getSimId(command);
                    }
                }else{
                	Toast.makeText(MowerNameSetActivity.this, getResources().getString(R.string.please_press_later), Toast.LENGTH_SHORT).show();
                }
            }
            
        });
        mDeviceSN = getIntent().getStringExtra("device_sn");
        mDevice = DeviceHolder.getInstance().getDevice(mDeviceSN);
        // The serial is shown as a fallback and is overwritten by the stored name when there is
        // one, with the cursor placed after its last character.
        mEtMowerName.setText(mDeviceSN);
        String name = mDevice.deviceName;
        if (!TextUtils.isEmpty(name)) {
            mEtMowerName.setText(name);
            mEtMowerName.setSelection(name.length());
        }
    }
    
    @Override
    protected void notifyDeviceOnlineStatus(Device device){
        // Statuses for other devices are ignored.
        if (device.deviceSN.equals(mDeviceSN)) {
            mDevice = device;
        }
    }
    
    private void sendTcpCommand(String command) {
        // The loading message is posted before the null check, so with no service bound nothing is
        // sent, no timeout is armed and Done is enabled again.
        mHandler.sendEmptyMessage(Command.SHOW_POP_WINDOW);
        if (mService == null) {
            clickAble = true;
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("device_sn", mDeviceSN);
        bundle.putString("setting_mower_name", command);
        try {
            mService.send(Message.obtain(null, Command.MSG_SETTING_MOWER_NAME_CMD, bundle));
        } catch (RemoteException e) {
            e.printStackTrace();
        }      
        // Restart the 20 s reply timeout
        mHandler.removeMessages(Command.TIME_OUT_CMD);
        mHandler.sendEmptyMessageDelayed(Command.TIME_OUT_CMD, 20000L);
    }
    
    /**
     * Guard against double submission of Done; the click handler comment lists the places that set
     * it back to true.
     */
    private boolean clickAble = true;
    /**
     * Activity.isDestroyed, called in the delayed enqueue reached from this method, needs API 17,
     * the level named here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void performNextActionWithCorrespondingCommand(String replyCommand) {
    	// Any reply re-enables Done, even one that is ignored below.
    	clickAble = true;
        // isUpdate comes from the base class; when it is false, or the reply is empty, the waiting
        // popup is simply closed.
        if (!isUpdate) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        if (TextUtils.isEmpty(replyCommand)) {
            mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
            return;
        }
        // getCurrentDeviceCommand maps the raw reply for this device to the text compared below;
        // any text other than the three listed only closes the popup.
        String show = getCurrentDeviceCommand(replyCommand, mDevice);
        switch (show) {
            case "Set OK":
                mWindow.showCommandReplyAndDismiss(this, show, mTitleBar);
                // The server is updated only after the device confirms the rename.
                sendRequestSetDeviceName(mDeviceSN, mDeviceName);
                break;
            case "You are not Admin":
                mWindow.showCommandReplyAndDismiss(this, show, mTitleBar);
                break;
            case "Unknown Command":
                mWindow.showCommandReplyAndDismiss(this, show, mTitleBar);
                break;
            default:
                mHandler.sendEmptyMessage(Command.POP_WINDOW_DISMISS);
                break;
        }
    }
    
    /**
     * Saves the confirmed name on the server; on success it writes the name into the cached
     * Device, pushes it through DeviceHolder.updateDevice and closes the screen, with the loading
     * dialog handed to the listener.
     */
    private void sendRequestSetDeviceName(final String deviceSN, final String deviceName) {
        final LoadingDialog dialog = new LoadingDialog(this, MyApplication.getInstance().getResources().getString(R.string.setting_name));
        dialog.show();
        final Request request = new SetDeviceNameRequest(deviceSN, deviceName, new MowerResponseListener<Entity>(this, dialog) {
			@Override
			protected void onResponseSuccess(Entity response) {
		        Device device = DeviceHolder.getInstance().getDevice(deviceSN);
		        device.deviceName = deviceName;
		        DeviceHolder.getInstance().updateDevice(MowerNameSetActivity.this, device);
		        MowerNameSetActivity.this.finish();			
			}
        }).setTag(TAG);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				request.cancel();
			}
		});
        // The request is enqueued 1 s after the dialog appears, which lets the command reply popup
        // display first; cancelling the dialog in that second cancels the request before it is
        // queued, and a screen left in that second does not queue it.
        mTitleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    VolleyPlus.getInstance().enqueue(request);
                }
            }
        }, 1000L);
        
    }
        
    @Override
    protected void onDestroy() {
    	// Cancels every request tagged TAG, both the SIM lookup and the name update, so no
    	// callback finishes or updates an activity that is gone.
    	VolleyPlus.getInstance().cancel(TAG);
        // The reply popup is closed before the window goes away, since a popup still showing on a
        // destroyed activity leaks its window.
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        super.onDestroy();
    }
    
	/**
	 * Used for offline devices: asks the server for the device's SIM number and hands the command
	 * to SmsSenderManager for that number.
	 */
	private void getSimId(final String command){
		final LoadingDialog mDialog = new LoadingDialog(this, getResources().getString(R.string.request));
		mDialog.show();
		final Request request = new GetSimRequest(mDevice.deviceSN, new BaseRequest.ResponseListener<SimEntity>() {

			@Override
			public void onResponse(SimEntity sim) {
				mDialog.dismiss();
				// Prefer the SIM number from the server, fall back to the stored phone number
				if(sim.isSuccess()){
					if(!TextUtils.isEmpty(sim.getSim())){
						SmsSenderManager.getInstance(MowerNameSetActivity.this, mWindow, mTitleBar).sendMessage(MowerNameSetActivity.this, sim.getSim(), command);
					}else{
						// The fallback joins the stored code and number, so "+49" and "123456"
						// give "+49123456".
						SmsSenderManager.getInstance(MowerNameSetActivity.this, mWindow, mTitleBar).sendMessage(MowerNameSetActivity.this, mDevice.countryCode + mDevice.phone, command);
					}
				}else{
					SmsSenderManager.getInstance(MowerNameSetActivity.this, mWindow, mTitleBar).sendMessage(MowerNameSetActivity.this, mDevice.countryCode + mDevice.phone, command);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mDialog.dismiss();
				// A failed lookup sends nothing, so Done is enabled again.
				clickAble = true;
				NetErrorUtils.toError(MowerNameSetActivity.this, error);
			}
		}).setTag(TAG);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog drops the lookup and unlocks Done.
				request.cancel();
				clickAble = true;
			}
		});
		VolleyPlus.getInstance().enqueue(request);
		
	}
	
	@Override
    protected void commandTimeOut() {
		// The base timeout handling runs first, then Done is enabled again so the user can retry.
		super.commandTimeOut();
    	clickAble = true;
    }
}
