/*
 * Read-only balance response filled by Gson from the status and balance fields; both are strings.
 */
package com.galtenix.sx.model;

/**
 * 余额查询返回体：status "0000" 成功，"0001" 需重新登录
 */
public class BalanceModel {
    private String status;
    private String balance;

    public String getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }
}
