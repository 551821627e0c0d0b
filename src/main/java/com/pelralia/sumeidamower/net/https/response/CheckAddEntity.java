/*
 * Response wrapper adding a boxed Boolean isNew flag, which may be null, to Entity.
 */
package com.pelralia.sumeidamower.net.https.response;

public class CheckAddEntity extends Entity {

    private Boolean isNew;

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }
}
