/*
 * Defines a checked exception that carries a message and an optional extra string. The
 * one-argument constructor leaves mExtra null, so getExtra returns null in that case. The
 * two-argument constructor stores the extra text alongside the message.
 */
package com.galtenix.sx.model;

public class LotteryException extends Exception {
	private static final long serialVersionUID = 1L;
	private String mExtra;
	
	public LotteryException(String msg) {
		super(msg);
	}
	
	public LotteryException(String msg, String extra)
	{
		super(msg);
		
		mExtra = extra;
	}
	
	public String getExtra()
	{
		return mExtra;
	}
}
