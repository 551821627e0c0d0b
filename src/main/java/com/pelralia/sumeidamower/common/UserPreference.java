/*
 * Keeps login details, ringtone choices and a first-install flag in the private "mower_user"
 * SharedPreferences. It is a lazily created singleton, and init must run before any other call,
 * since every getter and setter uses the SharedPreferences and editor it sets up. All writes share
 * that single editor. Saves of username, ring settings and clear use commit, which writes
 * synchronously, while password, auto-login and first-install saves use apply, which writes in the
 * background. Getters return fixed defaults when a key is missing.
 */
package com.pelralia.sumeidamower.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.utils.MD5Utils;

public class UserPreference {

    public static final String TAG = "UserPreference";

    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object.
     */
    public static volatile UserPreference mInstance;
    private static final String KEY_USERNAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_PASSWORD_ENCRYPT = "password_encrypt";
    private static final String KEY_IS_AUTO_LOGIN = "isAutoLogin";
    private static final String KEY_FIRST_INSTRALL = "first_instrall";
    /* 铃声*/
    private static final String KEY_RING = "KEY_RING";
    private static final String KEY_RING_NAME = "KEY_RING_NAME";
    private static final String KEY_RING_VOLUME = "KEY_RING_VOLUME";
    private static final String KEY_VIB = "KEY_VIB";
    private static final String MOWER_USER = "mower_user";

    public static UserPreference getInstance() {
        if (mInstance == null) {
            synchronized (UserPreference.class) {
                if (mInstance == null) {
                    mInstance = new UserPreference();
                }
            }
        }
        return mInstance;
    }

    private UserPreference() {
    }

    public void init(Context context) {
        mSp = context.getSharedPreferences(MOWER_USER, Context.MODE_PRIVATE);
        mEditor = mSp.edit();
        // Applies an empty change set, so nothing is written here.
        mEditor.apply();
    }

    public synchronized void saveUsername(String username) {
        mEditor.putString(KEY_USERNAME, username);
        mEditor.commit();
    }

    public synchronized void savePassword(String password) {
        mEditor.putString(KEY_PASSWORD, password);
        mEditor.apply();
    }

    public synchronized void saveRing(int ring) {
        mEditor.putInt(KEY_RING, ring);
        mEditor.commit();
    }

    public synchronized void saveRingName(String ringName) {
        mEditor.putString(KEY_RING_NAME, ringName);
        mEditor.commit();
    }

    public synchronized void saveRingVolume(float ringVolume) {
        mEditor.putFloat(KEY_RING_VOLUME, ringVolume);
        mEditor.commit();
    }

    public synchronized void saveVib(boolean vib) {
        mEditor.putBoolean(KEY_VIB, vib);
        mEditor.commit();
    }

    public String getRingName() {
        return mSp.getString(KEY_RING_NAME, "");
    }

    public int getRing() {
        // Defaults to the bundled ring_3 sound when no ring has been saved.
        return mSp.getInt(KEY_RING, R.raw.ring_3);
    }

    public float getRingVolume() {
        // Defaults to 1.0f, taken here as full volume.
        return mSp.getFloat(KEY_RING_VOLUME, 1.0f);
    }

    public boolean getVib() {
        return mSp.getBoolean(KEY_VIB, false);
    }


    public synchronized void savePasswordEncrypt(String password) {
        // Stores what MD5Utils.parseStrToMd5U32 returns for the given text, not the text itself.
        mEditor.putString(KEY_PASSWORD_ENCRYPT, MD5Utils.parseStrToMd5U32(password));
        mEditor.apply();
    }


    public synchronized void saveIsAutoLogin(boolean isAutoLogin) {
        mEditor.putBoolean(KEY_IS_AUTO_LOGIN, isAutoLogin);
        mEditor.apply();
    }
    public int getFirstInstrall() {
        // Returns 0 until setFirstInstrall has stored a value.
        return mSp.getInt(KEY_FIRST_INSTRALL, 0);
    }
    public synchronized void setFirstInstrall(int firstInstrall) {
        mEditor.putInt(KEY_FIRST_INSTRALL, firstInstrall);
        mEditor.apply();
    }

    public Boolean getIsAutoLogin() {
        return mSp.getBoolean(KEY_IS_AUTO_LOGIN, false);
    }

    public String getPassword() {
        return mSp.getString(KEY_PASSWORD, "");
    }

    public String getPasswordEncrypt() {
        return mSp.getString(KEY_PASSWORD_ENCRYPT, "");
    }

    public String getUsername() {
        return mSp.getString(KEY_USERNAME, "");
    }

    public void clear() {
        // Removes every key in this preferences file, including ring settings, not only login
        // data.
        mEditor.clear();
        mEditor.commit();
    }
}
