/*
 * Holds a billing response code and a message. Success is judged only by comparing the code with
 * the service's OK value, and toString shows the message without the code.
 */
package com.pelvito.nineties.util;

import com.android.vending.billing.BillingService;

/**
 * The outcome of a billing operation: a success only when the billing service answered OK; the
 * message says what happened and why.
 */
public class IabResult {

    private final int response;
    private final String message;

    /**
     * Package-private, so only code in this package creates results.
     */
    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BillingService.RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
