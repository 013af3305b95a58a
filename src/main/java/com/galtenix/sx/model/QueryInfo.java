/*
 * Holds a user's identity details as a serializable bean with getters and setters. isRealNameAuth
 * and creType are primitive ints that default to 0, and the strings default to null. Because of
 * that default, an unset creType reads as 0, the value its own comment assigns to one document
 * kind.
 */
package com.galtenix.sx.model;

import java.io.Serializable;

public class QueryInfo implements Serializable {
    private int isRealNameAuth;
    private String phoneNum;//用户手机号
    private int creType;//0 身份证号 1 银行卡号
    private String creno;//证件号码
    private String realName;//真实姓名

    public int getIsRealNameAuth() {
        return isRealNameAuth;
    }

    public void setIsRealNameAuth(int isRealNameAuth) {
        this.isRealNameAuth = isRealNameAuth;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getCreType() {
        return creType;
    }

    public void setCreType(int creType) {
        this.creType = creType;
    }

    public String getCreno() {
        return creno;
    }

    public void setCreno(String creno) {
        this.creno = creno;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * Output includes every field, phoneNum, creno and realName among them, so anything logging
     * this object writes those values out as they are.
     */
    @Override
    public String toString() {
        return "QueryInfo{" +
                "isRealNameAuth=" + isRealNameAuth +
                ", phoneNum='" + phoneNum + '\'' +
                ", creType=" + creType +
                ", creno='" + creno + '\'' +
                ", realName='" + realName + '\'' +
                '}';
    }
}
