/*
 * Pairs a user name with the list of questions and answers the user chose.
 */
package com.dorbetor.mobile.models.questions;

import java.util.List;

/**
 * Body that stores the security questions and answers a user chose.
 */
public class SetUserChallengeRequest {
    private String username;
    /**
     * The setter stores the caller's list itself, so later changes to that list show in this
     * request; the field stays null until set.
     */
    private List<ChallengeQuestion> challenges;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<ChallengeQuestion> getChallenges() {
        return challenges;
    }

    public void setChallenges(List<ChallengeQuestion> challenges) {
        this.challenges = challenges;
    }
}
