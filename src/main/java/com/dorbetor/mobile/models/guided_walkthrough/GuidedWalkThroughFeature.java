package com.dorbetor.mobile.models.guided_walkthrough;

/**
 * One step of the home screen walkthrough: the feature it points at, its title and description.
 */
public class GuidedWalkThroughFeature {
    private String featureCode;
    private String title;
    private String description;

    public String getFeatureCode() {
        return featureCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
