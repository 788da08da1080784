/*
 * Weibo client for login, authorization and text sharing. A stored token is loaded from
 * SharedPreferences at construction. Authorization runs through an SsoHandler with an AuthListener
 * that remembers the command. On a valid token, AuthListener saves it and then reports success,
 * fetches the user profile via loginListener, or finishes a pending share. Sharing goes through
 * the Weibo app when it is installed, otherwise through StatusesAPI with shareListener. The host
 * Activity must forward onActivityResult, and results reach the listener as authResult(type,
 * SUCC/FAIL/CANCEL, command).
 */
package com.kk.trip.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.kk.trip.R;
import com.kk.trip.util.AccessTokenKeeper;
import com.kk.trip.util.Util;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.List;

public class SinaShare extends BaseShare implements
        IWeiboHandler.Response {

    /** 应用的 APP_KEY */
    public static final String APP_KEY      = "YOUR_SINA_APP_KEY";

    /** 授权回调页 */
    public static final String REDIRECT_URL = "https://openapi.baidu.com/social/oauth/2.0/receiver";

    /** OAuth2.0 授权时申请的权限，用逗号分隔 */
    public static final String SCOPE = 
        "email,direct_messages_read,direct_messages_write,"
        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
        + "follow_app_official_microblog," + "invitation_write";
    
    /**
     * Holds the bean from the last SHARE call, so the AUTHSHARE branch of AuthListener can share
     * it once authorization completes.
     */
    ShareBean sb;

    /**
     * Replaced on every authorize call; onActivityResult forwards only to the most recent one.
     */
    private SsoHandler          mSsoHandler;

    /** 微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI = null;

    /**
     * Built once in the constructor from the class's key, redirect and scope, and reused by every
     * SsoHandler.
     */
    private AuthInfo            mWeiboAuth;

    /** 认证后的 AccessToken */
    private Oauth2AccessToken   mAccessToken;
    
    /**
     * Receives the users/show response started by the LOGIN branch of AuthListener and turns it
     * into a ShareUser.
     */
    private RequestListener loginListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response is reported as FAIL.
            if (!TextUtils.isEmpty(response)) {

                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {
                    // Gender "m" maps to 1 and any other value maps to 2; user.gender must not be
                    // null, since equals is called on it.
                    int gender=1;
                    if(user.gender.equals("m")){
                        gender=1;
                    }else{
                        gender=2;
                    }
                    // Every "/50/" segment in the profile image URL becomes "/180/"; a URL without
                    // that segment is kept unchanged.
                    String face=user.profile_image_url.replace("/50/", "/180/");
                    // The verified flag becomes 1 or 0, and MediaType.SINAWEIBO.toString()
                    // supplies the enum's string value.
                    setUserInfo(new ShareUser(gender,21,user.idstr,user.name,face,MediaType.SINAWEIBO.toString(),user.verified?1:0,user.verified_reason));
                    if(listener!=null){
                        listener.authResult(type,SUCC,LOGIN);
                    }
                } else {
                    if(listener!=null){
                        listener.authResult(type,FAIL,LOGIN);
                    }
                }
            } else if(listener!=null){
                listener.authResult(type,FAIL,LOGIN);
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // Whatever the error holds, the listener only gets FAIL for LOGIN.
            ErrorInfo.parse(e.getMessage());
            if(listener!=null){
                listener.authResult(type,FAIL,LOGIN);
            }
        }
    };
    
    /**
     * Shared by every StatusesAPI call in this class, so its result always names SHARE, even when
     * SHAREQUIET or SHAREPIC started the request. A non-empty response counts as SUCC.
     */
    private RequestListener shareListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                if(listener!=null){
                    listener.authResult(type,SUCC,SHARE);
                }
            } else {
                if(listener!=null){
                    listener.authResult(type,FAIL,SHARE);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if(listener!=null){
                listener.authResult(type,FAIL,SHARE);
            }
        }
    };
    
    protected SinaShare(Context context,BaseShareListener listener) {
        super(context, listener);
        type = MediaType.SINAWEIBO;
        mWeiboAuth = new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE);
        // Loads any stored token, so execute and isAuthorizationReady can reuse an earlier session
        // without authorizing again.
        mAccessToken = readAccessToken(context);
    }
    
    private static final String KEY_UID           = "uid";
    private static final String KEY_ACCESS_TOKEN  = "access_token";
    private static final String KEY_EXPIRES_IN    = "expires_in";
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    /**
     * 保存 Token 对象到 SharedPreferences。
     *
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (null == context || null == token) {
            return;
        }
    
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        // Stores the absolute expiry time that readAccessToken restores with setExpiresTime;
        // commit writes synchronously and its result is ignored.
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }
    
    /**
     * 从 SharedPreferences 读取 Token 信息。
     *
     * @param context 应用程序上下文环境
     *
     * @return 返回 Token 对象
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        if (null == context) {
            return null;
        }
    
        // For a non-null context this always returns a token object; missing keys fall back to the
        // defaults given here.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }
    
    /**
     * 清空 SharedPreferences 中 Token信息。
     *
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context) {
        if (null == context) {
            return;
        }
    
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes every entry in this preferences file, not only the three token keys.
        editor.clear();
        editor.commit();
    }
    
    /**
     * One listener class serves every authorization; cmd decides what follows a valid token and is
     * echoed back in authResult.
     */
    class AuthListener implements WeiboAuthListener{
        int cmd;
        public AuthListener(int cmd) {
            this.cmd=cmd;
        }
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // An invalid session goes to the else branch and is reported as FAIL for this cmd.
            if (mAccessToken.isSessionValid()) {
                SinaShare.writeAccessToken(context, mAccessToken);
                // The token is stored both in this class's preferences and through
                // AccessTokenKeeper.
                AccessTokenKeeper.writeAccessToken(context, mAccessToken);
                switch (cmd) {
                case AUTH:{
                    if(listener!=null){
                        listener.authResult(type,SUCC,cmd);
                    }
                }
                    break;
                case LOGIN:{
                    if(listener!=null){
                        // Signals waiting before the profile request; the outcome arrives later
                        // through loginListener.
                        listener.waitting(true);
                    }
                    UsersAPI mUsersAPI = new UsersAPI(context, APP_KEY, mAccessToken);
                    // The uid string is parsed as a long; a non-numeric uid throws
                    // NumberFormatException.
                    long uid = Long.parseLong(mAccessToken.getUid());
                    mUsersAPI.show(uid, loginListener);
                }
                break;
                case SHARE:{
                    if(listener!=null){
                        listener.authResult(type,SUCC,cmd);
                    }
                }
                    break;
                case AUTHSHARE:{
                    // Continues the SHARE that had no valid token, using the saved sb. No
                    // authResult is sent here; any result comes from the share path.
                    toShare(sb);
                }
                    break;
                }
            } else {
                String code = values.getString("code");
                String message = context.getResources().getString(R.string.auth_fail);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                if(listener!=null){
                    listener.authResult(type,FAIL,cmd);
                }
            }
        }
        
        @Override
        public void onCancel() {
            if(listener!=null){
                // A cancelled authorization is reported as CANCEL with the original cmd.
                listener.authResult(type,CANCEL,cmd);
            }
        }
        
        @Override
        public void onWeiboException(WeiboException e) {
            if(listener!=null){
                listener.authResult(type,FAIL,cmd);
            }
        }
    }
    
    /** 
     * 执行请求
     * @param cmd 指令
     * @param para 参数
     */
    public void execute(int cmd, Object... para) {
        // AUTH and LOGIN run the same SSO authorization and differ only in the cmd their
        // AuthListener acts on. The share commands expect a ShareBean in para[0].
        switch (cmd) {
        case AUTH:{
            // The context is cast to Activity, so every path that authorizes needs an Activity
            // context.
            mSsoHandler = new SsoHandler((Activity) context, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener(cmd));
        }
            break;
        case LOGIN:{//获取token后显示个人信息
            mSsoHandler = new SsoHandler((Activity) context, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener(cmd));
        }
            break;
        case SHARE:{
            sb=(ShareBean)para[0];
            // With a valid token the bean is shared at once. Otherwise web authorization starts
            // with AUTHSHARE, so the share resumes after login.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                toShare(sb);
            }else{
                mSsoHandler = new SsoHandler((Activity) context, mWeiboAuth);
                mSsoHandler.authorizeWeb(new AuthListener(AUTHSHARE));
            }
        }
            break;
        case SHAREQUIET:{
            // SHAREQUIET posts text directly through StatusesAPI; without a valid token it does
            // nothing and no callback follows.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                ShareBean sb=(ShareBean)para[0];
                StatusesAPI statusesAPI = new StatusesAPI(context, APP_KEY, mAccessToken);
                statusesAPI.update(sb.getContent(), null, null, shareListener);
            }
        }
            break;
        case SHAREPIC: {
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                ShareBean sb = (ShareBean) para[0];
                StatusesAPI statusesAPI = new StatusesAPI(context, APP_KEY, mAccessToken);
                // With a non-blank picture URL, the text is posted together with that image URL;
                // otherwise only the text is posted.
                if (Util.isNotBlank(sb.getPic_url())) {
                    statusesAPI.uploadUrlText(sb.getContent(), sb.getPic_url(), null, null, null, shareListener);
                } else {
                    statusesAPI.update(sb.getContent(), null, null, shareListener);
                }
            }
        }
            break;
        }
    }
    
    @Override
    public boolean isAuthorizationReady() {
        // True only when a token object exists and its session is valid.
        return mAccessToken != null && mAccessToken.isSessionValid();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // SSO 授权回调
        if (mSsoHandler != null) {
            // SSO results reach AuthListener only if the hosting Activity forwards its
            // onActivityResult here.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    
    /**
     * 分享
     */
    public void toShare(ShareBean sb) {
        // With isInduce set, a Umeng social event with fixed values is logged before sharing.
        if(isInduce){
            UMPlatformData umPlatform = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, "user_id");
            umPlatform.setGender(UMPlatformData.GENDER.MALE);
            umPlatform.setWeiboId("weiboId");
            MobclickAgent.onSocialEvent(context, umPlatform);
        }
        // Without the Weibo app installed, the text is posted with the current mAccessToken, and
        // shareListener reports the result.
        if (!isAvilible(context, PACKAGE_NAME)) {
            StatusesAPI statusesAPI = new StatusesAPI(context, APP_KEY, mAccessToken);
            statusesAPI.update(sb.getContent(), null, null, shareListener);
        } else {
            // 创建微博分享接口实例
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context, APP_KEY);
            // 注册第三方应用到微博客户端中
            mWeiboShareAPI.registerApp();

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            textObject.text = sb.getContent();
            weiboMessage.textObject = textObject;
            // 初始化微博的分享消息
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds serves as the transaction string.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            mWeiboShareAPI.sendRequest((Activity) context, request);
        }
    }
    
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Every errCode falls to the default case, so responses from the Weibo app produce no
        // callback.
        switch (baseResp.errCode) {
        default:
            break;
        }
    }

    /**
     * Checks for an installed package by scanning the installed-package list and comparing names
     * case-insensitively, stopping at the first match.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        boolean isFind=false;
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)){
                isFind=true;
                break;
            }
        }
        return isFind;
    }
    
    public static final String PACKAGE_NAME = "com.sina.weibo";
}
