package com.drabeza.kiwi.sdk.billing.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Server's answer to a purchase registration; RegisterPurchaseTask also builds one for a failure
 * of its own.
 */
@KeepGettersSetters
public class RegisterPurchaseResponse {

    /**
     * SUCCESS and INVALID_PURCHASE are final answers. VERIFICATION_ERROR, INTERNAL_ERROR and
     * UNKNOWN lead to handleFailure and a retry.
     */
    public enum Status {
        SUCCESS,
        INVALID_PURCHASE,
        VERIFICATION_ERROR,
        INTERNAL_ERROR,
        UNKNOWN
    }

    private Status status;
    private String message;
    private String externalTransactionId;

    public Status getStatus() {
        return status;
    }

    /**
     * Plain setters sit beside the with chain; status stays null until one of them is called.
     */
    public void setStatus(Status status) {
        this.status = status;
    }

    public RegisterPurchaseResponse withStatus(Status status) {
        this.status = status;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RegisterPurchaseResponse withMessage(String message) {
        this.message = message;
        return this;
    }

    public String getExternalTransactionId() {
        return externalTransactionId;
    }

    public void setExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
    }

    public RegisterPurchaseResponse withExternalTransactionId(String externalTransactionId) {
        this.externalTransactionId = externalTransactionId;
        return this;
    }

    /**
     * Null fields print as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "RegisterPurchaseResponse{status=" + status + ", message=" + message
                + ", externalTransactionId=" + externalTransactionId + "}";
    }
}
