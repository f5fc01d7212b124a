package com.wbtech.ums;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.wbtech.ums.controller.PostEventController;
import com.wbtech.ums.controller.PostStatisticsController;
import com.wbtech.ums.objects.PostObjEvent;
import com.wbtech.ums.objects.PostObjStatistic;
import com.wbtech.ums.tools.GetInfoFromFile;

import java.util.List;

/**
 * Entry point of the statistics. Records are buffered by the controllers, written to the cache
 * file and uploaded on one worker thread, so writing and uploading never overlap.
 */
public class UmsAgent {

	/** Page shown now and the page before it; every event carries both. */
	public static String	currentPage	= "";
	public static String	prePage		= "";

	private static Handler	handler;

	static {
		HandlerThread thread = new HandlerThread("UmsAgent");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	public static void onCome(Context context) {
		onCome(context, false);
	}

	/**
	 * Page entered. Web pages are counted by the server that serves them, so only native pages
	 * record a visit here.
	 */
	public static void onCome(Context context, boolean isWeb) {
		prePage = currentPage;
		currentPage = context.getClass().getSimpleName();
		if (!isWeb) {
			PostEventController.save(handler, context, new PostObjEvent("come", null, context), false);
		}
	}

	/**
	 * Page left: the buffered records are written and the cache files uploaded.
	 */
	public static void onLeave(Context context) {
		PostEventController.flushLines(handler, context);
		PostStatisticsController.flushLines(handler, context);
		handler.post(new GetInfoFromFile(context));
	}

	/** Button click. */
	public static void onCBtn(Context context, String target) {
		PostEventController.save(handler, context, new PostObjEvent(target, null, context), false);
	}

	/** Event reported by a web page. */
	public static void onWebEvent(Context context, String target, List<String> infos) {
		PostEventController.save(handler, context, new PostObjEvent(target, infos, context), false);
	}

	/** Record of the app's own state (errors, missing data, results). */
	public static void onBridge(Context context, String target) {
		onBridge(context, target, null);
	}

	public static void onBridge(Context context, String target, String info) {
		PostStatisticsController.save(handler, context, new PostObjStatistic(target, info), false);
	}
}
