package com.dorbetor.mobile.models.notification;

/**
 * Data of a notification asking the user for feedback.
 */
public class CustomerFeedbackNotification implements java.io.Serializable {
    private String label;
    private String referenceId;
    private String ruleId;

    public String getLabel() {
        return label;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getRuleId() {
        return ruleId;
    }
}
