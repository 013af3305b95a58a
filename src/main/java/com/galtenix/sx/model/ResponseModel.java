package com.galtenix.sx.model;

import com.google.gson.JsonElement;

/**
 * 接口统一返回体：errCode 0 为成功，message 为提示，attachment 为任意 JSON 数据。
 */
public class ResponseModel {
    private int errCode;
    private String message;
    /**
     * Kept as parsed JSON rather than maps and doubles, so that JsonUtil.createJson writes numbers
     * back as they came (13800138000, not 1.3800138E10).
     */
    private JsonElement attachment;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public Object getAttachment() {
        return attachment;
    }
}
