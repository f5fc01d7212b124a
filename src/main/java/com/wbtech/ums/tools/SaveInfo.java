/*
 * Appends a batch of JSON strings to the statistics file, one per line, creating the file and its
 * folders when needed. The controllers hand it to a Handler, so run executes on that handler's
 * thread.
 */
package com.wbtech.ums.tools;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.wbtech.ums.common.CommonUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SaveInfo extends Thread {

    public String           filePath ;
    ArrayList<String> lines;
    public Context context;

    public SaveInfo(Context context, String path, ArrayList<String> lines){
        this.lines = lines;
        filePath = path;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        try {
            // Without mounted external storage or write permission the batch is dropped.
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)
                    && CommonUtil.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                File myFile = new File(filePath);
                if (myFile.exists()) {
                    CommonUtil.printLog("path", myFile.getAbsolutePath());
                } else {
                    File parentPath = myFile.getParentFile();
                    if (!parentPath.exists()) {
                        parentPath.mkdirs();
                    }
                    myFile.createNewFile();
                    CommonUtil.printLog("path", "No path");
                }
                // true opens the file in append mode, so earlier batches stay until the uploader
                // deletes the file.
                try (FileWriter fw = new FileWriter(filePath, true);
                        BufferedWriter bw = new BufferedWriter(fw)) {
                    for (String logInfo : lines) {
                        bw.write(logInfo);
                        bw.newLine();
                    }
                }
            } else {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
