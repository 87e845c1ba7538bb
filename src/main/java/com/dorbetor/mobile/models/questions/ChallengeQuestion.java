/*
 * Carries one question with its answer, its order and two flags; every member is a plain getter
 * and setter pair, so the same object can be filled by a caller or read back from a response.
 */
package com.dorbetor.mobile.models.questions;

/**
 * One security question of a user with its answer; sent when the questions are set and when they are verified.
 */
public class ChallengeQuestion {
    private String id;
    private String question;
    private String answer;
    /**
     * order is a string, not a number, so sorting by it would be text order, where "10" comes
     * before "2".
     */
    private String order;
    private boolean primary;
    private boolean verified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
