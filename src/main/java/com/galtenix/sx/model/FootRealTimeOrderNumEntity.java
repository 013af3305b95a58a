/*
 * Bundles a list of FootRealTimeDataEntity rows with one FootRealTimeTitleEntity, as a single
 * serializable result. Unlike the row class, it carries no ORM annotations, so it is not stored as
 * a table. Both fields start null until set.
 */
package com.galtenix.sx.model;

import java.io.Serializable;
import java.util.List;

public class FootRealTimeOrderNumEntity implements Serializable{
    private static final long serialVersionUID = 1L;

    private List<FootRealTimeDataEntity> dataList;
    private FootRealTimeTitleEntity title_message;

    public List<FootRealTimeDataEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<FootRealTimeDataEntity> dataList) {
        this.dataList = dataList;
    }

    public FootRealTimeTitleEntity getTitle_message() {
        return title_message;
    }

    public void setTitle_message(FootRealTimeTitleEntity title_message) {
        this.title_message = title_message;
    }

    /**
     * Prints the list through its own toString, so each row appears in the FootRealTimeDataEntity
     * format.
     */
    @Override
    public String toString() {
        return "FootRealTimeOrderNumEntity{" +
                "dataList=" + dataList +
                ", title_message=" + title_message +
                '}';
    }
}
