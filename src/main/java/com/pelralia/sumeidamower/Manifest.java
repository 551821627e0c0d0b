/*
 * Holds one permission name string, nested under a permission class.
 */
package com.pelralia.sumeidamower;

public final class Manifest {

    public final static class permission {

        public static final String JPUSH_MESSAGE = "com.pelralia.sumeidamower.permission.JPUSH_MESSAGE";
    }

}
