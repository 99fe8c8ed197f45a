// Plain stand-in for the device service class com.google.android.gms.common.api.PendingResult:
// the result is known at once, so the callback is called directly.
package com.google.android.gms.common.api;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
