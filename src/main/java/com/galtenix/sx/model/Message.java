/*
 * A status, message and mobile number filled through setters. It implements LotteryType, so a
 * Parser can return it from JSONUtils.consume.
 */
package com.galtenix.sx.model;

/**
 * 接口返回的非成功状态及其提示
 */
public class Message implements LotteryType {
    private String status;
    private String message;
    private String mobile;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
