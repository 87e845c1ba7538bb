package com.dorbetor.mobile.models.feedback;

/**
 * Reply to sent feedback; the screen only needs to know that it succeeded.
 */
public class FeedbackResponse {
}
