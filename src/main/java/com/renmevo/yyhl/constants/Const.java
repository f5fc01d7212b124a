/*
 * Shared codes telling a network connection which kind of response content to expect, such as
 * images.
 */
package com.renmevo.yyhl.constants;

public interface Const {
	public static final int RESPONSE_CONTENT_TYPE_URUAL_TXT = 1;//==返回内容类型文本
	public static final int RESPONSE_CONTENT_TYPE_IMG = 2;//==返回内容类型图片
	public static final int RESPONSE_CONTENT_TYPE_JSON = 3;//==返回内容类型JSON
	public static final int RESPONSE_CONTENT_TYPE_XML = 4;//==返回内容类型XML
}
