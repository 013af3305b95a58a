/*
 * Serializable bean holding one option's id and name, a mutils flag, left and right counts and a
 * selection flag. It has no logic beyond getters and setters.
 */
package com.galtenix.sx.model;

import java.io.Serializable;

public class ChuanguanItem implements Serializable {
    private String id;
    private String chuanguanName;
    private boolean isMutils;
    private int RightChuanNum;
    private int leftChuanNum;
    /**
     * Starts false so a new option is unselected until setSelected is called. The other fields
     * start at null, 0 or false.
     */
    private boolean isSelected = false;

    public int getLeftChuanNum() {
        return leftChuanNum;
    }

    public void setLeftChuanNum(int leftChuanNum) {
        this.leftChuanNum = leftChuanNum;
    }

    public int getRightChuanNum() {
        return RightChuanNum;
    }

    public void setRightChuanNum(int rightChuanNum) {
        RightChuanNum = rightChuanNum;
    }

    public boolean isMutils() {
        return isMutils;
    }

    public void setMutils(boolean mutils) {
        isMutils = mutils;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChuanguanName() {
        return chuanguanName;
    }

    public void setChuanguanName(String chuanguanName) {
        this.chuanguanName = chuanguanName;
    }
}
