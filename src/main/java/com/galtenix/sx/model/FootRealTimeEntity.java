/*
 * Read-only wrapper for a live-score response: a status string, a message and a
 * FootRealTimeOrderNumEntity payload.
 */
package com.galtenix.sx.model;

/**
 * 即时比分返回体，status 为 "_0000" 时成功
 */
public class FootRealTimeEntity {
    private String status;
    private String message;
    private FootRealTimeOrderNumEntity content;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public FootRealTimeOrderNumEntity getContent() {
        return content;
    }
}
