/*
 * Three helpers show, hide or test a view and ignore null. Two more change visibility while
 * playing an animation loaded from the app's resources, and they expect a non-null view.
 */
package com.app.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renmevo.yyhl.R;

public class ViewUtils {

	/**
	 * 设置为可见
	 */
	public static void setVisible(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	public static void setGone(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	public static boolean isVisible(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/**
	 * 以动画隐藏视图
	 * 
	 * @param view
	 *            要隐藏的视图
	 * @param context
	 *            视图的activity或者applicationContext
	 */
	public static void hide_from_top(View view, Context context) {
		// Acts only when the view is not already gone, so repeated calls do not replay the
		// animation. The visibility changes at once while the animation is still running.
		if (view.getVisibility() != View.GONE) {
			Animation out_from_up = AnimationUtils.loadAnimation(context,
					R.anim.out_from_up);
			view.startAnimation(out_from_up);
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * 以动画显示视图
	 * 
	 * @param view
	 *            要显示的视图
	 * @param context
	 *            视图的activity或者applicationContext
	 */
	public static void show_from_botton(View view, Context context) {
		// An invisible view also qualifies, since only VISIBLE is excluded.
		if (view.getVisibility() != View.VISIBLE) {
			Animation in_from_up = AnimationUtils.loadAnimation(context,
					R.anim.in_from_up);
			view.startAnimation(in_from_up);
			view.setVisibility(View.VISIBLE);
		}
	}

}
