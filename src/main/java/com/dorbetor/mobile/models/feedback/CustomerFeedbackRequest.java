/*
 * Plain holder whose setters store each value unchanged and whose getters return it; nothing is
 * validated or derived.
 */
package com.dorbetor.mobile.models.feedback;

/**
 * Body with the reaction and text a user gives for one feedback request.
 */
public class CustomerFeedbackRequest {
    private int customerId;
    /**
     * ruleId and reaction are ints, so both read as 0 until set, and this class puts no range on
     * reaction.
     */
    private int ruleId;
    private int reaction;
    /**
     * referenceId and feedbackValue are Strings that stay null until their setters run.
     */
    private String referenceId;
    private String feedbackValue;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public int getReaction() {
        return reaction;
    }

    public void setReaction(int reaction) {
        this.reaction = reaction;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getFeedbackValue() {
        return feedbackValue;
    }

    public void setFeedbackValue(String feedbackValue) {
        this.feedbackValue = feedbackValue;
    }
}
