package com.renmevo.yyhl.model.bgs;

import java.io.Serializable;

/**
 * 后台通知项的公共数据
 */
public class BGSNotifyDataBase implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 通知类型：0 对话框，1 系统消息，2 站外消息，3 语音介绍 */
	public String type;
	/** 通知ID，本地据此判断是否已弹出过 */
	public String id;
	/** 当前用户性别 */
	public int sex;
}
