/*
 * Runs QQ account login and fetches the signed-in user's profile through a lazily created
 * singleton. login() builds the QQAuth and Tencent objects, asks for authorization only when the
 * session is not valid, then calls getQQUserInfo, which reports the profile, an error or a cancel
 * to the caller's QQLoginListener. The host Activity must pass its onActivityResult calls here, or
 * the SDK callbacks never arrive. getNickName and getGender read fields from the JSONObject handed
 * to onSuccess.
 */
package com.app.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLogin {
   public static final String TITLE_LOGIN = "用QQ账号登录";
   public static final String MSG_LOGIN = "登录中，请稍等...";
   public static final String MSG_SUCCESS = "QQ登录成功！";
   public static final String MSG_CANCEL = "您已取消QQ登录！";
   public static final String MSG_ERROR = "QQ登录出错，请重试！";

   private final String mAppid;
   private Tencent mTencent;

   private static QQLogin instance = null;

   /**
    * Synchronized so two threads calling at once cannot create two instances; the first call
    * creates the only one.
    */
   public static synchronized QQLogin getInstance() {
      if (instance == null) {
         instance = new QQLogin();
      }
      return instance;
   }

   private QQLogin() {
      // QQ开放平台申请的APPID
      mAppid = "YOUR_QQ_APP_ID";
   }

   public interface QQLoginListener {
      void onSuccess(Object respone);

      void onCancel();

      void onError();
   }

   /**
    * 需要在Activity的onActivityResult中调用此方法，才可以成功回调
    */
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Null until login() has run once, so calls made before any login are ignored.
      if (mTencent != null) {
         mTencent.onActivityResult(requestCode, resultCode, data);
      }
   }

   /**
    * Static and replaced on every login() call; getOpenId and getQQUserInfo read whichever
    * instance the last login created.
    */
   private static QQAuth mQQAuth;

   public String getOpenId() {
      String openId = "";
      // Any exception, such as mQQAuth still being null before the first login(), leaves the
      // result as the empty string.
      try {
         openId = mQQAuth.getQQToken().getOpenId();
      } catch (Exception e) {

      }
      return openId;
   }

   public void login(final Activity activity, final QQLoginListener listener) {
      if (activity == null) {
         return;
      }
      Context ctxContext = activity.getApplicationContext();
      // 用QQ登录注册
      mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
      mTencent = Tencent.createInstance(mAppid, ctxContext);
      if (!mQQAuth.isSessionValid()) {
         // 会话无效时需要授权，否则直接获取用户信息
         mQQAuth.login(activity, "all", new IUiListener() {

            @Override
            public void onError(UiError e) {
               if (listener != null) {
                  listener.onError();
               }
            }

            @Override
            public void onComplete(Object response) {
               // After authorization completes the profile request follows, so the listener hears
               // success only once user info has loaded.
               getQQUserInfo(activity, listener);
            }

            @Override
            public void onCancel() {
               if (listener != null) {
                  listener.onCancel();
               }
            }
         });
      } else {
         getQQUserInfo(activity, listener);
      }
   }

   private void getQQUserInfo(final Activity activity, final QQLoginListener listener) {
      if (mQQAuth != null) {
         // When the session is not valid no request is made and the listener gets no callback.
         if (mQQAuth.isSessionValid()) {
            UserInfo userInfo = new UserInfo(activity, mQQAuth.getQQToken());
            userInfo.getUserInfo(new IUiListener() {

               @Override
               public void onError(UiError e) {
                  if (listener != null) {
                     listener.onError();
                  }
               }

               @Override
               public void onComplete(Object response) {
                  if (listener != null) {
                     listener.onSuccess(response);
                  }
               }

               @Override
               public void onCancel() {
                  if (listener != null) {
                     listener.onCancel();
                  }
               }
            });
         }
      }
   }

   // "nickname"为昵称，
   public String getNickName(Object respone) {
      // The cast expects the JSONObject passed to onSuccess; an absent key yields the empty string
      // via getJsonString.
      JSONObject jsonObj = (JSONObject) respone;
      return getJsonString(jsonObj, "nickname");
   }

   // "gender"为性别
   public String getGender(Object respone) {
      JSONObject jsonObj = (JSONObject) respone;
      return getJsonString(jsonObj, "gender");
   }

   private String getJsonString(JSONObject jsonObj, String key) {
      // A null object and an absent key both return the empty string.
      if (jsonObj != null && jsonObj.has(key)) {
         return jsonObj.optString(key);
      }
      return "";
   }

}
