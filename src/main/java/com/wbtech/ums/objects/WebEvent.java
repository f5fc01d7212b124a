/*
 * Gson target for web events: a target name and info strings.
 */
package com.wbtech.ums.objects;

import java.util.List;

public class WebEvent {
	
	public String target;
	public List<String> infos;
}
