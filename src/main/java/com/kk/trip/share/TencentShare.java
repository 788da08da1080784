/*
 * Wraps the Tencent SDK for sign-in, profile fetch and sharing, and reports outcomes to the
 * inherited listener as authResult(type, code, cmd). In these reports code 100 means success, 101
 * failure and 102 cancel, and cmd is the command that started the call. execute is the entry
 * point: commands 10 and 11 start a login, and 12 starts a share. Each SDK call gets a
 * BaseUiListener tagged with its command; a successful command-11 login goes through
 * doCompleteLogin, which stores the token and then fetches the profile. The host activity must
 * forward onActivityResult here so the SDK can deliver those callbacks.
 */
package com.kk.trip.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.kk.trip.R;
import com.kk.trip.util.Util;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.ArrayList;

import org.json.JSONObject;

public class TencentShare extends BaseShare {

    public static final String APP_ID = "YOUR_QQ_APP_ID";
    Tencent mTencent;
    public static final String Scope = "all";
    Bundle bundle ;
    /**
     * Set true once a command-11 login returns data, and never reset afterwards; onActivityResult
     * reports waitting(false) only while it is still false.
     */
    boolean flag = false;
    TencentShare(Context context, BaseShareListener listener) {
        super(context, listener);
        this.type = MediaType.QZONE;
        mTencent = Tencent.createInstance(APP_ID, context);
    }

    /**
     * Command 10 logs in only when no session is valid, and otherwise reports nothing. Command 11
     * always ends in a fresh login, logging out first if a session exists. Command 12 shares, and
     * any other value is ignored.
     */
    @Override
    public void execute(int cmd, Object... params) {
        switch (cmd) {
        case 10:
            if (!mTencent.isSessionValid()) {
                mTencent.login((Activity) context, Scope, new BaseUiListener(cmd));
            }
            break;
        case 11:
            if (!mTencent.isSessionValid()) {
                mTencent.login((Activity) context, Scope, new BaseUiListener(cmd));
            } else {
                mTencent.logout(context);
                mTencent.login((Activity) context, Scope, new BaseUiListener(cmd));
            }
            break;
        case 12:
            // Needs params[0] to be a ShareBean and params[1] an Integer share type; a null first
            // entry skips the share without any report.
            if (params != null && params[0] != null) {
                toShare((ShareBean) params[0], (Integer) params[1]);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK call must come first because it dispatches the login or share result to the
        // BaseUiListener that was passed to it.
        mTencent.onActivityResult(requestCode, resultCode, data);
        if(!flag&&listener!=null)
        listener.waitting(flag);
    }

    /**
     * The session changes only when all three keys are present and non-empty; a missing key throws
     * inside the try and is swallowed, leaving the SDK session as it was.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private void updateUserInfo() {
        // Needs a valid session; without one it reports failure at once with cmd 11, the command
        // that the profile step belongs to.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError error) {
                    if (TencentShare.this.listener != null)
                        TencentShare.this.listener.authResult(type, 101, 11);
                }

                @Override
                public void onComplete(final Object response) {
                    try {
                        JSONObject json = (JSONObject) response;
                        String nickname = json.getString("nickname");
                        String figureurl_qq_1 = json.getString("figureurl_qq_1");
                        String figureurl_qq_2 = json.getString("figureurl_qq_2");
                        String gender0 = json.getString("gender");
                        // Gender 1 is chosen only when the returned string equals the fixed
                        // literal below; any other value, including an empty string, gives 2.
                        int gender = 2;
                        if (gender0.equals("男")) {
                            gender = 1;
                        }
                        // Age is not read from the response, so every ShareUser built here gets
                        // 21.
                        int age = 21;
                        // Prefers the second avatar URL when it is non-blank, and otherwise falls
                        // back to the first.
                        String portrait = figureurl_qq_1;
                        if (Util.isNotBlank(figureurl_qq_2)) {
                            portrait = figureurl_qq_2;
                        }
                        ShareUser shareUser = new ShareUser(gender, age,
                                mTencent.getOpenId(), nickname, portrait,MediaType.QZONE.toString(),0,"");
                        setUserInfo(shareUser);
                        
                        // Success is reported only after setUserInfo. Profile errors and parse
                        // failures report 101, a cancel 102.
                        if (TencentShare.this.listener != null)
                            TencentShare.this.listener.authResult(type, 100, 11);
                    } catch (Exception e) {
                        if (TencentShare.this.listener != null)
                            TencentShare.this.listener.authResult(type, 101, 11);
                    }
                }

                @Override
                public void onCancel() {
                    if (TencentShare.this.listener != null)
                        TencentShare.this.listener.authResult(type, 102, 11);
                }
            };

            // Built from the token stored by initOpenidAndToken; the request answers through the
            // anonymous listener above.
            UserInfo mInfo = new UserInfo(context,
                    mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        } else {
            // This refers to the inherited field, because the local listener exists only in the
            // other branch.
            if (listener != null) {
                listener.authResult(type, 101, 11);
            }
        }
    }

    /**
     * Carries the command that started the SDK call, so one class can route both login and share
     * results; only cmd 11 goes on to fetch the profile.
     */
    private class BaseUiListener implements IUiListener {
        int cmd;

        private BaseUiListener(int cmd) {
            this.cmd = cmd;
        }

        @Override
        public void onComplete(Object result) {
            // For a plain login, any non-null result counts as success without its contents being
            // inspected.
            if (cmd == 10) {
                if (result == null) {
                    if (listener != null)
                        listener.authResult(type, 101, cmd);
                } else if (listener != null) {
                    listener.authResult(type, 100, cmd);
                }
            } else if (cmd == 11) {
                if (result == null) {
                    if (listener != null)
                        listener.authResult(type, 101, cmd);
                } else {
                    JSONObject jsonResponse = (JSONObject) result;
                    // An empty JSON object is treated as a failed login rather than being passed
                    // on to token parsing.
                    if (jsonResponse != null && jsonResponse.length() == 0) {
                        if (listener != null)
                            listener.authResult(type, 101, cmd);
                    } else {
                        doCompleteLogin((JSONObject) result);// 登陆
                    }
                }
            } else if (cmd == 12) {
                if (result == null) {
                    if (listener != null)
                        listener.authResult(type, 101, cmd);
                } else {
                    if (listener != null)
                        listener.authResult(type, 100, cmd);

                }
            }
        }

        /**
         * Order matters here: the token and openid must be stored before updateUserInfo, which
         * checks isSessionValid and reports 101 when no session exists.
         */
        protected void doCompleteLogin(JSONObject values) {
            flag = true;
            if (listener != null)
                listener.waitting(flag);
            initOpenidAndToken(values);
            updateUserInfo();
        }

        @Override
        public void onError(UiError e) {
            if (listener != null)
                listener.authResult(type, 101, cmd);
        }

        @Override
        public void onCancel() {
            if (listener != null)
                listener.authResult(type, 102, cmd);
        }
    }

    /**
     * shareType 1001 shares to QQ and 1003 to Qzone; any other value builds an empty bundle and
     * returns without calling the SDK. Results come back through BaseUiListener(12).
     */
    public void toShare(final ShareBean sb,int shareType) {
         bundle = new Bundle();
        
        if(shareType == 1001){//qq
            // isInduce comes from BaseShare; when it is set, a social event with fixed user and id
            // strings is logged before sharing.
            if (isInduce) {
                UMPlatformData umdata = new UMPlatformData(
                        UMPlatformData.UMedia.TENCENT_QQ, "user_id");
                umdata.setGender(UMPlatformData.GENDER.MALE);
                umdata.setWeiboId("qqId");
                MobclickAgent.onSocialEvent(context, umdata);
            }
            
            bundle.putString("targetUrl", sb.getLink_url());
            bundle.putString("title", sb.getTitle());//必须
            bundle.putString("imageUrl", sb.getPic_url());
            bundle.putString("summary", sb.getContent());//必须
            bundle.putString("appName", context.getResources().getString(
                    R.string.app_name));
             // The anonymous Runnable needs a final local copy, which also keeps this share's
             // bundle if a later toShare call replaces the bundle field.
             final Bundle shareBundle = bundle;
             // The SDK share call runs on a newly started thread, so toShare returns before the
             // share UI appears.
             new Thread(new Runnable() {
                    public void run() {
                        mTencent.shareToQQ((Activity) context, shareBundle, new BaseUiListener(12) );
                    }
                }).start();
         
        }
        
        if(shareType == 1003){//qq空间
            if (isInduce) {
                UMPlatformData umdata = new UMPlatformData(
                        UMPlatformData.UMedia.TENCENT_QZONE, "user_id");
                umdata.setGender(UMPlatformData.GENDER.MALE);
                umdata.setWeiboId("qqId");
                MobclickAgent.onSocialEvent(context, umdata);
            }
            
            bundle.putString("targetUrl", sb.getLink_url());
            bundle.putString("title", sb.getTitle());
             ArrayList<String> imags = new ArrayList<String>();
                 imags.add(sb.getPic_url());
             // Qzone takes imageUrl as a string list rather than a single string; here the list
             // holds only the one picture URL.
             bundle.putStringArrayList("imageUrl",
                     imags);
             
             bundle.putString("summary", sb.getContent());//必须
         
            bundle.putString("appName", context.getResources().getString(
                    R.string.app_name));
            bundle.putInt("req_type", 1);

            final Bundle qzoneBundle = bundle;
            new Thread(new Runnable() {
                public void run() {
                    mTencent.shareToQzone((Activity) context, qzoneBundle,
                            new BaseUiListener(12));
                }
            }).start();
        }

    }

    @Override
    public boolean isAuthorizationReady() {
        // True when the SDK has no valid session, the inverse of isSessionValid.
        return !mTencent.isSessionValid();
    }

}
