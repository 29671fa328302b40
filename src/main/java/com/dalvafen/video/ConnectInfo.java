/*
 * Holds the two strings passed to its constructor in public, reassignable fields.
 */
package com.dalvafen.video;

/**
 * 用于设置连接信息
 */
public class ConnectInfo {
	
	public String connectstr;
	
	public String verifystr;
	
	public ConnectInfo(String connectstr, String verifystr) {
		this.connectstr = connectstr;
		this.verifystr = verifystr;
	}

}
