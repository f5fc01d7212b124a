/*
 * Shared helpers that copy values from the DOM nodes of a session response into a SessionInfo.
 * parser_SessionBase handles the flat fields and reports whether it matched, which lets the caller
 * skip its own dispatch. The other public methods each take a container element, walk its child
 * nodes, match them by node name and pass their trimmed text content to setters. parser_urlItems
 * builds one TabInfo per element child, and parser_login_dialog hands leftButton and rightButton
 * children to two private helpers. Text nodes between tags are named #text, so they match no
 * branch and are passed over.
 */
package com.renmevo.yyhl.xml.parser;

import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.TabInfo;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Xml配置文件的解析公用类
 */
public class YYXmlParser {

	//parser_SessionBase，解析返回code, pos, uid, sessionid, username, password, hosturl, description, sex, adSwitch, isPay, hasAudio
	public static boolean parser_SessionBase(Node childNode, SessionInfo sessionInfo) {
		// Starts true and is cleared only by the final else, so the result tells the caller
		// whether the name was one of the twelve fields handled here.
		boolean find = true;
		String name = childNode.getNodeName();
		// Text content is read and trimmed for every node passed in, matched or not; for an
		// element it joins the text of all its descendants.
		String content = childNode.getTextContent().trim();
		
		if (name.equals("pos"))
			sessionInfo.setPos(content);		
		else if (name.equals("code")) //session 状态码
			sessionInfo.setCode(content);
		else if (name.equals("description"))
			sessionInfo.setDescription(content);		
		else if (name.equals("uid")) //用户 id
			sessionInfo.setUserId(content);		
		else if (name.equals("sessionid")) //session id
			sessionInfo.setSessionId(content);		
		else if (name.equals("username")) //用户名
			sessionInfo.setUserName(content);
		else if (name.equals("password"))
			sessionInfo.setPassword(content);			
		else if (name.equals("hosturl"))
			sessionInfo.setHostUrl(content);		
		else if (name.equals("sex"))
			sessionInfo.setSex(content);
		else if (name.equals("adSwitch"))
			sessionInfo.setAdSwitch(content);
		else if (name.equals("isPay"))
			sessionInfo.setIsPay(content);
        else if (name.equals("hasAudio"))
            sessionInfo.setHasAudio(content);
		else 
			find = false;
		
		return find;
	}
		
	public static void parser_popWebView(Node pearentNode, SessionInfo sessionInfo) {

		NodeList nodes = pearentNode.getChildNodes();
		
		// A repeated popFlag, showClose or url child calls its setter again with its own text.
		for (int i=0; i<nodes.getLength(); ++i) {
			Node childNode = nodes.item(i);
			String name = childNode.getNodeName();
			String content = childNode.getTextContent().trim();
	
			if (name.equals("popFlag"))
				sessionInfo.setPopFlag(content);
			else if (name.equals("showClose"))
				sessionInfo.setShowClose(content);
			else if (name.equals("url"))
				sessionInfo.setPopPageUrl(content);			
		}
	}
	
	public static void parser_urlItems(Node pearentNode, SessionInfo sessionInfo) {
		NodeList nodes = pearentNode.getChildNodes();
	
		for (int i=0; i<nodes.getLength(); ++i) {
			Node childNode = nodes.item(i);
			// Only element children become tabs; for example, three item elements separated by
			// whitespace yield three TabInfo entries in document order.
			if (childNode.getNodeType() != Node.ELEMENT_NODE)
				continue;

			// to parser.
			TabInfo tabInfo = new TabInfo();
			parser_urlItem(childNode, tabInfo);
			// Each call appends to the list returned by getTabInfoArray rather than replacing it.
			sessionInfo.getTabInfoArray().add(tabInfo);
		}
	}
	/**
	 * Writes url, id and loadlocal straight into TabInfo's fields; a missing child leaves that
	 * field as it was on the new TabInfo.
	 */
	private static void parser_urlItem(Node pearentNode, TabInfo tabInfo) {
		NodeList nodes = pearentNode.getChildNodes();
	
		for (int i=0; i<nodes.getLength(); ++i) {
			Node childNode = nodes.item(i);
			String name = childNode.getNodeName();
			String content = childNode.getTextContent().trim();
			
			if (name.equals("url"))
				tabInfo.url = content;
			else if (name.equals("id"))
				tabInfo.id = content;
			else if (name.equals("loadlocal"))
				tabInfo.loadlocal = content;
		}
	}

	// <dialog>
    public static void parser_login_dialog(Node pearentNode, SessionInfo sessionInfo) {
        // Recognises title, txt, leftButton and rightButton; the two button children are parsed
        // further by the private helpers below.
        NodeList nodes = pearentNode.getChildNodes();
        
        for (int i=0; i<nodes.getLength(); ++i) {
                Node childNode = nodes.item(i);
                String name = childNode.getNodeName();
                String content = childNode.getTextContent().trim();
            
                if (name.equals("title"))
                        sessionInfo.setDialogTitle(content);
                else if (name.equals("txt"))
                        sessionInfo.setDialogContent(content);
                else if (name.equals("leftButton"))
                    parser_dialog_leftButton(childNode, sessionInfo);
                else if (name.equals("rightButton"))
                    parser_dialog_rightButton(childNode, sessionInfo);
        }
    }    
    private static void parser_dialog_leftButton(Node pearentNode,
                    SessionInfo sessionInfo) {
            NodeList nodes = pearentNode.getChildNodes();
            
            for (int i=0; i<nodes.getLength(); ++i) {
                    Node childNode = nodes.item(i);
                    String name = childNode.getNodeName();
                    String content = childNode.getTextContent().trim();
                
                    if (name.equals("note"))
                            sessionInfo.setLeftBtnNote(content);
                    else if (name.equals("action")) {
                    	sessionInfo.setLeftBtnAct(content);
                    	// Only the action text download triggers the des attribute lookup, and the
                    	// attribute value is stored untrimmed as the apk name.
                    	if (content.equals("download")) {
                    		NamedNodeMap attrs = childNode.getAttributes(); 
                    		// getAttributes returns null for nodes that are not elements, so this
                    		// check guards the lookup.
                    		if (attrs != null) {
	                    		Node item = attrs.getNamedItem("des");
		                    	if (item != null) {
		                    		String apkName = item.getNodeValue();
		                    		sessionInfo.setApkName(apkName);
		                    	}
                    		}
                    	}
                    }
                    else if (name.equals("url"))
                            sessionInfo.setLeftBtnUrl(content);
            }
    }    
    private static void parser_dialog_rightButton(Node pearentNode,
            SessionInfo sessionInfo) {
        // The right button recognises only note and action; it reads no url and no des attribute.
        NodeList nodes = pearentNode.getChildNodes();

        for (int i = 0; i < nodes.getLength(); ++i) {
            Node childNode = nodes.item(i);
            String name = childNode.getNodeName();
            String content = childNode.getTextContent().trim();

            if (name.equals("note"))
                sessionInfo.setRightBtnNote(content);
            else if (name.equals("action"))
                sessionInfo.setRightBtnAct(content);
        }
    }
}
