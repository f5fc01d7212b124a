/*
 * Builds the directory for saved files from the root file path and package name, adding a photo
 * subfolder when CommonUtil reports no SD card.
 */
package com.renmevo.yyhl.api.remoteimgloader.tools;

import com.renmevo.yyhl.RenmeVoApplication;

public class FileManager {
	/**
	 * 获得文件保存路径
	 */
	public static String getSaveFilePath() {
		return CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath()
				+ RenmeVoApplication.getInstance().getPackageName()
				+ "/files/" : CommonUtil.getRootFilePath()
				+ RenmeVoApplication.getInstance().getPackageName()
				+ "/files/photo/";
	}
}
