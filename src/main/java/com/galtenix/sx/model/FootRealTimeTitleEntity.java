/*
 * Holds two strings and one count as a serializable value object, with getter and setter pairs and
 * a debug toString. num_message is a primitive int, so it reads 0 until set, while both strings
 * read null.
 */
package com.galtenix.sx.model;

import java.io.Serializable;

public class FootRealTimeTitleEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String time_message;
    private int num_message;
    private String underway_message;

    public void setTime_message(String time_message){
        this.time_message = time_message;
    }

    public String getTime_message(){
        return time_message;
    }

    public void setNum_message(int num_message){
        this.num_message = num_message;
    }

    public int getNum_message(){
        return num_message;
    }

    public void setUnderway_message(String underway_message){
        this.underway_message = underway_message;
    }

    public String getUnderway_message(){
        return underway_message;
    }

    /**
     * time_message is printed without quotes, while underway_message is quoted.
     */
    @Override
    public String toString() {
        return "FootRealTimeTitleEntity{" +
                "time_message=" + time_message +
                ", num_message=" + num_message +
                ", underway_message='" + underway_message + '\'' +
                '}';
    }
}
