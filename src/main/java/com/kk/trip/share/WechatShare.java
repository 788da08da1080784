package com.kk.trip.share;

import android.content.Context;
import android.content.Intent;

import com.kk.trip.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat client. LOGIN opens WXEntryActivity with "101"=11, which asks WeChat for a code, signs in
 * with the backend itself (cmd 104) and sets MyApplication.wx_flag; the listener is not called.
 * SHARE sends the link to a friend (WX 1002) or to the moments (PYQ 1004); WeChat's answer goes to
 * WXEntryActivity.
 */
public class WechatShare extends BaseShare {

    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

    IWXAPI api;

    WechatShare(Context context, BaseShareListener listener) {
        super(context, listener);
        type = MediaType.WEIXIN;
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
    }

    @Override
    public void execute(int cmd, Object... para) {
        switch (cmd) {
        case LOGIN:
            Intent intent = new Intent(context, WXEntryActivity.class);
            intent.putExtra("101", LOGIN);
            context.startActivity(intent);
            break;
        case SHARE:
            if (para != null && para[0] != null) {
                toShare((ShareBean) para[0], (Integer) para[1]);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Only WX and PYQ do anything.
     */
    public void toShare(ShareBean sb, int shareType) {
        if (shareType != WX && shareType != PYQ) {
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = sb.getLink_url();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = sb.getTitle();
        message.description = sb.getContent();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = shareType == PYQ ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * No WeChat token is kept here: WXEntryActivity uses it at once.
     */
    @Override
    public boolean isAuthorizationReady() {
        return false;
    }
}
