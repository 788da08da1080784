/*
 * Share-and-action sheet for one video described by a ShareInfo. init inflates dialog_more, and
 * the last tile becomes delete when isAuthor matches the account's petname to the video's, or
 * report otherwise. Share tiles build a ShareBean from the ShareInfo and pass it to BaseShare
 * together with a numeric code. Delete and report go through a PopConfirmDouble that calls the
 * service helper on submit.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.ShareInfo;
import com.kk.trip.share.BaseShare;
import com.kk.trip.share.BaseShareListener;
import com.kk.trip.share.ShareBean;

public class PopMore extends PopDialog implements BaseShareListener {
    ShareInfo mShareInfo;

    /**
     * When true, a confirmed delete also finishes the hosting activity.
     */
    boolean beClose = false;

    public PopMore(BaseActivity context, ShareInfo shareInfo) {
        this.mShareInfo = shareInfo;
        this.context = context;
        beClose = false;
        init();
    }

    public PopMore(BaseActivity context, ShareInfo shareInfo, boolean beClose) {
        this.mShareInfo = shareInfo;
        this.context = context;
        this.beClose = beClose;
        init();
    }

    /**
     * ?: binds more loosely than &&, so this reads (userId != 0 && mShareInfo != null) ? petnames
     * equal : false. A user id of 0 or a null ShareInfo therefore gives false.
     */
    public boolean isAuthor() {
        return context.getAccount().getUserId() != 0 && mShareInfo != null
                ? context.getAccount().getPetname().equals(mShareInfo.getPetname()) : false;
    }

    @Override
    PopDialog show() throws Exception {
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_more, null);
        LinearLayout ll_pyq = (LinearLayout) layout.findViewById(R.id.ll_pyq);
        LinearLayout ll_wx = (LinearLayout) layout.findViewById(R.id.ll_wx);
        LinearLayout ll_wb = (LinearLayout) layout.findViewById(R.id.ll_wb);
        LinearLayout ll_qzone = (LinearLayout) layout.findViewById(R.id.ll_qzone);
        LinearLayout ll_qq = (LinearLayout) layout.findViewById(R.id.ll_qq);
        LinearLayout ll_mp = (LinearLayout) layout.findViewById(R.id.ll_meipai);
        LinearLayout ll_my = (LinearLayout) layout.findViewById(R.id.ll_more);
        ImageView iv_my = (ImageView) layout.findViewById(R.id.iv_more);
        TextView tv_my = (TextView) layout.findViewById(R.id.tv_more);
        // clickListener runs the same check to choose the action, so the icon, label and action
        // match as long as the account does not change while the sheet is open.
        if (isAuthor()) {
            iv_my.setImageResource(R.drawable.press_up_delete);
            tv_my.setText(R.string.delete);
        } else {
            iv_my.setImageResource(R.drawable.press_up_feed);
            tv_my.setText(R.string.tofeed);
        }
        // btn_cancel only dismisses the sheet. The share tiles leave it open.
        View bt_cancel = layout.findViewById(R.id.btn_cancel);
        ll_pyq.setOnClickListener(clickListener);
        ll_wx.setOnClickListener(clickListener);
        ll_wb.setOnClickListener(clickListener);
        ll_qzone.setOnClickListener(clickListener);
        ll_qq.setOnClickListener(clickListener);
        bt_cancel.setOnClickListener(clickListener);
        ll_mp.setOnClickListener(clickListener);
        ll_my.setOnClickListener(clickListener);
        return this;
    }


    /**
     * This private field has the same name as PopDialog.clickListener and hides it. show() here
     * binds this one, so clicks never reach the base handler, and ConfirmListener and fource play
     * no part for these tiles.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_cancel) {
                dismiss();
            } else if (v.getId() == R.id.ll_more) {
                // The sheet closes before the confirmation is built, so only the confirmation
                // stays on screen.
                dismiss();
                if (isAuthor()) {
                    new PopConfirmDouble(context, R.string.delete_video, new ConfirmListener() {
                        @Override
                        public void confirmSubmit() {
                            // Deletes by the video id from mShareInfo, then finishes the activity
                            // only when beClose was passed as true.
                            context.getServiceHelper().deleteVideo(mShareInfo.getVideoId());
                            if (beClose) {
                                context.finish();
                            }
                        }

                        @Override
                        public void confirmCancel() {
                        }
                    });
                } else {
                    // The report path uses a literal prompt string instead of a string resource,
                    // and it needs no author check.
                    new PopConfirmDouble(context, "您确定要举报该视频吗？", new ConfirmListener() {
                        @Override
                        public void confirmSubmit() {
                            context.getServiceHelper().reportVideo(mShareInfo.getVideoId());
                        }

                        @Override
                        public void confirmCancel() {
                        }
                    });
                }
            }
            // Runs for every click, including cancel and more, which match no case and fall to
            // default.
            switch (v.getId()) {
                case R.id.ll_pyq:
                    // Each share case passes the same code to both getContent and share. For
                    // example, ll_pyq uses 1004 and ll_wx uses 1002 with the same MediaType, so
                    // the code is the only difference between them.
                    BaseShare.create(context, PopMore.this, BaseShare.MediaType.WEIXIN).share(
                            new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(),
                                    1004, mShareInfo.getTitle(), mShareInfo.getLink_url(), mShareInfo
                                            .getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(),
                                    mShareInfo.getVideo_url()), 1004);
                    break;
                case R.id.ll_wx:
                    BaseShare.create(context, PopMore.this, BaseShare.MediaType.WEIXIN).share(
                            new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(),
                                    1002, mShareInfo.getTitle(), mShareInfo.getLink_url(), mShareInfo
                                            .getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(),
                                    mShareInfo.getVideo_url()), 1002);
                    break;
                case R.id.ll_qq:
                    // ll_qq and ll_qzone likewise share one MediaType and differ only by code,
                    // 1001 against 1003.
                    BaseShare.create(context, PopMore.this, BaseShare.MediaType.QZONE).share(
                            new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(),
                                    1001, mShareInfo.getTitle(), mShareInfo.getLink_url(), mShareInfo
                                            .getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(),
                                    mShareInfo.getVideo_url()), 1001);
                    break;
                case R.id.ll_qzone:
                    BaseShare.create(context, PopMore.this, BaseShare.MediaType.QZONE).share(
                            new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(),
                                    1003, mShareInfo.getTitle(), mShareInfo.getLink_url(), mShareInfo
                                            .getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(),
                                    mShareInfo.getVideo_url()), 1003);
                    break;
                case R.id.ll_wb:
                    BaseShare.create(context, PopMore.this, BaseShare.MediaType.SINAWEIBO).share(
                            new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(),
                                    1000, mShareInfo.getTitle(), mShareInfo.getLink_url(), mShareInfo
                                            .getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(),
                                    mShareInfo.getVideo_url()), 1000);
                    break;
                case R.id.ll_meipai:
                    // The fixed suffix x is appended to the video URL before sharing. This case
                    // also skips getContent, sending empty content and code 1005.
                    String x = "?avthumb/mp4/wmImage/aHR0cDovL2traW1hZ2Uua2t0cmlwLmNvbS5jbi9ra3RyaXAtc2h1aXlpbi5wbmc=/wmGravity/SouthEast/wmOffsetX/-5/wmOffsetY/2";
                    BaseShare.create(context, PopMore.this, BaseShare.MediaType.MEIPAI).share(
                            new ShareBean(mShareInfo.getTitle(), "", mShareInfo.getLink_url(), mShareInfo.getPic_url(),
                                    mShareInfo.getVideo_url() + x), 1005);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Share results and waiting-state callbacks are ignored, and the sheet does nothing in
     * response to them.
     */
    @Override
    public void authResult(BaseShare.MediaType type, int result, int msg_type) {
    }

    @Override
    public void waitting(boolean stat) {
    }
}
