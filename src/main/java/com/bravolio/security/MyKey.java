/*
 * Pairs a numeric type with a DES string and an MD5 string; HttpUtils reads the first entry of
 * DalFactory.arrayKey through these getters.
 */
package com.bravolio.security;

public class MyKey {
	private int mtype = 0;
	private String mDes = "";
	private String mMD5 = "";
	
	public MyKey(int type, String des,String md5){
		mtype = type;
		mDes = des;
		mMD5 = md5;
	}
	
	public int getMtype() {
		return mtype;
	}
	public void setMtype(int mtype) {
		this.mtype = mtype;
	}
	public String getmDes() {
		return mDes;
	}
	public void setmDes(String mDes) {
		this.mDes = mDes;
	}
	public String getmMD5() {
		return mMD5;
	}
	public void setmMD5(String mMD5) {
		this.mMD5 = mMD5;
	}
	
	
}
