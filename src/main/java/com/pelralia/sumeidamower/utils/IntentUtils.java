/*
 * Builds Intents that move from one Activity to another and starts them from the Activity passed
 * in. The generic helpers attach Parcelable, Serializable, list or Bundle extras under keys the
 * caller chooses. The register and forgot-password helpers pass phone number, country code and
 * message code under fixed string keys, and the target screens must read them back under the same
 * names. The login and logout helpers also finish screens, so the back stack does not return to
 * them.
 */
package com.pelralia.sumeidamower.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.pelralia.sumeidamower.common.Const;
import com.pelralia.sumeidamower.ui.activity.main.MainActivity;
import com.pelralia.sumeidamower.ui.activity.register.ForgotPasswordActivity;
import com.pelralia.sumeidamower.ui.activity.register.ForgotPasswordCodeActivity;
import com.pelralia.sumeidamower.ui.activity.register.ForgotPasswordCountryActivity;
import com.pelralia.sumeidamower.ui.activity.register.LoginActivity;
import com.pelralia.sumeidamower.ui.activity.register.LoginMainActivity;
import com.pelralia.sumeidamower.ui.activity.register.NameActivity;
import com.pelralia.sumeidamower.ui.activity.register.RegisterActivity;
import com.pelralia.sumeidamower.ui.activity.register.RegisterCodeActivity;
import com.pelralia.sumeidamower.ui.application.AppManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 跳转
 */
public class IntentUtils {

    /**
     * A private constructor keeps the class to static use only.
     */
    private IntentUtils() {

    }

    /**
     * 跳转到指定的Activity(指定位置)
     */
    public static void toActivity(Activity from, Class<? extends Activity> to) {
        Intent intent = new Intent(from, to);
        from.startActivity(intent);
    }

    /*
     * 打开指定Activity(带RequestCode)
     */
    public static <T extends Activity> void toActivityForResult(Activity from, Class<T> to, int requestCode) {
        Intent intent = new Intent(from, to);
        // The requestCode is handed back to the caller's onActivityResult when the started screen
        // returns a result, so the caller can tell results apart.
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 传递Intent包含list数据
     */
    public static <T extends Activity, V extends Parcelable> void toActivityWithList(Activity from, Class<T> to,
            String key, ArrayList<V> value, int requestCode) {
        Intent intent = new Intent(from, to);
        // Unlike toActivityWithArrayList, this starts the screen for a result. The receiver must
        // read the list with the Parcelable array-list getter and the same key.
        intent.putParcelableArrayListExtra(key, value);
        from.startActivityForResult(intent, requestCode);
    }

    public static <T extends Activity, V extends Parcelable> void toActivityWithArrayList(Activity from,
            Class<T> to, String key, ArrayList<V> value) {
        Intent intent = new Intent(from, to);
        intent.putParcelableArrayListExtra(key, value);
        from.startActivity(intent);
    }

    /**
     * 传递Intent包含基本数据
     */
    public static <T extends Activity, V extends Serializable> void toActivityWithExtra(Activity from, Class<T> to,
            String key, V value) {
        // This overload and the Parcelable one are chosen by the static type of value. A type that
        // implements both Serializable and Parcelable makes the call ambiguous and does not
        // compile.
        Intent intent = new Intent(from, to);
        intent.putExtra(key, value);
        from.startActivity(intent);
    }

    /*
     * 传递Intent包含Parcelable数据
     */
    public static <T extends Activity, V extends Parcelable> void toActivityWithExtra(Activity from, Class<T> to,
            String key, V value) {
        Intent intent = new Intent(from, to);
        intent.putExtra(key, value);
        from.startActivity(intent);
    }


    public static <T extends Activity, V extends Parcelable, VTwo extends Serializable>
    void toActivityWithTwoExtra(Activity from, Class<T> to, String key, V value,
                                String key2, VTwo value2) {
        // value is stored as a Parcelable and value2 as a Serializable. If key and key2 are equal,
        // the second put replaces the first.
        Intent intent = new Intent(from, to);
        intent.putExtra(key, value);
        intent.putExtra(key2, value2);
        from.startActivity(intent);
    }


    public static <T extends Activity, V extends Serializable> void toActivityWithTwoStringExtra(Activity from, Class<T> to,
                                                                                                 String key, V value,String key2,V value2) {
        // Both values must share one Serializable type V, for example two Strings, each under its
        // own key.
        Intent intent = new Intent(from, to);
        intent.putExtra(key, value);
        intent.putExtra(key2, value2);
        from.startActivity(intent);
    }

    /**
     * 传递Bundle
     */
    public static <T extends Activity, V extends Parcelable> void toActivityWithBundle(Activity from, Class<T> to,
            Map<String, V> arguments) {
        Intent intent = new Intent(from, to);
        Bundle bundle = new Bundle();
        // Each map entry becomes one Parcelable extra. An empty map starts the screen with no
        // extras, and a null map throws on entrySet.
        for (Map.Entry<String, V> entry : arguments.entrySet()) {
            bundle.putParcelable(entry.getKey(), entry.getValue());
        }
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void registerSuccessToMain(Activity from) {
        Intent intent = new Intent();
        intent.setClass(from, MainActivity.class);
        // Marks this launch with the register type under Const.REGISTER_KEY, so the receiving
        // screen can check how it was entered.
        intent.putExtra(Const.REGISTER_KEY, Const.REGISTER_MAIN_TYPE);
        from.startActivity(intent);
    }


    /**
     * 跳转到注册
     */
    public static void toRegisterCodeActivity(Activity from, String phoneNumber, String countryCode) {
        Intent intent = new Intent();
        intent.setClass(from, RegisterCodeActivity.class);
        Bundle bundle = new Bundle();
        // RegisterCodeActivity must read these exact key names. The same keys are reused by
        // toRegisterActivity.
        bundle.putString("phone_number", phoneNumber);
        bundle.putString("country_code", countryCode);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void toRegisterActivity(Activity from, String phoneNumber, String messageCode, String countryCode) {
        Intent intent = new Intent();
        intent.setClass(from, RegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("phone_number", phoneNumber);
        bundle.putString("country_code", countryCode);
        // Adds the message code from the code step to the phone number and country code.
        bundle.putString("message_code", messageCode);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void toNameActivity(Activity from) {
        Intent intent = new Intent(from, NameActivity.class);
        // CLEAR_TOP removes any screens above an existing NameActivity instance in the task
        // instead of stacking a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
    }

    /**
     * 跳转到忘记密码
     */
    public static void toForgotPasswordCodeActivity(Activity from, String phoneNumber, String countryCode) {
        Intent intent = new Intent();
        intent.setClass(from, ForgotPasswordCodeActivity.class);
        Bundle bundle = new Bundle();
        // Uses forgot_-prefixed keys that differ from the register keys, so the forgot-password
        // screens must read these names.
        bundle.putString("forgot_phone_number", phoneNumber);
        bundle.putString("forgot_country_code", countryCode);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void toForgotPasswordActivity(Activity from, String phoneNumber, String countryCode, String messageCode) {
        Intent intent = new Intent();
        intent.setClass(from, ForgotPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("forgot_phone_number", phoneNumber);
        bundle.putString("forgot_country_code", countryCode);
        bundle.putString("forgot_message_code", messageCode);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void toLoginActivity(Activity from) {
        Intent intent = new Intent();
        intent.setClass(from, LoginActivity.class);
        from.startActivity(intent);
        // The login screen is started first, then the two forgot-password screens and from are
        // finished. Both must be tracked by AppManager, because finish is called directly on what
        // getActivity returns and a null would throw.
        AppManager.getAppManager().getActivity(ForgotPasswordCountryActivity.class).finish();
        AppManager.getAppManager().getActivity(ForgotPasswordCodeActivity.class).finish();
        from.finish();
    }

    /**
     * 注销跳转
     */
    public static void doLogout(Activity from) {
        Intent intent = new Intent(from, LoginMainActivity.class);
        // CLEAR_TOP drops screens above an existing LoginMainActivity. Finishing from removes the
        // logged-in screen, so Back cannot reach it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        from.startActivity(intent);
        from.finish();
    }

}
