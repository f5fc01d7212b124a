/*
 * Calls setActionBarViewCollapsable on ActionBar through reflection and returns whether the call
 * went through.
 */
package com.app.util;

import android.app.ActionBar;
import android.app.Activity;

import java.lang.reflect.Method;

/**
 * 魅族SmartBar，只有魅族的ActionBar才有这些方法
 */
public class SmartBarUtils {

	/**
	 * 设置ActionBar是否可以收起，没有该方法时返回false
	 */
	public static boolean setActionBarViewCollapsable(Activity activity, boolean collapsable) {
		try {
			// 先查找方法，非魅族系统在取ActionBar之前就返回
			Method method = ActionBar.class.getMethod("setActionBarViewCollapsable", boolean.class);
			// A null action bar, or an exception thrown by the method itself, also ends in false.
			method.invoke(activity.getActionBar(), collapsable);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
