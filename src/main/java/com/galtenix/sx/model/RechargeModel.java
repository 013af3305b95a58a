/*
 * Holds only the payment page address from a recharge result.
 */
package com.galtenix.sx.model;

/**
 * 充值下单结果，pay_info 为支付页地址
 */
public class RechargeModel {
    private String pay_info;

    public String getPay_info() {
        return pay_info;
    }
}
