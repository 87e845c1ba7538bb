/*
 * Rating summary: average rating and total vote count as strings, plus a list of Rating entries
 * that each hold one vote count. ProductRatingResponse extends it with a product name.
 */
package com.dorbetor.mobile.models.market.phase2;

import java.io.Serializable;
import java.util.List;

// Model of the RatingResponse payload: the fields the screens read and write.
public class RatingResponse implements Serializable {

    private String avgRating;
    /**
     * Each entry holds only a votes string; no field inside it names its level.
     */
    private List<Rating> ratings;
    /**
     * Kept as a string, like avgRating, so numeric use needs parsing.
     */
    private String totalVotes;

    public String getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(String avgRating) {
        this.avgRating = avgRating;
    }

    public List<Rating> getRatings() {
        return ratings;
    }

    public void setRatings(List<Rating> ratings) {
        this.ratings = ratings;
    }

    public String getTotalVotes() {
        return totalVotes;
    }

    public void setTotalVotes(String totalVotes) {
        this.totalVotes = totalVotes;
    }

    /** Vote count for one star level. */
    public static class Rating implements Serializable {
        private String votes;

        public String getVotes() {
            return votes;
        }

        public void setVotes(String votes) {
            this.votes = votes;
        }
    }
}
