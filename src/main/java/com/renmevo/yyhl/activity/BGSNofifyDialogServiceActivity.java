/*
 * Web page activity that shows a page opened from a background-service notification, with a close
 * button and no back button. On creation it stops the background service, clears all notifications
 * and finishes any open BGSNotifyPopupDialogActivity, so the two never show together.
 */
package com.renmevo.yyhl.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.util.LogFile;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 
 *	这个只是用来显示现场消息service返回的消息
 *
 */
public class BGSNofifyDialogServiceActivity extends WebActivity
{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	private static BGSNofifyDialogServiceActivity instance=null;
	public static BGSNofifyDialogServiceActivity getInstance()
	{
		return instance;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setIsShowBtnBack(false);
		btn_close_page.setVisibility(View.VISIBLE);
		neglectLoadingProgress(true);
		RenmeVoApplication.getInstance().stopBackGroundService();
		RenmeVoApplication.getInstance().getNotificationManager().cancelAll();  //关闭消息
		
		// 关闭前端的notify Dialog，这个页面和前端的notify Dialog要不一起存在
		if(BGSNotifyPopupDialogActivity.getInstance()!=null)
		{
			BGSNotifyPopupDialogActivity.getInstance().finish();
		}
		LogFile.writeLog("open notify page ,url="+this.urlFirstUrl);
		tabIndex = 100;
	}
	
	@Override
    public void onBackPressed() {
		
		// Back walks the web history first and closes the page only when no history is left.
		if (webKit.canGoBack()) {
			webGoBack();
			displayWebView();
		} else {
			finish();
		}
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// The menu key is swallowed here and never reaches the base class.
    	if(keyCode == KeyEvent.KEYCODE_MENU){
    		return true;
    	}else{
		    return super.superOnkeyDown(keyCode, event);
    	}
    }
    
    @Override
	protected void onDestroy()
	{
		instance = null;
		super.onDestroy();
	}
}
