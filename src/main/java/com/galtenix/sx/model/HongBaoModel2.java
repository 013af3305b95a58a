/*
 * Describes one red packet as a plain bean built only from setters. Numeric fields mix kinds:
 * denomination and fullMoney are primitive doubles that default to 0.0, while style, articleId,
 * uid, usedUid, status and deadline are wrappers that stay null until set. The three time fields
 * are kept as unparsed strings, and no method here relates them to each other or to deadline.
 */
package com.galtenix.sx.model;

import java.util.List;

/**
 * 红包model
 */
public class HongBaoModel2 {
	private String code;   //领取红包码
	private Integer style;  //红包类型
	private Long articleId; // 红包id
	private String articleName; // 红包名字
	/**
	 * Because this is a primitive, an instance whose amount was never set reports 0.0 rather than
	 * null.
	 */
	private double  denomination;   //红包金额
	private double fullMoney;   //红包使用最低金额
	private String termType;   //适用类型
	private Long uid;   //发放给的用户ID
	private Long usedUid;   //使用者（最新）ID
	/**
	 * Being an Integer, an unset status is null, which is distinct from 0; read it with a null
	 * check before unboxing to int.
	 */
	private Integer status;   //0.未领取  1.未使用  2.已使用   3.过期   4.失败
	/**
	 * Stored separately from startTime and endTime, and no code in this class derives one from the
	 * others.
	 */
	private Integer deadline;   // 红包截止时间（多少天后过期）
	private String giveTime;  // 发放红包时间
	private String startTime;  // 红包有效开始时间
	private String endTime;  // 红包有效结束时间
	/**
	 * Starts null, so callers iterating it must handle a missing list as well as an empty one.
	 */
	private List<GoBettingModel> lotteryTypeRepList;  //投注条件 包含的 可投彩种

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getStyle() {
		return style;
	}

	public void setStyle(Integer style) {
		this.style = style;
	}

	public Long getArticleId() {
		return articleId;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	public String getArticleName() {
		return articleName;
	}

	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}

	public double getDenomination() {
		return denomination;
	}

	public void setDenomination(double denomination) {
		this.denomination = denomination;
	}

	public double getFullMoney() {
		return fullMoney;
	}

	public void setFullMoney(double fullMoney) {
		this.fullMoney = fullMoney;
	}

	public String getTermType() {
		return termType;
	}

	public void setTermType(String termType) {
		this.termType = termType;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getUsedUid() {
		return usedUid;
	}

	public void setUsedUid(Long usedUid) {
		this.usedUid = usedUid;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getDeadline() {
		return deadline;
	}

	public void setDeadline(Integer deadline) {
		this.deadline = deadline;
	}

	public String getGiveTime() {
		return giveTime;
	}

	public void setGiveTime(String giveTime) {
		this.giveTime = giveTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<GoBettingModel> getLotteryTypeRepList() {
		return lotteryTypeRepList;
	}

	public void setLotteryTypeRepList(List<GoBettingModel> lotteryTypeRepList) {
		this.lotteryTypeRepList = lotteryTypeRepList;
	}

	/**
	 * Quotes only the String fields; numbers print bare, and null wrappers or a null list print as
	 * null.
	 */
	@Override
	public String toString() {
		return "HongBaoModel2{" +
				"code='" + code + '\'' +
				", style=" + style +
				", articleId=" + articleId +
				", articleName='" + articleName + '\'' +
				", denomination=" + denomination +
				", fullMoney=" + fullMoney +
				", termType='" + termType + '\'' +
				", uid=" + uid +
				", usedUid=" + usedUid +
				", status=" + status +
				", deadline=" + deadline +
				", giveTime='" + giveTime + '\'' +
				", startTime='" + startTime + '\'' +
				", endTime='" + endTime + '\'' +
				", lotteryTypeRepList=" + lotteryTypeRepList +
				'}';
	}
}
