/*
 * Immutable event that carries the new phone number to its subscribers after a change.
 */
package com.galtenix.sx.event;

/**
 * Desc:手机号修改成功事件类
 */
public class UpdatePhoneNumEvent {

    private String phoneNum;

    public UpdatePhoneNumEvent(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
