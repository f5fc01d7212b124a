/*
 * Turns a session response XML string into a SessionInfo, or returns null when the string cannot
 * be parsed into a document. Each element child of every yydata element is first offered to
 * YYXmlParser.parser_SessionBase for the flat fields. Only names it does not claim are sent on to
 * the popWebView, urlItems, dialog, welcome and intercept handlers. All handlers write into the
 * one SessionInfo created before the loop, so a tag that repeats, within or across yydata
 * elements, calls the same setter again.
 */
package com.renmevo.yyhl.xml.parser;

import com.app.util.string.StringUtils;
import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Myself;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.User;
import com.renmevo.yyhl.model.Welcome;
import com.renmevo.yyhl.model.WelcomeItem;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SessionInfoBuilder {

	/**
	 * When the document has no yydata element, the outer loop runs zero times and an empty
	 * SessionInfo is returned, not null.
	 */
	public static SessionInfo getSessionInfo(String xmlString) {
		// 从XML字符串创建一个XML文档
		Document responseXML = xmlUtil.stringToDocument(xmlString);

		if (responseXML == null) {
			// 解析XML文档失败
			return null;
		}

		// 获取所有yydata节点
		NodeList resultItems = responseXML.getElementsByTagName("yydata");

		if (resultItems == null)
			return null;

		int n = resultItems.getLength();

		SessionInfo sessionInfo = new SessionInfo();

		for (int i = 0; i < n; i++) {

			Element itemNode = (Element) resultItems.item(i);

			NodeList resultItemsChildsNodes = itemNode.getChildNodes();

			for (int j = 0; j < resultItemsChildsNodes.getLength(); ++j) {
				Node node = resultItemsChildsNodes.item(j);

				// Whitespace text and comments between tags are skipped here, so the cast to
				// Element below only ever sees elements.
				if (node.getNodeType() != Node.ELEMENT_NODE)
					continue;

				Element childNode = (Element) node;

				// A true result means the tag was one of the base fields and is already stored, so
				// none of the branches below see it; a code element, for example, stops here.
				if (YYXmlParser.parser_SessionBase(childNode, sessionInfo))
					continue;

				if ("popWebView".equals(childNode.getNodeName())) {
					YYXmlParser.parser_popWebView(childNode, sessionInfo);
				} else if ("urlItems".equals(childNode.getNodeName())) {
					YYXmlParser.parser_urlItems(childNode, sessionInfo);
				} else if ("dialog".equals(childNode.getNodeName())) {
					// The flag is raised as soon as a dialog element appears, even when none of
					// its children is recognised.
					sessionInfo.setShowDialog(true);
					YYXmlParser.parser_login_dialog(childNode, sessionInfo);
				} else if ("welcome".equals(childNode.getNodeName())) {
					// 欢迎粉解析
					Welcome welcome = new Welcome();

					// A fresh Welcome is filled from this element's children and passed to
					// setWelcome at the end; children are matched by name only, so text nodes
					// between tags fall through every branch.
					NodeList nodes = childNode.getChildNodes();
					for (int w = 0; w < nodes.getLength(); w++) {
						Node child = nodes.item(w);

						if ("url".equals(child.getNodeName()))
							welcome.setWelcomeUrl(child.getTextContent());
						else if ("myself".equals(child.getNodeName())) {
							// Name and icon text is stored untrimmed, unlike the item id and icon
							// read below.
							NodeList myselfChilds = child.getChildNodes();
							Myself myself = new Myself();
							for (int m = 0; m < myselfChilds.getLength(); m++) {
								Node myselfChild = myselfChilds.item(m);
								if ("name".equals(myselfChild.getNodeName()))
									myself.setName(myselfChild.getTextContent());
								else if ("icon".equals(myselfChild.getNodeName()))
									myself.setIcon(myselfChild.getTextContent());
							}
							welcome.setMyself(myself);
						} else if ("items".equals(child.getNodeName())) {
							// getElementsByTagName searches all descendants, so item elements at
							// any depth under items are collected, in document order.
							NodeList item = ((Element) child).getElementsByTagName("item");
							if (item == null)
								continue;

							int length = item.getLength();

							ArrayList<WelcomeItem> listWelcomes = new ArrayList<WelcomeItem>();
							// Each item becomes one WelcomeItem even when it has no id or icon
							// child, so the list length equals the number of item elements under items.
							for (int k = 0; k < length; k++) {
								WelcomeItem welcomeItem = new WelcomeItem();
								String id = null;
								String icon = null;
								Element urlItem = (Element) item.item(k);

								NodeList urlItemChildsNodes = urlItem.getChildNodes();

								int childItemSize = urlItemChildsNodes.getLength();
								for (int l = 0; l < childItemSize; l++) {
									node = urlItemChildsNodes.item(l);

									if ("id".equals(node.getNodeName())) {
										// Trimming strips the spaces and newlines that indented
										// XML leaves around the value.
										id = node.getTextContent().trim();
										welcomeItem.setId(id);
									} else if ("icon".equals(node.getNodeName())) {
										icon = node.getTextContent().trim();
										welcomeItem.setIcon(icon);
									}
								}

								listWelcomes.add(welcomeItem);
							}

							welcome.setListWelcome(listWelcomes);
						} else if ("count".equals(child.getNodeName())) {
							// count, minute, btnDesc and msgCount are passed on as raw text, with
							// no trimming or number conversion.
							welcome.setMaxSayHelloCount(child.getTextContent());
						} else if ("minute".equals(child.getNodeName())) {
							welcome.setMinute(child.getTextContent());
						} else if ("btnDesc".equals(child.getNodeName())) {
							welcome.setBtnDesc(child.getTextContent());
						} else if ("msgCount".equals(child.getNodeName())) {
							welcome.setMsgCount(child.getTextContent());
						}
					}

					sessionInfo.setWelcome(welcome);
				} else if ("intercept".equals(childNode.getNodeName())) {
					// Built the same way as Welcome: one Intercept per intercept element, filled
					// from children matched by name and then passed to setIntercept.
					Intercept intercept = new Intercept();

					NodeList nodes = childNode.getChildNodes();
					for (int w = 0; w < nodes.getLength(); w++) {
						Node child = nodes.item(w);

						if ("url".equals(child.getNodeName()))
							intercept.setUrl(child.getTextContent());
						else if ("isPop".equals(child.getNodeName())) {
							// Boolean.valueOf yields true only for "true" in any letter case, so
							// text such as "1" or "yes" gives false, and text that
							// StringUtils.isEmpty reports as empty also gives false.
							String popStr = child.getTextContent();
							if (!StringUtils.isEmpty(popStr))
								intercept.setPop(Boolean.valueOf(popStr));
							else
								intercept.setPop(false);
						} else if ("users".equals(child.getNodeName())) {
							// This lookup runs on the whole document rather than on the users
							// element, so every user element in the response is collected,
							// wherever it sits.
							NodeList item = responseXML.getElementsByTagName("user");
							if (item == null)
								continue;

							int length = item.getLength();

							ArrayList<User> listUser = new ArrayList<User>();

							for (int k = 0; k < length; k++) {
								User user = new User();
								String id = null;
								String icon = null;
								String name = null;
								String height = null;
								String age = null;
								String income = null;
								String hobby = null;
								Element urlItem = (Element) item.item(k);

								NodeList urlItemChildsNodes = urlItem.getChildNodes();

								int childItemSize = urlItemChildsNodes.getLength();
								for (int l = 0; l < childItemSize; l++) {
									node = urlItemChildsNodes.item(l);

									// An empty element such as <age/> has no first child, so the
									// chained call throws; the catch prints the stack trace,
									// leaves that field unset and goes on to the next child, so
									// one empty field does not drop the rest of the user.
									try {
										if ("id".equals(node.getNodeName())) {
											id = node.getFirstChild().getNodeValue().trim();
											user.setId(id);
										} else if ("icon".equals(node.getNodeName())) {
											icon = node.getFirstChild().getNodeValue().trim();
											user.setIcon(icon);
										} else if ("name".equals(node.getNodeName())) {
											name = node.getFirstChild().getNodeValue().trim();
											user.setName(name);
										} else if ("height".equals(node.getNodeName())) {
											height = node.getFirstChild().getNodeValue().trim();
											user.setHeight(height);
										} else if ("age".equals(node.getNodeName())) {
											age = node.getFirstChild().getNodeValue().trim();
											user.setAge(age);
										} else if ("income".equals(node.getNodeName())) {
											income = node.getFirstChild().getNodeValue().trim();
											user.setIncome(income);
										} else if ("hobby".equals(node.getNodeName())) {
											hobby = node.getFirstChild().getNodeValue().trim();
											user.setHobby(hobby);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								// Each user element adds one User to the list, even if every one
								// of its fields failed.
								listUser.add(user);
							}

							intercept.setListUser(listUser);
						}
					}

					sessionInfo.setIntercept(intercept);
				}
			}
		}

		return sessionInfo;
	}
}
