/*
 * Shows the signed-in user's profile page: avatar, name, signature, follow and fan counts and a
 * VIP badge, with rows that open other screens. Views are found once in initView, and every click
 * goes through the one onClick switch. On first load, and on each resume with a valid account,
 * setData fills the views from the cached account and getUserInfo sends a request to the server.
 * When the 601 reply arrives, setData runs again through the activity's post to show the account's
 * values.
 */
package com.kk.trip.aui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;
import com.kk.trip.webview.WebViewActivity;

import me.ixnovik.shot.ui.RecorderActivity;
import me.ixnovik.shot.ui.ShotField;
import me.ixnovik.shot.ui.ShotToken;

public final class FragmentMine extends BaseFragment implements OnClickListener {

	private LinearLayout mineinfoLlTop;
	private ImageView mineinfoIvIcon;
	ImageView iv_v_logo;
	View ivV;
	private TextView mineinfoTvName;
	private TextView mineinfoTvSign;
	private LinearLayout llCe;
	private TextView tvCe;
	private LinearLayout llFan;
	private TextView tvFan;
	private LinearLayout llFav;
	private LinearLayout llCaogao;
	private LinearLayout llSet;
	private LinearLayout llHelp;
	ImageUtil imageUtil;
	/**
	 * Full-size avatar overlay: hidden at start, shown by tapping the small avatar, and hidden
	 * again by tapping it.
	 */
	private ImageView mineinfoIvIconBig;

	@Override
	public int getLayout() {
		return R.layout.mine;
	}

	@Override
	public void initView() {
		super.initView();
		mineinfoLlTop = (LinearLayout) view.findViewById(R.id.mineinfo_ll_top);
		mineinfoIvIcon = (ImageView) view.findViewById(R.id.mineinfo_iv_icon);
		iv_v_logo = (ImageView) view.findViewById(R.id.iv_v_logo);
		ivV = (View) view.findViewById(R.id.iv_v);
		mineinfoTvName = (TextView) view.findViewById(R.id.mineinfo_tv_name);
		mineinfoTvSign = (TextView) view.findViewById(R.id.mineinfo_tv_sign);
		llCe = (LinearLayout) view.findViewById(R.id.ll_ce);
		tvCe = (TextView) view.findViewById(R.id.tv_ce);
		llFan = (LinearLayout) view.findViewById(R.id.ll_fan);
		tvFan = (TextView) view.findViewById(R.id.tv_fan);
		llFav = (LinearLayout) view.findViewById(R.id.ll_fav);
		llCaogao = (LinearLayout) view.findViewById(R.id.ll_caogao);
		llSet = (LinearLayout) view.findViewById(R.id.ll_set);
		llHelp = (LinearLayout) view.findViewById(R.id.ll_help);
		mineinfoIvIconBig = (ImageView) view.findViewById(R.id.mineinfo_iv_icon_big);
		mineinfoIvIconBig.setVisibility(View.GONE);
		imageUtil = new ImageUtil(mContext);
	}

	@Override
	public void loadFirstData() {
		super.loadFirstData();
		// Without a service helper, nothing is shown or requested.
		if (getServiceHelper() != null) {
			// Fills the views from the cached account at once, so the page has content while
			// getUserInfo is pending.
			setData();
			getServiceHelper().getUserInfo();
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mineinfoLlTop.setOnClickListener(this);
		mineinfoIvIcon.setOnClickListener(this);
		mineinfoIvIconBig.setOnClickListener(this);
		llCe.setOnClickListener(this);
		llFan.setOnClickListener(this);
		llFav.setOnClickListener(this);
		llCaogao.setOnClickListener(this);
		llSet.setOnClickListener(this);
		llHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mineinfo_ll_top:
				// Profile, favourites and settings open only when loging() returns true; follows
				// and fans open without that check but read the account's user id.
				if (mActivity.loging()) {
					Intent mineinfoIntent = new Intent(mContext, BaseFragmentActivity.class);
					mineinfoIntent.putExtra("46456", 3);
					mineinfoIntent.putExtra("101", mActivity.getAccount());
					sA(mineinfoIntent);
				}
				break;
			case R.id.mineinfo_iv_icon:
				mineinfoIvIconBig.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_ce:
                Intent llCeIntent = new Intent(mContext, BaseFragmentActivity.class);
                // Follows and fans start the same activity with 6 under key "46456" and differ
                // only in the value under key "101", 604 here and 605 for fans, with the user id
                // under "102".
                llCeIntent.putExtra("46456", 6);
                llCeIntent.putExtra("101", 604);
                llCeIntent.putExtra("102", mActivity.getAccount().getUserId());
                sA(llCeIntent);
				break;
			case R.id.ll_fan:
                Intent llFanIntent = new Intent(mContext, BaseFragmentActivity.class);
                llFanIntent.putExtra("46456", 6);
                llFanIntent.putExtra("101", 605);
                llFanIntent.putExtra("102", mActivity.getAccount().getUserId());
                sA(llFanIntent);
				break;
			case R.id.ll_fav:
				if (mActivity.loging()) {
					Action.toFragActivity(mActivity, 4);
				}
				break;
			case R.id.ll_set:
				if (mActivity.loging()) {
					Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
					intent.putExtra("46456", 2);
					// Started through the activity with request code 101, so the result is
					// delivered to the activity's onActivityResult and not to this fragment.
					mActivity.startActivityForResult(intent, 101);
				}
				break;
			case R.id.ll_caogao:
				// The drafts list opens in the recorder; a publish from it returns 102 as a shot does.
				mActivity.startActivityForResult(new Intent(mActivity, RecorderActivity.class)
						.putExtra(ShotField.shot_token, new ShotToken(ShotField.token_draft)), 102);
				break;
			case R.id.ll_help:
				// Opens the help page in WebViewActivity; key "101" carries the address and "102"
				// the title.
				sA(new Intent(mActivity, WebViewActivity.class).putExtra("101", "http://www.travel-video.example/help.html").putExtra("102", "使用帮助"));
				break;
			case R.id.mineinfo_iv_icon_big:
				mineinfoIvIconBig.setVisibility(View.GONE);
				break;

		}
	}

	/**
	 * Needs a non-null account. A blank signature is replaced by a fixed placeholder text. VIP
	 * users get the v background with the logo shown, and others get the plain circle with the
	 * logo gone.
	 */
	public void setData() {
		UserInfo userInfo = mActivity.getAccount();
		imageUtil.getNetPicRound(mineinfoIvIcon, userInfo.getPic());
		imageUtil.getNetPic(mineinfoIvIconBig, userInfo.getPic());
		mineinfoTvName.setText(userInfo.getPetname());
		mineinfoTvSign.setText(Util.isBlank(userInfo.getSignature()) ? "个性签名" : userInfo.getSignature());
		// Concatenating with "" turns the counts into text before setText.
		tvCe.setText(userInfo.getFollows() + "");
		tvFan.setText(userInfo.getFans() + "");
		if (userInfo.isVip()){
			ivV.setBackgroundResource(R.drawable.icon_image_v);
			iv_v_logo.setVisibility(View.VISIBLE);
		}else {
			ivV.setBackgroundResource(R.drawable.me_tx_circle_2);
			iv_v_logo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMyResume() {
		super.onMyResume();
		// Reloads only when an account exists and getAccountStatus() is true, so without an
		// account no request is sent on resume.
		if (mActivity != null && mActivity.getAccount() != null && mActivity.getAccountStatus()) {
			loadFirstData();
		}
	}

	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		switch (netInfo.cmd) {
			case 601:
				// The view update is posted to the activity rather than run directly inside the
				// network callback.
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						setData();
					}
				});
				break;
		}
	}
}
