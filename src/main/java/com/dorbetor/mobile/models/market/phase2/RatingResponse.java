package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;
import java.util.List;

// Model of the RatingResponse payload: the fields the screens read and write.
public class RatingResponse implements Serializable {

    private String avgRating;
    private List<Object> ratings;
    private String totalVotes;

    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public List<Object> getRatings() {
        return ratings;
    }

    public void setRatings(List<Object> ratings) {
        this.ratings = ratings;
    }

    public String getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(String totalVotes) {
        this.totalVotes = totalVotes;
    }
}
