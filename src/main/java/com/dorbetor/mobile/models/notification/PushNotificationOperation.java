package com.dorbetor.mobile.models.notification;

/**
 * The "operation" of a push's data (for KYC rejections: PROOF_ADDR, BOTH or another step).
 */
public class PushNotificationOperation {
    private String operation;

    public String getOperation() {
        return operation;
    }
}
