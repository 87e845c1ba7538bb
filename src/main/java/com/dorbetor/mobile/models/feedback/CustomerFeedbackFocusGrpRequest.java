/*
 * Setters store each value as given; customerId defaults to 0 and the two Strings stay null until
 * set.
 */
package com.dorbetor.mobile.models.feedback;

/**
 * Body with the feedback text and whether the user joins the focus group.
 */
public class CustomerFeedbackFocusGrpRequest {
    private int customerId;
    private String feedback;
    /**
     * The status is a free String; this class does not restrict it to particular values.
     */
    private String focusGroupStatus;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getFocusGroupStatus() {
        return focusGroupStatus;
    }

    public void setFocusGroupStatus(String focusGroupStatus) {
        this.focusGroupStatus = focusGroupStatus;
    }
}
