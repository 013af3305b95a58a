/*
 * A bound bank card as returned by the server, with its id, bank code and name, card number and
 * icon URL. It is Serializable, so it can be passed in an Intent.
 */
package com.galtenix.sx.model;

import java.io.Serializable;

/**
 * 已绑定的银行卡
 */
public class QueryBankCard implements Serializable {
    private String id;
    private String bank;
    private String bankName;
    private String bankNumber;
    private String bankUrl;     //银行图标地址

    public String getId() {
        return id;
    }

    public String getBank() {
        return bank;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNumber() {
        return bankNumber;
    }

    public String getBankUrl() {
        return bankUrl;
    }
}
