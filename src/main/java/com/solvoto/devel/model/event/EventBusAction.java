/*
 * A message for an event bus: an action type plus a Bundle of extras, both filled through setters
 * after construction; the bundle stays null until setBundle is called.
 */
package com.solvoto.devel.model.event;

import android.os.Bundle;

/**
 * An action posted on the EventBus, with its extras.
 */
public class EventBusAction {
    private EventBusActionType type;
    private Bundle bundle;

    public EventBusActionType getType() {
        return type;
    }

    public void setType(EventBusActionType type) {
        this.type = type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
