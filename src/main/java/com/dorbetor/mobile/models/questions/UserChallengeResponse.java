package com.dorbetor.mobile.models.questions;

import java.util.List;

/**
 * The questions a user must answer, with the key that ties the answers to this challenge.
 */
public class UserChallengeResponse {
    private String key;
    private List<ChallengeQuestion> questions;

    public String getKey() {
        return key;
    }

    public List<ChallengeQuestion> getQuestions() {
        return questions;
    }
}
