/*
 * One recharge amount choice: money is text, and the selector flag marks the tile chosen on screen
 * through setSelector.
 */
package com.galtenix.sx.model;

/**
 * 充值金额选项
 */
public class RechargeGrid {
    private String money;
    private boolean selector;   //本地选中状态

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
