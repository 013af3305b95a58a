/*
 * Order details returned after a successful bet, with every value held as a String and set one
 * field at a time through setters. The class implements LotteryType and declares no getters of its
 * own here.
 */
package com.galtenix.sx.model;

/**
 * 投注成功返回的订单信息
 */
public class Betting implements LotteryType {
    /**
     * The result status as a raw string; nothing here checks or interprets it.
     */
    private String status;
    private String balance;
    private String codes;
    private String lotteryType;
    /**
     * money, oneMoney and chaseMoney are strings, so any arithmetic on them needs parsing first.
     */
    private String money;
    private String multiple;
    private String oneMoney;
    private String term;
    private String from;
    private String chaseMoney;
    private String num;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public void setLotteryType(String lotteryType) {
        this.lotteryType = lotteryType;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public void setOneMoney(String oneMoney) {
        this.oneMoney = oneMoney;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setChaseMoney(String chaseMoney) {
        this.chaseMoney = chaseMoney;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
