/*
 * Serializable holder for a request URL, so it can travel in a message Bundle next to the result.
 */
package com.renmevo.yyhl.utils.network;

import java.io.Serializable;

/**
 * 一次网络请求的信息，随结果消息一起返回
 */
public class NetWorkConnectionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;

	public NetWorkConnectionInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
