/*
 * Order parameters for one bet, made Serializable so the confirm page can pass the whole object to
 * the payment page, for example as an Intent extra. It holds five String fields with plain getters
 * and setters and does no validation.
 */
package com.galtenix.sx.model;

import java.io.Serializable;

/**
 * 投注下单参数，由投注确认页传给支付页
 */
public class Buyindex implements Serializable {
    /**
     * Every field is a String, so default Java serialization covers the whole object.
     */
    private String codes;       //注码
    private String money;       //投注金额
    private String multiple;    //投注倍数
    private String oneMoney;    //每注金额
    /**
     * Named with an underscore, so Gson or reflection reading it by field name sees lottery_type.
     */
    private String lottery_type;//彩种

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getOneMoney() {
        return oneMoney;
    }

    public void setOneMoney(String oneMoney) {
        this.oneMoney = oneMoney;
    }

    public String getLottery_type() {
        return lottery_type;
    }

    public void setLottery_type(String lottery_type) {
        this.lottery_type = lottery_type;
    }
}
