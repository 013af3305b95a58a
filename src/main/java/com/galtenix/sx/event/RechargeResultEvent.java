/*
 * Carries the outcome of a recharge with the same three fields and constructors as the payment
 * event; being a separate class lets the two results be told apart by type.
 */
package com.galtenix.sx.event;

/**
 * Desc:充值成功事件类
 */

public class RechargeResultEvent {
    /**
     * Stored as given; zero or negative amounts are not rejected.
     */
    private int money;
    private String message;
    private String honbao_url;

    /**
     * Without honbao_url the field stays null, and toString then prints honbao_url='null' because
     * string concatenation turns null into "null".
     */
    public RechargeResultEvent(int money, String message) {
        this.money = money;
        this.message = message;
    }

    public RechargeResultEvent(int money, String message, String honbao_url) {
        this.money = money;
        this.message = message;
        this.honbao_url = honbao_url;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getHonbao_url() {
        return honbao_url;
    }

    public void setHonbao_url(String honbao_url) {
        this.honbao_url = honbao_url;
    }

    @Override
    public String toString() {
        return "RechargeResultEvent{" +
                "money=" + money +
                ", message='" + message + '\'' +
                ", honbao_url='" + honbao_url + '\'' +
                '}';
    }
}
