/*
 * Declares one custom permission name as a constant under Manifest.permission.
 */
package com.mimevia.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mimevia.activity.permission.JPUSH_MESSAGE";
    }
}
