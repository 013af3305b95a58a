/*
 * A news item with id, title, image and publish time. It is Serializable, so it can travel in an
 * Intent extra or Bundle.
 */
package com.galtenix.sx.model;

import java.io.Serializable;

/**
 * 资讯条目
 */
public class NewsContentEntity implements Serializable {
    private int id;
    private String title;
    private String image;
    /**
     * 发布时间（毫秒）
     */
    private long publish_tm;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public long getPublish_tm() {
        return publish_tm;
    }
}
