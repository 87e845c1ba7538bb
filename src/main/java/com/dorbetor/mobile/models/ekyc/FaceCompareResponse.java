package com.dorbetor.mobile.models.ekyc;

/**
 * How alike the document photo and the selfie are.
 */
public class FaceCompareResponse {

    private String similarityScore;

    public String getSimilarityScore() {
        return similarityScore;
    }

    public void setSimilarityScore(String similarityScore) {
        this.similarityScore = similarityScore;
    }
}
