/*
 * Parses an XML push response into a list of notification models, and writes side data into the
 * shared session, the mail database and a private file as it goes. getBGSNotifyInfo walks the
 * direct child elements of every yydata element and dispatches by tag. A cmd child decides whether
 * the response is handled at all. The code, description, welcome and intercept children are stored
 * on the application's SessionInfo, and time is written to a properties file keyed by user id.
 * Mails are merged into MailDb, and each notifyItem is turned into a dialog, notification or voice
 * model by the private builders, which share getEntireUrl to make relative URLs absolute.
 */
package com.renmevo.yyhl.xml.parser;

import android.content.Context;
import android.util.Log;

import com.app.util.LogUtils;
import com.app.util.Tools;
import com.app.util.string.StringUtils;
import com.app.util.xml.xmlUtil;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Mail;
import com.renmevo.yyhl.model.Myself;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.User;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.Welcome;
import com.renmevo.yyhl.model.WelcomeItem;
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogBtnData;
import com.renmevo.yyhl.model.bgs.BGSNotifyDialogData;
import com.renmevo.yyhl.model.bgs.BGSNotifyNotificationData;
import com.renmevo.yyhl.model.bgs.BGSNotifyVoiceData;
import com.renmevo.yyhl.model.voice.VoiceRecordDownLoad;
import com.renmevo.yyhl.xml.UserData;
import com.renmevo.yyhl.xml.UserDataGetter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static methods and keeps no state of its own; everything it produces outside its
 * return value goes to RenmeVoApplication's SessionInfo, MailDb or the app's private storage.
 */
public class BGSNotifyInfoBuilder {
    /**
     * Returns null when the string does not parse or when a cmd child holds anything other than 13
     * after trimming. Otherwise it returns a vector of notify models in document order, which may
     * be empty. Side effects happen while walking the tree, so a null return can come after
     * earlier siblings have already updated the session, the file or the database.
     */
    public static Vector<BGSNotifyDataBase> getBGSNotifyInfo(String xmlString) throws WSError{
        Vector<BGSNotifyDataBase> bgsNotifyVector=null;
        Document responseXML=xmlUtil.stringToDocument(xmlString);

        // An unparseable string ends here, before any session state is touched, and the
        // registration marker at the end is not set.
        if(responseXML==null)
            return null;

        // Created before any scanning so that a response without yydata or notifyItems gives an
        // empty vector rather than null.
        bgsNotifyVector=new Vector<BGSNotifyDataBase>(0);
        NodeList resultItems=responseXML.getElementsByTagName("yydata");
        if(resultItems==null)
            return null;

        int yydataCount=resultItems.getLength();

        // Fetched once and shared by several branches below: code, description, welcome,
        // intercept, the user id for saved times, the sex copied into every model and the final
        // registration marker all go through this one object.
        SessionInfo sessionInfo = RenmeVoApplication.getInstance().getSessionInfo();
        
        // Only the direct children of each yydata are dispatched here; nested tags such as mail,
        // notifyItem, item and user are reached from inside their parent's branch.
        for(int i = 0; i < yydataCount; i++){
            Element itemNode = (Element)resultItems.item(i);
            NodeList resultItemsChildsNodes = itemNode.getChildNodes();

            for(int j=0;j<resultItemsChildsNodes.getLength();j++){
                Node node=resultItemsChildsNodes.item(j);
                // Filters out whitespace text and comment nodes that sit between the tags, so only
                // real child elements reach the name checks.
                if(node.getNodeType() == Node.ELEMENT_NODE){
                    Element child = (Element) node;

                    //判断cmd是否为13
                    if ("cmd".equals(child.getNodeName())) {
                        if (child != null) {
                            String cmd = child.getTextContent();
                            if (cmd != null) {
                                // The comparison is made after trimming, so " 13 " passes. Any
                                // other value aborts the whole parse with null at the moment the
                                // cmd element is met, which means siblings after it are never
                                // read, but siblings before it have already been applied.
                                if (!cmd.trim().equals("13")) {
                                    return null;
                                }
                            }
                        }
                    }
                    // 处理返回消息的代码、描述
                    else if("code".equals(child.getNodeName())) {
                    	// Stored trimmed; a later code or description element overwrites an
                    	// earlier one, so the last one in the response wins.
                    	sessionInfo.setCode(child.getTextContent().trim());
                    }
                    else if("description".equals(child.getNodeName())) {
                    	sessionInfo.setDescription(child.getTextContent().trim());
                    }
                    //按用户保存时间到本地
                    else if ("time".equals(child.getNodeName())) {
                        if (child != null) {
                            String time = child.getTextContent();
                            if (time != null) 
                            {
                            	try 
                            	{
                            		// One properties file in the app's private storage holds a
                            		// time per user id; it is loaded first, when it exists, so
                            		// entries saved for other users survive the rewrite below.
                            		RenmeVoApplication renmevo = RenmeVoApplication.getInstance();
                            		Properties prop = new Properties();
                                    if (Tools.checkFile(renmevo, "localSavedTime")) {
                                    	FileInputStream in = renmevo.openFileInput("localSavedTime");
                                		prop.load(in);
                                		in.close();
                                    }
                                    LogUtils.e("receiverId: " + sessionInfo.getUserId() + "- 保存【localSavedTime】: " + time);
                                    // Replaces only the current user's entry, storing the time
                                    // text untrimmed, exactly as received.
                                    prop.put(sessionInfo.getUserId(), time);
                                    // MODE_PRIVATE truncates the file, which is why the full
                                    // property set (earlier entries plus this one) is stored back
                                    // rather than just the new value. Any failure while loading or
                                    // storing is printed and the parse carries on.
                                    FileOutputStream out = renmevo.openFileOutput("localSavedTime", Context.MODE_PRIVATE);
                                    prop.store(out, "");
                                    out.flush();
                            		out.close();
								} catch (Exception e) 
								{
									//保存时间失败
									e.printStackTrace();
								}
                            }
                        }
                    }
                    //站内信处理
                    else if ("mails".equals(child.getNodeName())) 
                    {
                        // Searches the whole document rather than only this mails element, so
                        // every mail element anywhere in the response is processed; a second mails
                        // element would make the same mails be processed again.
                        NodeList mailItems = responseXML.getElementsByTagName("mail");
                        if (mailItems != null) 
                        {
                            // Mails from this response are either merged into existing rows or
                            // collected in the list below for one batch save after the loop.
                            MailDb mailDb = MailDb.getMailOperater();
                            ArrayList<Mail> mailArrayList = new ArrayList<Mail>();
                            int size = mailItems.getLength();

                            for (int count = 0; count < size; count++) {
                                Mail mail = new Mail();
                                //取一条纪录
                                Element urlItem = (Element) mailItems.item(count);
                                NodeList urlItemChildsNodes = urlItem.getChildNodes();

                                int childItemSize = urlItemChildsNodes.getLength();
                                for (int k = 0; k < childItemSize; k++) {
                                    // Reuses the outer loop's node variable; the outer loop takes
                                    // item(j) afresh on each pass, so this does not change which
                                    // sibling it visits next.
                                    node = urlItemChildsNodes.item(k);

                                    if ("id".equals(node.getNodeName())) {
                                        mail.setId(node.getTextContent());
                                    } 
                                    else if ("type".equals(node.getNodeName())) 
                                    {
                                        mail.setType(node.getTextContent());
                                    } else if ("vip".equals(node.getNodeName())) 
                                    {
                                        mail.setVip(Tools.str2int(node.getTextContent()));
                                    } else if ("status".equals(node.getNodeName())) 
                                    {
                                    	// This value may be replaced after the loop, depending on
                                    	// the unread flag.
                                    	int status = Tools.str2int(node.getTextContent());
                                        mail.setStatus(status);
                                    } else if ("senderId".equals(node.getNodeName())) 
                                    {
                                        mail.setSenderId(node.getTextContent());
                                    } else if ("senderName".equals(node.getNodeName())) 
                                    {
                                        mail.setSenderName(node.getTextContent());
                                    } else if ("time".equals(node.getNodeName())) 
                                    {
                                        mail.setTime(node.getTextContent());
                                    }
                                    else if ("isUnread".equals(node.getNodeName())) 
                                    {
                                        // Stores the inverse of the text: "true" gives
                                        // setUnread(false), and every other text, including "TRUE"
                                        // or " true", gives true. A mail without an isUnread child
                                        // keeps whatever Mail holds by default.
                                        mail.setUnread(node.getTextContent().equals("true") ? false : true);
                                    } 
                                    else if("version".equals(node.getNodeName())){
                                    	mail.setVersion(node.getTextContent());
                                    }
                                    else if("showMsg".equals(node.getNodeName())){
                                    	mail.setShowMsg(node.getTextContent());
                                    }
                                    else if("photoUrl".equals(node.getNodeName())){
                                    	mail.setPhotoUrl(node.getTextContent());
                                    }
                                }
                                
                                // Runs only after all of the mail's children have been read, so
                                // whenever isUnread() reports false the status is set to 4,
                                // whatever value the status child supplied and wherever it
                                // appeared.
                                if (!mail.isUnread()) {
                                	mail.setStatus(4);
                                }

                                String checkSenderId = mail.getSenderId();
        						// Mails are matched by sender id. A sender already stored has its
        						// row updated in place, and a new sender is queued for the batch
        						// save. Two mails from the same new sender in one response are
        						// both queued, because the check only sees what is already in the
        						// database.
        						if (mailDb.checkMail(checkSenderId)) {
        							mailDb.updateMail(checkSenderId, mail);
        						} else {
        							mailArrayList.add(mail);
        						}
                            }

                            // Skips the batch save when no mail arrived or every mail matched a
                            // stored sender.
                            if (mailArrayList.size() > 0) {
                                // 将消息写入磁盘缓存中
                                mailDb.saveMailList(mailArrayList);
                            }
                        }                                    
                    }                   
                    //通知消息处理
                    else if ("notifyItems".equals(child.getNodeName())) {
                        // Like the mail branch, this collects notifyItem elements from the whole
                        // document, not just from this element.
                        NodeList notifyItems = responseXML.getElementsByTagName("notifyItem");
                        if (notifyItems != null) {

                            int size = notifyItems.getLength();

                            for (int count = 0; count < size; count++) {
                                //读取 notifyItem 节点的 type 属性
                                Element notifyItem = (Element) notifyItems.item(count);
                                // Types are compared after trimming: 0 builds a dialog, 1 or 2 a
                                // notification, and 3 a voice model. A missing or unknown type
                                // matches no branch, so baseData stays null and the item is
                                // dropped.
                                String type = notifyItem.getAttribute("type");

                                BGSNotifyDataBase baseData=null;

                                //对话框
                                if(type!=null && type.trim().equals("0")){
                                    baseData=getBGSNotifyDialog(responseXML,notifyItem,type);
                                }
                                //系统消息、站外消息
                                else if(type!=null && (type.trim().equals("1")||type.trim().equals("2"))){
                                    baseData=getBGSNotifyNotification(responseXML,notifyItem,type);
                                }
                                //语音介绍
                                else if(type!=null && type.trim().equals("3")){
                                    baseData=getBGSNotifyVoice(responseXML,notifyItem,type);
                                }

                                // baseData is also null when the chosen builder found no child
                                // nodes in the item.
                                if(baseData!=null){
                                	try {
                                		// Each model takes the session user's sex. Text that does
                                		// not parse as an integer falls back to 0, so "1" gives 1
                                		// while "" or "x" gives 0.
                                		baseData.sex = Integer.valueOf(sessionInfo.getSex());
									} catch (NumberFormatException e) {
										e.printStackTrace();
										baseData.sex = 0;
									}
                                	
                                    bgsNotifyVector.addElement(baseData);
                                }
                            }
                        }
                    }
                    // 欢迎数据
                    else if ("welcome".equals(child.getNodeName())) {
                        // A new Welcome replaces the one in the session every time a welcome
                        // element appears, so fields missing from this response are not carried
                        // over from an earlier one.
                        Welcome welcome=new Welcome();
                        NodeList nodes=child.getChildNodes();
                        for(int k=0;k<nodes.getLength();k++){
                            Node n=nodes.item(k);
                            if("url".equals(n.getNodeName())){
                                welcome.setWelcomeUrl(n.getTextContent());
                            }else if("myself".equals(n.getNodeName())){
                                NodeList myselfChilds=n.getChildNodes();
                                Myself myself=new Myself();
                                for(int u=0; u<myselfChilds.getLength(); u++){
                                    Node myselfChild= myselfChilds.item(u);
                                    if("name".equals(myselfChild.getNodeName())){
                                        myself.setName(myselfChild.getTextContent());
                                    }else if("icon".equals(myselfChild.getNodeName())){
                                        myself.setIcon(myselfChild.getTextContent());
                                    }
                                }
                                welcome.setMyself(myself);
                            }
                            else if ("items".equals(n.getNodeName())) {
                                NodeList item = ((Element) n).getElementsByTagName("item");
                                if (item != null) {
                                    int itemSize = item.getLength();
                                    ArrayList<WelcomeItem> listWelcomes = new ArrayList<WelcomeItem>();
                                    for (int itemCount = 0; itemCount < itemSize; itemCount++) {
                                        WelcomeItem welcomeItem = new WelcomeItem();
                                        //取一条纪录
                                        Element urlItem = (Element) item.item(itemCount);
                                        NodeList urlItemChildsNodes = urlItem.getChildNodes();

                                        int childItemSize = urlItemChildsNodes.getLength();
                                        for (int l = 0; l < childItemSize; l++) {
                                            node = urlItemChildsNodes.item(l);
                                            if ("id".equals(node.getNodeName())) {
                                                String id = node.getTextContent().trim();
                                                welcomeItem.setId(id);
                                            }else if ("icon".equals(node.getNodeName())) {
                                                String icon = node.getTextContent().trim();
                                                welcomeItem.setIcon(icon);
                                            }
                                        }
                                        listWelcomes.add(welcomeItem);
                                    }
                                    // The list is set only when an items element is present;
                                    // otherwise the new Welcome keeps its default list.
                                    welcome.setListWelcome(listWelcomes);
                                }
                            }
                            else if("count".equals(n.getNodeName())){
                                // count, minute, btnDesc and msgCount are stored as raw, untrimmed
                                // text.
                                welcome.setMaxSayHelloCount(n.getTextContent());
                            }
                            else if("minute".equals(n.getNodeName())) {
                                welcome.setMinute(n.getTextContent());
                            }
                            else if("btnDesc".equals(n.getNodeName())){
                                welcome.setBtnDesc(n.getTextContent());
                            }
                            else if("msgCount".equals(n.getNodeName())){
                                welcome.setMsgCount(n.getTextContent());
                            }
                        }

                        sessionInfo.setWelcome(welcome);
                    }
                    // 劫持数据
                    else if ("intercept".equals(child.getNodeName())){
                        // A new Intercept replaces the session's copy each time an intercept
                        // element appears.
                        Intercept intercept=new Intercept();
                        NodeList nodes=child.getChildNodes();
                        for (int k=0;k<nodes.getLength();k++){
                            Node n=nodes.item(k);
                            if("url".equals(n.getNodeName()))
                            {
                                intercept.setUrl(n.getTextContent());
                            }
                            else if("isPop".equals(n.getNodeName()))
                            {
                            	String popStr = n.getTextContent();
                            	// Boolean.valueOf gives true only for "true" in any case. Because
                            	// the text is not trimmed, " true" or "1" give false, and an empty
                            	// element also gives false.
                            	if(!StringUtils.isEmpty(popStr)){
                            		intercept.setPop(Boolean.valueOf(popStr));
                            	}
                            	else 
                            	{
									intercept.setPop(false);
								}
                            }
                            else if ("users".equals(n.getNodeName())){
                                // Searches the whole document, so every user element in the
                                // response joins this list.
                                NodeList item = responseXML.getElementsByTagName("user");
                                if (item != null) {
                                    int itemSize = item.getLength();
                                    ArrayList<User> listUser = new ArrayList<User>();
                                    for (int itemCount = 0; itemCount < itemSize; itemCount++) {
                                        User user = new User();
                                        //取一条纪录
                                        Element urlItem = (Element) item.item(itemCount);
                                        NodeList urlItemChildsNodes = urlItem.getChildNodes();

                                        int childItemSize = urlItemChildsNodes.getLength();
                                        for (int l = 0; l < childItemSize; l++) {
                                            node = urlItemChildsNodes.item(l);
                                            // Each element is read inside its own try, so an empty
                                            // field (no first child) is printed and skipped, and
                                            // the user's remaining fields are still read.
                                            try {
                                                if ("id".equals(node.getNodeName())) {
                                                    String id = node.getFirstChild().getNodeValue().trim();
                                                    user.setId(id);
                                                } else if ("icon".equals(node.getNodeName())) {
                                                    String icon = node.getFirstChild().getNodeValue().trim();
                                                    user.setIcon(icon);
                                                } else if ("name".equals(node.getNodeName())) {
                                                    String name = node.getFirstChild().getNodeValue().trim();
                                                    user.setName(name);
                                                } else if ("height".equals(node.getNodeName())) {
                                                    String height = node.getFirstChild().getNodeValue().trim();
                                                    user.setHeight(height);
                                                } else if ("age".equals(node.getNodeName())) {
                                                    String age = node.getFirstChild().getNodeValue().trim();
                                                    user.setAge(age);
                                                } else if ("income".equals(node.getNodeName())) {
                                                    String income = node.getFirstChild().getNodeValue().trim();
                                                    user.setIncome(income);
                                                } else if ("hobby".equals(node.getNodeName())) {
                                                    String hobby = node.getFirstChild().getNodeValue().trim();
                                                    user.setHobby(hobby);
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                        }
                                        // The user is added even when every field failed, leaving
                                        // an object with defaults only.
                                        listUser.add(user);
                                    }
                                    intercept.setListUser(listUser);
                                }
                            }
                        }

                        sessionInfo.setIntercept(intercept);
                    }
                }
            }
        }
        
        // Reached only when no early null was returned; the marker is set even when the response
        // held no yydata at all.
        sessionInfo.setIsRegist("notice");
        Log.e("BGSNotifyInfoBuilder  getBGSNotifyInfo()", "parse end");
        return bgsNotifyVector;
    }

    /**
     * Builds the model for type 0. Time and id come from the item's direct children, and the
     * dialog child supplies the text and the optional left and right buttons. Blank or
     * whitespace-only values are skipped so the model keeps its defaults, and null comes back only
     * when the item has no child nodes.
     */
    private static BGSNotifyDialogData getBGSNotifyDialog(Document responseXML,Element notifyItem,String type)
            throws WSError{
        NodeList notifyItemChildsNodes = notifyItem.getChildNodes();
        if(notifyItemChildsNodes==null)
            return null;

        int size=notifyItemChildsNodes.getLength();
        // Whitespace text between tags counts toward size, so only a completely empty notifyItem
        // produces null here.
        if(size<=0)
            return null;

        BGSNotifyDialogData baseData=new BGSNotifyDialogData();
        baseData.type = type;

        for(int i=0;i<size;i++){
            Node property = notifyItemChildsNodes.item(i);
            if("time".equals(property.getNodeName())){
                String time= property.getTextContent();
                // The emptiness check trims, but the value stored is the original, untrimmed text.
                if(time!=null && !time.trim().equals("")){
                    baseData.time = time;
                }
            }
            else if("id".equals(property.getNodeName())){
                String id=property.getTextContent();
                if(id!=null && !id.trim().equals("")){
                    baseData.id = id;
                }
            }
            else if("dialog".equals(property.getNodeName())){
                NodeList propertyChildsNodes=property.getChildNodes();
                if(propertyChildsNodes!=null && propertyChildsNodes.getLength()>0){
                    int counts=propertyChildsNodes.getLength();
                    for(int j=0;j<counts;j++){
                        Node propertySub = propertyChildsNodes.item(j);
                        if("txt".equals(propertySub.getNodeName()))
                        {
                            String txt=propertySub.getTextContent();
                            if(txt!=null && !txt.trim().equals("")){
                                baseData.dialog.txt = txt;
                            }
                        }
                        else if("leftButton".equals(propertySub.getNodeName()))
                        {
                            // getBGSNotifyDialogBtn returns null for a button element without
                            // children, so leftBtn or rightBtn can end up null. A repeated button
                            // tag overwrites the earlier one.
                            baseData.dialog.leftBtn = getBGSNotifyDialogBtn(propertySub,"leftButton");
                        }
                        else if("rightButton".equals(propertySub.getNodeName()))
                        {
                            baseData.dialog.rightBtn = getBGSNotifyDialogBtn(propertySub,"rightButton");
                        }
                    }
                }
            }
        }

        return baseData;
    }

    /**
     * Builds the model for type 3: title, id, an array of downloadable audio clips and an embedded
     * notification whose url is made absolute. Like the other builders, it returns null only for
     * an item with no child nodes and skips blank values.
     */
    private static BGSNotifyVoiceData getBGSNotifyVoice(Document responseXML,Element notifyItem,String type)
            throws WSError{
        NodeList notifyItemChildsNodes = notifyItem.getChildNodes();
        if(notifyItemChildsNodes==null)
            return null;

        int size=notifyItemChildsNodes.getLength();
        if(size<=0)
            return null;

        BGSNotifyVoiceData baseData=new BGSNotifyVoiceData();
        // Set before parsing so that "2" stays the position unless the notification child carries
        // a non-blank pos.
        baseData.notification.pos = "2";

        baseData.type = type;

        for(int i=0;i<size;i++){
            Node property = notifyItemChildsNodes.item(i);
            if("title".equals(property.getNodeName())){
                String title= property.getTextContent();
                if(title!=null && !title.trim().equals("")){
                    baseData.title = title;
                }
            }
            else if("id".equals(property.getNodeName())){
                String id=property.getTextContent();
                if(id!=null && !id.trim().equals("")){
                    baseData.id = id;
                }
            }
            else if("audioArray".equals(property.getNodeName())){
                NodeList propertyChildsNodes=property.getChildNodes();
                if(propertyChildsNodes!=null && propertyChildsNodes.getLength()>0){
                    int counts=propertyChildsNodes.getLength();
                    // The array is sized by all child nodes of audioArray, whitespace text nodes
                    // included, and filled at the same index j. Slots at non-audio positions
                    // therefore stay null: newline, audio, newline, audio, newline gives length 5
                    // with clips at indexes 1 and 3.
                    baseData.downLoadArray = new VoiceRecordDownLoad[counts];
                    for(int j=0;j<counts;j++){
                        Node propertySub = propertyChildsNodes.item(j);
                        if("audio".equals(propertySub.getNodeName()))
                        {
                            String fileId=null;
                            String url=null;
                            String fileSize=null;
                            String timeLength=null;


                            NodeList audioPrepList=propertySub.getChildNodes();
                            int countsPreps=audioPrepList.getLength();
                            for(int k=0;k<countsPreps;k++){
                                Node audioPrep=audioPrepList.item(k);
                                if("fileId".equals(audioPrep.getNodeName())){
                                    fileId=audioPrep.getTextContent();
                                }
                                else if("url".equals(audioPrep.getNodeName())){
                                    url=audioPrep.getTextContent();
                                }
                                else if("fileSize".equals(audioPrep.getNodeName())){
                                    fileSize=audioPrep.getTextContent();
                                }
                                else if("timeLength".equals(audioPrep.getNodeName())){
                                    timeLength=audioPrep.getTextContent();
                                }
                            }

                            // A clip is built only when all four fields are present; if any is
                            // missing, its slot stays null.
                            if(fileId!=null && url!=null && fileSize!=null && timeLength!=null){
                                // Long.valueOf does not trim, so a fileSize such as " 1024" or a
                                // non-numeric value throws NumberFormatException, which nothing
                                // here catches. Note the argument order: timeLength comes before
                                // the parsed size.
                                VoiceRecordDownLoad recordDownLoad=new VoiceRecordDownLoad(fileId, url, timeLength, Long.valueOf(fileSize));
                                if(recordDownLoad!=null){
                                	baseData.downLoadArray[j] = recordDownLoad;
                                }
                            }
                        }
                    }
                }
            }
            else if("notification".equals(property.getNodeName())){
                NodeList propertyChildsNodes=property.getChildNodes();
                if(propertyChildsNodes!=null && propertyChildsNodes.getLength()>0){
                    int counts=propertyChildsNodes.getLength();
                    for(int j=0;j<counts;j++){
                        Node propertySub = propertyChildsNodes.item(j);
                        if("txt".equals(propertySub.getNodeName()))
                        {
                            String txt=propertySub.getTextContent();
                            if(txt!=null && !txt.trim().equals("")){
                                baseData.notification.txt = txt;
                            }
                        }
                        else if("url".equals(propertySub.getNodeName()))
                        {
                            String url=propertySub.getTextContent();
                            if(url!=null && !url.trim().equals("")){
                                // Relative paths become host plus session id plus path through
                                // getEntireUrl before being stored.
                                url=getEntireUrl(url);
                                baseData.notification.url = url;
                            }
                        }
                        else if ("fixed".equals(propertySub.getNodeName())){
                            String fixed=propertySub.getTextContent();
                            if(fixed!=null && !fixed.trim().equals(""))
                            {
                                baseData.notification.fixed = fixed;
                            }
                        }
                        else if("pos".equals(propertySub.getNodeName()))
                        {
                            String pos=propertySub.getTextContent();
                            if(pos!=null && !pos.trim().equals(""))
                            {
                                baseData.notification.pos = pos;
                            }
                        }
                    }
                }
            }
        }

        return baseData;
    }

    /**
     * Reads one button element into a model tagged with btnType. Non-blank note and action are
     * stored as given, and a non-blank url is first made absolute. Returns null when the element
     * has no child nodes at all, which is how an empty button tag leaves the dialog's slot null.
     */
    private static BGSNotifyDialogBtnData getBGSNotifyDialogBtn(Node propertySub,String btnType)
            throws WSError{
        NodeList propertySubChildsNodes=propertySub.getChildNodes();
        if(propertySubChildsNodes!=null && propertySubChildsNodes.getLength()>0){
            BGSNotifyDialogBtnData btn=new BGSNotifyDialogBtnData();
            btn.btnType = btnType;

            int countsSub=propertySubChildsNodes.getLength();
            for(int k=0;k<countsSub;k++){
                Node sub = propertySubChildsNodes.item(k);
                if("note".equals(sub.getNodeName()))
                {
                    String note=sub.getTextContent();
                    if(note!=null && !note.trim().equals("")){
                        btn.note = note;
                    }
                }
                else if("action".equals(sub.getNodeName()))
                {
                    String action=sub.getTextContent();
                    if(action!=null && !action.trim().equals("")){
                        btn.action = action;
                    }
                }
                else if("url".equals(sub.getNodeName()))
                {
                    String url=sub.getTextContent();
                    if(url!=null && !url.trim().equals("")){
                        url=getEntireUrl(url);
                        btn.url = url;
                    }
                }
            }

            return btn;
        }
        else
            return null;
    }

    /**
     * Builds the model for types 1 and 2. Title, id, icon and pos are read from the item itself,
     * and txt, url, fixed and a second pos from its notification child. The two pos values land in
     * different fields, baseData.pos and baseData.notification.pos, and neither overwrites the
     * other.
     */
    private static BGSNotifyNotificationData getBGSNotifyNotification(Document responseXML,Element notifyItem,String type)
            throws WSError{
        NodeList notifyItemChildsNodes = notifyItem.getChildNodes();
        if(notifyItemChildsNodes==null)
            return null;

        int size=notifyItemChildsNodes.getLength();
        if(size<=0)
            return null;

        BGSNotifyNotificationData baseData=new BGSNotifyNotificationData();
        baseData.type = type;

        for(int i=0;i<size;i++){
            Node property = notifyItemChildsNodes.item(i);
            if("title".equals(property.getNodeName())){
                String title= property.getTextContent();
                if(title!=null && !title.trim().equals("")){
                    baseData.title = title;
                }
            }
            else if("id".equals(property.getNodeName())){
                String id=property.getTextContent();
                if(id!=null && !id.trim().equals("")){
                    baseData.id = id;
                }
            }
            else if("icon".equals(property.getNodeName())){
                String str=property.getTextContent();
                if(str!=null && !str.trim().equals("")){
                    // Unlike the notification url, the icon value is stored as received and not
                    // passed through getEntireUrl.
                    baseData.iconUrl = str;
                }
            }
            else if("pos".equals(property.getNodeName())){
                String str=property.getTextContent();
                if(str!=null && !str.trim().equals("")){
                    baseData.pos = str;
                }
            }
            else if("notification".equals(property.getNodeName())){
                NodeList propertyChildsNodes=property.getChildNodes();
                if(propertyChildsNodes!=null && propertyChildsNodes.getLength()>0){
                    int counts=propertyChildsNodes.getLength();
                    for(int j=0;j<counts;j++){
                        Node propertySub = propertyChildsNodes.item(j);
                        if("txt".equals(propertySub.getNodeName()))
                        {
                            String txt=propertySub.getTextContent();
                            if(txt!=null && !txt.trim().equals("")){
                                baseData.notification.txt = txt;
                            }
                        }
                        else if("url".equals(propertySub.getNodeName()))
                        {
                            String url=propertySub.getTextContent();
                            if(url!=null && !url.trim().equals("")){
                                url=getEntireUrl(url);
                                baseData.notification.url = url;
                            }
                        }
                        else if ("fixed".equals(propertySub.getNodeName())){
                            String fixed=propertySub.getTextContent();
                            if(fixed!=null && !fixed.trim().equals(""))
                            {
                                baseData.notification.fixed = fixed;
                            }
                        }
                        else if("pos".equals(propertySub.getNodeName()))
                        {
                            String pos=propertySub.getTextContent();
                            if(pos!=null && !pos.trim().equals(""))
                            {
                                baseData.notification.pos = pos;
                            }
                        }
                    }
                }
            }
        }

        return baseData;
    }

    // 拼接完整地址：主机地址 + 会话ID + 相对地址
    private static String getEntireUrl(String url){
        // Joins host, "/(" + session id + ")" and "/" + url. The host comes from SessionInfo, or
        // else from RenmeVoApiImpl.API. The session id comes from SessionInfo, or else from the
        // saved UserData, or is left out. For example, host H, session S and url "a.do" give
        // "H/(S)/a.do", and with no session id anywhere the result is "H/a.do".
        StringBuffer stringBuffer=new StringBuffer();
        try{
            if(RenmeVoApplication.getInstance()!=null
                    && RenmeVoApplication.getInstance().getSessionInfo()!=null
                    && RenmeVoApplication.getInstance().getSessionInfo().getHostUrl()!=null){
                stringBuffer.append(RenmeVoApplication.getInstance().getSessionInfo().getHostUrl());
            }
            else
                stringBuffer.append(RenmeVoApiImpl.API);


            if(RenmeVoApplication.getInstance()!=null
                    && RenmeVoApplication.getInstance().getSessionInfo()!=null
                    && RenmeVoApplication.getInstance().getSessionInfo().getSessionId()!=null)
                stringBuffer.append("/("+RenmeVoApplication.getInstance().getSessionInfo().getSessionId()+")");
            else{
                // Fallback used only when the live session has no id; a blank stored id adds
                // nothing to the URL.
                UserData userData=UserDataGetter.getUserData(RenmeVoApplication.getInstance().getContext());
                if(userData!=null && userData.sessionID!=null && !userData.sessionID.trim().equals("")){
                    stringBuffer.append("/("+userData.sessionID+")");
                }
            }


            if(url!=null)
                stringBuffer.append("/"+url);

        }catch(Exception e){
            // Any exception is logged and the partly built string is still returned, so the result
            // may hold only the host part.
            Log.e("BGSNotifyNotification getEntireUrl() error", e.getMessage());
        }

        return stringBuffer.toString();
    }
}
