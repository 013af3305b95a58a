/*
 * One payment channel, identified by a numeric payType, with a display name and a local flag
 * marking the chosen channel.
 */
package com.galtenix.sx.model;

/**
 * 支付方式（充值渠道）
 */
public class RechargeList {
    private int payType;
    private String name;
    private boolean selector;   //本地选中状态

    public int getPayType() {
        return payType;
    }

    public String getName() {
        return name;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
