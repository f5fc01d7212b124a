/*
 * Event record serialized by Gson into one buffered line.
 */
package com.wbtech.ums.objects;

import android.content.Context;

import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.CommonUtil;

import java.util.List;

public class PostObjEvent {
	public String		time;
	public String		target;
	public List<String>	infos;
	public String		page;
	public String		from;

	public PostObjEvent(String target, List<String> infos, Context context) {

		// Time and the current and previous page names are captured at construction; null page
		// names would throw here.
		time = CommonUtil.getTime();
		this.target = target;
		this.infos = infos;
		this.page = new String(UmsAgent.currentPage);
		this.from = new String(UmsAgent.prePage);
	}

}
