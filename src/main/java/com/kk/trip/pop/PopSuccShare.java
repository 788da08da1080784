/*
 * Shows a share popup for one ShareInfo. show() inflates the layout, loads the cover picture from
 * the info's picture URL, and wires the cancel button and six share entries to a single click
 * listener. Each entry builds a ShareBean from the info and passes it to BaseShare.create with
 * this object as the share listener, so authResult and waitting receive the callbacks. isAuthor
 * feeds the generated share text.
 */
package com.kk.trip.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.ShareInfo;
import com.kk.trip.share.BaseShare;
import com.kk.trip.share.BaseShareListener;
import com.kk.trip.share.ShareBean;
import com.kk.trip.util.ImageUtil;

public class PopSuccShare extends PopDialog implements BaseShareListener {
	/**
	 * Source of every title, link, picture, video and pet name used by the popup; it is set once
	 * in the constructor.
	 */
	ShareInfo mShareInfo;

	private PopupWindow popupWindow;
	/**
	 * One listener serves all seven views. Cancel only dismisses; every other id picks a media
	 * type and a request code.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_cancel) {
				dismiss();
			}else {
				switch (v.getId()) {
				case R.id.ll_wx:
					// The same code, 1002 here, is passed both to getContent and as the share
					// request code. The ll_pyq case differs only by using 1004 with the same
					// WEIXIN type.
					BaseShare.create(context, PopSuccShare.this, BaseShare.MediaType.WEIXIN).share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(), 
							1002, mShareInfo.getTitle(), mShareInfo.getLink_url(),mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()), 1002);
					break;
				case R.id.ll_pyq:
					BaseShare.create(context, PopSuccShare.this, BaseShare.MediaType.WEIXIN).share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(), 
							1004, mShareInfo.getTitle(), mShareInfo.getLink_url(),mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()), 1004);
					break;
				case R.id.ll_qq:
					// ll_qq and ll_qzone both use MediaType.QZONE and differ only in the code
					// passed, 1001 or 1003.
					BaseShare.create(context, PopSuccShare.this, BaseShare.MediaType.QZONE).share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(), 
							1001, mShareInfo.getTitle(), mShareInfo.getLink_url(),mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()), 1001);
					break;
				case R.id.ll_qzone:
					BaseShare.create(context, PopSuccShare.this, BaseShare.MediaType.QZONE).share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(), 
							1003, mShareInfo.getTitle(), mShareInfo.getLink_url(),mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()), 1003);
					break;
				case R.id.ll_wb:
					BaseShare.create(context, PopSuccShare.this, BaseShare.MediaType.SINAWEIBO).share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(context, isAuthor(), 
							1000, mShareInfo.getTitle(),mShareInfo.getLink_url(),mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()), 1000);
					break;
				case R.id.ll_meipai:
					String wmImage = "aHR0cDovL2traW1hZ2Uua2t0cmlwLmNvbS5jbi9ra3RyaXAtc2h1aXlpbi5wbmc=";
					// The query is appended directly to getVideo_url(): a video URL v becomes v +
					// "?avthumb/mp4/wmImage/" + wmImage +
					// "/wmGravity/SouthEast/wmOffsetX/-5/wmOffsetY/2".
					String shareUrl = "?avthumb/mp4/wmImage/" + wmImage + "/wmGravity/SouthEast/wmOffsetX/-5/wmOffsetY/2";
					// Unlike the other entries, getContent is not called, the content is an empty
					// string and the request code is 1005.
					BaseShare.create(context, PopSuccShare.this, BaseShare.MediaType.MEIPAI).share(new ShareBean(mShareInfo.getTitle(), "", mShareInfo.getLink_url(),
							mShareInfo.getPic_url(), mShareInfo.getVideo_url() + shareUrl), 1005);
					break;
				default:
					break;
				}
			}			
			
		}
	};

	/**
	 * True only when the account's user id is non-zero, a ShareInfo is present and the account's
	 * pet name equals the info's pet name. A user id of 0 yields false before any name is read.
	 */
	public boolean isAuthor() {

		return context.getAccount().getUserId() != 0 && mShareInfo != null ? context
				.getAccount().getPetname().equals(mShareInfo.getPetname())
				: false;
	}
	
	/**
	 * Both fields are assigned before init(), so code reached from init() sees them.
	 */
	public PopSuccShare(BaseActivity con, ShareInfo info) {
		mShareInfo = info;
		this.context = con;
		init();
	}

	@Override
	PopDialog show() throws Exception {
		layout = LayoutInflater.from(context).inflate(R.layout.dialog_share_succ,
				null);
		LinearLayout pyq = (LinearLayout) layout.findViewById(R.id.ll_pyq);
		LinearLayout wx = (LinearLayout) layout.findViewById(R.id.ll_wx);
		LinearLayout wb = (LinearLayout) layout.findViewById(R.id.ll_wb);
		LinearLayout qzone = (LinearLayout) layout.findViewById(R.id.ll_qzone);
		LinearLayout qq = (LinearLayout) layout.findViewById(R.id.ll_qq);
		LinearLayout meipai = (LinearLayout) layout.findViewById(R.id.ll_meipai);
		ImageView upload_cover_succ = (ImageView) layout.findViewById(R.id.upload_cover_succ);
		// Reads mShareInfo directly, so show() needs a non-null info.
		new ImageUtil(context).getNetPic(upload_cover_succ, mShareInfo.getPic_url());
		View cancel = layout.findViewById(R.id.btn_cancel);
		pyq.setOnClickListener(clickListener);
		wx.setOnClickListener(clickListener);
		wb.setOnClickListener(clickListener);
		qzone.setOnClickListener(clickListener);
		qq.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		meipai.setOnClickListener(clickListener);
		return this;
	}

	/**
	 * Both callbacks are empty, so this popup ignores share results and waiting-state changes.
	 */
	@Override
	public void authResult(BaseShare.MediaType type, int r, int requestCode) {

	}

	@Override
	public void waitting(boolean b) {

	}
}
