package com.norbelor.sdk.util;

/**
 * Stand-in for the in-app billing result: a Play billing response code, 0 meaning success.
 */
public class IabResult {

    private final int response;

    IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
