package com.dorbetor.mobile.models.merchant.profile;

/**
 * The body of a merchant photo report: the photo, the chosen criterion and an optional comment.
 */
public class ImageReportRequest {
    private int imageId;
    private int criteriaId;
    private String comment;

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setCriteriaId(int criteriaId) {
        this.criteriaId = criteriaId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
