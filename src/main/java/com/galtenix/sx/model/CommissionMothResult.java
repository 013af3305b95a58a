/*
 * Serializable record of one month's commission figures: invite counts, settled and extra
 * commission and sale amount as doubles, an approval status string, and the month as a string. It
 * only stores and prints values.
 */
package com.galtenix.sx.model;

import java.io.Serializable;

public class CommissionMothResult implements Serializable{
    /**
     * 主键id
     */
    private long id;

    /**
     * 邀请人数
     */
    private int inviteNum;

    /**
     * 有效人数
     */
    private int validInviteNum;

    /**
     * 年月
     */
    private String yearMoth;

    /**
     * 结算佣金
     */
    private double settledCommission;

    /**
     * 有效投注金额
     */
    private double saleMoney;

    /**
     * 审核状态
     */
    private String approve;

    /**
     * 额外佣金
     */
    private double extraCommission;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getYearMoth() {
        return yearMoth;
    }

    public void setYearMoth(String yearMoth) {
        this.yearMoth = yearMoth;
    }

    public double getSettledCommission() {
        return settledCommission;
    }

    public void setSettledCommission(double settledCommission) {
        this.settledCommission = settledCommission;
    }

    public String getApprove() {
        return approve;
    }

    public void setApprove(String approve) {
        this.approve = approve;
    }

    public double getSaleMoney() {
        return saleMoney;
    }

    public void setSaleMoney(double saleMoney) {
        this.saleMoney = saleMoney;
    }

    public double getExtraCommission() {
        return extraCommission;
    }

    public void setExtraCommission(double extraCommission) {
        this.extraCommission = extraCommission;
    }

    /**
     * validInviteNum is a separate count from inviteNum; nothing here ties the two together or
     * checks one against the other.
     */
    public int getValidInviteNum() {
        return validInviteNum;
    }

    public void setValidInviteNum(int validInviteNum) {
        this.validInviteNum = validInviteNum;
    }

    /**
     * Prints all eight fields, with the two String fields in single quotes. A null yearMoth prints
     * as yearMoth='null', because string concatenation turns null into the text null.
     */
    @Override
    public String toString() {
        return "CommissionMothResult{" +
                "id=" + id +
                ", inviteNum=" + inviteNum +
                ", yearMoth='" + yearMoth + '\'' +
                ", settledCommission=" + settledCommission +
                ", saleMoney=" + saleMoney +
                ", approve='" + approve + '\'' +
                ", extraCommission=" + extraCommission +
                ", validInviteNum=" + validInviteNum +
                '}';
    }
}
