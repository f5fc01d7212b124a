/*
 * Serializable pair of a minute count and its description text.
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class RecordConfig implements Serializable{

	private static final long serialVersionUID = 1L;
	public int minute;
	public String desc;
}
