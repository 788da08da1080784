// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): there is no WeChat app here. sendReq()
// answers the way WeChat does: on the main looper it starts the app's <package>.wxapi.WXEntryActivity
// with the answer in the intent, and that activity's handleIntent() hands it to onResp().
// A sign-in answers with a code made from the app id and a counter, a share answers with its
// result (ok when it carries a web page URL), a payment answers unpaid (ERR_COMM, never ERR_OK).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Builds an IWXAPI that never reaches WeChat: unlike the real SDK, which passes requests to the
 * installed WeChat app, sendReq answers by starting the caller's own WXEntryActivity, and
 * handleIntent reads only the extras that sendReq wrote.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored here, while the real factory uses it to choose whether to verify
     * the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext(), appId);
    }

    private static class StandInApi implements IWXAPI {

        /** the API level answered: high enough for payments */
        private static final int SUPPORT_API = 0x22000001;

        private static final String KEY_TYPE = "standin_wx_type";
        private static final String KEY_ERR_CODE = "standin_wx_errcode";
        private static final String KEY_ERR_STR = "standin_wx_errstr";
        private static final String KEY_TRANSACTION = "standin_wx_transaction";
        private static final String KEY_CODE = "standin_wx_code";
        private static final String KEY_STATE = "standin_wx_state";

        private static int count;

        private final Context context;
        private String appId;

        StandInApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            // A fixed level here, even where WeChat is absent and the real call gives 0.
            return SUPPORT_API;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final Intent answer = new Intent();
            answer.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi.WXEntryActivity"));
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            answer.putExtra(KEY_TYPE, req.getType());
            answer.putExtra(KEY_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                count++;
                answer.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(KEY_CODE, Integer.toHexString(String.valueOf(appId).hashCode()) + String.format("%08x", count));
                answer.putExtra(KEY_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                boolean ok = share.message != null && share.message.mediaObject != null
                        && share.message.mediaObject.webpageUrl != null;
                answer.putExtra(KEY_ERR_CODE, ok ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_COMM);
            } else if (req instanceof PayReq) {
                answer.putExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                answer.putExtra(KEY_ERR_STR, "payment is not available");
            } else {
                return false;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(KEY_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(KEY_TYPE, 0)) {
            case 1:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(KEY_CODE);
                auth.state = intent.getStringExtra(KEY_STATE);
                resp = auth;
                break;
            case 2:
                resp = new SendMessageToWX.Resp();
                break;
            case 5:
                resp = new PayResp();
                break;
            default:
                return false;
            }
            resp.errCode = intent.getIntExtra(KEY_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.errStr = intent.getStringExtra(KEY_ERR_STR);
            resp.transaction = intent.getStringExtra(KEY_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
