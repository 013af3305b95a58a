/*
 * One split-order entry: a match, a play type, the ticket number and the chosen result codes. All
 * of them can be changed through setters, and the class is Serializable for passing in Intents.
 */
package com.galtenix.sx.model;

import java.io.Serializable;
import java.util.List;

/**
 * 拆单项：一场比赛的一种玩法及其所选结果编码，id 为 "matchId-playTips"
 */
public class SplitListItem implements Serializable {
    /**
     * Nothing here derives this value: setId does not build matchId-playTips, so whoever fills the
     * item must keep id in step with matchId and playTips.
     */
    private String id;
    private String matchId;
    private String ticketNo;
    private String playTips;
    private List<String> lists;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getTicketNo() {
        return ticketNo;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public String getPlayTips() {
        return playTips;
    }

    public void setPlayTips(String playTips) {
        this.playTips = playTips;
    }

    public List<String> getLists() {
        return lists;
    }

    public void setLists(List<String> lists) {
        this.lists = lists;
    }
}
