/*
 * Checked exception that each RenmeVoApiImpl request throws on failure; it carries only a message.
 */
package com.renmevo.yyhl.model;

/**
 * 服务器请求失败
 */
public class WSError extends Exception {
	private static final long serialVersionUID = 1L;

	public WSError(String message) {
		super(message);
	}
}
