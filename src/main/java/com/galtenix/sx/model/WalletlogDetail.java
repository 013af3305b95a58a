/*
 * One account ledger entry read from the server. Its time, kind, signed amount and resulting
 * balance are all kept as text for display.
 */
package com.galtenix.sx.model;

/**
 * 账户明细的一条流水
 */
public class WalletlogDetail {
    private String createTime;  //yyyy-MM-dd HH:mm:ss
    private String type;        //购彩、中奖、充值、提现、退款、佣金转入
    private String money;       //带符号金额，如 "-20.00"
    private String balance;     //变动后余额

    public String getCreateTime() {
        return createTime;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getBalance() {
        return balance;
    }
}
