package com.solvoto.devel.helper;

/**
 * Small checks shared by screens and helpers.
 */
public class ActivityHelper {

    /**
     * True when any of the given objects is null.
     */
    public static boolean isNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }
}
