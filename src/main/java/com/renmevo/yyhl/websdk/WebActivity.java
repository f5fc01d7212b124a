/*
 * Hosts a WebView page and exposes native features to it through a JavaScript object named "app":
 * mail storage, local and in-memory key-value stores, navigation between tabs and popup pages,
 * payment, statistics, voice recording and photo upload. Intent extras read in init set the first
 * URL, host, tab, window scale and close button, and subclasses can override init, closePopup and
 * forbidBack. When the page sits in a tab, it registers a handler with MainActivity so the main
 * screen can send it back to its first page or open a URL there. Recording results arrive as
 * onEventMainThread events, and upload results go back to the page as JavaScript calls; the
 * network work runs in background tasks.
 */
package com.renmevo.yyhl.websdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.event.EventNavigation;
import com.app.event.EventRecordComplete;
import com.app.event.EventRecordMicVol;
import com.app.event.EventRecordStatus;
import com.app.tencent.WXPay;
import com.app.ui.BasicActivity;
import com.app.util.LogUtils;
import com.app.util.TempCacheOperator;
import com.app.util.Tools;
import com.app.util.file.FileUtils;
import com.app.util.string.Base64File;
import com.app.websdk.LocalFileContentProvider;
import com.google.gson.Gson;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.JsonUtil;
import com.wbtech.ums.objects.WebEvent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.webKitPopupPageActivity;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.DataPool;
import com.renmevo.yyhl.data.LocalDataOperator;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.json.response.UploadPicResponseInfo;
import com.renmevo.yyhl.model.UploadPicJson;
import com.renmevo.yyhl.model.WebKitPopupData;
import com.renmevo.yyhl.model.YeMeiBrodcastObj;
import com.renmevo.yyhl.model.voice.VoiceRecordOperator;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.view.InsertPictureDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 网页容器：各tab页、弹出页、桥接页和通知页的基类。页面通过名为"app"的JavaScript接口调用本地功能。
 */
public class WebActivity extends BasicActivity {
	// 打开弹窗页的请求码
	private static final int REQUEST_CODE_POPUP_PAGE = 1;

	// WEB缓存是否已清除，修改密码后置为false，下次打开页面时清除
	private static boolean isCleanedWebCache = true;
	// 录音控件是否显示
	private static boolean isVoiceControlShow = false;

	/**
	 * Created in onCreate and destroyed in onDestroy; every page load, back step and JavaScript
	 * callback goes through it.
	 */
	protected WebView webKit;
	protected TextView webTitleName;
	protected View btnCloseBridgePage;
	protected View btn_close_page;
	private View btnBack;
	/**
	 * Shown when a page starts loading unless progress is neglected, and hidden by displayWebView.
	 */
	private ProgressBar loadingProgress;

	// 是否是桥接页（弹出页），由子类在init中设置
	protected boolean isBridgePage = false;
	// 所在tab，不在tab中时为-1
	protected int tabIndex = -1;
	// 第一个页面的地址
	protected String urlFirstUrl;
	// 页面是否打开了层级窗口，打开时返回键先关闭它
	protected boolean ifHasOpenLevelWindow = false;

	/**
	 * Prefix for relative URLs in loadingPageUrl; when it is null, URLs load unchanged.
	 */
	private String hostUrl;
	// 是否显示关闭按钮
	private boolean isShowClose = true;
	/**
	 * Fractions of the screen size; a value below 1 shrinks the window in onCreate, e.g. 0.8 on a
	 * 1080 px wide screen gives 864 px.
	 */
	private float widthScale = 1;
	private float heightScale = 1;
	/**
	 * Combined with canGoBack in refreshBtnBack; the back button shows only when both are true.
	 */
	private boolean isShowBtnBack = true;
	private boolean isNeglectLoadingProgress = false;
	// 页面加载完成后清除历史，使其成为第一页
	private boolean isClearHistory = false;

	// 录音控件
	private View voiceControl;
	private TextView voiceStatus;
	private ProgressBar voiceLevel;
	private Button btnVoiceRecord;
	/**
	 * A new operator is created for each recording; it stays null until the first one, and record
	 * events are ignored while it is null.
	 */
	private VoiceRecordOperator voiceRecordOperator;
	/**
	 * Receiver and upload type given by the page, kept until the recording completes so the upload
	 * can use them.
	 */
	private String voiceReceiverId;
	private String voiceUploadType;

	/**
	 * 读取页面参数，在界面初始化之前调用
	 */
	protected void init() {
		// Missing extras keep the defaults: no tab (-1), close button shown and a full-size
		// window.
		Intent intent = getIntent();
		urlFirstUrl = intent.getStringExtra("url");
		hostUrl = intent.getStringExtra("hostUrl");
		tabIndex = intent.getIntExtra("tabIndex", -1);
		isShowClose = intent.getBooleanExtra("bridge", true);
		widthScale = intent.getFloatExtra("widthScale", 1);
		heightScale = intent.getFloatExtra("heightScale", 1);
		// 本地页面通过LocalFileContentProvider加载
		if ("1".equals(intent.getStringExtra("loadlocal"))) {
			// The relative name is appended after the provider's prefix, e.g. "a.html" becomes the
			// prefix followed by "/a.html".
			urlFirstUrl = LocalFileContentProvider.getUriPrefix(this) + "/" + urlFirstUrl;
		}
		// 欢迎页每天只显示一次
		if (intent.getBooleanExtra("isWelcomePage", false)) {
			Tools.setShowWelcomePage(getApplicationContext(), false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before the views are set up, because the close button visibility below
		// reads isBridgePage and isShowClose, which init sets.
		init();
		setContentView(R.layout.web_activity);
		// The window is resized only when a scale is below 1, and the screen size is multiplied by
		// both scales.
		if (widthScale < 1 || heightScale < 1) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			getWindow().setLayout((int) (dm.widthPixels * widthScale), (int) (dm.heightPixels * heightScale));
		}

		webTitleName = (TextView) findViewById(R.id.web_title);
		loadingProgress = (ProgressBar) findViewById(R.id.web_loading);
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(WebActivity.this, "back");
				// Goes back one page, then refreshes the progress bar and the back button, since
				// canGoBack may have changed.
				webGoBack();
				displayWebView();
			}
		});
		btn_close_page = findViewById(R.id.btn_close_page);
		btn_close_page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCloseBridgePage = findViewById(R.id.btn_close_bridge_page);
		// The bridge close button needs both a bridge page and a "bridge" extra that is not false.
		btnCloseBridgePage.setVisibility(isBridgePage && isShowClose ? View.VISIBLE : View.GONE);
		initVoiceControl();

		webKit = (WebView) findViewById(R.id.webkit);
		// The cache clear happens once: the first WebActivity created after setNotCleanedWebCache
		// clears it and resets the shared flag.
		if (!isCleanedWebCache) {
			webKit.clearCache(true);
			isCleanedWebCache = true;
		}
		webKit.getSettings().setJavaScriptEnabled(true);
		// Every page loaded in this WebView can call the AppJavaScriptInterface methods through
		// the global "app".
		webKit.addJavascriptInterface(new AppJavaScriptInterface(), "app");
		webKit.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!isNeglectLoadingProgress) {
					loadingProgress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// History is cleared once the reload has finished, so the reloaded first page
				// becomes the only entry and the back button hides.
				if (isClearHistory) {
					isClearHistory = false;
					view.clearHistory();
				}
				displayWebView();
			}
		});
		webKit.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// 指定了标题的页面不使用网页标题
				if (getIntent().getStringExtra("webTitleName") == null) {
					webTitleName.setText(title);
				}
			}
		});

		if (tabIndex >= 0) {
			// Lets MainActivity post messages to this tab; onDestroy removes the registration by
			// passing null.
			MainActivity.setPushHandlerInstance(tabIndex, pushHandler);
		}
		loadingPageUrl(urlFirstUrl);
	}

	@Override
	protected void onDestroy() {
		if (tabIndex >= 0) {
			MainActivity.setPushHandlerInstance(tabIndex, null);
		}
		// A recording in progress is stopped so it does not keep running after the page is gone.
		if (voiceRecordOperator != null && voiceRecordOperator.isUsing()) {
			voiceRecordOperator.stopVocieRecord();
		}
		// The shared flag is cleared only when this activity's control was visible.
		if (voiceControl.getVisibility() == View.VISIBLE) {
			isVoiceControlShow = false;
		}
		// The WebView is destroyed before the base class's onDestroy runs.
		webKit.destroy();
		super.onDestroy();
	}

	@Override
	protected boolean isWebActivity() {
		return true;
	}

	/**
	 * 修改密码后调用，下次打开页面时清除WEB缓存
	 */
	public static void setNotCleanedWebCache() {
		isCleanedWebCache = false;
	}

	public static boolean isVoiceControlVisible() {
		return isVoiceControlShow;
	}

	/**
	 * 加载页面，相对地址加上主机地址
	 */
	public void loadingPageUrl(String url) {
		if (url == null) {
			return;
		}
		if (hostUrl != null && Uri.parse(url).getScheme() == null) {
			url = hostUrl + "/" + url;
		}
		webKit.loadUrl(url);
	}

	public void webGoBack() {
		webKit.goBack();
	}

	/**
	 * 显示页面：隐藏加载进度，可后退时显示返回按钮
	 */
	public void displayWebView() {
		loadingProgress.setVisibility(View.GONE);
		refreshBtnBack();
	}

	private void refreshBtnBack() {
		btnBack.setVisibility(isShowBtnBack && webKit.canGoBack() ? View.VISIBLE : View.GONE);
	}

	public void setIsShowBtnBack(boolean isShow) {
		isShowBtnBack = isShow;
		refreshBtnBack();
	}

	/**
	 * 加载页面时不显示加载进度
	 */
	public void neglectLoadingProgress(boolean isNeglect) {
		isNeglectLoadingProgress = isNeglect;
		if (isNeglect) {
			loadingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * 回到第一页，refresh为true时重新加载
	 */
	private void backToFirstPage(boolean refresh) {
		if (refresh) {
			// Sets the flag first so onPageFinished clears the history once the first page has
			// loaded again.
			isClearHistory = true;
			loadingPageUrl(urlFirstUrl);
		} else {
			// The current index in the back-forward list is the number of steps back to the first
			// entry, e.g. index 3 goes back 3; at index 0 nothing moves.
			int steps = webKit.copyBackForwardList().getCurrentIndex();
			if (steps > 0) {
				webKit.goBackOrForward(-steps);
			}
			displayWebView();
		}
	}

	/**
	 * 页面关闭弹窗，子类关闭页面
	 */
	public void closePopup() {
		// The base version only records the bridge call and closes nothing.
		UmsAgent.onBridge(this, "closePopup");
	}

	/**
	 * 页面禁止返回，由需要的子类处理
	 */
	public void forbidBack(boolean forbid) {
	}

	public void dispearAnimationSet() {
		// No enter animation; the window that leaves uses out_from_up.
		overridePendingTransition(0, R.anim.out_from_up);
	}

	// tab页按返回键：先关闭层级窗口，再后退，到第一页时弹出退出对话框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UmsAgent.onCBtn(this, "phoneBack");
			if (ifHasOpenLevelWindow) {
				// Lets the page close its layered window through its own webGoBack function; the
				// flag is reset, so the next back press takes the normal path unless the page sets
				// it again.
				webKit.loadUrl("javascript:webGoBack()");
				ifHasOpenLevelWindow = false;
			} else if (webKit.canGoBack()) {
				webGoBack();
				displayWebView();
			} else {
				// tab中的页面用MainActivity显示对话框
				YYhlTools.exitAppDialog(getParent() != null ? getParent() : this);
			}
			// The back key is always consumed here, so it never finishes the activity directly;
			// subclasses can reach the default handling through superOnkeyDown.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key releases are consumed as well, to match onKeyDown.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Gives subclasses the default key handling that this class's onKeyDown bypasses.
	 */
	public boolean superOnkeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean superOnkeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 接收MainActivity的消息：arg1为1时回到第一页（arg2 100刷新，200不刷新），为2时打开obj的地址；
	 * 消息盒子还会收到页眉广播，交给页面的onYeMeiBroadcast
	 */
	private Handler pushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A YeMeiBrodcastObj takes priority: when one is present the arg1 flags are ignored
			// and the object goes to the page as JSON.
			YeMeiBrodcastObj obj = (YeMeiBrodcastObj) msg.getData().getSerializable("YeMeiBrodcastObj");
			if (obj != null) {
				// Gson output is a JSON object literal, which is valid as a JavaScript argument.
				webKit.loadUrl("javascript:onYeMeiBroadcast(" + new Gson().toJson(obj) + ")");
			} else if (msg.arg1 == MainActivity.SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE) {
				backToFirstPage(msg.arg2 == MainActivity.SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE);
			} else if (msg.arg1 == MainActivity.SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE) {
				// Passing through loadingPageUrl gives relative URLs the host prefix.
				loadingPageUrl((String) msg.obj);
			}
		}
	};

	/**
	 * 点击tab导航：1、2、3回到第一页并刷新，4刷新当前页
	 */
	public void onEvent(EventNavigation event) {
		// Events for other tabs are ignored, so each tab page reacts only to its own navigation.
		if (event.tabIndex != tabIndex) {
			return;
		}
		if (event.action == 4) {
			webKit.reload();
		} else {
			backToFirstPage(true);
		}
	}

	// 弹窗页返回时需要刷新则刷新本页
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the popup page returns RESULT_OK with the refresh extra equal to 1;
		// cancelling or a missing extra leaves the page as it is.
		if (requestCode == REQUEST_CODE_POPUP_PAGE && resultCode == RESULT_OK && data != null
				&& data.getIntExtra(webKitPopupPageActivity.State.REFRESH, 0) == 1) {
			webKit.reload();
		}
	}

	/**
	 * Starts the popup page for a result so onActivityResult can decide whether to refresh; the
	 * URL, title, refresh flag and scales travel as the same extras this class reads.
	 */
	private void popupWindow(WebKitPopupData data) {
		Intent intent = new Intent(this, webKitPopupPageActivity.class);
		intent.putExtra("url", data.getUrl());
		intent.putExtra("webTitleName", data.getTitle());
		intent.putExtra(webKitPopupPageActivity.State.REFRESH, data.getRefreshFlag());
		intent.putExtra("widthScale", data.getWidthScale());
		intent.putExtra("heightScale", data.getHeightScale());
		startActivityForResult(intent, REQUEST_CODE_POPUP_PAGE);
	}

	/* 录音控件 */
	private void initVoiceControl() {
		voiceControl = findViewById(R.id.voice_control);
		voiceStatus = (TextView) findViewById(R.id.voice_status);
		voiceLevel = (ProgressBar) findViewById(R.id.voice_level);
		btnVoiceRecord = (Button) findViewById(R.id.voice_record);
		btnVoiceRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onCBtn(WebActivity.this, "voice_record");
				// One button toggles: it stops a recording in progress, otherwise it starts a new
				// one named after the current time in milliseconds.
				if (voiceRecordOperator != null && voiceRecordOperator.isUsing()) {
					voiceRecordOperator.stopVocieRecord();
				} else {
					voiceRecordOperator = new VoiceRecordOperator(getApplicationContext(),
							String.valueOf(System.currentTimeMillis()));
					voiceRecordOperator.startVoiceRecord(true, VoiceRecordOperator.DEFUAL_MAX_LIMIT);
					// The label changes to stop only if the recording actually started.
					if (voiceRecordOperator.isUsing()) {
						voiceStatus.setText("正在录音...");
						btnVoiceRecord.setText(R.string.voice_stop);
					}
				}
			}
		});
		findViewById(R.id.voice_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideVoiceControl();
			}
		});
	}

	/**
	 * Resets the status and level so the previous recording's state does not show.
	 */
	private void showVoiceControl(String receiverId, String uploadType) {
		voiceReceiverId = receiverId;
		voiceUploadType = uploadType;
		voiceStatus.setText("");
		voiceLevel.setProgress(0);
		voiceControl.setVisibility(View.VISIBLE);
		isVoiceControlShow = true;
	}

	private void hideVoiceControl() {
		// Hiding stops any recording in progress first.
		if (voiceRecordOperator != null && voiceRecordOperator.isUsing()) {
			voiceRecordOperator.stopVocieRecord();
		}
		voiceControl.setVisibility(View.GONE);
		isVoiceControlShow = false;
	}

	/**
	 * Status and level updates are ignored until a recording has been started in this activity.
	 */
	public void onEventMainThread(EventRecordStatus event) {
		if (voiceRecordOperator != null) {
			voiceStatus.setText(event.msg);
		}
	}

	public void onEventMainThread(EventRecordMicVol event) {
		if (voiceRecordOperator != null) {
			voiceLevel.setProgress(event.voice);
		}
	}

	// 录音完成后上传
	public void onEventMainThread(final EventRecordComplete event) {
		if (voiceRecordOperator == null) {
			return;
		}
		// The button returns to the record label and the level to 0, however the recording ended.
		btnVoiceRecord.setText(R.string.voice_record);
		voiceLevel.setProgress(0);
		// A recording of zero length is not uploaded.
		if (event.timeLength == 0) {
			voiceStatus.setText("录音时间太短，请重新录音");
			return;
		}
		voiceStatus.setText("正在上传...");
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				try {
					// Sends the session id, file name, file content as Base64, duration, receiver
					// and type; longitude and latitude are sent as empty strings when no location
					// is known.
					RenmeVoApplication app = RenmeVoApplication.getInstance();
					Location location = app.getLocation();
					return new RenmeVoApiImpl().uploadVoiceRecordToServer(app.getSessionInfo().getSessionId(),
							new File(event.filePath).getName(), readFileBase64(event.filePath),
							String.valueOf(event.timeLength), voiceReceiverId,
							location == null ? "" : String.valueOf(location.getLongitude()),
							location == null ? "" : String.valueOf(location.getLatitude()), voiceUploadType);
				} catch (Exception e) {
					// Any exception, such as a missing session or an unreadable file, becomes a
					// false result and the failure message.
					LogUtils.e(e);
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				voiceStatus.setText(result ? "上传成功" : "上传失败，请重新录音");
			}
		}.execute();
	}

	/**
	 * NO_WRAP keeps the Base64 text on one line, without line breaks.
	 */
	private static String readFileBase64(String path) throws IOException {
		return Base64.encodeToString(FileUtils.readAll(new FileInputStream(path)), Base64.NO_WRAP);
	}

	/* 上传图片：选择图片后上传，结果通过callback交给页面 */
	private void uploadPicture(Bitmap picture, int type, final int isFirst, final String callback) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 80; the byte count fills both the total and the current
		// size because the picture goes as a single package.
		picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
		byte[] data = out.toByteArray();
		final UploadPicJson picJson = new UploadPicJson();
		picJson.type = type;
		picJson.name = System.currentTimeMillis() + ".jpg";
		final Base64File picFile = new Base64File();
		picFile.picsize = String.valueOf(data.length);
		picFile.pictype = "jpg";
		picFile.piccount = "1";
		picFile.currentsize = picFile.picsize;
		picFile.currentpackagenum = "1";
		// The temporary id is the current milliseconds followed by a number from 0 to 999, e.g.
		// 123456 and 42 give "12345642".
		picFile.pictempid = System.currentTimeMillis() + "" + (int) (Math.random() * 1000);
		picFile.file = Base64.encodeToString(data, Base64.NO_WRAP);
		// The wait dialog is shown before the task starts and dismissed in onPostExecute, on
		// success or failure.
		showWaitDialog(getString(R.string.uploading));
		new AsyncTask<Object, Object, UploadPicResponseInfo>() {
			@Override
			protected UploadPicResponseInfo doInBackground(Object... params) {
				try {
					return new RenmeVoApiImpl().uploadPhoto(picJson, isFirst, picFile, false);
				} catch (Exception e) {
					LogUtils.e(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(UploadPicResponseInfo result) {
				dismissWaitDialog();
				// A failed request reports code "-1" with an empty description.
				String code = result == null ? "-1" : result.getCode();
				String description = result == null ? "" : result.getDescription();
				// Both values are JSON-quoted, so quotes or line breaks in the description keep
				// the JavaScript call well formed; the callback name is inserted exactly as the
				// page gave it.
				webKit.loadUrl("javascript:" + callback + "(" + JSONObject.quote(code) + ","
						+ JSONObject.quote(description) + ")");
			}
		}.execute();
	}

	/**
	 * 页面调用的本地接口，页面中名为app
	 */
	private class AppJavaScriptInterface {

		/**
		 * The WebView calls these methods on a background thread, so those that touch views post
		 * to the UI thread with runOnUiThread, while the store and MainActivity calls run
		 * directly.
		 */
		@JavascriptInterface
		public void showYeMei(String json) {
			MainActivity.showYeMei(tabIndex, WebActivity.this, json);
		}

		@JavascriptInterface
		public void hideYeMei() {
			MainActivity.hideYeMei();
		}

		@JavascriptInterface
		public void jump2tab(int pos, boolean fresh) {
			MainActivity.jump2tab(pos, fresh);
		}

		@JavascriptInterface
		public void jump2tabWithUrl(int pos, String url) {
			MainActivity.jump2tabWithUrl(pos, url);
		}

		@JavascriptInterface
		public void popupPage(String url, int mainTabIndex, int isBackRefresh) {
			MainActivity.popupPage(url, mainTabIndex, isBackRefresh);
		}

		@JavascriptInterface
		public void updateYeMeiEmailNumber(int num) {
			MainActivity.updateYeMeiEmailNumber(num);
		}

		@JavascriptInterface
		public void closePopup() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebActivity.this.closePopup();
				}
			});
		}

		@JavascriptInterface
		public void forbidBack(final boolean forbid) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebActivity.this.forbidBack(forbid);
				}
			});
		}

		@JavascriptInterface
		public void setHasOpenLevelWindow(boolean open) {
			// Written from the bridge thread and read by onKeyDown on the UI thread.
			ifHasOpenLevelWindow = open;
		}

		@JavascriptInterface
		public void popupWindow(final String json) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebActivity.this.popupWindow(new WebKitPopupData(json));
				}
			});
		}

		/* 邮件 */
		@JavascriptInterface
		public String getMailList(String preSenderId, int size, int type) {
			// Returns the mail store's string unchanged; preSenderId, size and type are passed
			// through as given.
			return MailDb.getMailOperater().getMailList(preSenderId, size, type);
		}

		@JavascriptInterface
		public void setMailRead(String senderId, String status) {
			MailDb.getMailOperater().setMailRead(senderId, status);
		}

		@JavascriptInterface
		public void setMailStatus(String senderId, int status) {
			MailDb.getMailOperater().setMailStatus(senderId, status);
		}

		@JavascriptInterface
		public void deleteMail(String senderId) {
			MailDb.getMailOperater().deleteBySenderId(senderId);
		}

		@JavascriptInterface
		public int getUnreadMailsNumber(int type) {
			return MailDb.getMailOperater().getUnreadMailsNumber(type);
		}

		@JavascriptInterface
		public void ignoreMsg() {
			DataPool.getInstance().ignoreMsg();
		}

		/* 本地存储 */
		@JavascriptInterface
		public void localPut(String key, String value) {
			LocalDataOperator.getInstance(getApplicationContext()).put(key, value);
		}

		@JavascriptInterface
		public String localGet(String key) {
			return LocalDataOperator.getInstance(getApplicationContext()).get(key);
		}

		@JavascriptInterface
		public void localAddOn(String key, String value) {
			LocalDataOperator.getInstance(getApplicationContext()).addOn(key, value);
		}

		@JavascriptInterface
		public void localDelete(String key) {
			LocalDataOperator.getInstance(getApplicationContext()).delete(key);
		}

		/* 内存缓存 */
		@JavascriptInterface
		public void tempPut(String key, String value) {
			TempCacheOperator.getInstance().putData(key, value);
		}

		@JavascriptInterface
		public String tempGet(String key) {
			return TempCacheOperator.getInstance().getData(key);
		}

		@JavascriptInterface
		public void tempAddOn(String key, String value) {
			TempCacheOperator.getInstance().addOnData(key, value);
		}

		@JavascriptInterface
		public void tempDelete(String key) {
			TempCacheOperator.getInstance().deleteData(key);
		}

		/* 微信支付 */
		@JavascriptInterface
		public void wxPay(String result) {
			WXPay.getInstance(getApplicationContext()).pay(result);
		}

		@JavascriptInterface
		public int wxCheck() {
			return WXPay.getInstance(getApplicationContext()).check();
		}

		/* 统计 */
		@JavascriptInterface
		public void onWebEvent(String json) {
			// The page's JSON is parsed into a target and infos, which are passed to the
			// statistics agent along with this activity.
			WebEvent event = JsonUtil.parseWebEvent(json);
			UmsAgent.onWebEvent(WebActivity.this, event.target, event.infos);
		}

		/* 录音 */
		@JavascriptInterface
		public void showVoiceControl(final String receiverId, final String uploadType) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebActivity.this.showVoiceControl(receiverId, uploadType);
				}
			});
		}

		@JavascriptInterface
		public void hideVoiceControl() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WebActivity.this.hideVoiceControl();
				}
			});
		}

		/* 上传图片 */
		@JavascriptInterface
		public void uploadPhoto(final int type, final int isFirst, final String callback) {
			// The picture dialog is shown on the UI thread; the picked picture then goes to
			// uploadPicture, and the result goes to the page's named callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showInsertPictureDialog(new InsertPictureDialog.InsertionPictureOnFinishListener() {
						@Override
						public void onFinish(Bitmap picture) {
							uploadPicture(picture, type, isFirst, callback);
						}
					});
				}
			});
		}
	}
}
