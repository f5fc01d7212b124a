/*
 * Picture upload fields: type starts at -1, and name and idCardNo start at null.
 */
package com.renmevo.yyhl.model;

public class UploadPicJson {

	/**
	 * 文件处理类别
	 */
	public int type = -1;
	public String name = null;// 文件名
	public String idCardNo = null;
}
