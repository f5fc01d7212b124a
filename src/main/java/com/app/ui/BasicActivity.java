/*
 * Base activity that the app's screens extend for shared lifecycle work. onCreate hides the title
 * bar and initialises RequestManager; onResume and onPause pair EventBus registration with
 * statistics reporting, so events arrive only while the activity is in the foreground. It also
 * offers helpers to show a wait dialog or picture dialog under one fragment tag, load images
 * through the Volley image loader, and tear down a view tree while freeing its bitmaps.
 */
package com.app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.android.volley.VolleyUtil;
import com.app.event.EventNothing;
import com.app.util.LogUtils;
import com.app.util.cache.YYPreferences;
import com.app.util.net.RequestManager;
import com.wbtech.ums.UmsAgent;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.view.InsertPictureDialog;
import com.renmevo.yyhl.view.WaitDialog;

import de.greenrobot.event.EventBus;

/**
 * Activity基类
 *
 *
 */
public class BasicActivity extends FragmentActivity {

	public Context mContext;
	private WaitDialog mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, so subclasses set their layout only after calling
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = getApplicationContext();
		// Runs on every creation, before subclass code, so RequestManager is initialised before
		// loadImg uses it.
		RequestManager.init(getApplicationContext());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 在onResume注册event,以接受事件。一般情况下不需要重写。<br>
	 * <br>
	 * 注册event1:在onResume注册event,以接受事件。一般情况下不要重写此方法。<br>
	 * 注册event2:UA信息设置
	 */
	@Override
	protected void onResume() {
		if (LogUtils.DEBUG) LogUtils.i("onResume()--" + getActivityName());
		super.onResume();
		// Undone in onPause, so events posted while the activity is paused are not delivered to
		// it.
		EventBus.getDefault().register(this);
		// isWebActivity tells the statistics agent whether the subclass reports its own page
		// statistics.
		UmsAgent.onCome(this,isWebActivity());
	}

	/**
	 * 在onPause取消注册event,停止接受事件。。一般情况下不需要重写。<br>
	 * 取消event2:UA信息取消
	 */
	@Override
	protected void onPause() {
		if (LogUtils.DEBUG) LogUtils.i("onPause()--" + getActivityName());
		super.onPause();
		EventBus.getDefault().unregister(this);
		UmsAgent.onLeave(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reads the session from the application singleton, so every activity sees the same
	 * SessionInfo.
	 */
	protected final SessionInfo getSession() {
		return RenmeVoApplication.getInstance().getSessionInfo();
	}

	/**
	 * EventBus事件回调，默认不做处理。
	 *
	 * @param event
	 *            should not null
	 */
	    public void onEvent(EventNothing event) {
	    }
	    
	  public String getActivityName() {
	        return getClass().getSimpleName();
	    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	/**
	 * web页面统计时用到
	 * 子类如果需要自己去上报页面统计信息，需要返回true
	 * @return
	 */
	protected boolean isWebActivity(){
		return false;
	}

	public YYPreferences getPreferences() {
		return YYPreferences.getInstance(mContext);
	}

	/**
	 * Each call creates a new WaitDialog and keeps it in mWaitDialog, so dismissWaitDialog closes
	 * only the most recent one; it shares the tag "dialog" with the picture dialog.
	 */
	public void showWaitDialog(String message) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");

		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		mWaitDialog = WaitDialog.newInstance();
		mWaitDialog.setMessage(message);
		mWaitDialog.show(getSupportFragmentManager(), "dialog");

	}
	public WaitDialog getWaitDialog(){
		return mWaitDialog;
	}
	public void dismissWaitDialog() {
		// Does nothing if showWaitDialog was never called.
		if(mWaitDialog!=null){
			mWaitDialog.dismiss();
		}
	}

	// 图片选择插入
	public void showInsertPictureDialog(InsertPictureDialog.InsertionPictureOnFinishListener listener) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		InsertPictureDialog insertPictureDialog = InsertPictureDialog.newInstance();
		insertPictureDialog.setOnFinishListener(listener);
		insertPictureDialog.show(getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * 清空viewgroup和它的子控件，释放它们对资源的引用，然后触发系统回收资源
	 */
	protected void destroyViewGroupAndGC(ViewGroup vp) {
		// A null group is skipped: nothing is cleared and no collection is requested.
		if (vp != null) {
			destroyViewGroup(vp);
			gc();
		}
	}
	
	protected void gc() {
		Handler handler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				System.gc();
			}
		};
		// The collection request runs 100 ms later on this thread's Looper.
		handler.postDelayed(r, 100);
	}
	
	protected void destroyViewGroup(ViewGroup vp) {
		// Walks the tree depth first: nested groups are cleared recursively, an ImageView's image
		// and every child's background are released, then the group drops its children.
		int count = vp.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = vp.getChildAt(i);
			if (child instanceof ViewGroup) {
				destroyViewGroup((ViewGroup) child);
			} else if (child instanceof ImageView) {
				destroyDrawable(((ImageView) child).getDrawable());
			}
			destroyDrawable(child.getBackground());
		}
		// AdapterView不支持removeAllViews
		if (vp instanceof AdapterView<?>) {
		} else {
			// AdapterView throws on removeAllViews, so its children stay attached.
			vp.removeAllViews();
		}
	}
	
	/**
	 * 清空Drawable图片的资源
	 * @param drawable
	 */
	private void destroyDrawable(Drawable drawable) {
		// The instanceof test also rejects null, so missing and non-bitmap drawables are left
		// alone.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bmpDrawable = ((BitmapDrawable) drawable);
			if (bmpDrawable != null) {
				Bitmap b = bmpDrawable.getBitmap();
				/* 防止存在多个drawable共享了一个Bitmap时，一次回收已经回收的Bitmap */
				if (b != null && !b.isRecycled()) {
					b.recycle();
				}
			}
		}
	}
	
	protected void loadImg(View view, String url, int defaultImgResId, int errImgResId) {
		// Loads url through the shared image loader; view and both resource IDs go to the listener
		// VolleyUtil builds, which receives the result.
		RequestManager.getImageLoader().get(url, VolleyUtil.getImageListener(view, defaultImgResId, errImgResId, getApplicationContext()));
	}
}
