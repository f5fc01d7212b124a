/*
 * Decides whether a voice-record upload succeeded by reading the code and cmd text from the direct
 * children of every yydata element in a response XML string. It returns true only when the trimmed
 * cmd is "17" and the trimmed code is "0". A document that cannot be built, a missing tag or any
 * exception gives false. When a tag appears more than once, the last non-empty one read is used.
 */
package com.renmevo.yyhl.xml.parser;

import android.util.Log;

import com.app.util.xml.xmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UploadVoiceRecordResponseInfoBuilder {

	public static boolean getResponseInfo(String xmlString) {
		boolean flag = false;
		// Any exception thrown while parsing is caught below and logged, so callers never see it
		// and simply get false.
		try {
			// 从XML字符串创建一个XML文档
			Document responseXML = xmlUtil.stringToDocument(xmlString);

			if (responseXML == null) {
				// 解析XML文档失败
				return flag;
			}

			// 获取所有yydata节点
			NodeList resultItems = responseXML.getElementsByTagName("yydata");

			if (resultItems == null)
				return flag;

			int n = resultItems.getLength();

			String code = null;
			String cmd = null;

			for (int i = 0; i < n; i++) {

				Element itemNode = (Element) resultItems.item(i);

				NodeList resultItemsChildsNodes = itemNode.getChildNodes();
				for (int j = 0; j < resultItemsChildsNodes.getLength(); ++j) {
					Node node = resultItemsChildsNodes.item(j);

					if (node.getNodeType() != Node.ELEMENT_NODE)
						continue;

					Element childNode = (Element) node;

					if ("code".equals(childNode.getNodeName())) {
						Node child = childNode.getFirstChild();
						if (child != null) {
							// An empty element leaves the value from any earlier code tag in
							// place.
							code = child.getNodeValue().trim();
						}
					} else if ("description".equals(childNode.getNodeName())) {
						Node child = childNode.getFirstChild();
						if (child != null) {
							child.getNodeValue().trim();
						}
					} else if ("cmd".equals(childNode.getNodeName())) {
						Node child = childNode.getFirstChild();
						if (child != null) {
							cmd = child.getNodeValue().trim();
						}
					}
				}
			}

			// 解析成功判断
			if (cmd != null && cmd.trim().equals("17")) {
				// Both conditions must hold: cmd 17 with code 1 yields false, and so does code 0
				// with no cmd element.
				if (code != null && code.trim().equals("0")) {
					flag = true;
				}
			}
		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}

		return flag;
	}
}
