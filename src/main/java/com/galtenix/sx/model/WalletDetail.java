/*
 * One withdrawal record: application time, bank details, account holder, amount, memo and a status
 * code.
 */
package com.galtenix.sx.model;

/**
 * 提现记录
 */
public class WalletDetail {
    private String applyTime;
    private String bank;
    private String openSpace;
    private String bankNo;
    /**
     * A boxed Double, so it stays null when the field is absent and must be checked before
     * unboxing or formatting.
     */
    private Double money;
    private String realName;
    private String memo;
    private int status;     //0,1,4:处理中 2:已取消 3:已完成

    public String getApplyTime() {
        return applyTime;
    }

    public String getBank() {
        return bank;
    }

    public String getOpenSpace() {
        return openSpace;
    }

    public String getBankNo() {
        return bankNo;
    }

    public Double getMoney() {
        return money;
    }

    public String getRealName() {
        return realName;
    }

    public String getMemo() {
        return memo;
    }

    public int getStatus() {
        return status;
    }
}
