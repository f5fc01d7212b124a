/*
 * Keeps process-wide HTTP clients in static fields: a Volley RequestQueue with an ImageLoader
 * built on it, and a FinalHttp instance. init must run before any other call. The first get
 * overload hands the work to FinalHttp, while the other helpers add Volley requests directly to
 * the queue. The GET helpers turn AjaxParams into a query string on the URL before building the
 * request, and results come back through each caller's listener.
 */
package com.app.util.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestManager {
    private static RequestQueue mRequestQueue;
    private static ImageLoader mImageLoader;
    private static FinalHttp finalHttp;

    /**
     * Synchronized so that two concurrent first calls do not build two queues. The queue is
     * created only when mImageLoader is null, so both fields are set together, and later calls
     * keep the queue built from the first Context.
     */
    public static synchronized void init(Context context) {
        if (mImageLoader == null) {
            mRequestQueue = Volley.newRequestQueue(context);
            mImageLoader = VolleyUtil.getImageLoader(mRequestQueue);
        }
        
        if (finalHttp == null) {
        	finalHttp = new FinalHttp();
        }
    }

    /**
     * This getter throws IllegalStateException before init. The request helpers instead read
     * mRequestQueue directly.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }
    
    public static ImageLoader getImageLoader() {
    	if (mImageLoader != null) {
            return mImageLoader;
        } else {
            throw new IllegalStateException("ImageLoader not initialized");
        }
    }
    
    /**
     * 通过FinalHttp发送GET请求
     */
    public static void get(String url, AjaxParams ajaxParams,
                           AjaxCallBack<? extends Object> callBack) {
    	// Depends on init having created finalHttp.
    	finalHttp.get(url, ajaxParams, callBack);
    }
    
    /**
     * GET请求，返回String
     */
    public static void get(String url, AjaxParams ajaxParams,
                           Response.Listener<String> callBack) {
    	
    	// With no params the URL is sent unchanged; otherwise getUrlWithQueryString builds the
    	// full URL from both.
    	String getUrl = url;
    	 if (null != ajaxParams) {
            getUrl = AjaxParams.getUrlWithQueryString(url, ajaxParams);
    	 }
        // The null third argument is Volley's error listener, so only successful responses come
        // back through callBack.
        StringRequest req = new StringRequest(getUrl, callBack, null);
        mRequestQueue.add(req);
    }
    
    /**
     * GET请求，返回JSONObject
     */
    public static void getJsonObject(String url, AjaxParams ajaxParams,
    		Response.Listener<JSONObject> callBack) {
    	
    	String getUrl = url;
    	if (null != ajaxParams) {
    		getUrl = AjaxParams.getUrlWithQueryString(url, ajaxParams);
    	}
    	JsonObjectRequest req = new JsonObjectRequest(getUrl, callBack, null);
    	mRequestQueue.add(req);
    }
    
    /**
     * GET请求，返回JSONArray
     */
    public static void getJsonArray(String url, AjaxParams ajaxParams,
    		Response.Listener<JSONArray> callBack) {
    	
    	String getUrl = url;
    	if (null != ajaxParams) {
    		getUrl = AjaxParams.getUrlWithQueryString(url, ajaxParams);
    	}
    	JsonArrayRequest req = new JsonArrayRequest(getUrl, callBack, null);
    	mRequestQueue.add(req);
    }
    
    public static void post4JsonObject(String url, String jsonRequest,
			Response.Listener<JSONObject> resultListener) {
		// The JSON body is passed as a string and sent with Request.Method.POST. The reply is
		// delivered to resultListener as a JSONObject.
		JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, resultListener, null);
		mRequestQueue.add(req);
	}

    public static void post4JsonArray(String url, String jsonRequest,
                                       Response.Listener<JSONArray> resultListener) {
        // Same as post4JsonObject, except that the reply is delivered as a JSONArray.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, jsonRequest, resultListener, null);
        mRequestQueue.add(req);
    }
    
}
