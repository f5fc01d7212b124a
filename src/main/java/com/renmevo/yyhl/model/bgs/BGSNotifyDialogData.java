/*
 * Dialog notification that adds a time and a nested dialog made of text and left and right
 * buttons.
 */
package com.renmevo.yyhl.model.bgs;

import java.io.Serializable;

/**
 * 后台弹出的对话框通知
 */
public class BGSNotifyDialogData extends BGSNotifyDataBase {
	private static final long serialVersionUID = 1L;
	public String time;
	/**
	 * Created with the object so parsers can fill it directly; its buttons start as null.
	 */
	public Dialog dialog = new Dialog();

	public static class Dialog implements Serializable {
		private static final long serialVersionUID = 1L;
		public String txt;
		public BGSNotifyDialogBtnData leftBtn;
		public BGSNotifyDialogBtnData rightBtn;
	}
}
