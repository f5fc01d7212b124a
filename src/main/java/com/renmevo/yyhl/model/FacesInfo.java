package com.renmevo.yyhl.model;

import java.util.List;

/**
 * 用于封装话题表情的图片数据
 */
public class FacesInfo {
	/** in server, face picture count */
	private int faceCount = 0;

	/** in server, faces file dir path */
	private String dirPath = null;

	/** in server, face picture name and dec */
	public String[][] facesInfoArr = null;

	/** in app, face picture list */
	private List<FacePic> facesList = null;

	public FacesInfo() {
		super();
	}
	
	public void setFaceCount(int num) {
		this.faceCount = num;
	}

	public int getFaceCount() {
		return this.faceCount;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public String getDirPath() {
		return this.dirPath;
	}
	
	public void setFacesList(List list) {
		this.facesList = list;
	}
	
	/**
	 * Empties the list, which is the same object passed to setFacesList, and then drops it.
	 * Calling this when no list is set throws NullPointerException.
	 */
	public void ClearFacesList() {
		this.facesList.clear();
		this.facesList = null;
	}

	public List getFacesList() {
		return this.facesList;
	}
	
	public void setFacesInfo(String[][] facesInfoArr) {
		this.facesInfoArr = facesInfoArr;
	}
	
	public String[][] getFacesInfoArr() {
		return this.facesInfoArr;
	}
	
}
