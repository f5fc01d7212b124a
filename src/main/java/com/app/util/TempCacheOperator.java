/*
 * Keeps string key-value pairs in an in-memory map held by one lazily created shared instance, so
 * every caller of getInstance sees the same data. Every operation catches exceptions and hands
 * them to the logging helper instead of throwing.
 */
package com.app.util;

import static com.app.util.LogUtils.DEBUG;
import static com.app.util.LogUtils.e;
import static com.app.util.LogUtils.i;

import java.util.HashMap;

/**
 * 用来在内存中临时缓存数据
 *
 */
public class TempCacheOperator {

	private HashMap<String, String> hashMap;
	private static TempCacheOperator instance;

	private TempCacheOperator() {
		hashMap = new HashMap<String, String>(0);
	}

	public static TempCacheOperator getInstance() {
		instance = instance == null ? new TempCacheOperator() : instance;
		return instance;
	}


	/**
	 * 添加一条数据
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public void putData(String key, String value) {
		try {
			if (DEBUG) i("put--" + key + ":" + value);
			hashMap.put(key, value);
		} catch (Exception e) {
			e(e);
		}

	}

	/**
	 * 根据key获取对应Value字符串
	 * 
	 * @param key
	 *            key
	 * @return value 如果没找到，返回空串
	 */
	public String getData(String key) {
		String value = "";
		try {

			// A missing key and a key mapped to null both yield the empty string, so callers
			// cannot tell them apart.
			if (hashMap.get(key) == null) {
				value = "";
			} else {
				value = hashMap.get(key);
			}
		} catch (Exception e) {
			e(e);
		}
		if (DEBUG)
			i(key + ":" + value);
		return value;
	}

	public void addOnData(String key, String value) {
		try {

			// Appends only to an existing key, and an absent key stays absent. For example, a
			// stored "ab" plus "c" becomes "abc".
			if ((hashMap.containsKey(key))) {
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer
						.append(hashMap.get(key) + value);
				hashMap.put(key, stringBuffer.toString());
			}
		} catch (Exception e) {
			e(e);
		}

	}

	/**
	 * 删除一条数据
	 */
	public void deleteData(String key) {
		try {
			hashMap.remove(key);
		} catch (Exception e) {
			e(e);
		}
	}


	/**
	 * 清空所有的缓存的数据
	 */
	public void clearAllData() {
		try {
			if (hashMap != null) {
				hashMap.clear();
			}
		} catch (Exception e) {
			e(e);
		}
	}

}
