package com.wbtech.ums.objects;

import com.wbtech.ums.common.CommonUtil;

/**
 * One bridge record: a target and an optional info, time stamped at construction.
 */
public class PostObjStatistic {
	private String	time;
	private String	target;
	private String	info;

	public PostObjStatistic(String target, String info) {
		time = CommonUtil.getTime();
		this.target = target;
		this.info = info;
	}

	public String getTime() {
		return time;
	}

	public String getTarget() {
		return target;
	}

	public String getInfo() {
		return info;
	}
}
