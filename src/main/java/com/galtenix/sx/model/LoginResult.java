/*
 * Carries the account data returned on login as a serializable bean with getters and setters only.
 * The monetary amounts are BigDecimal and stay null until set, while hbNum, isRealNameAuth and
 * isRegister are primitive ints that default to 0. No toString is declared, so printing an
 * instance gives Object's default class-and-hash text rather than field values.
 */
package com.galtenix.sx.model;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 登录返回的信息
 */
public class LoginResult implements Serializable {
	private String uid;   //用户ID
	private String phoneNum;  //手机号
	/**
	 * These four amounts are independent fields; no method here checks that any of them add up to
	 * another.
	 */
	private BigDecimal allInWin;  //未提现的
	private BigDecimal balance;  // 账户余额
	private BigDecimal withdrawalAmount;  //可提款余额
	private BigDecimal freezeMoney;  //已经提交提款金额  冻结中的
	private String nickName;   //昵称
	private int hbNum; //红包数量
	private String token;   //token
	/**
	 * Primitive int, so a never-set instance reads 0, the same value an explicit 0 would give.
	 */
	private int isRealNameAuth;  //是否实名认证
	private BigDecimal commission; //代理提成
	/**
	 * An instance built without calling setIsRegister reads 0, which by the meaning given for this
	 * field counts as auto-registered.
	 */
	private int isRegister;   //是否自动注册：0、是，1否
	private String password;    //登录成功的时候返回的账号密码
	private String bound;    //判断是否绑定用户
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public BigDecimal getAllInWin() {
		return allInWin;
	}
	public void setAllInWin(BigDecimal allInWin) {
		this.allInWin = allInWin;
	}
	public BigDecimal getBalance() {
		return balance;
	}
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	public BigDecimal getWithdrawalAmount() {
		return withdrawalAmount;
	}
	public void setWithdrawalAmount(BigDecimal withdrawalAmount) {
		this.withdrawalAmount = withdrawalAmount;
	}
	public BigDecimal getFreezeMoney() {
		return freezeMoney;
	}
	public void setFreezeMoney(BigDecimal freezeMoney) {
		this.freezeMoney = freezeMoney;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getHbNum() {
		return hbNum;
	}
	public void setHbNum(int hbNum) {
		this.hbNum = hbNum;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getIsRealNameAuth() {
		return isRealNameAuth;
	}
	public void setIsRealNameAuth(int isRealNameAuth) {
		this.isRealNameAuth = isRealNameAuth;
	}
	public BigDecimal getCommission() {
		return commission;
	}
	public void setCommission(BigDecimal commission) {
		this.commission = commission;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getIsRegister() {
		return isRegister;
	}
	public void setIsRegister(int isRegister) {
		this.isRegister = isRegister;
	}

	public String getBound() {
		return bound;
	}

	public void setBound(String bound) {
		this.bound = bound;
	}
}
