/*
 * Response holder with a single CallModel field, null until setCall is called.
 */
package com.solvoto.devel.model.call;

public class AddCallResponseModel {

    private CallModel call;

    public AddCallResponseModel() {}

    public CallModel getCall() {
        return call;
    }

    public void setCall(CallModel call) {
        this.call = call;
    }
}
