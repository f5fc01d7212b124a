/*
 * Status bar notification that adds a title, icon and position to the common data, plus a nested
 * Notification with text, url, fixed and pos.
 */
package com.renmevo.yyhl.model.bgs;

import java.io.Serializable;

/**
 * 状态栏通知
 */
public class BGSNotifyNotificationData extends BGSNotifyDataBase {
	private static final long serialVersionUID = 1L;
	public String title;
	/** 头像地址 */
	public String iconUrl;
	/** 底部栏位置 */
	public String pos;
	/**
	 * Created with the object so its fields can be set without a null check.
	 */
	public Notification notification = new Notification();

	public static class Notification implements Serializable {
		private static final long serialVersionUID = 1L;
		public String txt;
		public String url;
		public String fixed;
		public String pos;
	}
}
