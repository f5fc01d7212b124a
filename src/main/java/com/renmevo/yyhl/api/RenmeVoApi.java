package com.renmevo.yyhl.api;

import com.app.util.string.Base64File;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;
import com.renmevo.yyhl.model.QQUserInfo;
import com.renmevo.yyhl.model.SayHelloMsgInfo;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.SplashScreenInfo;
import com.renmevo.yyhl.model.UploadPicJson;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.model.bgs.BGSNotifyDataBase;
import com.renmevo.yyhl.xml.response.EditPasswordResponseInfo;
import com.renmevo.yyhl.xml.response.GetPasswordResponseInfo;

import java.util.Vector;

/**
 * 服务器请求接口
 *
 */
public interface RenmeVoApi {

    /**
     * login and rigister both return the SessionInfo that other calls, such as getSplshPageInfo,
     * take as input.
     */
    SessionInfo login(String pid, String password) throws WSError;

    SessionInfo rigister(String sex, String age) throws WSError;

    /**
     * QQ登陆
     * @param qqInfo QQ帐号的基本资料
     * @return
     * @throws WSError
     */
    SessionInfo qq_user_login(QQUserInfo qqInfo) throws WSError;

    /**
     * updateSplashScreenTask passes its first argument here. A WSError leaves the stored splash
     * data unchanged.
     */
    SplashScreenInfo getSplshPageInfo(SessionInfo sessionInfo) throws WSError;

    /**
     * 用户激活
     * @throws WSError
     */
    public void installStatistics() throws WSError ;

    /**
     * Returns the raw reply text. InstallStatisicsTask counts it as success only when it contains
     * "<code>0</code>", and then writes its once-only marker.
     */
    String installStatisticsOffState() throws WSError;

    /**
     * 用户设定留一处状态
     * @param status 状态
     * @throws WSError
     */
    void leftUserComfirmSta(int status) throws WSError;

    /**
     * 发送崩溃信息
     * @param packetXml
     * @return
     * @throws WSError
     */
    String sendCrashReports(String packetXml) throws WSError ;

    /**
     * 打招呼接口
     * @param receiver_pid
     * @return
     * @throws WSError
     */
    SayHelloMsgInfo sendSayHello(String receiver_pid)throws WSError;

    /**
     * Both amounts are passed as strings; any formatting is up to the caller.
     */
    String getPayecoMerchantId(String money, String pcode) throws WSError;

    /** 
	  * 请求后台轮询通知信息
	  * @param userName 保存的用户名
	  * @param password 保存的密码
	  * @return 通知信息列表
	**/
	Vector<BGSNotifyDataBase> requestNotifyServiceRunBackGround(String userName, String password) throws WSError;
	
	/**
	 * 上传录音
	 * @param voiceFileName 文件名称
	 * @param content 本地的录音文件
	 * @param duration 录音时长
	 * @param receiver_pid 对方Id
	 * @param uploadType 上传类型
	 * 
	 * @return
	 * @throws WSError
	 */
	boolean uploadVoiceRecordToServer(String sessionId, String voiceFileName,
			String content, String duration, String receiver_pid,
			String longitued,String latitudes, String uploadType) throws WSError ;
			
	/**
	 * 头像照片
	 * 
	 * @param file
	 * @param isFirst
	 * @param picFile
	 * @param isTest
	 * @return
	 */
	UploadPicResponseInfo uploadPhoto(
			UploadPicJson file,
			int isFirst, Base64File picFile, boolean isTest)
			throws WSError ;

	/**
	 * 获取用户密码
	 * @return
	 * @throws WSError
	 */
	GetPasswordResponseInfo getPassword() throws WSError;

	/**
	 * 修改密码
	 * @param userName
	 * @param oldPassword
	 * @param newPassword
	 * @return
	 * @throws WSError
	 */
	EditPasswordResponseInfo editPassword(String userName, String oldPassword, String newPassword) throws WSError;

}
