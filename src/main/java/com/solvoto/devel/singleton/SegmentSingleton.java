/*
 * Lazily created, process-wide holder of one flag, which is false until set. setInstance replaces
 * the shared object, and passing null makes the next getInstance build a fresh one.
 */
package com.solvoto.devel.singleton;

public class SegmentSingleton {

    private static SegmentSingleton instance;
    private boolean returnSegmentId;

    public static SegmentSingleton getInstance() {
        if(instance == null)
            instance = new SegmentSingleton();

        return instance;
    }

    public static void setInstance(SegmentSingleton instance) {
        SegmentSingleton.instance = instance;
    }

    public boolean isReturnSegmentId() {
        return returnSegmentId;
    }

    public void setReturnSegmentId(boolean returnSegmentId) {
        this.returnSegmentId = returnSegmentId;
    }
}
