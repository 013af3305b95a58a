/*
 * One promotion entry read from the server: a numeric id plus three URLs, for the activity page,
 * the promotion page and the image.
 */
package com.galtenix.sx.model;

/**
 * 推广活动
 */
public class GetActivityListResult {
    private long id;
    private String activityUrl;
    private String propagandaUrl;
    private String imageUrl;

    public long getId() {
        return id;
    }

    public String getActivityUrl() {
        return activityUrl;
    }

    public String getPropagandaUrl() {
        return propagandaUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
