/*
 * Plain holder for an upload reply, returned by UploadPicInfoBuilder.getContentCode and passed
 * back to callers by uploadPhoto.
 */
package com.renmevo.yyhl.json.response;

/**
 * 上传图片应答：code 与 description
 */
public class UploadPicResponseInfo {
	private String code;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
