/*
 * A red envelope row from the payment page's list. Every server field is kept as a string, and a
 * local checked flag records the selection on screen.
 */
package com.galtenix.sx.model;

/**
 * 支付页可用红包（ajax_user_hongbao.php 的一行）
 */
public class HongBaoModel {
    private String id;
    private String code;
    private String status;      //2:可使用
    /**
     * Kept as text like the other amounts, so it must be parsed before it is compared with an
     * order total.
     */
    private String full_money;  //满多少钱可用
    private String denomination;//优惠金额
    private String style;       //0:满减红包,1:无门槛红包
    private String deadline;    //0:无限期；1:按天数
    private String end_time;    //过期时间 yyyy-MM-dd
    private boolean checked;    //本地选中状态

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getFull_money() {
        return full_money;
    }

    public String getDenomination() {
        return denomination;
    }

    public String getStyle() {
        return style;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getEnd_time() {
        return end_time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
