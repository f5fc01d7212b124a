/*
 * Holds a splash screen descriptor as strings: a reply code, version, update flag, start and
 * length values, a main file and its name, and background and text colours. Every field starts as
 * "", so a getter returns "" rather than null until its setter runs. Nothing is parsed or checked.
 */
package com.renmevo.yyhl.model;

public class SplashScreenInfo {
	private String cmd = "";
	private String code = "";
	private String version = "";
	private String needupdate = "";
	private String start = "";
	private String length = "";
	private String mainFileName = "";
	private String mainFile = "";
	private String bgcolour = "";//背景颜色
	private String textcolour = "";//文本颜色

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Accessor names differ from the fields (needupdate, start, bgcolour, textcolour).
	 */
	public void setIfNeedUpdate(String needupdate) {
		this.needupdate = needupdate;
	}

	/**
	 * Returns the text stored by setIfNeedUpdate unparsed, so the caller decides which values mean
	 * an update is needed.
	 */
	public String getIfNeedUpdate() {
		return needupdate;
	}

	/**
	 * start and length stay raw strings; no date or number conversion happens here.
	 */
	public void setStartDate(String start) {
		this.start = start;
	}

	public String getStartDate() {
		return start;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getLength() {
		return length;
	}

	public void setMainFileName(String mainFileName) {
		this.mainFileName = mainFileName;
	}

	public String getMainFileName() {
		return mainFileName;
	}

	public void setMainFile(String mainFile) {
		this.mainFile = mainFile;
	}

	public String getMainFile() {
		return mainFile;
	}

	/**
	 * bgcolour and textcolour hold raw text with no colour parsing, so a malformed value is stored
	 * and returned as is.
	 */
	public void setBgColor(String bgcolour) {
		this.bgcolour = bgcolour;
	}

	public String getBgColor() {
		return bgcolour;
	}

	public void setTextColor(String textcolour) {
		this.textcolour = textcolour;
	}

	public String getTextColor() {
		return textcolour;
	}

}
