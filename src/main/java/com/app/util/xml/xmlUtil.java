/*
 * Parses an XML string into a DOM Document with a default parser that is not namespace-aware. Any
 * failure returns null.
 */
package com.app.util.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML工具
 */
public class xmlUtil {

	/**
	 * 从XML字符串创建XML文档，解析失败返回null
	 */
	public static Document stringToDocument(String xmlString) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xmlString)));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
