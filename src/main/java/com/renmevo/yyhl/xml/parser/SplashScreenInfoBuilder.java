/*
 * Reads a splash-screen configuration XML string into a SplashScreenInfo, returning null only when
 * no document can be built. Direct element children of each yydata element are matched by name.
 * code, version and needupdate set top-level fields, while splash is walked one level down for
 * start, lenth, bgcolour and textcolour, and a second level down into mainfile for filename and
 * file. A needupdate value of "0" returns at once, so any tags after it, including splash, are
 * left unread. All values read except file are also written to the error log.
 */
package com.renmevo.yyhl.xml.parser;

import android.util.Log;

import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.model.SplashScreenInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 闪屏的XML解析， 从XML中创建一个SplashScreenInfo数据对象
 */
public class SplashScreenInfoBuilder {

	public static SplashScreenInfo getSplashScreenInfo(String xmlString) {
		// 从XML字符串创建一个XML文档
		Document responseXML = xmlUtil.stringToDocument(xmlString);

		if (responseXML == null) {
			// 解析XML文档失败
			return null;
		}
		Log.e("TAG:", "解析闪屏页XML配置信息！");

		// 获取所有yydata节点
		NodeList resultItems = responseXML.getElementsByTagName("yydata");

		if (resultItems == null)
			return null;

		int n = resultItems.getLength();

		SplashScreenInfo ssi = new SplashScreenInfo();

		for (int i = 0; i < n; i++) {

			Element itemNode = (Element) resultItems.item(i);

			NodeList resultItemsChildsNodes = itemNode.getChildNodes();

			for (int j = 0; j < resultItemsChildsNodes.getLength(); ++j) {
				Node node = resultItemsChildsNodes.item(j);

				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;

				Element childNode = (Element) node;

				if ("code".equals(childNode.getNodeName())) {
					// An empty element such as <code/> has no first child; the continue skips it
					// and leaves the field unset rather than storing an empty string.
					Node child = childNode.getFirstChild();
					if (child == null) {
						continue;
					}
					String code = child.getNodeValue().trim();
					if (code != null) {
						ssi.setCode(code);
					}
					Log.e("code:", code);
				} else if ("version".equals(childNode.getNodeName())) {
					Node child = childNode.getFirstChild();
					if (child == null) {
						continue;
					}
					String version = child.getNodeValue().trim();
					if (version != null) {
						ssi.setVersion(version);
					}
					Log.e("version:", version);
				} else if ("needupdate".equals(childNode.getNodeName())) {
					Node child = childNode.getFirstChild();
					if (child == null) {
						continue;
					}
					String needupdate = child.getNodeValue().trim();
					if (needupdate != null) {
						ssi.setIfNeedUpdate(needupdate);
					}
					Log.e("needupdate:", needupdate);
					// 如果不需要更改就直接返回就好了，如果需要更新则继续向下解析
					if (needupdate.equals("0")) {
						// The check runs on trimmed text. For example, <needupdate>0</needupdate>
						// placed before <splash> returns with only code, version and the update
						// flag filled; with "1", parsing goes on into splash.
						return ssi;
					}
				} else if ("splash".equals(childNode.getNodeName())) {
					NodeList splashTagChildsNodes = childNode.getChildNodes();
					// Children are matched by node name without a type check; text nodes are named
					// #text, so they match no branch.
					for (int k = 0; k < splashTagChildsNodes.getLength(); k++) {
						Node splashNode = splashTagChildsNodes.item(k);
						if ("start".equals(splashNode.getNodeName())) {
							// start为开始时间
							Node sn = splashNode.getFirstChild();
							if (sn == null) {
								continue;
							}
							String start = sn.getNodeValue().trim();
							if (start != null) {
								ssi.setStartDate(start);
							}
							Log.e("start:", start);
						} else if ("lenth".equals(splashNode.getNodeName())) {
							// Matched by the exact spelling lenth, and its value is stored through
							// setLength.
							Node sn = splashNode.getFirstChild();
							if (sn == null) {
								continue;
							}
							String length = sn.getNodeValue().trim();
							if (length != null) {
								ssi.setLength(length);
							}
							Log.e("length:", length);
						} else if ("mainfile".equals(splashNode.getNodeName())) {
							// mainfile is one more level of nesting; filename and file are read
							// from its children by the same first-child rule.
							NodeList mainTagChildsNodes = splashNode.getChildNodes();
							for (int m = 0; m < mainTagChildsNodes.getLength(); m++) {
								Node mainFileNode = mainTagChildsNodes.item(m);
								if ("filename".equals(mainFileNode.getNodeName())) {
									Node mfn = mainFileNode.getFirstChild();
									if (mfn == null) {
										continue;
									}
									String fileName = mfn.getNodeValue().trim();
									if (fileName != null) {
										ssi.setMainFileName(fileName);
									}
									Log.e("mainFileName:", fileName);
								} else if ("file".equals(mainFileNode.getNodeName())) {
									Node mfn = mainFileNode.getFirstChild();
									if (mfn == null) {
										continue;
									}
									String file = mfn.getNodeValue().trim();
									if (file != null) {
										ssi.setMainFile(file);
									}
								}
							}
						} else if ("bgcolour".equals(splashNode.getNodeName())) {
							Node sn = splashNode.getFirstChild();
							if (sn == null) {
								continue;
							}
							String bg = sn.getNodeValue().trim();
							if (bg != null) {
								ssi.setBgColor(bg);
							}
							Log.e("bgcolour:", bg);
						} else if ("textcolour".equals(splashNode.getNodeName())) {
							Node sn = splashNode.getFirstChild();
							if (sn == null) {
								continue;
							}
							String textColor = sn.getNodeValue().trim();
							if (textColor != null) {
								ssi.setTextColor(textColor);
							}
							Log.e("textcolour:", textColor);
						}
					}

				}
			}

		}

		return ssi;
	}
}
