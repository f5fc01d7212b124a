/*
 * Serializable button description with public fields; a dialog notification holds one for each
 * side.
 */
package com.renmevo.yyhl.model.bgs;

import java.io.Serializable;

/**
 * 对话框按钮
 */
public class BGSNotifyDialogBtnData implements Serializable {
	private static final long serialVersionUID = 1L;
	/** leftButton 或 rightButton */
	public String btnType;
	/** 按钮文字 */
	public String note;
	public String action;
	public String url;
}
