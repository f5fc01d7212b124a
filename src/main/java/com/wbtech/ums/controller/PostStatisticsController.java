/*
 * Same batching as PostEventController, but for statistic records turned into JSON through
 * JsonUtil.
 */
package com.wbtech.ums.controller;

import android.content.Context;
import android.os.Handler;

import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.common.JsonUtil;
import com.wbtech.ums.objects.PostObjStatistic;
import com.wbtech.ums.tools.SaveInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostStatisticsController {
    /**
     * Static, unsynchronized buffer of JSON strings shared by all callers, cleared after each
     * hand-off.
     */
    static ArrayList<String> lines = new ArrayList<String>();

    public static boolean save(Handler handler, Context con, PostObjStatistic message, boolean instantly) {

        // Save the json string
        JSONObject line = JsonUtil.getStatisticsJOSNobj(message);

        lines.add(line.toString());
        doSave(handler,con,instantly);
        return true;
    }

    private static void doSave(Handler handler,Context context,boolean instantly)
    {
        if (instantly || lines.size() > 10) {
            if (handler != null) {
                // A copy is posted so clearing the buffer does not empty the batch SaveInfo will
                // write; the handler runs it on its own thread rather than starting a new one.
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
