package com.solvoto.devel.base;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

/**
 * Base ViewModel that all other ViewModels could extend
 */
public abstract class BaseViewModel extends AndroidViewModel {

    /**
     * Class Constructor
     * @param app Application instance
     */
    public BaseViewModel(@NonNull Application app) {
        // AndroidViewModel keeps the Application, giving subclasses a context that outlives any
        // single activity.
        super(app);
    }

    /**
     * Clears request status from the repository so we don't keep an older state
     */
    public abstract void resetRequestStatus();
}
