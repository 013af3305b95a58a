/*
 * Holds one commission record as read from the server: its creation time, amount, type, a numeric
 * status and a remark, all exposed read-only.
 */
package com.galtenix.sx.model;

/**
 * 佣金明细
 */
public class CommissionLogResult {
    private String createTime;
    private String money;
    private int status;
    private String type;
    private String remark;

    public String getCreateTime() {
        return createTime;
    }

    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getRemark() {
        return remark;
    }
}
