package com.renmevo.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.Response;
import com.app.event.EventHelloPopup;
import com.app.event.EventNavigation;
import com.app.event.EventRecordPopup;
import com.app.util.BusHelper;
import com.app.util.LoadConfig;
import com.app.util.LogUtils;
import com.app.util.SmartBarUtils;
import com.app.util.TempCacheOperator;
import com.app.util.Tools;
import com.app.util.ViewUtils;
import com.app.util.date.DateUtils;
import com.app.util.image.ImageFileCache;
import com.app.util.net.RequestManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.SayHelloTask;
import com.renmevo.yyhl.data.LocalDataOperator;
import com.renmevo.yyhl.data.MailDb;
import com.renmevo.yyhl.model.Intercept;
import com.renmevo.yyhl.model.Mail;
import com.renmevo.yyhl.model.MessageInfo;
import com.renmevo.yyhl.model.RecordConfig;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.TabInfo;
import com.renmevo.yyhl.model.User;
import com.renmevo.yyhl.model.Welcome;
import com.renmevo.yyhl.model.WelcomeItem;
import com.renmevo.yyhl.model.YeMeiBrodcastObj;
import com.renmevo.yyhl.model.voice.VoiceRecordFileOperator;
import com.renmevo.yyhl.utils.FileUtil;
import com.renmevo.yyhl.utils.YYhlTools;
import com.renmevo.yyhl.view.PopupSayHelloView;
import com.renmevo.yyhl.websdk.WebActivity;
import com.renmevo.yyhl.xml.RedDot;
import com.renmevo.yyhl.xml.UserTraceData;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends TabActivity {
    private final int RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY = 1;

    public static final int SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE = 1;

    public static final int SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE = 2;

    public static final int SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE = 100;
    public static final int SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE = 200;
    public static final int SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT = 201;

    private static MainActivity instance;

    // 是否运行在后台
    private static final int APP_NOT_TRUE_RUNNING_BACKGROUND_FLAG = 1;
    private static final int APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG = 0;

    // tabHost
    private TabHost homeTabHost;

    private ImageView imgCursor;
    /**
     * These indexes match TAB_SUB_TAGS positions and the order of addTab calls in initTabs.
     */
    public static final int TAB_TAG_INDEX_MSG_BOX = 2;
    private static final int TAB_TAG_INDEX_SPACE = 3;
    private static final int TAB_TAG_INDEX_MORE = 4;
    private static final int TAB_TAG_INDEX_YUANFEN = 0;
    public static final int TAB_TAG_INDEX_SEARCH_LOVE = 1;
    /**
     * The per-tab arrays are sized TAB_TAG_MAX_INDEX + 1, which is 5.
     */
    private static final int TAB_TAG_MAX_INDEX = 4;

    private static final String[] TAB_SUB_TAGS = { "yuanfen", "searchLove",
            "msgBox", "space", "more" };
    private static final int TAB_SUB_TEXT_COLOR = 0xffb2b2b2;
    private static int TAB_SUB_TEXT_FOUCS_COLOR;

    private float offset = 0;
    private float cursorW = 0;
    private float tabSubW = 0;
    float startCursorX = 0;
    float endCursorX = 0;
    private boolean isSwitchTabFoucs = false;
    private int tabIndexFoucs = 0;
    private boolean isDoneGetLocation = false;

    // tab图标分别绑定
    TabHost.TabSpec tabSpecYuanfen;
    View yuanfen;
    TabHost.TabSpec tabSpecSearchLove;
    View searchLove;
    TabHost.TabSpec tabSpecMsgBox;
    View msgBox;
    TabHost.TabSpec tabSpecSpace;
    View space;
    TabHost.TabSpec tabSpecMore;
    View more;

    // tab图标修改监听器
    private TabOnClickListener tabOnClickListener;

    private TabWidget tabWidget;

    // 广播接收器
    private YeMeiBroadcastReceiver yemeiBroadcastReceiver;

    // 是否添加点击tab刷新首页的标识
    private boolean[] clickTabRefreshFistPageFlags = { true, true, true, true,
            true };

    /**
     * All tabs start untouched, so the first tap on each one never triggers navigation.
     */
    private boolean[] tabSubIsTouchedFirst = new boolean[TAB_TAG_MAX_INDEX + 1];

    private Handler handlerUpdateView = new Handler();

    private Handler redDotHandler = new Handler();

    /**
     * Clears every notification posted by the app, if the manager exists.
     */
    public static void destroyPreporty() {
        if (RenmeVoApplication.getInstance().getNotificationManager() != null) {
            RenmeVoApplication.getInstance().getNotificationManager()
                    .cancelAll(); // 清出所有通知
        }

    }

    private SessionInfo getSession() {
        return RenmeVoApplication.getInstance().getSessionInfo();
    }

    private Handler[] handlerPushArray = new Handler[TAB_TAG_MAX_INDEX + 1];

    public static void setPushHandlerInstance(int index, Handler handler) {
        if (instance == null) {
            return;
        }
        // Only the upper bound is checked. A negative index throws ArrayIndexOutOfBoundsException,
        // so callers must pass 0 to 4. Handlers registered before this activity exists are
        // ignored.
        if (index > TAB_TAG_MAX_INDEX) {
            return;
        }
        instance.handlerPushArray[index] = handler;
    }

    // 运行在后台标识
    private int appTrueRunningBackgroudFlag = APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG;

    /**
     * A reset flag lets onUserLeaveHint start the background service.
     */
    public static void resetAppNotTrueRunningBackgroundFlag() {
        if (instance != null) {
            instance.appTrueRunningBackgroudFlag = APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG;
        }

    }

    public static void setAppNotTrueRunningBackgroundFlag() {
        if (instance != null) {
            instance.appTrueRunningBackgroudFlag = APP_NOT_TRUE_RUNNING_BACKGROUND_FLAG;
        }
    }

    private boolean isMeizu = false;

    /**
     * The focused tab starts from the session's saved position. Returns false when there is no
     * session.
     */
    private boolean initSession(Intent intent) {
        SessionInfo sessionInfo = getSession();
        if (sessionInfo != null) {
            tabIndexFoucs = sessionInfo.getPos();
        }
        return sessionInfo != null;
    }

    /**
     * Tabs must be added in TAB_TAG_INDEX order, because each index selects the tab info and the
     * tag. The last child right after addTab is the indicator just created.
     */
    private void initTabs() {
        // yuanfen
        tabSpecYuanfen = createTabSpec(YuanFenActivity.class,
                R.layout.tabicon_yuanfen, TAB_TAG_INDEX_YUANFEN);
        yuanfen = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

        // 搜索恋人
        tabSpecSearchLove = createTabSpec(SearchLoveActivity.class,
                R.layout.tabicon_search_love, TAB_TAG_INDEX_SEARCH_LOVE);
        searchLove = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

        // 消息盒子
        tabSpecMsgBox = createTabSpec(MessageBoxActivity.class,
                R.layout.tabicon_msg_box, TAB_TAG_INDEX_MSG_BOX);
        msgBox = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

        // space
        tabSpecSpace = createTabSpec(SpaceActivity.class,
                R.layout.tabicon_space, TAB_TAG_INDEX_SPACE);
        space = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

        // more
        tabSpecMore = createTabSpec(MoreActivity.class, R.layout.tabicon_more,
                TAB_TAG_INDEX_MORE);
        more = tabWidget.getChildAt(tabWidget.getChildCount() - 1);

        setTabListener();
        msgCount = (TextView) msgBox.findViewById(R.id.msgCount);

        msgCount.setVisibility(View.GONE);
        homeTabHost.setCurrentTab(tabIndexFoucs);
        onCursorAnimationStart(tabIndexFoucs);
    }

    // 创建tab模块

    private TabHost.TabSpec createTabSpec(Class<?> cls, int resource, int index) {
        // index selects both the session's tab info and the tab tag, so it must be between 0 and
        // 4.
        TabInfo tabinfo = null;
        try {
            tabinfo = getSession().getTabInfoArray().get(index);
        } catch (Exception e) {
            Log.e("createTabSpec():", e.getMessage());
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("loadlocal", tabinfo.loadlocal);
        intent.putExtra("url", tabinfo.url);
        intent.putExtra("hostUrl", getSession().getHostUrl());
        intent.putExtra("tabIndex", index);
        TabHost.TabSpec tabSpec = homeTabHost.newTabSpec(TAB_SUB_TAGS[index]);
        View tabView = View.inflate(this, resource, null);
        tabSpec.setIndicator(tabView);
        tabSpec.setContent(intent);
        homeTabHost.addTab(tabSpec);
        return tabSpec;
    }

    private void setTabListener() {
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View view = tabWidget.getChildAt(i);
            view.setOnClickListener(tabOnClickListener);
        }
        homeTabHost.setOnTabChangedListener(new TabActivityListener());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isMeizu stays true only when the SmartBar call succeeded. On such devices the tab bar
        // and cursor are hidden, and tabs are switched from the options menu.
        isMeizu = Tools.isMeizu(getApplicationContext());
        if (isMeizu) {
            isMeizu = SmartBarUtils.setActionBarViewCollapsable(this, true);
        }

        // The no-title feature must be requested before setContentView, or the framework throws.
        // On Meizu devices where the SmartBar collapsed, the title bar is kept.
        if (!isMeizu) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        setContentView(R.layout.main);

        if (isMeizu) {
            getTabWidget().setVisibility(View.GONE);
        }

        Intent intent = getIntent();
        // sessionInfo过期或为空，直接跳转到登录页
        if (!initSession(intent)) {
            // Without a session the user is sent to automatic login and this activity closes
            // before any view setup.
            YYhlTools.autoLogin(this);
            finish();
            return;
        }

        if (null != intent.getStringExtra("arg")) {
            RenmeVoApplication.getInstance().setArg(
                    intent.getStringExtra("arg").trim());
        }

        if (null != intent.getStringExtra("notifyBgIntent")) {
            receiveNotifyIntent = intent;
        }

        // Only the first MainActivity becomes the static instance, and only it resets the
        // background flag and checks the voice cache folder. A later copy instead marks the app as
        // not truly in the background.
        if (instance == null) {
            instance = this; // 在此赋值

            // 设置当前前台显示
            resetAppNotTrueRunningBackgroundFlag();

            // 检查录音播放缓存文件目录
            VoiceRecordFileOperator.getInstance().doCheckFloderFiles();
        } else {
            setAppNotTrueRunningBackgroundFlag();
        }

        TAB_SUB_TEXT_FOUCS_COLOR = getResources().getColor(
                R.color.theme_color_tab_text_foucs);

        homeTabHost = this.getTabHost();

        // 底部tab导航
        tabWidget = homeTabHost.getTabWidget();
        tabOnClickListener = new TabOnClickListener();

        yemeiMsgBox = (RelativeLayout) findViewById(R.id.mbx);

        initCursorAnimationRes();
        initTabs();

        yemeiBroadcastReceiver = new YeMeiBroadcastReceiver();
        IntentFilter filter = new IntentFilter(
                YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
        registerReceiver(yemeiBroadcastReceiver, filter);

        RenmeVoApplication.getInstance().doGetLonLatLocation();
        reqConfig();

        try {
            // Notification服务清除掉
            RenmeVoApplication.getInstance().stopBackGroundService();
            RenmeVoApplication.getInstance().getNotificationManager()
                    .cancelAll();
            if (BGSNotifyPopupDialogActivity.getInstance() != null) {
                BGSNotifyPopupDialogActivity.getInstance().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 从推送点击进入时，切换到消息盒子并刷新
        Serializable seria = intent.getSerializableExtra("intentObject");
        if (seria != null && (seria instanceof MessageInfo)) {
            // Opening from a push notification that carries a MessageInfo switches to the message
            // box and clears its badge. A refresh is sent only if that tab already registered a
            // handler.
            final int pos = TAB_TAG_INDEX_MSG_BOX;
            homeTabHost.setCurrentTab(pos);
            setCurrentFoucsTabspc(pos);
            onCursorAnimationStart(pos);

            msgCount.setVisibility(View.GONE);
            if (handlerPushArray[pos] != null) {
                Message message = new Message();
                message.arg1 = SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE;
                message.arg2 = MainActivity.SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
                handlerPushArray[pos].sendMessage(message);
            }

        }

        UserTraceData.writeData(this);

        LoadConfig.clear(MainActivity.this);

        String loginTime = Tools.getLoginTime(getApplicationContext());
        String userId = "";
        if (getSession() != null) {
            userId = getSession().getUserId();
        }

        // 如果登录时间不是今天，则清空欢迎页和拦截页的缓存数据
        // 如果切换了用户也清空之前用户的数据
        if (!DateUtils.isToday(loginTime)
                || !userId.equals(Tools.getLastUserId(getApplicationContext()))) {
            FileUtil.clearWelcome(getApplicationContext());
            FileUtil.clearIntercept(getApplicationContext());
            Tools.setShowInterceptPage(getApplicationContext(), true);
            Tools.setLoginTime(getApplicationContext(),
                    DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
            Tools.setSayHelloCount(getApplicationContext(), 0);
            Tools.setLastSayHelloTime(getApplicationContext(), "");
            Tools.setShowWelcomePage(getApplicationContext(), true);
            Tools.setLastUserId(getApplicationContext(), userId);
            YYhlTools.setTodayExitCount(getApplicationContext(), 0);

            // These analytics events record which welcome data was missing at the time of the
            // reset.
            UmsAgent.onBridge(getApplicationContext(), "addNoWelcoemLog");
            if (getSession() == null) {
                UmsAgent.onBridge(getApplicationContext(), "noSessionInfo");
            } else if (getSession().getWelcome() == null) {
                UmsAgent.onBridge(getApplicationContext(), "noWelcome");
            } else if (getSession().getWelcome().getListWelcome() == null
                    || getSession().getWelcome().getListWelcome().size() < 1) {
                UmsAgent.onBridge(getApplicationContext(), "noListWelcome");
            }
        }

        // The welcome flag is set back to true by the daily reset above. Either way, welcome data
        // from the login response is cached, or the cached copy is put back into the session.
        if (Tools.isShowWelcomePage(getApplicationContext())) {// 每天显示一次欢迎页
            syncWelcome(getSession());
        } else {
            // 欢迎页关闭时，保存接口返回的数据，没有返回则读取缓存
            if (getSession() != null) {
                Welcome welcome = getSession().getWelcome();
                if (welcome != null) {
                    FileUtil.saveWelcome(getApplicationContext(), welcome);
                } else {
                    welcome = FileUtil.getWelcome(getApplicationContext());
                    getSession().setWelcome(welcome);
                    try {
                        RenmeVoApplication.getInstance().getSessionInfo()
                                .setWelcome(welcome);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The intercept data follows the same rule: data from the login response is cached,
        // otherwise the cached copy is restored into the session.
        if (getSession() != null) {
            Intercept intercept = getSession().getIntercept();
            if (intercept != null) {
                FileUtil.saveIntercept(getApplicationContext(), intercept);
            } else {
                intercept = FileUtil.getIntercept(getApplicationContext());
                getSession().setIntercept(intercept);
                try {
                    RenmeVoApplication.getInstance().getSessionInfo()
                            .setIntercept(intercept);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            downloadInterceptData(intercept);
        }
        YYhlTools
                .setOnLookAgainListener(new YYhlTools.ILookAgainListener() {

                    @Override
                    public void onClick() {
                        if (getSession() != null) {
                            Intercept intercept = getSession().getIntercept();
                            if (intercept != null) {
                                ArrayList<User> listUser = intercept
                                        .getListUser();
                                if (listUser != null) {
                                    // This counts users whose avatars are already present, and
                                    // starts downloads for the rest without waiting. The page is
                                    // opened on the first tab without a refresh on return.
                                    dowanloadUserCount = 0;
                                    int size = listUser.size();
                                    ImageFileCache imageFileCache = ImageFileCache
                                            .getInstance(getApplicationContext());
                                    for (int i = 0; i < size; i++) {
                                        User user = listUser.get(i);
                                        if (user != null) {
                                            String url = user.getIcon();
                                            if (user.isDownloadOk()
                                                    || imageFileCache
                                                            .isSaveImage(url)) {
                                                dowanloadUserCount++;
                                                continue;
                                            } else {
                                                imageFileCache
                                                        .saveImageToCache(
                                                                url,
                                                                user,
                                                                new AjaxCallBack<ImageFileCache.ImageWrap>() {
                                                                    @Override
                                                                    public void onFailure(
                                                                            Throwable t,
                                                                            int errorNo,
                                                                            String strMsg) {
                                                                        UmsAgent.onBridge(
                                                                                getApplicationContext(),
                                                                                "writeFailedError");
                                                                    }
                                                                });

                                            }
                                        }
                                    }
                                    popupPage(intercept.getUrl(),
                                            MainActivity.TAB_TAG_INDEX_YUANFEN,
                                            0);

                                    UmsAgent.onCBtn(getApplicationContext(),
                                            "lookAgain");
                                    // After one "look again" the intercept page is turned off for
                                    // the day and its cache cleared, so it is not offered twice.
                                    Tools.setShowInterceptPage(
                                            getApplicationContext(), false);
                                    FileUtil.clearIntercept(getApplicationContext());
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable("recordPopcfg", recordPopcfg);
            outState.putInt("tabIndexFoucs", tabIndexFoucs);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            recordPopcfg = (RecordConfig) state.getSerializable("recordPopcfg");
            tabIndexFoucs = state.getInt("tabIndexFoucs", 0);
        }
    }

    private void reqConfig() {
        // The request is skipped once a config with a desc is held. A failed parse leaves
        // recordPopcfg null, so the next call requests again.
        if (recordPopcfg == null || recordPopcfg.desc == null) {
            String url = YYhlTools.makeYYUrl("config/audioPop.jwml");
            RequestManager.get(url, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        LogUtils.i(response);
                        Gson gson = new Gson();
                        try {
                            recordPopcfg = gson.fromJson(response,
                                    RecordConfig.class);
                        } catch (JsonSyntaxException e) {
                            LogUtils.e(e);
                        }
                    }
                }
            });
        }
    }

    /* 加载拦截页的用户图片 */
    private void downloadInterceptData(Intercept intercept) {
        // Avatars are prefetched only when the user has exited at least once today and the
        // intercept page is still allowed today.
        if (intercept != null
                && YYhlTools.getTodayExitCount(getApplicationContext()) > 0
                && intercept != null
                && Tools.isShowInterceptPage(getApplicationContext())) {
            ArrayList<User> listUser = intercept.getListUser();
            if (listUser != null) {
                int size = listUser.size();
                ImageFileCache imageFileCache = ImageFileCache
                        .getInstance(getApplicationContext());
                for (int i = 0; i < size; i++) {
                    User user = listUser.get(i);
                    if (user != null) {
                        String url = user.getIcon();
                        if (imageFileCache.isSaveImage(url)) {
                            continue;
                        } else {
                            imageFileCache.saveImageToCache(url, user,
                                    new AjaxCallBack<ImageFileCache.ImageWrap>() {
                                        @Override
                                        public void onFailure(Throwable t,
                                                int errorNo, String strMsg) {
                                            UmsAgent.onBridge(
                                                    getApplicationContext(),
                                                    "writeFailedError");
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    public void syncWelcome(SessionInfo sessionInfo) {
        // Data from the login response is written to the file; otherwise the file copy is loaded
        // into both session references. If both are empty, nothing changes.
        if (sessionInfo != null) {// 如果登录接口有返回数据，直接写入文件
            Welcome welcome = sessionInfo.getWelcome();
            if (welcome == null) {// 登录接口没有返回数据，则读取文件缓存
                welcome = FileUtil.getWelcome(getApplicationContext());
                if (welcome == null) {
                    return;// 登录接口没有返回数据，缓存也为空，返回
                } else {
                    if (LogUtils.DEBUG) {
                        LogUtils.e("syncWelcome 本地缓存welcome数据："
                                + welcome);
                    }
                    sessionInfo.setWelcome(welcome);
                    try {
                        RenmeVoApplication.getInstance().getSessionInfo()
                                .setWelcome(welcome);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            FileUtil.saveWelcome(getApplicationContext(), welcome);
        }
    }

    private void popupBgNotify(Intent intent) {
        if (intent != null) {
            String className = intent.getStringExtra("classname");
            String type = intent.getStringExtra("type");
            final String urlTarge = intent.getStringExtra("notifyUrl");
            Intent intentGo = null;
            if (className != null) {
                try {
                    if (className.equals(MainActivity.class.getName().trim())) {

                        if (type != null) {
                            // Type "1" opens notifyUrl in the tab given by "pos", falling back to
                            // tab 0 when pos is missing or not a number. Types "2" and "3" just
                            // switch to the message box.
                            if (type.equals("1")) {
                            	String posStr = intent.getStringExtra("pos");
                            	int pos = 0;
                            	try {
                            		pos = Integer.valueOf(posStr);
                            	} catch (NumberFormatException e) {
                            		
                            	}
                                switchTabSubNewPage(pos, urlTarge);
                            } else if (type.equals("2") || type.equals("3")) {
                                final int pos = TAB_TAG_INDEX_MSG_BOX;
                                onCursorAnimationStart(pos);
                                homeTabHost.setCurrentTab(pos);
                                setCurrentFoucsTabspc(pos);
                            }
                        }
                    } else if (className.equals(BGSNofifyDialogServiceActivity.class
                            .getName().trim())) {
                        intentGo = new Intent(this,
                                BGSNofifyDialogServiceActivity.class);
                    }

                    // The dialog activity is started in a new task with CLEAR_TOP and excluded
                    // from recents, with the same url and host extras as a tab.
                    if (intentGo != null) {
                        intentGo.putExtra("url", urlTarge);
                        intentGo.putExtra("hostUrl", getSession().getHostUrl());
                        intentGo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentGo.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        intentGo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(intentGo);
                    }
                } catch (Exception e) {
                    Log.e("", e.getMessage());
                }
            }
        }
    }

    private void initCursorAnimationRes() {
        try {
            imgCursor = (ImageView) findViewById(R.id.cursor);
            if (isMeizu) {
                imgCursor.setVisibility(View.GONE);
            }
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenW = dm.widthPixels;
            // The division is done in int before widening to float, so any remainder is dropped: a
            // 722 px screen gives 144, not 144.4.
            tabSubW = screenW / TAB_SUB_TAGS.length;

            Bitmap img = BitmapFactory.decodeResource(getResources(),
                    R.drawable.tabfoucs);
            cursorW = img.getWidth();
            // This centers the cursor image inside one tab slot. It becomes negative if the image
            // is wider than a slot.
            offset = (tabSubW - cursorW) / 2;
            startCursorX = offset;
            Matrix matrix = new Matrix();
            matrix.postTranslate(offset, 0);
            imgCursor.setImageMatrix(matrix);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // The saved tab focus is applied only on the first onStart. Later starts keep whatever
            // tab the user is on.
            if (!isSwitchTabFoucs) {
                isSwitchTabFoucs = true;
                onCursorAnimationStart(tabIndexFoucs);
                homeTabHost.setCurrentTab(tabIndexFoucs);
                setCurrentFoucsTabspc(tabIndexFoucs);
            }
            // A notification intent captured in onCreate is handled once, then cleared so
            // returning to the activity does not replay it.
            popupBgNotify(receiveNotifyIntent);

            receiveNotifyIntent = null;

            if (!isDoneGetLocation) {
                isDoneGetLocation = true;
                RenmeVoApplication.getInstance().doGetLonLatLocation();
            }
        } catch (Exception e) {
            try {
                Log.e(getLocalClassName() + " onStart() exception",
                        e.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public static void destroyInstance() {
        if (instance != null) {
            instance.finish();
        }
    }

    public static MainActivity getInstance() {
        return instance;
    }

    private class TabActivityListener implements TabHost.OnTabChangeListener {
        @Override
        public void onTabChanged(String tabId) {
            if (yemeiMsgBox != null) {

                // The notice box is hidden on the message box tab and restored on other tabs. It
                // only toggles between VISIBLE and INVISIBLE, so a box set to GONE stays hidden
                // when tabs change.
                if (tabId == TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX]
                        && yemeiMsgBox.getVisibility() == View.VISIBLE) {
                    yemeiMsgBox.setVisibility(View.INVISIBLE);
                } else if (tabId != TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX]
                        && yemeiMsgBox.getVisibility() == View.INVISIBLE) {
                    yemeiMsgBox.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    private void setCurrentFoucsTabspc(int index) {
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            if (i == index) {
                setTabSubIconFoucs(i);
            } else {
                setTabSubIcon(i);
            }
        }
    }

    private void setTabSubIcon(int i) {
        View view = tabWidget.getChildAt(i);
        view.setBackgroundDrawable(null);

        TextView title = (TextView) view.findViewById(R.id.tabSubText);
        title.setTextColor(TAB_SUB_TEXT_COLOR);

        ImageView icon = (ImageView) view.findViewById(R.id.tabSubIcon);
        switch (i) {
        case TAB_TAG_INDEX_YUANFEN:
            icon.setImageResource(R.drawable.yuanfen);
            break;

        case TAB_TAG_INDEX_SEARCH_LOVE:
            icon.setImageResource(R.drawable.search_love);
            break;

        case TAB_TAG_INDEX_MSG_BOX:
            icon.setImageResource(R.drawable.msg_box);
            break;

        case TAB_TAG_INDEX_SPACE:
            icon.setImageResource(R.drawable.space);
            break;

        case TAB_TAG_INDEX_MORE:
            icon.setImageResource(R.drawable.more);
            break;
        }
    }

    private void setTabSubIconFoucs(int i) {
        View view = tabWidget.getChildAt(i);
        view.setBackgroundResource(R.drawable.tabfoucs0);

        TextView title = (TextView) view.findViewById(R.id.tabSubText);
        title.setTextColor(TAB_SUB_TEXT_FOUCS_COLOR);

        ImageView icon = (ImageView) view.findViewById(R.id.tabSubIcon);
        switch (i) {
        case TAB_TAG_INDEX_YUANFEN:
            icon.setImageResource(R.drawable.yuanfen_foucs);
            break;

        case TAB_TAG_INDEX_SEARCH_LOVE:
            icon.setImageResource(R.drawable.search_love_foucs);
            break;

        case TAB_TAG_INDEX_MSG_BOX:
            icon.setImageResource(R.drawable.msg_box_foucs);
            break;

        case TAB_TAG_INDEX_SPACE:
            icon.setImageResource(R.drawable.space_foucs);
            break;

        case TAB_TAG_INDEX_MORE:
            icon.setImageResource(R.drawable.more_foucs);
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here pairs with the register in onResume, so each resume adds exactly one
        // subscription.
        EventBus.getDefault().unregister(this);
        UmsAgent.onLeave(this);
        // 退出的时候使用的效果选择
        try {
            super.overridePendingTransition(R.anim.in_from_right, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Event handlers are registered only between onResume and onPause, so record and hello
        // popups are triggered only while this screen is in front.
        EventBus.getDefault().register(this);
        // 设置当前前台显示
        resetAppNotTrueRunningBackgroundFlag();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared resources are released only by the activity held as the static instance, so
        // destroying a second copy leaves the database and caches open.
        if (instance == this) {
            LocalDataOperator.getInstance(getApplicationContext()).closeDB();

            TempCacheOperator.getInstance().clearAllData();

            destroyPreporty();
            instance = null;
        }
        if (yemeiBroadcastReceiver != null) {
            unregisterReceiver(yemeiBroadcastReceiver);
        }

        if (msgHandler != null) {
            msgHandler.removeCallbacksAndMessages(null);
        }

        if (redDotHandler != null) {
            redDotHandler.removeCallbacksAndMessages(null);
        }
    }

    // 弹出页返回时，切换到指定tab，需要时刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY:
                if (data != null) {
                    int tabIndex = data.getIntExtra("mainTabIndex", -1);
                    // An out-of-range or missing mainTabIndex (-1) leaves the current tab
                    // selected, and that tab is the one refreshed.
                    if (tabIndex >= 0 && tabIndex < getTabWidget().getChildCount()) {
                        if (tabIndex != homeTabHost.getCurrentTab()) {
                            onCursorAnimationStart(tabIndex);
                            homeTabHost.setCurrentTab(tabIndex);
                            setCurrentFoucsTabspc(tabIndex);
                        }
                    } else {
                        tabIndex = homeTabHost.getCurrentTab();
                    }
                    // refresh == 1 asks the selected tab to reload through navigation action 4.
                    if (data.getIntExtra("refresh", 0) == 1) {
                        if (LogUtils.DEBUG) {
                            LogUtils.i("refresh" + tabIndex);
                        }
                        int action = 4;
                        BusHelper.getDefault().postDelayed(
                                new EventNavigation(tabIndex, action));
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    private class YeMeiMessageInfo {
        public int type;
        public int id;
        public String desc;
        public String url;
        public int personalMsgNum;
    }

    class HandlerSerializable extends Handler implements Serializable {

    }

    // obj为Boolean时切换到子tab首页，为String时切换子tab并打开该URL
    private HandlerSerializable handlerReceiveWebKit = new HandlerSerializable() {
        // A Boolean obj means: go to the tab's first page, refreshing if true. A String obj means:
        // go to the tab and open that URL. Any other obj is ignored.
        @Override
        public void handleMessage(Message msg) {
            int pos = msg.arg1;

            Object o = msg.obj;

            if (o != null && o instanceof Boolean) {
                boolean isRefersh = (Boolean) msg.obj;// 是否刷新首页
                switchTabSubFirstPage(pos, isRefersh);

            } else if (o != null && o instanceof String) {

                String url = (String) msg.obj;// 跳转的URL
                switchTabSubNewPage(pos, url);

            }
            super.handleMessage(msg);
        }

    };

    // 各tab中显示页眉的WebActivity
    private WebActivity[] webActArray = new WebActivity[TAB_TAG_MAX_INDEX + 1];

    public static void jump2tab(int pos, boolean fresh) {
        if (instance != null) {
            instance.doJump2tab(pos, fresh);
        }
    }

    /**
     * Requests from any thread are routed through this handler, so tab switching happens on the
     * main thread that created it.
     */
    private void doJump2tab(int pos, boolean fresh) {

        Message msg = new Message();
        msg.arg1 = pos;
        msg.obj = fresh;

        if (handlerReceiveWebKit != null) {
            handlerReceiveWebKit.sendMessage(msg);
        }

    }

    public static void jump2tabWithUrl(int pos, String url) {
        if (instance != null) {
            instance.doJump2tabWithUrl(pos, url);
        }
    }

    public void doJump2tabWithUrl(int pos, String url) {

        Message msg = new Message();
        msg.arg1 = pos;
        msg.obj = url;

        if (handlerReceiveWebKit != null) {
            handlerReceiveWebKit.sendMessage(msg);
        }

    }

    public static void popupPage(String url, int mainTabIndex,
            int isBackRefresh) {
        if (instance != null) {
            instance.popupPage(url, mainTabIndex, isBackRefresh, true);
        }
    }

    public void popupPage(String url, int mainTabIndex, int isBackRefresh,
            boolean isShowClose) {
        try {
            Intent intent = new Intent();
            intent.setClass(this, webKitPopupPageActivity.class);
            intent.putExtra("refresh", isBackRefresh);
            // mainTabIndex is passed only when it names an existing tab. Otherwise the popup
            // returns its default, tab 2.
            if (mainTabIndex >= 0 && mainTabIndex < getTabWidget().getChildCount()) {
            	intent.putExtra("mainTabIndex", mainTabIndex);
            }
            intent.putExtra("url", url);
            intent.putExtra("bridge", isShowClose);
            // Without a close button, the popup is flagged as the welcome page.
            if (!isShowClose) {
                intent.putExtra("isWelcomePage", true);
            }
            startActivityForResult(intent, RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * 切换到指定子tab，稍后通知该tab打开url
     *
     * @param url
     *
     */
    public void switchTabSubNewPage(final int pos, final String url) {
        try {
            homeTabHost.setCurrentTab(pos);
            setCurrentFoucsTabspc(pos);
            onCursorAnimationStart(pos);
            new Thread() {
                public void run() {
                    try {
                        // The wait lets a tab opened for the first time register its push handler
                        // before the URL is sent. If no handler is registered after 1.5 s, the URL
                        // is dropped. sendMessage from this thread still runs handleMessage on the
                        // handler's own looper.
                        Thread.sleep(1500);
                        if (handlerPushArray[pos] != null) {
                            Message message = new Message();
                            // The URL goes in obj. SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE with arg2 100 or
                            // 200 means back to the first page instead, with or without refresh.
                            message.arg1 = SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE;
                            message.obj = url;
                            handlerPushArray[pos].sendMessage(message);
                        }
                        Log.e(getClass().getName(), "Thread.sleep(1000);");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到指定子tab的首页
     *
     * @param isRefersh
     */
    public void switchTabSubFirstPage(int pos, boolean isRefersh) {
        try {
            homeTabHost.setCurrentTab(pos);
            setCurrentFoucsTabspc(pos);
            onCursorAnimationStart(pos);
            if (handlerPushArray[pos] != null) {
                Message message = new Message();
                message.arg1 = SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE;
                if (isRefersh) {
                    message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
                } else {
                    message.arg2 = SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE;
                }
                handlerPushArray[pos].sendMessage(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isWait = false;

    /**
     * Receives unread-count and switch broadcasts, including those sent by doShowYeMei.
     */
    private class YeMeiBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Bundle bundle = null;
                YeMeiBrodcastObj obj = (YeMeiBrodcastObj) intent
                        .getSerializableExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName);

                boolean isSwitchToSub = false;

                // Action 0 only updates the badge. Actions 1 and 2 also move the focus highlight
                // to the message box without changing the current tab.
                switch (obj.action) {
                case YeMeiBrodcastObj.ACTION_UPDATE_INFO:
                    setMsgTextViewNum(obj.totlaMsgNum);

                    break;
                case YeMeiBrodcastObj.ACTION_JUMP_TAB_NOTOCE:
                    isSwitchToSub = true;

                    break;

                case YeMeiBrodcastObj.ACTION_JUMP_TAB_LETTER:
                    isSwitchToSub = true;
                    break;
                default:
                    break;
                }

                if (isSwitchToSub) {// 跳到邮件子列表
                    // Marking the message box as touched means the next tap on it sends the
                    // navigation event at once instead of being swallowed as a first tap.
                    tabSubIsTouchedFirst[TAB_TAG_INDEX_MSG_BOX] = true;
                    setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
                }

                // Every broadcast, including action 0, is forwarded to the message box with the
                // action in arg1 and the object in the bundle. It is dropped if that tab has no
                // handler yet.
                if (handlerPushArray[TAB_TAG_INDEX_MSG_BOX] != null) {
                    Message msg = new Message();
                    msg.arg1 = obj.action;

                    bundle = new Bundle();
                    bundle.putSerializable("YeMeiBrodcastObj", obj);
                    msg.setData(bundle);

                    handlerPushArray[TAB_TAG_INDEX_MSG_BOX].sendMessage(msg);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    TextView msgCount;

    public void setMsgTextViewNum(final int newMessage) {
        handlerUpdateView.post(new Runnable() {
            @Override
            public void run() {
                // The badge is never updated while the message box tab is open. 0 hides it, 1 to
                // 99 shows the number, and 100 or more shows "99+". From 10 upward the larger
                // background is used.
                if (homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {
                    if (newMessage == 0)
                        msgCount.setVisibility(View.GONE);
                    else {
                        if (newMessage < 10) {
                            msgCount.setText(String.valueOf(newMessage));
                            msgCount.setBackgroundResource(R.drawable.msg_bg_new);
                        } else {
                            if (newMessage < 100) {
                                msgCount.setText(String.valueOf(newMessage));
                            } else {
                                msgCount.setText("99+");
                            }
                            msgCount.setBackgroundResource(R.drawable.msg_bg_new_large);
                        }
                        msgCount.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    // 滚动光标
    private void onCursorAnimationStart(int index) {
        try {
            if (tabWidget != null) {
                Log.i("i", " tabWidget.w=" + tabWidget.getWidth()
                        + " tabWidget.paddingLeft="
                        + tabWidget.getPaddingLeft()
                        + " tabWidget.paddingRight="
                        + tabWidget.getPaddingRight());
            }

            // Cursor x for a tab is the centering offset plus that tab's left edge. On a 720 px
            // screen tabSubW is 144; with a 48 px cursor image the offset is (144 - 48) / 2 = 48,
            // so tab 2 ends at 48 + 2 * 144 = 336.
            endCursorX = offset + index * tabSubW;
            final Animation animation = new TranslateAnimation(startCursorX,
                    endCursorX, 0, 0);
            animation.setFillAfter(true);
            animation.setDuration(200);
            imgCursor.startAnimation(animation);

            // The next animation starts from here. Fill-after keeps the cursor drawn at
            // endCursorX, so without this update the cursor would jump back to its old x before
            // sliding.
            startCursorX = endCursorX;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 点击返回到第一页
    private void backToFirst(int index) {
        // The first tap on a tab only marks it as touched. From then on, every tap posts a
        // navigation event back to that tab's first page, with action 2 for the message box and 1
        // for the others.
        if (!tabSubIsTouchedFirst[index]) {
            tabSubIsTouchedFirst[index] = true;
            if (index == TAB_TAG_INDEX_MSG_BOX) {
                msgCount.setVisibility(View.GONE);
            }
        } else {
            if (index >= 0 && index <= TAB_TAG_MAX_INDEX) {
                int action = 1;
                if (index == TAB_TAG_INDEX_MSG_BOX) {
                    action = 2;
                    msgCount.setVisibility(View.GONE);
                }
                BusHelper.getDefault().postDelayed(
                        new EventNavigation(index, action));
            }
        }
    }

    /**
     * Valid indexes are 0 to 4. Others are logged and ignored.
     */
    public void setClickTabRefreshFistPageFlag(int index, boolean isRefresh) {
        try {
            clickTabRefreshFistPageFlags[index] = isRefresh;
        } catch (Exception e) {
            Log.e(getClass().getName()
                    + " setClickTabRefreshFistPageFlag() exception",
                    e.getMessage());
        }
    }

    private View popup_record_layout_root;

    private LinearLayout mlayout;
    private ScrollView sv;
    private int dir = -1;
    private int speed = 1; // 滚动速度
    private int stepDelay = 20; // 滚动时每一步的间隔时间
    private int pauseDelay = 4000; // 每个一项之间停顿的时间
    /**
     * This default is replaced in doShowYeMei by 40 dp in pixels.
     */
    private int itemH = 60; // 每项的高度

    private Handler msgHandler = new Handler();
    /**
     * Scrolls the notice rows back and forth one pixel at a time, pausing on each row.
     */
    private Runnable ScrollRunnable = new Runnable() {
        @Override
        public void run() {

            // dir starts at -1 (upward), matching the initial scroll to the last row set in
            // doShowYeMei. It flips to 1 at the top and back to -1 once the last row's bottom is
            // in view.
            if (dir == -1) {
                sv.scrollBy(0, speed * dir); // 滚动一次
                if (sv.getScrollY() == 0) {
                    dir = 1; // 当滚到最顶部时候 方向向下
                }
            } else {
                sv.scrollBy(0, speed * dir); // 滚动一次
                if (sv.getScrollY() + sv.getHeight() >= mlayout.getChildAt(
                        mlayout.getChildCount() - 1).getBottom()) {
                    dir = -1; // 当滚到最底部时候 方向向上
                }
            }

            // The ticker moves one pixel every 20 ms and pauses 4 s whenever a row edge lines up
            // with the top. With itemH at 80 px, one row takes 80 steps, about 1.6 s, then waits.
            // The pause also fires at scroll 0, where the direction flips.
            if (sv.getScrollY() % itemH == 0) {// 每个一项之间停顿的时间
                msgHandler.postDelayed(this, pauseDelay);
            } else { 
                msgHandler.postDelayed(this, stepDelay);
            }
        }
    };

    /**
     * The list is rebuilt by each doShowYeMei call. Rows keep their own items through their tags.
     */
    public static ArrayList<YeMeiMessageInfo> msgList = new ArrayList<YeMeiMessageInfo>();

    private RelativeLayout yemeiMsgBox;
    private static final int YEMEI_MAIL = 1;
    private static final int YEMEI_EYE = 2;
    private static final int YEMEI_PAY_ERROR = 3;
    private static final int YEMEI_MAX = 3;
    public static final String LOCAL_SAVE_EMAIL_TIME = "localSavedTime";

    public static void hideYeMei() {
        if (instance != null) {
            instance.doHideYeMei();
        }
    }

    private void doHideYeMei() {
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                yemeiMsgBox.setVisibility(View.GONE);
            }
        });
    }

    private View.OnClickListener newUiMegItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                YeMeiMessageInfo messageInfo = (YeMeiMessageInfo) v.getTag();
                String url = messageInfo.url;
                int msgType = messageInfo.type;

                UmsAgent.onCBtn(MainActivity.this, "noticeType" + msgType);
                switch (msgType) {
                // 邮箱跳转
                case YEMEI_MAIL:

                    Message msg = new Message();
                    msg.arg1 = TAB_TAG_INDEX_MSG_BOX;
                    msg.obj = true;
                    // A Boolean true makes handleMessage switch to the message box first page with
                    // a refresh.
                    handlerReceiveWebKit.sendMessage(msg);

                    if (msgCount.getVisibility() == View.VISIBLE) {
                        msgCount.setVisibility(View.GONE);
                    }
                    break;
                // This loads the URL in the WebActivity registered for the current tab by
                // showYeMei. If none is registered for that tab, the click does nothing.
                case YEMEI_EYE:
                    int curTab = homeTabHost.getCurrentTab();
                    if (webActArray[curTab] != null) {
                        webActArray[curTab].loadingPageUrl(url);
                    }
                    break;
                case YEMEI_PAY_ERROR:
                    // Refresh 1 makes the message box reload when the popup returns
                    // RESULT_OK.
                    popupPage(url, TAB_TAG_INDEX_MSG_BOX, 1);
                    if (msgCount.getVisibility() == View.VISIBLE) {
                        msgCount.setVisibility(View.GONE);
                    }
                    break;
                }

                // The ticker is stopped before the row is removed. It restarts only if rows
                // remain, and the whole box hides when the last row is gone.
                msgHandler.removeCallbacksAndMessages(null);
                mlayout.removeView(v);
                if (mlayout.getChildCount() == 0) {
                    yemeiMsgBox.setVisibility(View.GONE);
                } else {
                    msgHandler.post(ScrollRunnable);
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
    };

    // 保存已关闭消息的关闭时间，过期前不重新显示
    public static Hashtable<Integer, Long> msgIdCache = new Hashtable<Integer, Long>();

    public static void showYeMei(int tabIndex, WebActivity w, String jsonstring) {
        if (instance != null) {
            instance.doShowYeMei(tabIndex, w, jsonstring);
        }
    }

    /**
     * Rebuilds the header notice box from the server JSON. It records which WebActivity owns the
     * tab, updates the unread badge and red dot, and merges delivered mails into MailDb. Any parse
     * error stops the rest of the update. A tabIndex of -1 does nothing, and indexes above 4
     * return early.
     */
    private void doShowYeMei(int tabIndex, WebActivity w, String jsonstring) {
        if (tabIndex > TAB_TAG_MAX_INDEX) {
            return;
        }
        try {
            Log.e("<--- [YeMei JsonString] --->", jsonstring);
            // Only a non-negative tabIndex can be stored in webActArray. -1 is the one negative
            // value that is skipped; any other negative index throws and is caught.
            if (tabIndex != -1) {
                webActArray[tabIndex] = w;
                msgList.clear();
                // The posted runnable and the close button read the msgList field when they run,
                // not when they are posted. So they always see the list built by the most recent
                // call.
                msgList = new ArrayList<YeMeiMessageInfo>();

                JSONObject data = new JSONObject(jsonstring);

                int expiration = 0;
                if (data.has("expiration")) {
                    expiration = data.getInt("expiration");
                }

                int notifyMsgNum = 0;
                if (data.has("num1")) {
                    notifyMsgNum = data.getInt("num1");
                }

                int visit = 0;
                if (data.has("visit")) {
                    visit = data.getInt("visit");
                }

                int diff = 0;
                if (data.has("diff")) {
                    diff = data.getInt("diff");
                }

                MailDb mailDb = MailDb.getMailOperater();
                int personalMsgNum = mailDb.getUnreadMailsNumber(MailDb.TYPE_MAIL_AND_HELLO);

                if (data.has("mails")) {
                    JSONArray mailArray = data.getJSONArray("mails");

                    if (mailArray.length() > 0) {
                        String time = "";
                        if (data.has("time")) {
                            time = data.getString("time");
                        }
                        try {
                            RenmeVoApplication renmevo = RenmeVoApplication
                                    .getInstance();
                            Properties properties = new Properties();
                            if (Tools.checkFile(renmevo,
                                    LOCAL_SAVE_EMAIL_TIME)) {
                                FileInputStream fis = renmevo
                                        .openFileInput(LOCAL_SAVE_EMAIL_TIME);
                                properties.load(fis);

                                fis.close();

                            }
                            // The server's mail "time" is stored per user id in a private
                            // properties file. Other users' entries in the file are kept. This
                            // runs only when the mails array is non-empty.
                            properties.put(getSession().getUserId(), time);
                            FileOutputStream fos = renmevo.openFileOutput(
                                    LOCAL_SAVE_EMAIL_TIME,
                                    Context.MODE_PRIVATE);
                            properties.store(fos, "");
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                }

                String value = RedDot.getData(this);
                int lastShowRedDotVisited = 0;
                if (value != null){
                    // A stored value that is not a number throws here. The outer catch then skips
                    // everything after it, including the broadcast and the notice rows.
                    lastShowRedDotVisited = Integer.parseInt(value); 
                }

                // 访问数增量达到diff时保存并显示红点
                if (visit - lastShowRedDotVisited >= diff) {
                    RedDot.writeData(this, visit);
                    redDotHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (redDotImgView == null) {
                                redDotImgView = (ImageView) findViewById(R.id.redDot);
                            }

                            int curTab = homeTabHost.getCurrentTab();
                            if (redDotImgView != null
                                    && curTab != TAB_TAG_INDEX_SPACE) {
                                redDotImgView.setVisibility(View.VISIBLE);
                            }
                        }

                    });
                }

                // 广播未读消息数
                Intent intent = new Intent(
                        YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
                YeMeiBrodcastObj yemeiObj = new YeMeiBrodcastObj();
                yemeiObj.action = YeMeiBrodcastObj.ACTION_UPDATE_INFO;
                yemeiObj.notifyMsgNum = notifyMsgNum;
                yemeiObj.personalMsgNum = personalMsgNum;
                // This sends the badge total to YeMeiBroadcastReceiver as action 0: notification
                // count plus unread personal mails. For example, 2 + 5 shows 5 + 2 = 7 on the tab.
                yemeiObj.totlaMsgNum = yemeiObj.notifyMsgNum
                        + yemeiObj.personalMsgNum;
                intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName,
                        yemeiObj);
                sendBroadcast(intent);

                // Row height comes from 40 dp and replaces the field default. At density 1.5 that
                // is 60 px; at density 2 it is 80 px.
                itemH = Tools.dipToPx(this, 40); // 包含顶部横线在内，每项的高度;

                // 对消息进行处理
                JSONArray array = data.getJSONArray("notices");

                YeMeiMessageInfo mi;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject iObj = array.getJSONObject(i);
                    int type = iObj.getInt("type");
                    int id = Tools.str2int(iObj.getString("id"));
                    String desc = iObj.getString("desc");
                    String url = iObj.getString("url");
                    int pos = iObj.getInt("pos");

                    if (LogUtils.DEBUG) {
                        LogUtils.e("showNotice: type: " + type + " id= " + id
                                + " desc= " + desc + " url= " + url + " pos= "
                                + pos);
                    }

                    // 已关闭的消息在过期时间内不再显示
                    boolean showMessage = true;
                    if (msgIdCache.get(id) != null) {
                        long lastCloseTime = msgIdCache.get(id);
                        Log.e("this message has been closed", lastCloseTime
                                + "");
                        // expiration is in minutes. A notice closed at time T stays hidden until T
                        // + expiration * 60000 ms; with 30 that is 1,800,000 ms. With no
                        // expiration field the limit is 0, so closed notices show again right
                        // away.
                        if ((System.currentTimeMillis() - (lastCloseTime)) < (expiration * 60 * 1000)) {
                            showMessage = false;
                        }
                    }

                    if (showMessage) {
                        mi = new YeMeiMessageInfo();
                        mi.type = type;
                        mi.id = id;
                        mi.desc = desc;
                        mi.url = url;
                        mi.personalMsgNum = personalMsgNum;
                        // A type-1 notice with id 1000 is the private-mail row. It is listed only
                        // while there are unread mails, and its text is formatted with that count.
                        if (mi.type == YEMEI_MAIL && mi.id == 1000) {
                            if (mi.personalMsgNum > 0){
                                msgList.add(mi); // 邮件
                            }
                        } else if (mi.type <= YEMEI_MAX) { // 过滤type 1|2|3的数据
                            msgList.add(mi);
                        }
                    }
                }

                msgHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (msgList.size() != 0) {
                            if (homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {
                                yemeiMsgBox.setVisibility(View.VISIBLE);
                            }

                            mlayout = (LinearLayout) yemeiMsgBox
                                    .findViewById(R.id.mbx_contnet);
                            mlayout.removeAllViews();
                            LayoutInflater inflater = getLayoutInflater();

                            for (int i = 0; i < msgList.size(); i++) {
                                LinearLayout row = (LinearLayout) inflater
                                        .inflate(R.layout.msg_row, null);
                                row.setTag(msgList.get(i));
                                row.setOnClickListener(newUiMegItemClickListener);

                                ImageView icon = (ImageView) row
                                        .findViewById(R.id.MsgImageView);
                                int msgType = msgList.get(i).type;
                                switch (msgType) {
                                case YEMEI_MAIL:
                                    icon.setImageResource(R.drawable.yemei_msg);
                                    break;
                                case YEMEI_EYE:
                                    icon.setImageResource(R.drawable.yemei_eye);
                                    break;
                                case YEMEI_PAY_ERROR:
                                    icon.setImageResource(R.drawable.yemei_tie);
                                    break;
                                }

                                TextView text = (TextView) row
                                        .findViewById(R.id.MsgTextView);
                                String htmlStr = msgList.get(i).desc;
                                // desc is a format string with personalMsgNum as its only argument.
                                // A desc holding "%d" shows the unread count, and one holding
                                // other format specifiers throws inside the posted runnable.
                                htmlStr = String.format(htmlStr, personalMsgNum);
                                Log.e("MainActivity 邮件本地化", "格式化页眉显示新私信数量："
                                        + htmlStr);
                                Spanned sp = Html.fromHtml(htmlStr);
                                text.setText(sp);

                                mlayout.addView(row);
                            }

                            // 关闭按钮，记录关闭的消息
                            ImageView close = (ImageView) yemeiMsgBox
                                    .findViewById(R.id.msg_close);
                            close.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UmsAgent.onCBtn(MainActivity.this,
                                            "noticeClose");
                                    yemeiMsgBox.setVisibility(View.GONE);
                                    // Every listed notice id gets the close time, so doShowYeMei
                                    // hides them all until their expiration passes.
                                    for (int i = 0; i < msgList.size(); i++) {
                                        int msg_id = msgList.get(i).id;
                                        msgIdCache.put(msg_id,
                                                System.currentTimeMillis());
                                    }
                                }
                            });

                            sv = (ScrollView) yemeiMsgBox.findViewById(R.id.sv);
                            sv.setVerticalScrollBarEnabled(false); // 垂直滚动条不可见

                            sv.post(new Runnable() {
                                public void run() {

                                    // Rows are assumed to be exactly itemH tall, so the start
                                    // position is the top of the last row. With 3 rows at 80 px
                                    // that is 160.
                                    int bottom = (mlayout.getChildCount() - 1)
                                            * itemH;
                                    Log.e("", "bottom: " + bottom);

                                    sv.scrollTo(0, bottom);
                                    // Earlier ticks are removed first, so only one ScrollRunnable
                                    // loop is ever queued on msgHandler.
                                    msgHandler.removeCallbacksAndMessages(null);
                                    msgHandler.post(ScrollRunnable);

                                }
                            });

                        } else {
                            yemeiMsgBox.setVisibility(View.GONE);
                        }
                    }

                });

                if (data.has("mails")) {
                    ArrayList<Mail> mailArrayList = new ArrayList<Mail>();
                    JSONArray mailArray = data.getJSONArray("mails");
                    int j = mailArray.length();
                    for (int i = 0; i < j; i++) {
                        JSONObject iObj = mailArray.getJSONObject(i);
                        Mail mail = new Mail();
                        mail.setId(iObj.optString("id"));
                        mail.setType(iObj.optString("type"));
                        mail.setVip(iObj.optInt("vip"));
                        boolean isUnread = true;
                        if (iObj.optBoolean("isUnread")) {
                            isUnread = false;
                        }
                        mail.setUnread(isUnread);
                        if (isUnread) {
                            mail.setStatus(iObj.optInt("status"));
                        } else {
                            mail.setStatus(4);
                        }
                        mail.setSenderId(iObj.optString("senderId"));
                        mail.setSenderName(iObj.optString("senderName"));
                        mail.setTime(iObj.optString("time"));
                        mail.setVersion(iObj.optString("version"));
                        mail.setShowMsg(iObj.optString("showMsg"));
                        mail.setPhotoUrl(iObj.optString("photoUrl"));

                        // 判断是否已有该消息，
                        String checkSenderId = mail.getSenderId();
                        // Mails are matched by sender id. A known sender's row is updated in
                        // place, and only new senders are batched into a single save.
                        if (mailDb.checkMail(checkSenderId)) {
                            // 如果有则更新
                            mailDb.updateMail(checkSenderId, mail);
                        } else {
                            mailArrayList.add(mail);
                        }
                    }
                    if (mailArrayList.size() > 0) {
                        if (LogUtils.DEBUG) {
                            LogUtils.e("下发邮件size: " + mailArrayList.size());
                        }
                        mailDb.saveMailList(mailArrayList);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    public static void updateYeMeiEmailNumber(int personalMsgNum) {
        if (instance != null) {
            instance.doUpdateYeMeiEmailNumber(personalMsgNum);
        }
    }

    /**
     * Updates the unread count inside the mail notice row on the main thread. It does nothing
     * until a notice box has been built.
     */
    public void doUpdateYeMeiEmailNumber(final int personalMsgNum) {
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout row = null;
                if (yemeiMsgBox != null && mlayout != null) {
                    if (mlayout.getChildCount() > 0) {
                        View removeView = null;
                        int j = mlayout.getChildCount();
                        for (int i = 0; i < j; i++) {
                            row = (LinearLayout) mlayout.getChildAt(i);
                            TextView textView = (TextView) row
                                    .findViewById(R.id.MsgTextView);
                            YeMeiMessageInfo messageInfo = (YeMeiMessageInfo) row
                                    .getTag();
                            if (messageInfo.type == YEMEI_MAIL && messageInfo.id == 1000) {
                                messageInfo.personalMsgNum = personalMsgNum;
                                // The tag keeps the latest count, so later reformatting and clicks
                                // use the current value.
                                row.setTag(messageInfo); // 更新值
                                // With no unread mail, the mail row is removed. If it is the only
                                // row, the whole box is hidden instead.
                                if (personalMsgNum == 0) {
                                    if (mlayout.getChildCount() == 1) {
                                        yemeiMsgBox.setVisibility(View.GONE);
                                    } else {
                                        removeView = row;
                                    }
                                } else {
                                    String str = String.format(
                                            messageInfo.desc, personalMsgNum);
                                    Spanned sp = Html.fromHtml(str);
                                    textView.setText(sp);
                                }
                            }
                        }

                        // The row is removed after the loop so the child indexes stay valid while
                        // iterating.
                        if (removeView != null) {
                            mlayout.removeView(removeView);
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Close times live only until the activity stops, so closed notices can show again after
        // the app returns from the background.
        msgIdCache.clear();
    }

    public static boolean recordPopupState = false; // 弹出录音页提示开关
    private RecordConfig recordPopcfg = null;

    public void onEvent(EventRecordPopup event) {
        boolean checkOk = false;
        // The record popup appears only when no hello popup or record popup is showing, the
        // interval has passed, sex is "1", the voice control is not visible and hasAudio is not 1.
        if (!isHelloPopupVisibile()
                && !ViewUtils.isVisible(popup_record_layout_root)
                && checkRecordPopupTime() && "1".equals(getSession().getSex())
                && !WebActivity.isVoiceControlVisible()
                && getSession().hasAudio() != 1) {
            checkOk = true;
        }
        if (checkOk) {
            showRecordPopup();
        }
    }

    private boolean checkRecordPopupTime() {
        boolean canShow = false;

        // Without a loaded config or with a config lacking desc, the record popup is never
        // allowed.
        if (recordPopcfg != null && recordPopcfg.desc != null) {
            String lastTime = Tools
                    .getLastRecordPopupTime(getApplicationContext());
            int minute = recordPopcfg.minute;
            // The first check in each process uses a 2-minute interval instead of the configured
            // one, because recordPopupState is static.
            if (!recordPopupState) {
                minute = 2;
                recordPopupState = true;
            }
            if (!DateUtils.isTimeMatch(lastTime, minute)) {
                canShow = true;
            }

        }
        return canShow;
    }

    private void showRecordPopup() {
        // The stub is inflated once, and desc is read only then. Later config changes do not alter
        // the text of an already inflated popup.
        if (popup_record_layout_root == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.popup_record_layout_root);
            popup_record_layout_root = stub.inflate();
            TextView tv = (TextView) popup_record_layout_root
                    .findViewById(R.id.tv_content);
            Spanned sp = Html.fromHtml(recordPopcfg.desc);
            tv.setText(sp);
            popup_record_layout_root.findViewById(R.id.tv_cancel)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            UmsAgent.onCBtn(MainActivity.this, "voice_dlg_cancel");

                            ViewUtils.hide_from_top(
                                    popup_record_layout_root,
                                    MainActivity.getInstance());
                            // Either button stamps the time, which restarts the interval checked
                            // by checkRecordPopupTime.
                            Tools.setLastRecordPopupTime(MainActivity.this,
                                    DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
                        }
                    });
            popup_record_layout_root.findViewById(R.id.tv_ok)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            UmsAgent.onCBtn(MainActivity.this, "voice_dlg_ok");

                            String url = YYhlTools
                                    .makeYYUrl("record_voice.jwml");
                            popupPage(url, homeTabHost.getCurrentTab(), 0);
                            ViewUtils.hide_from_top(
                                    popup_record_layout_root,
                                    MainActivity.getInstance());
                            Tools.setLastRecordPopupTime(MainActivity.this,
                                    DateUtils.getNowDateFormat("yyyy-MM-dd HH:mm:ss"));
                        }
                    });
        }
        UmsAgent.onCBtn(this, "voice_dlg_show");
        ViewUtils.show_from_botton(popup_record_layout_root,
                MainActivity.getInstance());
    }

    ImageView redDotImgView;
    // 拦截页已下载头像的用户数量
    private int dowanloadUserCount = 0;

    class TabOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            int index = TAB_TAG_INDEX_YUANFEN;
            if (v == yuanfen) {
                index = TAB_TAG_INDEX_YUANFEN;
            } else if (v == searchLove) {
                index = TAB_TAG_INDEX_SEARCH_LOVE;
            } else if (v == msgBox) {
                index = TAB_TAG_INDEX_MSG_BOX;
            } else if (v == space) {
                index = TAB_TAG_INDEX_SPACE;
                // With the red dot visible, a tap on the space tab hides it and sends navigation
                // action 3 to that tab.
                if (redDotImgView != null
                        && redDotImgView.getVisibility() == View.VISIBLE) {
                    redDotHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (redDotImgView != null) {
                                redDotImgView.setVisibility(View.GONE);
                            }
                        }

                    });
                    int action = 3;
                    BusHelper.getDefault().postDelayed(
                            new EventNavigation(TAB_TAG_INDEX_SPACE, action));
                }
            } else if (v == more) {
                index = TAB_TAG_INDEX_MORE;
            }

            UmsAgent.onCBtn(MainActivity.this, "tab" + index);

            // The cursor, current tab and highlight are updated before backToFirst, so navigation
            // events go to the tab now shown.
            onCursorAnimationStart(index);
            homeTabHost.setCurrentTab(index);
            setCurrentFoucsTabspc(index);
            backToFirst(index);

        }

    };

    // 检查是否应该弹出打招呼页面
    public void onEvent(EventHelloPopup event) {
        // The hello popup is never shown on the message box tab. It also needs welcome items, no
        // visible popup, a count under the limit and an elapsed interval.
        if (homeTabHost == null
                || homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) {
            boolean checkOk = false;
            Welcome welcome = getSession().getWelcome();
            if (!ViewUtils.isVisible(popup_record_layout_root)
                    && checkHelloPopupData(welcome) && !isHelloPopupVisibile()
                    && checkHelloPopupCount(welcome)
                    && checkHelloPopupTime(welcome)) {
                checkOk = true;
            }
            if (checkOk) {
                showHelloPopup(welcome);
            }
        }
    }

    private boolean checkHelloPopupData(Welcome welcome) {
        if (welcome != null) {
            ArrayList<WelcomeItem> listWelcome = welcome.getListWelcome();
            if (listWelcome != null && listWelcome.size() > 0) {
                return true;
            }
        }
        LogUtils.i("checkHelloPopupData:false");
        return false;
    }

    // 检查打招呼弹窗是否已经显示
    private boolean isHelloPopupVisibile() {
        return ViewUtils.isVisible(showSayHelloView);
    }

    // 检查距离上次打招呼时间内的间隔是否在规定时间内
    private boolean checkHelloPopupTime(Welcome welcome) {
        String lastSayHelloTime = Tools
                .getLastSayHelloTime(getApplicationContext());
        // A missing or non-numeric minute falls back to 3.
        int minute = 3;
        try {
            minute = Integer.valueOf(welcome.getMinute());
        } catch (NumberFormatException e) {
            if (LogUtils.DEBUG) {
                LogUtils.e(e);
            }
        }
        return !DateUtils.isTimeMatch(lastSayHelloTime, minute);
    }

    // 检查间隔时间内打招呼次数是否小于规定最大次数
    private boolean checkHelloPopupCount(Welcome welcome) {
        int sayHelloCount = Tools.getSayHelloCount(getApplicationContext());
        // A missing or non-numeric limit falls back to 20.
        int sayHelloMaxCount = 20;
        try {
            sayHelloMaxCount = Integer.valueOf(welcome.getMaxSayHelloCount());
        } catch (NumberFormatException e) {
            if (LogUtils.DEBUG) {
                LogUtils.e(e);
            }
        }
        return sayHelloCount < sayHelloMaxCount;
    }

    private PopupSayHelloView showSayHelloView;

    private void showHelloPopup(final Welcome welcome) {
        if (showSayHelloView == null) {
            showSayHelloView = (PopupSayHelloView) findViewById(R.id.popup_say_hello_view);
        }
        // The listener is set again on each show. Both choices save the welcome data, so the cache
        // reflects any changes made by the dialog.
        showSayHelloView.showSayHelloDialog(welcome.getListWelcome());
        showSayHelloView
                .setOnSayHelloListener(new PopupSayHelloView.IOnSayHelloListener() {
                    @Override
                    public void onClickSayHello(String userId) {
                        new SayHelloTask().execute(userId);
                        FileUtil.saveWelcome(getApplicationContext(), welcome);
                    }

                    @Override
                    public void onClickNotSayHello(String userId) {
                        FileUtil.saveWelcome(getApplicationContext(), welcome);
                    }
                });
    }

    // 魅族设备使用菜单显示底部tab
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated only on Meizu. Elsewhere it stays empty and the refresh loop does
        // nothing.
        if (isMeizu) {
            getMenuInflater().inflate(R.menu.tab_menu, menu);
        }
        return true;
    }

    // 刷新菜单中tab的图标
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            refreshTabIcon(menu.getItem(i), getTabHost().getCurrentTab());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private void refreshTabIcon(MenuItem item, int currentTab) {
        if (item.getGroupId() == R.id.tab_group) {
            int id = item.getItemId();
            if (id == R.id.tab_yuanfen) {
                item.setIcon(currentTab == TAB_TAG_INDEX_YUANFEN ? R.drawable.yuanfen_foucs
                        : R.drawable.yuanfen);
            } else if (id == R.id.tab_search_love) {
                item.setIcon(currentTab == TAB_TAG_INDEX_SEARCH_LOVE ? R.drawable.search_love_foucs
                        : R.drawable.search_love);
            } else if (id == R.id.tab_msgbox) {
                item.setIcon(currentTab == TAB_TAG_INDEX_MSG_BOX ? R.drawable.msg_box_foucs
                        : R.drawable.msg_box);

            } else if (id == R.id.tab_space) {
                item.setIcon(currentTab == TAB_TAG_INDEX_SPACE ? R.drawable.space_foucs
                        : R.drawable.space);
            } else if (id == R.id.tab_more) {
                item.setIcon(currentTab == TAB_TAG_INDEX_MORE ? R.drawable.more_foucs
                        : R.drawable.more);
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == R.id.tab_group) {
            int index = -1;
            int id = item.getItemId();
            if (id == R.id.tab_yuanfen) {
                getTabHost().setCurrentTab(TAB_TAG_INDEX_YUANFEN);
                index = TAB_TAG_INDEX_YUANFEN;
            } else if (id == R.id.tab_search_love) {
                getTabHost().setCurrentTab(TAB_TAG_INDEX_SEARCH_LOVE);
                index = TAB_TAG_INDEX_SEARCH_LOVE;
            } else if (id == R.id.tab_msgbox) {
                getTabHost().setCurrentTab(TAB_TAG_INDEX_MSG_BOX);
                index = TAB_TAG_INDEX_MSG_BOX;
            } else if (id == R.id.tab_space) {
                getTabHost().setCurrentTab(TAB_TAG_INDEX_SPACE);
                index = TAB_TAG_INDEX_SPACE;
            } else if (id == R.id.tab_more) {
                getTabHost().setCurrentTab(TAB_TAG_INDEX_MORE);
                index = TAB_TAG_INDEX_MORE;
            }
            // Rebuilding the menu reruns onPrepareOptionsMenu, which swaps each icon to its
            // focused or normal form.
            invalidateOptionsMenu();

            if (index != -1) {
                backToFirst(index);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The background service starts only while the flag is reset. onResume resets it, and
        // setAppNotTrueRunningBackgroundFlag suppresses the start for the next leave.
        if (appTrueRunningBackgroudFlag == APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG) {
            RenmeVoApplication.getInstance().startBackGroundService();
            Log.e("error", " onUserLeaveHint() 运行到后台");
        }
    }
    private Intent receiveNotifyIntent;


}
