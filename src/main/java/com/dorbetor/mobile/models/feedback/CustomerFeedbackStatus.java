package com.dorbetor.mobile.models.feedback;

/**
 * Whether the user already joined the feedback focus group ("Y").
 */
public class CustomerFeedbackStatus {
    private String customerFocusGroupStatus;

    public String getCustomerFocusGroupStatus() {
        return customerFocusGroupStatus;
    }
}
