package com.drabeza.kiwi.sdk.user.service.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * Answer of the app install validation: a status and, when the user id was wrong, the right one.
 */
@KeepGettersSetters
public class AppInstallValidationResponse {

    /**
     * The status field is a plain String, so compare it with getValue(). A status the enum does
     * not list can still be read.
     */
    public enum Status {
        NEED_FIX_USER_ID("NEED_FIX_USER_ID");

        private final String value;

        Status(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String status;
    /**
     * Only read this together with a NEED_FIX_USER_ID status.
     */
    private String fixedUserId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFixedUserId() {
        return fixedUserId;
    }

    public void setFixedUserId(String fixedUserId) {
        this.fixedUserId = fixedUserId;
    }
}
