/*
 * Serializable tab entry with an id, a url and a loadlocal flag defaulting to "0".
 */
package com.renmevo.yyhl.model;

import java.io.Serializable;

public class TabInfo  implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * 栏目id
	 */
	public String id = "";

	public String url = "";
	
	public String loadlocal = "0";
	
	
}
