/*
 * Hosts the app's four tab pages in a ViewPager switched by a radio-button tab bar, and hands
 * network results from the bound service to whichever page is showing. A reply with command 620 is
 * instead read as version info and may raise an update prompt. Once the service is bound, the
 * first page loads its data, a version check runs after 2 seconds, and any ApsBean carried under
 * extra "101" is acted on after 1 second. currFragment tracks the shown page so that pause and
 * resume reach it, and checkId remembers the last tab shown so that a refused tab can fall back to
 * it.
 */
package com.kk.trip.aui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.aui.index.FragmentIndexCtrl;
import com.kk.trip.aui.notice.FragmentNotice;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.modle.bean.ApsBean;
import com.kk.trip.modle.response.ResVersion;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.pop.PopShot;
import com.kk.trip.pop.PopTip;
import com.kk.trip.pop.PopUpdate;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.util.SharedHelper;
import com.kk.trip.util.Util;
import com.kk.trip.view.MyPagerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	List<BaseFragment> fragmentList;
	ViewPager viewPager;
	/**
	 * Id of the tab last shown; it starts at the home button, so the first fallback is home.
	 */
	int checkId = R.id.r1;
	/**
	 * The page that receives onMyPause, onMyResume and loadFirstData calls; onCreate sets it to
	 * the index page.
	 */
	BaseFragment currFragment;
	FragmentIndexCtrl fragmentIndex;
	FragmentFind fragmentFind;
	FragmentNotice fragmentNotice;
	FragmentMine fragmentMine;
	PopUpdate popUpdate;

	private RadioGroup tabGroup;
	private RadioButton radioHome;
	private RadioButton radioFind;
	private ImageView imageShot;
	private RadioButton radioNotice;
	private RadioButton radioMine;

	/**
	 * Times in ms of back presses; 0 means no press is pending.
	 */
	long firstClick = 0;
	long secondClick = 0;

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this, getRequestId()) {
			@Override
			public void onSucc(final NetInfo netInfo) throws Exception {
				super.onSucc(netInfo);
				// Command 620 is parsed as version info by showCheckResult, which is queued
				// through post rather than run inside the callback.
				if (netInfo.cmd == 620) {
					MainActivity.this.post(new Runnable() {
						@Override
						public void run() {
							showCheckResult(netInfo.json);
						}
					});
				} else {
					// Other replies go to the page at the pager's current index, whose order
					// matches fragmentList (0 index, 1 find, 2 notice, 3 mine), so pages that are
					// not showing get no result.
					fragmentList.get(viewPager.getCurrentItem()).onSucc(netInfo);
				}
			}

			@Override
			public void onFail(NetInfo netInfo) throws Exception {
				super.onFail(netInfo);
				fragmentList.get(viewPager.getCurrentItem()).onFail(netInfo);
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Example: a press at t=1000 ms is stored and a tip is shown; a press at 2500 (1500 <
		// 2000) exits; a press at 3500 instead resets both times to 0, so the next press starts
		// over. Pending service tasks are checked only when no press is pending, and then a
		// confirm dialog replaces the tip.
		if (firstClick == 0 && getServiceWritable().hasHandlingTasks()) {
			showExitDialog(R.string.msg_has_handling_tasks);
		} else if (firstClick == 0) {
			firstClick = new Date().getTime();
			showTipShotDialog(Util.getString(mContext, R.string.doubleclick), 0);
		} else {
			secondClick = new Date().getTime();
			if (secondClick - firstClick < 2000) {
				getServiceWritable().exit();
				finish();
			} else {
				firstClick = 0;
				secondClick = 0;
			}
		}
	}

	/**
	 * Confirm stops the service work and finishes; cancel does nothing and leaves firstClick at 0.
	 */
	private void showExitDialog(int msgid) {
		new PopConfirmDouble(this, Util.getString(mContext, msgid), new PopDialog.ConfirmListener() {
			@Override
			public void confirmSubmit() {
				getServiceWritable().exit();
				finish();
			}

			@Override
			public void confirmCancel() {
			}
		});
	}

	/**
	 * Loading the first page waits for the service binding, and the version check and jump are
	 * delayed behind it.
	 */
	@Override
	protected void onServiceBinded() {
		// 加载第一个Fragment的数据
		currFragment.loadFirstData();
		// 加载软件更新
		postDelayed(checkVersion, 2000);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				toJump();
			}
		}, 1000);
	}

	/**
	 * 在activity已经启动后得到一个新的intent时候调用
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent, so toJump reads the extras
		// that just arrived.
		setIntent(intent);
		getIntent().putExtras(intent);
		toJump();

	}

	/**
	 * Does nothing unless an ApsBean is stored under extra "101"; that bean is handed to
	 * Action.notifyExcute.
	 */
	public void toJump() {
		ApsBean apsBean = (ApsBean) getIntent().getSerializableExtra("101");
		if (null != apsBean) {
			Action.notifyExcute(mActivity, apsBean);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_);

		tabGroup = (RadioGroup) findViewById(R.id.rg1);
		radioHome = (RadioButton) findViewById(R.id.r1);
		radioFind = (RadioButton) findViewById(R.id.r2);
		radioNotice = (RadioButton) findViewById(R.id.r4);
		radioMine = (RadioButton) findViewById(R.id.r5);
		imageShot = (ImageView) findViewById(R.id.r3);
		imageShot.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.vf);
		// The index page is both the first page and the starting currFragment; the add order below
		// fixes each page's pager index.
		currFragment = fragmentIndex = new FragmentIndexCtrl();
		fragmentFind = new FragmentFind();
		fragmentNotice = new FragmentNotice();
		fragmentMine = new FragmentMine();
		fragmentList = new ArrayList<BaseFragment>();

		fragmentList.add(fragmentIndex);
		fragmentList.add(fragmentFind);
		fragmentList.add(fragmentNotice);
		fragmentList.add(fragmentMine);

		// The limit of 5 is more than the four pages, so every page stays alive once it has been
		// created.
		viewPager.setOffscreenPageLimit(5);
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(getFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);

		// The empty listener makes the tab bar area clickable, so it consumes taps on that area.
		findViewById(R.id.fl_tab).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case pauses the old page before it moves the pager, then loads the new page
				// and only afterwards makes it currFragment. Only the home case leaves the bar
				// colours unchanged; the others restore the normal look.
				switch (checkedId) {
				case R.id.r1:
					currFragment.onMyPause();
					checkId = checkedId;
					viewPager.setCurrentItem(0);
					fragmentIndex.loadFirstData();
					currFragment = fragmentIndex;
					break;
				case R.id.r2:
					currFragment.onMyPause();
					checkId = checkedId;
					viewPager.setCurrentItem(1);
					fragmentFind.loadFirstData();
					currFragment = fragmentFind;
					changeFull(false);
					break;
				case R.id.r4:
					// The notice and mine tabs open only when loging() returns true.
					if (loging()) {
						currFragment.onMyPause();
						checkId = checkedId;
						viewPager.setCurrentItem(2);
						fragmentNotice.loadFirstData();
						currFragment = fragmentNotice;
						changeFull(false);
					} else {
						// A logged-out tap goes back to the tab shown before, or to home if that was
						// a login tab. check() fires this listener again with that tab.
						if (checkId == R.id.r4 || checkId == R.id.r5) {
							checkId = R.id.r1;
						}
						tabGroup.check(checkId);
					}
					break;
				case R.id.r5:
					if (loging()) {
						currFragment.onMyPause();
						checkId = checkedId;
						viewPager.setCurrentItem(3);
						fragmentMine.loadFirstData();
						currFragment = fragmentMine;
						changeFull(false);
					} else {
						if (checkId == R.id.r4 || checkId == R.id.r5) {
							checkId = R.id.r1;
						}
						tabGroup.check(checkId);
					}
					break;
				}
			}

		});

		// After 200 ms, shows three PopTip overlays in turn, each opened by a click on the
		// previous one.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				new PopTip(mActivity, R.drawable.page_main_1, new PopTip.PopTipListener() {
					@Override
					public void onClick() {
						new PopTip(mActivity, R.drawable.page_main_2, new PopTip.PopTipListener() {
							@Override
							public void onClick() {
								new PopTip(mActivity, R.drawable.page_main_3, new PopTip.PopTipListener() {
									@Override
									public void onClick() {
										
									}
								}, 3);
							}
						}, 2);
					}
				}, 1);
			}
		}, 200);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The camera image sits outside the radio group, so tapping it opens PopShot without
		// changing tabs.
		case R.id.r3: {
			new PopShot(this, 0).open();
			break;
		}

		}
	}

	/**
	 * true gives a translucent bar with white text and white icon variants; false restores a white
	 * bar, dark text and the normal icons.
	 */
	public void changeFull(boolean isFull) {
		if (isFull) {
			Resources res = getResources();
			tabGroup.setBackgroundColor(Util.getColor(mContext, R.color.c_4dffffff));
			radioHome.setTextColor(Util.getColor(mContext, R.color.white));
			radioHome.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.btn_homew), null, null);
			radioFind.setTextColor(Util.getColor(mContext, R.color.white));
			radioFind.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.btn_findw), null, null);
			imageShot.setImageResource(R.drawable.open_cameraw);
			radioNotice.setTextColor(Util.getColor(mContext, R.color.white));
			radioNotice.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.btn_noticew), null, null);
			radioMine.setTextColor(Util.getColor(mContext, R.color.white));
			radioMine.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.btn_minew), null, null);
		} else {
			Resources res = getResources();
			tabGroup.setBackgroundColor(Util.getColor(mContext, R.color.white));
			radioHome.setTextColor(Util.getColor(mContext, R.color.c_434343));
			radioHome.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.btn_home), null, null);
			radioFind.setTextColor(Util.getColor(mContext, R.color.c_434343));
			radioFind.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.btn_find), null, null);
			imageShot.setImageResource(R.drawable.open_camera);
			radioNotice.setTextColor(Util.getColor(mContext, R.color.c_434343));
			radioNotice.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.btn_notice), null, null);
			radioMine.setTextColor(Util.getColor(mContext, R.color.c_434343));
			radioMine.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.btn_mine), null, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the page being shown is resumed or paused along with the activity.
		if (currFragment != null) {
			currFragment.onMyResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (currFragment != null) {
			currFragment.onMyPause();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 101:
				// Result 101 starts MainActivity again through sA with true.
				sA(new Intent(getApplicationContext(), MainActivity.class), true);
				break;
			case 102:
				if (currFragment != null) {
					currFragment.onMyPause();
				}
				// Result 102 pauses the shown page, then after 300 ms opens BaseFragmentActivity
				// with "46456" set to 3 and the account under "101".
				postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent mineinfo_ll_top = new Intent(mContext, BaseFragmentActivity.class);
						mineinfo_ll_top.putExtra("46456", 3);
						mineinfo_ll_top.putExtra("101", mActivity.getAccount());
						sA(mineinfo_ll_top);
					}
				}, 300);
				break;
			}
		}
	}

	private Runnable checkVersion = new Runnable() {
		@Override
		public void run() {
			getServiceHelper().checkVersion();
		}
	};

	private void showCheckResult(final String json) {
		try {
			final ResVersion versionInfo = JSONUtil.fromJson(json, ResVersion.class);
			// The server version must parse as an integer; otherwise the exception is caught
			// below, printed, and no prompt is shown.
			final int last = Integer.valueOf(versionInfo.getVersionInfo().getVersion());
			final int curr = Util.getVerCode(getApplicationContext());
			final long time = System.currentTimeMillis();
			// Install 0 makes the prompt optional. Any other value shows it, forced, for every
			// newer build.
			if (versionInfo.getVersionInfo().getInstall() == 0) {
				// Example: last=12, curr=10. If the user declined 12 earlier (wait version 12 was
				// saved), the prompt comes back only when a build above 12 appears or when 3 days
				// (259,200,000 ms) have passed since the saved time.
				if (last > curr && (last > SharedHelper.getWaitVersion(mContext, curr) || time > SharedHelper.getWaitTime(mContext, time) + (3 * 24 * 3600 * 1000))) {
					popUpdate = new PopUpdate(mActivity, versionInfo.getVersionInfo().getDescription(), new PopDialog.ConfirmListener() {
						@Override
						public void confirmSubmit() {
							popUpdate.dismiss();
							sA(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getVersionInfo().getUrl())));
						}

						@Override
						public void confirmCancel() {
							popUpdate.dismiss();
							// Saving the declined version and the time is what the check above
							// uses to hold the prompt back.
							SharedHelper.saveWait(mContext, last, time);
						}
					}, false);
				}
			} else if (last > curr) {
				// Here confirm opens the download URL but leaves the dialog open, and cancel does
				// nothing.
				popUpdate = new PopUpdate(mActivity, versionInfo.getVersionInfo().getDescription(), new PopDialog.ConfirmListener() {
					@Override
					public void confirmSubmit() {
						sA(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.getVersionInfo().getUrl())));
					}

					@Override
					public void confirmCancel() {

					}
				}, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
}
