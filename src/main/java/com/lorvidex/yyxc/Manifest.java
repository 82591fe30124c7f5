/*
 * Holds this package's custom push-receive permission name as a constant.
 */
package com.lorvidex.yyxc;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.lorvidex.yyxc.permission.MIPUSH_RECEIVE";
    }
}
