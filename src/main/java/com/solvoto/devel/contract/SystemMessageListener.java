/*
 * Defines a single callback fired when a system message's continue action happens.
 */
package com.solvoto.devel.contract;

public interface SystemMessageListener {
    void onSystemMessageContinue();
}
