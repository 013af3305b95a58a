package com.galtenix.sx.app;

/**
 * Desc:常量
 */
public class Constants {

    /**
     * 投注(buyIndex)签名密钥
     */
    public static String key = "a7c3e91f5d2b4806";
}
