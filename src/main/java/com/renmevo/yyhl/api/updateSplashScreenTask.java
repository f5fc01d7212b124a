/*
 * Fetches splash screen info for a session in the background. When the server marks it as needing
 * an update, the info and its main image are stored locally through SplashScreenDataWriter.
 */
package com.renmevo.yyhl.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.model.SessionInfo;
import com.renmevo.yyhl.model.SplashScreenInfo;
import com.renmevo.yyhl.model.WSError;
import com.renmevo.yyhl.xml.SplashScreenDataWriter;

public class updateSplashScreenTask extends AsyncTask<SessionInfo, WSError, SplashScreenInfo>{
	
	private Context context;
	public updateSplashScreenTask(Context context){
		this.context = context;
	}
	
	@Override
	protected SplashScreenInfo doInBackground(SessionInfo... params) {
		RenmeVoApi server = new RenmeVoApiImpl();
		SplashScreenInfo result = null;		
		try {
			// Only the first session argument is used; a WSError is logged and turned into a null
			// result, which onPostExecute ignores.
			result = server.getSplshPageInfo(params[0]);
		} catch (WSError e) {
			Log.e("error: ", e.getMessage());
			result = null;
		}
		return result;
	}
	@Override
	public void onPostExecute(SplashScreenInfo info){
		super.onPostExecute(info);
		//假如获取的东西不为空，存到本地
		if(info != null){
			//需要更新时，保存闪屏数据和图片
			if(info.getIfNeedUpdate().equals("1")){
				Log.e("TAG：","获取到闪屏图片，并存储到本地!!!");
				SplashScreenDataWriter.writeSpData(context, info);
				SplashScreenDataWriter.writeSpImage(context,info.getMainFileName(),info.getMainFile());
			}
		}
	}
	
	public Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Returns null when bytes is null; a null opts decodes with default options, otherwise the
		// given options are applied.
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}
	
}
