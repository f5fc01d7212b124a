/*
 * Parses an image-upload response XML string into an UploadPicResponseInfo that carries the code
 * and description text found as direct children of yydata elements. It returns null only when the
 * string cannot be turned into a document; otherwise it returns an object, which may have neither
 * field set.
 */
package com.renmevo.yyhl.xml.parser;

import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 上传图片的XML解析， 从XML中创建一个contentInfo数据对象
 */
public class UploadPicInfoBuilder {

	public static UploadPicResponseInfo getContentCode(String xmlString) {
		// Stays null until the document and the yydata list are obtained, so both early returns
		// give null.
		UploadPicResponseInfo contentInfo = null;
		// 从XML字符串创建一个XML文档
		Document responseXML = xmlUtil.stringToDocument(xmlString);

		if (responseXML == null) {
			// 解析XML文档失败
			return contentInfo;
		}

		// 获取所有yydata节点
		NodeList resultItems = responseXML.getElementsByTagName("yydata");

		if (resultItems == null)
			return contentInfo;

		int n = resultItems.getLength();

		contentInfo = new UploadPicResponseInfo();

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
					// An empty element is skipped and its field stays unset; a code element in a
					// later yydata calls setCode again with its own text.
					if (child == null) {
						continue;
					}
					String code = child.getNodeValue().trim();
					if (code != null) {
						contentInfo.setCode(code);
					}
				} else if ("description".equals(childNode.getNodeName())) {
					Node child = childNode.getFirstChild();
					if (child == null) {
						continue;
					}
					String description = child.getNodeValue().trim();
					if (description != null) {
						contentInfo.setDescription(description);
					}
				}
			}

		}

		return contentInfo;
	}
}
