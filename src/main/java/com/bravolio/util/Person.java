/*
 * Plain holder for the logged-in account, its token and two UUIDs. The setters are named
 * differently from their getters: setAccount fills gjjaccount, setMainUUID fills muuid and
 * setMinorUUID fills minoruuid.
 */
package com.bravolio.util;

public class Person {
	/**
	 * 登陆账号，即公积金账号
	 */
	private String gjjaccount;
	/**
	 * 登陆用户的token字符串
	 */
	private String token;
	/**
	 * 主UUID
	 */
	private String muuid;
	/**
	 * 次UUID
	 */
	private String minoruuid;
	public String getGjjaccount() {
		return gjjaccount;
	}
	public void setAccount(String account) {
		this.gjjaccount = account;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getMuuid() {
		return muuid;
	}
	public void setMainUUID(String muuid) {
		this.muuid = muuid;
	}
	public String getMinoruuid() {
		return minoruuid;
	}
	public void setMinorUUID(String minoruuid) {
		this.minoruuid = minoruuid;
	}
}
