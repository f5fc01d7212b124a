/*
 * Holds the string name of one custom app permission.
 */
package com.renmevo.yyhl;

public final class Manifest { 
    public static final class permission { 
        public static final String DEVICE_STATE="com.ut.permission.DEVICE_STATE";
    } 
}
