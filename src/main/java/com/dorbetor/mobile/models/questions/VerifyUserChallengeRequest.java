/*
 * Holds the user name, a confirmation string and the answered questions, each stored and returned
 * unchanged.
 */
package com.dorbetor.mobile.models.questions;

import java.util.List;

/**
 * Body with the answers to a challenge, sent to verify the user.
 */
public class VerifyUserChallengeRequest {
    private String username;
    private String confirmation;
    /**
     * answers reuses ChallengeQuestion, so each entry can carry its id, question and answer; the
     * list is stored by reference and stays null until set.
     */
    private List<ChallengeQuestion> answers;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getConfirmation() {
        return confirmation;
    }

    public void setConfirmation(String confirmation) {
        this.confirmation = confirmation;
    }

    public List<ChallengeQuestion> getAnswers() {
        return answers;
    }

    public void setAnswers(List<ChallengeQuestion> answers) {
        this.answers = answers;
    }
}
