/*
 * A bindable bank, given as a numeric code and its display name.
 */
package com.galtenix.sx.model;

/**
 * 可绑定的银行
 */
public class GetBankList {
    private int code;
    private String bankName;

    public int getCode() {
        return code;
    }

    public String getBankName() {
        return bankName;
    }
}
