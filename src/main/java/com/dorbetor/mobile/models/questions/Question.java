package com.dorbetor.mobile.models.questions;

/**
 * A question the user can pick from one question set.
 */
public class Question {
    private String questionSetId;
    private String question;

    public String getQuestionSetId() {
        return questionSetId;
    }

    public String getQuestion() {
        return question;
    }
}
