/*
 * Response wrapper holding one User, which stays null unless it is passed to the constructor or
 * set through setUser.
 */
package com.pelralia.sumeidamower.net.https.response;

import com.pelralia.sumeidamower.domain.User;

public class UserInfoEntity extends Entity {

    private User mUser;

    public UserInfoEntity() {

    }

    public UserInfoEntity(User user) {
        this.mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }
}
