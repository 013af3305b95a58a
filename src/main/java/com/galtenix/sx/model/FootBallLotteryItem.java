/*
 * Serializable model for one football match in a lottery selection. It holds match details as
 * strings, per-play odds arrays in a pass variant and a single variant, aggregate max and min
 * odds, and selection state. It also holds lists of other FootBallLotteryItem objects and of
 * SplitListItem objects, so one item can carry nested sub-selections. There is no logic beyond
 * accessors and toString; callers read and write the public arrays and lists directly and must
 * keep them consistent.
 */
package com.galtenix.sx.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FootBallLotteryItem implements LotteryType, Serializable {
    private String id;
    private String matchTime;
    /**
     * Typed as Object, so any value can be stored. Because the item is Serializable, whatever is
     * stored here must itself be serializable, or null, when the item is written.
     */
    private Object parent;
    private int type;//0 不是奖池，1是

    private String eventName;
    private String ticketNum;
    private String cutTime;
    private String teamHostName;
    private String teamGuestName;
    private String concedeNum;
    private String matchScore;
    private String matchOdds;

    private int selectNum;
    private String matchNo;//场次的编号
    /**
     * Defaults to "1" rather than null, so a newly built item already has a play type.
     */
    private String playType="1";//玩法类型，比如胜平负让球--使用

    private boolean isSelect;
    private int onlyKey;//对应的键值

    /**
     * Each odds array stays null until a caller assigns it, and toString then prints null for it
     * through Arrays.toString.
     */
    public String[] mixOdds;	// 混合过关 0:主胜 1:平 2:客胜
    public String[] concedeMixOdds;//让球混合过关  0:让球胜 1:让球平 2:让球负
    public String[] totalScoreOdds;
    public String[] middleScoreOdds;
    public String[] winScoreOdds;
    public String[] tiedScoreOdds;
    public String[] failedScoreOdds;

    /**
     * These single arrays mirror the pass arrays above slot for slot but are stored apart, and
     * toString prints none of them.
     */
    public String[] mixSingleOdds;	// 混合过关 0:主胜 1:平 2:客胜
    public String[] concedeSingleOdds;
    public String[] totalScoreSingleOdds;
    public String[] middleScoreSingleOdds;
    public String[] winScoreSingleOdds;
    public String[] tiedScoreSingleOdds;
    public String[] failedScoreSingleOdds;

    /**
     * Both lists start empty rather than null, so callers can add without a null check. minAllOdds
     * is a separate double that starts at 0.0.
     */
    public List<Double> allKindsMaxOdds = new ArrayList<Double>();		// 所有最大赔率
    public List<Double> allKindsMinOdds = new ArrayList<Double>();		// 所有最小赔率
    public double minAllOdds;
    /**
     * Two play-mode constants, 1 and 2; nothing in this class reads them.
     */
    public final static int MIX_TYPE = 1;		// 混合过关
    public final static int SPF_CONCEDE = 2;    // 让球
    /**
     * Six flags for slots 0 to 5, all false at first. Callers set them per slot on this shared
     * mutable array.
     */
    public boolean[] selectPositions = {false,false,false,false,false,false};

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public String getMatchNo() {
        return matchNo;
    }

    public void setMatchNo(String matchNo) {
        this.matchNo = matchNo;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getMatchScore() {
        return matchScore;
    }

    public void setMatchScore(String matchScore) {
        this.matchScore = matchScore;
    }

    public String getMatchOdds() {
        return matchOdds;
    }

    public void setMatchOdds(String matchOdds) {
        this.matchOdds = matchOdds;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getTicketNum() {
        return ticketNum;
    }

    public void setTicketNum(String ticketNum) {
        this.ticketNum = ticketNum;
    }

    public String getCutTime() {
        return cutTime;
    }

    public void setCutTime(String cutTime) {
        this.cutTime = cutTime;
    }

    public String getTeamHostName() {
        return teamHostName;
    }

    public void setTeamHostName(String teamHostName) {
        this.teamHostName = teamHostName;
    }

    public String getTeamGuestName() {
        return teamGuestName;
    }

    public void setTeamGuestName(String teamGuestName) {
        this.teamGuestName = teamGuestName;
    }

    public String getConcedeNum() {
        return concedeNum;
    }

    public void setConcedeNum(String concedeNum) {
        this.concedeNum = concedeNum;
    }

    public int getOnlyKey() {
        return onlyKey;
    }

    public void setOnlyKey(int onlyKey) {
        this.onlyKey = onlyKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMatchTime() {
        return matchTime;
    }

    public void setMatchTime(String matchTime) {
        this.matchTime = matchTime;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    private String is_matchid;//是否有此场次
    private String get_url_matchinfo;//获取场次信息
    private String get_url_pm;//其他选项的赔率

    public String getIs_matchid() {
        return is_matchid;
    }

    public void setIs_matchid(String is_matchid) {
        this.is_matchid = is_matchid;
    }

    public String getGet_url_matchinfo() {
        return get_url_matchinfo;
    }

    public void setGet_url_matchinfo(String get_url_matchinfo) {
        this.get_url_matchinfo = get_url_matchinfo;
    }

    public String getGet_url_pm() {
        return get_url_pm;
    }

    public void setGet_url_pm(String get_url_pm) {
        this.get_url_pm = get_url_pm;
    }

    /**
     * These lists start empty and hold further FootBallLotteryItem objects, so an item can contain
     * items of its own type. Like the other fields, they are serialized together with the item.
     */
    public ArrayList<FootBallLotteryItem> dialogSelectList=new ArrayList<FootBallLotteryItem>();
    public ArrayList<FootBallLotteryItem> scoreSelectList=new ArrayList<FootBallLotteryItem>();
    public ArrayList<FootBallLotteryItem> totalSelectList=new ArrayList<FootBallLotteryItem>();
    public ArrayList<FootBallLotteryItem> middleSelectList=new ArrayList<FootBallLotteryItem>();
    public ArrayList<SplitListItem> allSplitList = new ArrayList<SplitListItem>();			// 拆单的list

    /**
     * Arrays go through Arrays.toString so their contents print instead of an identity string. The
     * lists print each element through its own toString, so nested items are expanded in full.
     */
    @Override
    public String toString() {
        return "FootBallLotteryItem{" +
                "id='" + id + '\'' +
                ", matchTime='" + matchTime + '\'' +
                ", parent=" + parent +
                ", type=" + type +
                ", eventName='" + eventName + '\'' +
                ", ticketNum='" + ticketNum + '\'' +
                ", cutTime='" + cutTime + '\'' +
                ", teamHostName='" + teamHostName + '\'' +
                ", teamGuestName='" + teamGuestName + '\'' +
                ", concedeNum='" + concedeNum + '\'' +
                ", matchScore='" + matchScore + '\'' +
                ", matchOdds='" + matchOdds + '\'' +
                ", selectNum=" + selectNum +
                ", matchNo='" + matchNo + '\'' +
                ", playType='" + playType + '\'' +
                ", isSelect=" + isSelect +
                ", onlyKey=" + onlyKey +
                ", mixOdds=" + Arrays.toString(mixOdds) +
                ", concedeMixOdds=" + Arrays.toString(concedeMixOdds) +
                ", totalScoreOdds=" + Arrays.toString(totalScoreOdds) +
                ", middleScoreOdds=" + Arrays.toString(middleScoreOdds) +
                ", winScoreOdds=" + Arrays.toString(winScoreOdds) +
                ", tiedScoreOdds=" + Arrays.toString(tiedScoreOdds) +
                ", failedScoreOdds=" + Arrays.toString(failedScoreOdds) +
                ", allKindsMaxOdds=" + allKindsMaxOdds +
                ", allKindsMinOdds=" + allKindsMinOdds +
                ", minAllOdds=" + minAllOdds +
                ", selectPositions=" + Arrays.toString(selectPositions) +
                ", dialogSelectList=" + dialogSelectList +
                ", scoreSelectList=" + scoreSelectList +
                ", totalSelectList=" + totalSelectList +
                ", middleSelectList=" + middleSelectList +
                ", allSplitList=" + allSplitList +
                ", is_matchid=" + is_matchid +
                ", get_url_matchinfo=" + get_url_matchinfo +
                ", get_url_pm=" + get_url_pm +
                '}';
    }
}
