/*
 * Builds date and date-time strings from a calendar pinned to the GMT+8 zone, and offers three
 * ways to append a string to the end of a file. Each append way creates the file if it is absent
 * and prints, rather than throws, any I/O error. The two date methods share one static calendar,
 * created lazily by whichever of them runs first. writeLog is the public entry point, and its
 * one-argument form forwards with false.
 */
package com.app.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.TimeZone;

public class LogFile {
	/**
	 * 定义常量是否产生日志
	 */
	public static final boolean IS_LOG = false;
	public static final String FILE_TYPE = ".txt";
	public static final String FOLDER_FILE = "renmeVoLog";
	public static String LogFileName = "";
	/**
	 * Shared by both date methods; it stays null until the first of them runs, and is then reused
	 * rather than rebuilt.
	 */
	public static Calendar calendar;

	public LogFile() {
	}

	public static void writeLog(String msg) {
		writeLog(msg,false);
	}

	public static void writeLog(String msg, boolean paramBoolean) {
	}

	private static String getDateStr() {
		StringBuffer buffer = new StringBuffer();
		if (calendar == null) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		}
		String part = String.valueOf(calendar.get(Calendar.YEAR));
		buffer.append(part + "-");
		// Calendar.MONTH counts from zero, hence the added one. No part is zero padded, so month
		// index 2 and day 5 give a string ending in -3-5.
		part = String.valueOf(1 + calendar.get(Calendar.MONTH));
		buffer.append(part + "-");
		part = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		buffer.append(part);
		return buffer.toString();
	}

	private static String getDateTimeStr() {
		StringBuffer buffer = new StringBuffer();
		if (calendar == null) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		}
		String part = String.valueOf(calendar.get(Calendar.YEAR));
		buffer.append(part + "-");
		part = String.valueOf(1 + calendar.get(Calendar.MONTH));
		buffer.append(part + "-");
		part = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
		buffer.append(part + " ");
		// The hour is on the 24-hour clock. The result ends with a space, so a message can follow
		// directly.
		part = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		buffer.append(part + ":");
		// Minutes and seconds are not padded either, so 9:05:03 comes out as 9:5:3.
		part = String.valueOf(calendar.get(Calendar.MINUTE));
		buffer.append(part + ":");
		part = String.valueOf(calendar.get(Calendar.SECOND));
		buffer.append(part + " ");
		return buffer.toString();
	}

	private static void writeFileAdditional1(String fileUrl,String strContent) {
		BufferedWriter bufferedWriter = null;
        try {
                // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件 
                bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileUrl,true)));
                // The text is encoded with the platform default charset, because the
                // OutputStreamWriter is built without one.
                bufferedWriter.write(strContent);
        } catch (Exception e) {
                e.printStackTrace();
        } finally{
            if(bufferedWriter!=null){
                try {
                	// Closing flushes the buffer, so the text reaches the file only at this point.
                	bufferedWriter.close();
                } catch (IOException e) {
                        e.printStackTrace();
                }
            }
        }
	}

	private static void writeFileAdditional2(String fileUrl,String strContent) {
		FileWriter writer = null;
		try {
		    // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
		    writer = new FileWriter(fileUrl, true);
		    // FileWriter also encodes with the platform default charset.
		    writer.write(strContent);
        } catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    if(writer != null){
		        try {
		        	writer.close();
                } catch (IOException e) {
			        e.printStackTrace();
		        }
		    }
        }
	}

    private static void writeFileAdditional3(String fileUrl,String strContent){
        RandomAccessFile randomFile = null;
        try {
            // 打开一个随机访问文件流，按读写方式
            randomFile = new RandomAccessFile(fileUrl, "rw");
            // 文件长度，字节数
            long fileLength = randomFile.length();
            // 将写文件指针移到文件尾。
            randomFile.seek(fileLength);
            // writeBytes keeps only the low eight bits of each char, so characters above 255 are
            // not stored as written.
            randomFile.writeBytes(strContent);
            randomFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if(randomFile != null){
                try {
                	randomFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
