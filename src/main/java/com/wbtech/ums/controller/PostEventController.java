/*
 * Buffers event records as JSON lines in a static list and hands them to SaveInfo in batches,
 * either at once when asked or when more than ten are waiting.
 */
package com.wbtech.ums.controller;

import android.content.Context;
import android.os.Handler;

import com.app.util.LogUtils;
import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.common.JsonUtil;
import com.wbtech.ums.common.UmsConstants;
import com.wbtech.ums.objects.PostObjEvent;
import com.wbtech.ums.tools.SaveInfo;

import java.util.ArrayList;

public class PostEventController {
    static ArrayList<String> lines = new ArrayList<String>();

    public static boolean save(Handler handler, Context con, PostObjEvent message, boolean instantly) {

        // Save the json string
        String line = JsonUtil.getEventJOSNobj(message);

        if (UmsConstants.DebugMode) {
            LogUtils.i(line);
        }

        lines.add(line);
        doSave(handler,con,instantly);
        return true;
    }

    private static void doSave(Handler handler,Context context,boolean instantly)
    {
        // For example, the eleventh buffered line triggers a save when instantly is false.
        if (instantly || lines.size() > 10) {
            // With a null handler nothing is saved or cleared; the lines stay buffered for a later
            // call.
            if (handler != null) {
                handler.post(new SaveInfo(context,CommonUtil.getFilePath(context),(ArrayList<String>) lines.clone()));
                lines.clear();
            }
        }
    }

    public static void flushLines(Handler handler,Context context)
    {
        doSave(handler,context,true);
    }
}
