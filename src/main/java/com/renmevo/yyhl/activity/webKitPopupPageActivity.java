/*
 * Hosts a popup web page on top of WebActivity and turns its exit into a result for the screen
 * that opened it. onCreate copies the caller's refresh flag and tab index into pageState, which is
 * saved and restored across recreation. The close button, the back key with no history and
 * closePopup all end in finish. finish first calls callBackOnResultSet, so the result is set
 * before the activity ends. Back and Home presses on a welcome page are also reported to UmsAgent.
 */
package com.renmevo.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;

import com.app.util.LogUtils;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.websdk.WebActivity;

/**
 * 弹出的网页窗口
 */
public class webKitPopupPageActivity extends WebActivity{
	//页面状态的key
	public interface State{
		//外部刷新页面状态，1表示需要刷新上个页面
		String REFRESH = "refresh";
		//返回上个页面时跳转到哪个tab
		String TAB_INDEX = "mainTabIndex";
	}
	//是否是欢迎页
	private boolean isWelcomePage = false;
	//页面状态
	private Bundle pageState;
	//页面状态bundle的key
	private final String PAGE_STATE = "page_state";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//保存页面状态
		Intent in = getIntent();
		// Snapshot the caller's extras (refresh 0 and tab 2 when absent) so the result returned on
		// finish survives recreation through onSaveInstanceState.
		pageState = new Bundle();
		pageState.putInt(State.REFRESH, in.getIntExtra(State.REFRESH, 0));
		pageState.putInt(State.TAB_INDEX, in.getIntExtra(State.TAB_INDEX, 2));
		//是否是欢迎页
		isWelcomePage = in.getBooleanExtra("isWelcomePage", false);
		// The close button comes from WebActivity and may be absent, so the listener is attached
		// only when it exists; it calls finish before dispearAnimationSet, the same order
		// onBackPressed uses.
		if(btnCloseBridgePage!=null){
			btnCloseBridgePage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//统计关闭按钮点击
					UmsAgent.onCBtn(webKitPopupPageActivity.this, "closePopPage");
					finish();
					dispearAnimationSet();	
				}
			});	
		}
      //设置标题
        final String webtitle=getIntent().getStringExtra("webTitleName");
        // The title is overwritten only when the caller passed webTitleName; otherwise the
        // existing text stays.
        if (webtitle!=null) {
        	webTitleName.setText(webtitle);
		}
	}
	@Override
	protected void init(){
		super.init();
		isBridgePage = true;
		tabIndex = 300;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			outState.putBundle(PAGE_STATE, pageState);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			pageState = savedInstanceState.getBundle(PAGE_STATE);
		}
	}
	@Override
	public void onBackPressed() {
		//如果是欢迎页
		if(isWelcomePage){
			if(LogUtils.DEBUG){
				LogUtils.e("欢迎页按back键了");
			}
			//统计欢迎页按手机后退键
			UmsAgent.onCBtn(this, "welcomeOnBack");
		}
		//统计用户点击手机返回按钮
		UmsAgent.onCBtn(this, "phoneBack");
		// Back is handled in three ways. An open inner layer is closed by calling the page's own
		// webGoBack script, and the flag is cleared. Otherwise the WebView steps back through its
		// history. Only when neither applies does the activity finish.
		if(ifHasOpenLevelWindow){
			webKit.loadUrl("javascript:webGoBack()");
			ifHasOpenLevelWindow=false;
		}else if(webKit.canGoBack()){
			webGoBack();
	        displayWebView();
        }
        else{
        	finish();
        	dispearAnimationSet();
        }
	}
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		//如果是欢迎页
		if(isWelcomePage){
			if(LogUtils.DEBUG){
				LogUtils.e("欢迎页按home键了");
			}
			//统计欢迎页按手机HOME按钮
			UmsAgent.onCBtn(this, "welcomeOnHome");
		}
	}
	/**
	 * 是否需要返回给上个页面一些参数
	 */
	private void callBackOnResultSet(){
		// Only a refresh value of 1 produces a result: the caller then gets refresh=1 and the
		// saved tab, or 2 if missing. For any other value, or when a restore left pageState null,
		// no result is set here.
		if(pageState != null){
			Intent intentTo = new Intent();
			//需要刷新上个页面
			if(pageState.getInt(State.REFRESH, 0)== 1 ){
				intentTo.putExtra(State.REFRESH, 1);
				//默认tab为2
				intentTo.putExtra(State.TAB_INDEX, pageState.getInt(State.TAB_INDEX,2));
				setResult(RESULT_OK,intentTo);
			}
		}
	}
	@Override
	public void finish() {
		// setResult reaches the caller only if it is made before super.finish, so the result is
		// built first.
		callBackOnResultSet();
		super.finish();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.superOnkeyUp(keyCode, event);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽菜单键出现
		if(keyCode==KeyEvent.KEYCODE_MENU){
			return true;
		}
		return super.superOnkeyDown(keyCode, event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	/**
	 * 关闭窗口
	 */
	@Override
	public void closePopup() {
		super.closePopup();
		finish();
	}
}
