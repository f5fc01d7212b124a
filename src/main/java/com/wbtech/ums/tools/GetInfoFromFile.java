/*
 * Background thread that uploads saved statistics files. For each file from CommonUtil.getFileList
 * it reads one JSON value per line, wraps them with fresh client data into an upload body, posts
 * it and deletes the file once a response comes back.
 */
package com.wbtech.ums.tools;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.common.JsonUtil;
import com.wbtech.ums.common.NetworkUitlity;
import com.wbtech.ums.common.UmsConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetInfoFromFile extends Thread {
	public Context	context;
	private JsonParser parser;

	public GetInfoFromFile(Context context) {
		this.context = context;
		parser = new JsonParser();
	}

	@Override
	public void run() {
		File[] files = CommonUtil.getFileList(context);
		if (files != null) {
			for (File file : files) {
				doPost(file.getPath());
			}
		}
	}

	private void doPost(String myPath) {

		List<JsonElement> events = getData(myPath);
		// getData returns null only for a missing file; an empty file still posts an empty events
		// list.
		if (events != null) {
			
			Map clientData = JsonUtil.getClientDataJSONObj(context);
			String output =JsonUtil.getTotalJOSNobj(clientData,events);
			String reslut = NetworkUitlity.post(UmsConstants.api(),output);
			// A null result keeps the file so a later run retries it.
			if (reslut != null) {
				delData(myPath);
			}
		}
	}

	private List<JsonElement> getData(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		List<JsonElement> eventList = new ArrayList<JsonElement>();
		try (FileReader fw = new FileReader(file);
				BufferedReader br = new BufferedReader(fw)) {
			String tmp = "";
			while((tmp=br.readLine()) != null  ){
				JsonElement obj = parser.parse(tmp);
				eventList.add(obj);
			}
		} catch (Exception e) {
			CommonUtil.printLog("UmsAgent", e.getMessage());
			delData(filePath);
		}
		return eventList;
	}

	private void delData(String filePath) {
		try {
			File file = new File(filePath);
			file.delete();
		} catch (Exception e) {
			CommonUtil.printLog("UmsAgent", filePath + " fail to delete!!!");
		}
	}
}
