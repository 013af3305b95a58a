/*
 * Maps one row of the xUtils ORM table "FootRealTimeData", with each field bound to a column of
 * the same name through @Column. Nearly all values are kept as raw strings, apart from one Date
 * and one int. Nothing here parses, checks or converts them. The framework and callers fill rows
 * through the setters and read them back through the getters. The Serializable marker lets whole
 * rows be passed along where Java serialization is used.
 */
package com.galtenix.sx.model;

import java.io.Serializable;
import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The table name is what the ORM queries and creates, so changing it points the entity at a
 * different table rather than renaming the existing one.
 */
@Table(name = "FootRealTimeData")
public class FootRealTimeDataEntity implements Serializable{
    /**
     * Fixed at 1, so serialized rows stay readable by other builds of this class until it is
     * changed on purpose.
     */
    private static final long serialVersionUID = 1L;

    /**
     * isId marks this String column as the table's primary key, so two rows with the same id refer
     * to the same record for the ORM.
     */
    @Column(name = "id", isId = true)
    private String	id;
    @Column(name = "h_cn_abbr")
    private String	h_cn_abbr;
    @Column(name = "a_cn_abbr")
    private String	a_cn_abbr;
    @Column(name = "match_num")
    private String	match_num;
    @Column(name = "l_cn_abbr")
    private String	l_cn_abbr;
    @Column(name = "status")
    private String	status;
    @Column(name = "fs_h")
    private String	fs_h;
    @Column(name = "fs_a")
    private String	fs_a;
    @Column(name = "hts_h")
    private String	hts_h;
    @Column(name = "hts_a")
    private String	hts_a;
    /**
     * The only Date-typed column; every other time-related value, such as time_cn, is a plain
     * string with no link to this field enforced here.
     */
    @Column(name = "date_cn")
    private Date	date_cn;
    @Column(name = "time_cn")
    private String	time_cn;
    @Column(name = "odds_h")
    private String	odds_h;
    @Column(name = "odds_d")
    private String	odds_d;
    @Column(name = "odds_a")
    private String	odds_a;
    @Column(name = "h_rc")
    private String	h_rc;
    @Column(name = "a_rc")
    private String	a_rc;

    /**
     * The columns from here on use the same String-to-column mapping as those above; an unset
     * field stays null.
     */
    @Column(name = "minute")
    private String	minute;
    @Column(name = "sort_num")
    private String	sort_num;
    @Column(name = "goalline")
    private String	goalline;
    @Column(name = "match_period")
    private String	match_period;

    /**
     * The only primitive column, so a new instance starts at 0 rather than null, and that 0 is
     * indistinguishable from an explicit 0.
     */
    @Column(name = "is_collect")
    private int	is_collect;


    public String getId(){
		return id;
	}

	public void setId(String id){
		this.id = id;
	}


	public void setH_cn_abbr(String h_cn_abbr){
		this.h_cn_abbr = h_cn_abbr;
	}

	public String getH_cn_abbr(){
		return h_cn_abbr;
	}

	public void setA_cn_abbr(String a_cn_abbr){
		this.a_cn_abbr = a_cn_abbr;
	}

	public String getA_cn_abbr(){
		return a_cn_abbr;
	}

	public void setMatch_num(String match_num){
		this.match_num = match_num;
	}

	public String getMatch_num(){
		return match_num;
	}

	public void setL_cn_abbr(String l_cn_abbr){
		this.l_cn_abbr = l_cn_abbr;
	}

	public String getL_cn_abbr(){
		return l_cn_abbr;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	public void setFs_h(String fs_h){
		this.fs_h = fs_h;
	}

	public String getFs_h(){
		return fs_h;
	}

	public void setFs_a(String fs_a){
		this.fs_a = fs_a;
	}

	public String getFs_a(){
		return fs_a;
	}

	public void setHts_h(String hts_h){
		this.hts_h = hts_h;
	}

	public String getHts_h(){
		return hts_h;
	}

	public void setHts_a(String hts_a){
		this.hts_a = hts_a;
	}

	public String getHts_a(){
		return hts_a;
	}

	public void setDate_cn(Date date_cn){
		this.date_cn = date_cn;
	}

	public Date getDate_cn(){
		return date_cn;
	}

	public void setTime_cn(String time_cn){
		this.time_cn = time_cn;
	}

	public String getTime_cn(){
		return time_cn;
	}

	public void setOdds_h(String odds_h){
		this.odds_h = odds_h;
	}

	public String getOdds_h(){
		return odds_h;
	}

	public void setOdds_d(String odds_d){
		this.odds_d = odds_d;
	}

	public String getOdds_d(){
		return odds_d;
	}

	public void setOdds_a(String odds_a){
		this.odds_a = odds_a;
	}

	public String getOdds_a(){
		return odds_a;
	}

	public void setH_rc(String h_rc){
		this.h_rc = h_rc;
	}

	public String getH_rc(){
		return h_rc;
	}

	public void setA_rc(String a_rc){
		this.a_rc = a_rc;
	}

	public String getA_rc(){
		return a_rc;
	}

	public String getMinute(){
		return minute;
	}

	public void setMinute(String minute){
		this.minute = minute;
	}

	public String getSort_num(){
		return sort_num;
	}

	public void setSort_num(String sort_num){
		this.sort_num = sort_num;
	}

	public String getGoalline(){
		return goalline;
	}

	public void setGoalline(String goalline){
		this.goalline = goalline;
	}

	public String getMatch_period(){
		return match_period;
	}

	public void setMatch_period(String match_period){
		this.match_period = match_period;
	}

	public int getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(int is_collect) {
		this.is_collect = is_collect;
	}

	/**
	 * Lists every column in declaration order; string fields are wrapped in single quotes, while
	 * date_cn and is_collect are not, and a null field prints as the bare word null.
	 */
	@Override
    public String toString() {
        return "FootRealTimeDataEntity{" +
                "id='" + id + '\'' +
                ", h_cn_abbr='" + h_cn_abbr + '\'' +
                ", a_cn_abbr='" + a_cn_abbr + '\'' +
                ", match_num='" + match_num + '\'' +
                ", l_cn_abbr='" + l_cn_abbr + '\'' +
                ", status='" + status + '\'' +
                ", fs_h='" + fs_h + '\'' +
                ", fs_a='" + fs_a + '\'' +
                ", hts_h='" + hts_h + '\'' +
                ", hts_a='" + hts_a + '\'' +
                ", date_cn=" + date_cn +
                ", time_cn='" + time_cn + '\'' +
                ", odds_h='" + odds_h + '\'' +
                ", odds_d='" + odds_d + '\'' +
                ", odds_a='" + odds_a + '\'' +
                ", h_rc='" + h_rc + '\'' +
                ", a_rc='" + a_rc + '\'' +
                ", minute='" + minute + '\'' +
                ", sort_num='" + sort_num + '\'' +
                ", goalline='" + goalline + '\'' +
                ", match_period='" + match_period + '\'' +
                ", is_collect=" + is_collect +
                '}';
    }
}
