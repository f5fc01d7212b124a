/*
 * Shows one welcome user at a time in a popup that slides in from the bottom, loading that user's
 * icon over a placeholder. Both buttons remove the first entry from the list the caller passed in
 * and hide the popup, then tell the listener which user id was answered. The list is held by
 * reference, so the caller's list shrinks too, and showing the next user takes another call to
 * showSayHelloDialog.
 */
package com.renmevo.yyhl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyUtil;
import com.app.util.ViewUtils;
import com.app.util.net.RequestManager;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.model.WelcomeItem;

import java.util.ArrayList;

/**
 * 打招呼弹窗：显示欢迎列表中的下一个用户，可以打招呼或暂不打招呼
 */
public class PopupSayHelloView extends FrameLayout {

	public interface IOnSayHelloListener {
		void onClickSayHello(String userId);

		void onClickNotSayHello(String userId);
	}

	private IOnSayHelloListener listener;
	/**
	 * The same list object the caller passed, not a copy.
	 */
	private ArrayList<WelcomeItem> listWelcome;
	private ImageView icon;

	public PopupSayHelloView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.popup_say_hello, this);
		icon = (ImageView) findViewById(R.id.say_hello_icon);
		findViewById(R.id.say_hello_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = removeFirst();
				if (listener != null) {
					listener.onClickSayHello(userId);
				}
			}
		});
		findViewById(R.id.say_hello_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userId = removeFirst();
				if (listener != null) {
					listener.onClickNotSayHello(userId);
				}
			}
		});
	}

	public void setOnSayHelloListener(IOnSayHelloListener listener) {
		this.listener = listener;
	}

	/**
	 * 显示列表中的第一个用户，列表为空时不显示
	 */
	public void showSayHelloDialog(ArrayList<WelcomeItem> list) {
		// The list is stored before the empty check, so a null or empty list replaces the previous
		// one without showing anything.
		listWelcome = list;
		if (list == null || list.isEmpty()) {
			return;
		}
		// The placeholder goes in first so the previous user's icon never shows while loading; it
		// also stays in place for an empty URL or a failed load.
		icon.setImageResource(R.drawable.icon_guest);
		String url = list.get(0).getIcon();
		if (url != null && url.length() > 0) {
			RequestManager.getImageLoader().get(url,
					VolleyUtil.getImageListener(icon, R.drawable.icon_guest, R.drawable.icon_guest, getContext()));
		}
		ViewUtils.show_from_botton(this, getContext());
	}

	// 从列表中移除当前用户并隐藏弹窗，返回该用户id
	private String removeFirst() {
		// Reads index 0, so it depends on showSayHelloDialog having been given a non-empty list.
		String userId = listWelcome.remove(0).getId();
		ViewUtils.hide_from_top(this, getContext());
		return userId;
	}
}
