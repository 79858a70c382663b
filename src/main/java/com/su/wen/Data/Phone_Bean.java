/*
 * Holds one phone contact for display: the friend flag i, the cleaned number, the display name,
 * the photo thumbnail URI and a sort letter. Friend_Data.getNumber sets i to 1 when the number
 * matches a friend.
 */
package com.su.wen.Data;

public class Phone_Bean {
	int i;
	String phone;
	String username;
	String userurl;
	/**
	 * getNumber always passes "A", so every contact sorts under one letter unless setSortLetters
	 * changes it.
	 */
	private String sortLetters; // 显示数据拼音的首字母
	public Phone_Bean() {
	}
	public Phone_Bean(int i, String phone, String username, String userurl,String sortLetters) {
		this.i = i;
		this.phone = phone;
		this.username = username;
		this.userurl = userurl;
		this.sortLetters = sortLetters;
	}
	public int getI() {
		return i;
	}
	public String getPhone() {
		return phone;
	}

	public String getUsername() {
		return username;
	}

	public String getUserurl() {
		return userurl;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setI(int i) {
		this.i = i;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setUserurl(String userurl) {
		this.userurl = userurl;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	

}
