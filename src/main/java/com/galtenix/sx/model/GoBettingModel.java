/*
 * A lottery type that a red envelope can be spent on, given by numeric id and name.
 */
package com.galtenix.sx.model;

/**
 * 红包可投彩种
 */
public class GoBettingModel {
    private int termTypeId;
    private String termTypeName;

    public int getTermTypeId() {
        return termTypeId;
    }

    public String getTermTypeName() {
        return termTypeName;
    }
}
