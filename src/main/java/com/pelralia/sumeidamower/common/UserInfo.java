package com.pelralia.sumeidamower.common;

import com.pelralia.sumeidamower.domain.User;

/**
 * The logged-in account held in memory for the running app: credentials, the auto-login flag and
 * the user's profile. UserPreference keeps the same credentials on disk.
 */
public class UserInfo {

    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile UserInfo mInstance;

    private String mUsername;
    private String mPassword;
    private String mPasswordEncrypt;
    private boolean mIsAutoLogin;
    private User mUser;

    public static UserInfo getInstance() {
        if (mInstance == null) {
            synchronized (UserInfo.class) {
                // Checked again under the lock, so two threads that both saw null still create
                // only one instance.
                if (mInstance == null) {
                    mInstance = new UserInfo();
                }
            }
        }
        return mInstance;
    }

    private UserInfo() {
    }

    /**
     * Reads the stored account, which UserPreference.init must have loaded, and starts with a user
     * named after it. An auto-login never calls setUser, so this is the user MainActivity then
     * fills from the user-info request.
     */
    public void init() {
        mUsername = UserPreference.getInstance().getUsername();
        // Replaces any user set before with a fresh one holding only the name.
        mUser = new User();
        mUser.setUserName(mUsername);
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public void setPasswordEncrypt(String passwordEncrypt) {
        this.mPasswordEncrypt = passwordEncrypt;
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        this.mIsAutoLogin = isAutoLogin;
    }
}
