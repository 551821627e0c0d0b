/*
 * Response wrapper holding one User. The empty constructor leaves it null, so getUser returns null
 * until setUser runs.
 */
package com.pelralia.sumeidamower.net.https.response;

import com.pelralia.sumeidamower.domain.User;

public class LoginEntity extends Entity {

    private User mUser;

    public LoginEntity() {

    }

    public LoginEntity(User user) {
        this.mUser = user;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }
}
