/*
 * Immutable event that carries the chosen bank card number to its subscribers.
 */
package com.galtenix.sx.event;

/**
 * Desc:选中银行卡事件类
 */
public class SelectBankEvent {

    private String bankNum;

    public SelectBankEvent(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getBankNum() {
        return bankNum;
    }
}
