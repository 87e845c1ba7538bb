package com.dorbetor.mobile.models.questions;

import java.util.List;

/**
 * A group of questions offered for one of the security question slots.
 */
public class QuestionSet {
    private List<Question> questionlist;

    public List<Question> getQuestionlist() {
        return questionlist;
    }
}
