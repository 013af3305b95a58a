/*
 * Reads only the status of a football betting response.
 */
package com.galtenix.sx.model;

/**
 * 竞彩投注返回体，status 为 "_0000" 时成功
 */
public class footballLotteryResultModel {
    private String status;

    public String getStatus() {
        return status;
    }
}
