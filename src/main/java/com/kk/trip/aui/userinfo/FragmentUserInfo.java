/*
 * Shows one user's profile page: a header with avatar, name, signature, counts and a follow
 * button, above a paged list that switches between the user's videos and stories. initData reads
 * the shown user from the activity intent, builds the adapter and the header, and binds the header
 * views. initListener then asks for page 1. onSucc parses each page reply, updates userInfo and
 * the paging state, and hands the rows to the adapter on the UI thread. When the viewer is the
 * shown user, the header also holds upload rows keyed by session in uploadViews, which
 * onRefrashUpload keeps current, and the avatar can be replaced through UpPictureUtil.
 */
package com.kk.trip.aui.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.adapter.ParallaxVideoViewHolder;
import com.kk.trip.adapter.VideoStoryListAdapter;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.ShareInfo;
import com.kk.trip.modle.bean.StoryInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.modle.response.ResUserPageStory;
import com.kk.trip.modle.response.ResUserPageVideo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopAtDown;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.pop.PopSuccShare;
import com.kk.trip.service.VideoUploadHolder;
import com.kk.trip.share.BaseShare;
import com.kk.trip.share.ShareBean;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.UpPictureUtil;
import com.kk.trip.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentUserInfo extends BaseFragment implements View.OnClickListener {

	private LinearLayout mineinfoLlTop;
	private ImageView mineinfoIvIcon;
	private ImageView iv_v_logo;
	private ImageView ivSex;
	private TextView mineinfoTvName;
	private TextView tvV;
	private TextView mineinfoTvSign;
	private LinearLayout llV;
	private RadioGroup rg1;
	private RadioButton rb1;
	private RadioButton rb2;
	private LinearLayout fl_share;

	XRecyclerView rv;
	VideoStoryListAdapter mAdapter;

	/**
	 * Rows of the videos tab, kept apart from storyInfos so that each tab switch gives the adapter
	 * the list that matches type.
	 */
	List<VideoList> videoLists = new ArrayList<VideoList>();

	List<StoryInfo> storyInfos = new ArrayList<StoryInfo>();

	View iv_empty;

	UpPictureUtil upPictureUtil;

	UserInfo userInfo;

	/**
	 * Page last confirmed by the server, or one past it while a load-more request is in flight;
	 * onLoadMore raises it before asking, and onFail steps it back.
	 */
	int currpage = 1;

	/**
	 * Total page count from the latest reply; together with currpage it decides whether rv may
	 * still load more.
	 */
	int totalpage = 1;

	TextView tvCe, tvFan, tvAdd;
	ImageUtil imageUtil;

	private View ivV;
	/**
	 * Upload row per upload session. It is created in setHead(View) before loadShare fills it, and
	 * it lets onRefrashUpload redraw an existing row instead of adding a second one.
	 */
	Map<Long, View> uploadViews;

	@Override
	public int getLayout() {
		return R.layout.userinfo;
	}

	@Override
	public void initView() {
		super.initView();
		// Only these views come from the fragment layout; the rest live in the list header and are
		// bound in setHead(View).
		rv = (XRecyclerView) view.findViewById(R.id.rv);
		ivSex = (ImageView) view.findViewById(R.id.iv_sex);
		mineinfoTvName = (TextView) view.findViewById(R.id.mineinfo_tv_name);
	}

	@Override
	public void initData() {
		super.initData();
		// The shown user arrives as a serializable intent extra. userInfo must be set before the
		// adapter below, whose mode compares its id with the account's.
		userInfo = (UserInfo) mActivity.getIntent().getSerializableExtra("101");
		// Page 0 (one's own page only) adds the "create story" row to the stories tab.
		mAdapter = new VideoStoryListAdapter(mActivity, videoLists, new MyItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		}, mActivity.getAccount() != null && mActivity.getAccount().getUserId() == userInfo.getUserId() ? 0 : 3);
		rv.setLayoutManager(new LinearLayoutManager(mActivity));

		rv.setHasFixedSize(true);

		// The header is inflated without a parent and added to rv, so it scrolls with the list;
		// its views are bound later through setHead(header).
		View header = Util.getLayoutById(mContext, null, R.layout.userinfo_top);

		rv.addHeaderView(header);

		rv.setAdapter(mAdapter);

		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// On every scroll step, each visible row whose holder is a ParallaxVideoViewHolder
				// gets animateImage called, so its image follows the scroll position.
				for (int i = 0; i < recyclerView.getChildCount(); i++) {
					if (recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) instanceof ParallaxVideoViewHolder) {
						((ParallaxVideoViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i))).animateImage();
					}
				}
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		setBack();

		// imageUtil must exist before setHead(header). On one's own page that call reaches
		// loadShare and setShareData, which load cover images through it.
		imageUtil = new ImageUtil(mContext);

		// setHead(header) binds the header fields that setHead() then fills; swapping the two
		// would leave those fields null.
		setHead(header);
		setHead();
	}

	
	@Override
	public void onLeft() {
		super.onLeft();
		mActivity.finish();
	}

	/**
	 * Fills the header from userInfo. A blank signature shows placeholder text; sex 1 shows the
	 * male icon and any other value the female one; a VIP user gets the tag line and badge, while
	 * others get the plain frame. It also refreshes the follow button and marks the header as
	 * filled for onMyResume.
	 */
	public void setHead() {

		imageUtil.getNetPicRound(mineinfoIvIcon, userInfo.getPic());
		mineinfoTvName.setText(userInfo.getPetname());
		mineinfoTvSign.setText(Util.isBlank(userInfo.getSignature()) ? "个性签名" : userInfo.getSignature());
		tvCe.setText(Util.getString(mContext, R.string.ces) + " " + userInfo.getFollows());
		tvFan.setText(Util.getString(mContext, R.string.fans) + " " + userInfo.getFans());
		if (userInfo.getSex() == 1) {
			ivSex.setImageResource(R.drawable.male);
		} else {
			ivSex.setImageResource(R.drawable.female);
		}

		if (userInfo.isVip()) {
			llV.setVisibility(View.VISIBLE);
			tvV.setText(userInfo.getTag());
			ivV.setBackgroundResource(R.drawable.icon_image_v);
			iv_v_logo.setVisibility(View.VISIBLE);
		} else {
			llV.setVisibility(View.GONE);
			ivV.setBackgroundResource(R.drawable.me_tx_circle_2);
			iv_v_logo.setVisibility(View.GONE);
		}

		changeCeStatu();

		flag = true;
	}

	PopAtDown popAtDown;
	/**
	 * URL of the last avatar whose upload succeeded; the 603 reply reads it to store the picture
	 * in the account and the local database.
	 */
	String iconurl;

	/**
	 * Rebuilds the upload rows from the service's holder list. Old rows are removed first, then
	 * one row per holder is inflated, added at full width and filled by setShareData, which also
	 * records it in uploadViews.
	 */
	public void loadShare() {
		fl_share.removeAllViews();
		List<VideoUploadHolder> videoUploadHolderList = mActivity.getServiceWritable().getVideoUploadHolderList();
		for (int i = 0; i < videoUploadHolderList.size(); i++) {
			View view = Util.getLayoutById(mContext, fl_share, R.layout.video_upload_item);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			fl_share.addView(view, layoutParams);
			setShareData(view, videoUploadHolderList.get(i));
		}
	}

	/**
	 * Binds one upload row to a holder and registers it in uploadViews under the holder's session,
	 * replacing any row stored under that key. Status 0 shows the progress panel, 2 the share
	 * panel and 1 the failure panel, while 3 removes the row; any other value leaves the panels as
	 * they are.
	 */
	public void setShareData(final View view, final VideoUploadHolder h) {
		uploadViews.put(h.getSession(), view);

		ImageView uploadCover = (ImageView) view.findViewById(R.id.upload_cover);
		TextView tvStatu = (TextView) view.findViewById(R.id.tv_statu);

		RelativeLayout uploading = (RelativeLayout) view.findViewById(R.id.uploading);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
		ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		ImageView cancel = (ImageView) view.findViewById(R.id.cancel);

		RelativeLayout uploadSucc = (RelativeLayout) view.findViewById(R.id.upload_succ);
		ImageView ibSuccClose = (ImageView) view.findViewById(R.id.ib_succ_close);
		ImageView ibWxPyq = (ImageView) view.findViewById(R.id.ib_wx_pyq);
		ImageView ibWx = (ImageView) view.findViewById(R.id.ib_wx);
		ImageView ibQq = (ImageView) view.findViewById(R.id.ib_qq);
		ImageView ibQzone = (ImageView) view.findViewById(R.id.ib_qzone);
		ImageView ibWeibo = (ImageView) view.findViewById(R.id.ib_weibo);
		ImageView ibMeipai = (ImageView) view.findViewById(R.id.ib_meipai);

		LinearLayout uploadFail = (LinearLayout) view.findViewById(R.id.upload_fail);
		ImageView ibDelete = (ImageView) view.findViewById(R.id.ib_delete);
		ImageView ibReup = (ImageView) view.findViewById(R.id.ib_reup);

		// The local cover path is used while uploading and after a failure; the success branch
		// loads the remote cover instead.
		if (h.getStatu() == 0) {
			uploading.setVisibility(View.VISIBLE);
			uploadSucc.setVisibility(View.GONE);
			uploadFail.setVisibility(View.GONE);
			imageUtil.getLocalPic(uploadCover, h.getShot().getCoverPath());
			tvStatu.setText(R.string.uploading);
			tvTitle.setText(h.getShot().getTitle());
			progressbar.setProgress(h.getProgress());

			// Cancelling asks for confirmation first. On confirm, the service cancels the session
			// and the row leaves both the layout and uploadViews, so the map stays in step with
			// what is shown.
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new PopConfirmDouble(mActivity, R.string.delete_video, new PopDialog.ConfirmListener() {

						@Override
						public void confirmSubmit() {

							mActivity.getServiceWritable().cancelupload(h.getSession());
							fl_share.removeView(view);
							uploadViews.remove(h.getSession());
						}

						@Override
						public void confirmCancel() {

						}
					});

				}
			});

		} else if (h.getStatu() == 2) {
			// A finished upload reloads page 1 of the current tab, so the new item can appear in
			// the list.
			loadingListener.onRefresh();
			uploadSucc.setVisibility(View.VISIBLE);
			uploadFail.setVisibility(View.GONE);
			uploading.setVisibility(View.GONE);
			imageUtil.getNetPic(uploadCover, h.getShot().getCover());
			tvStatu.setText(R.string.uploadsucc);
			// Closing needs no confirmation, unlike cancel and delete. It still calls cancelupload
			// for the session before the row is dropped from the layout and uploadViews.
			ibSuccClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.getServiceWritable().cancelupload(h.getSession());
					fl_share.removeView(view);
					uploadViews.remove(h.getSession());
				}
			});

			// One ShareInfo is built per row and captured by every share button below. It takes
			// the poster name from the logged-in account, so this branch needs a non-null account.
			final ShareInfo mShareInfo = new ShareInfo(h.getVideoId(), mActivity.getAccount().getPetname(), h.getShot().getTitle(), h.getShot().getCover(),
					h.getShot().getUrl());
			ibWxPyq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each share button creates a BaseShare for its media type and passes a
					// ShareBean of title, text from BaseShare.getContent, link, picture and video
					// URL. The same numeric channel code goes to both getContent and share.
					BaseShare baseShare = BaseShare.create(mActivity, null, BaseShare.MediaType.WEIXIN);
					baseShare.share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(mActivity, true, 1004, mShareInfo.getTitle(),
							mShareInfo.getLink_url(), mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()),
							1004);
				}
			});

			ibWxPyq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BaseShare baseShare = BaseShare.create(mActivity, null, BaseShare.MediaType.WEIXIN);
					baseShare.share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(mActivity, true, 1004, mShareInfo.getTitle(),
							mShareInfo.getLink_url(), mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()),
							1004);
				}
			});

			ibWx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BaseShare baseShare = BaseShare.create(mActivity, null, BaseShare.MediaType.WEIXIN);
					baseShare.share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(mActivity, true, 1002, mShareInfo.getTitle(),
							mShareInfo.getLink_url(), mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()),
							1002);
				}
			});

			ibQq.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BaseShare baseShare = BaseShare.create(mActivity, null, BaseShare.MediaType.QZONE);
					baseShare.share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(mActivity, true, 1001, mShareInfo.getTitle(),
							mShareInfo.getLink_url(), mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()),
							1001);
				}
			});

			ibQzone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BaseShare baseShare = BaseShare.create(mActivity, null, BaseShare.MediaType.QZONE);
					baseShare.share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(mActivity, true, 1003, mShareInfo.getTitle(),
							mShareInfo.getLink_url(), mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()),
							1003);
				}
			});
			ibWeibo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					BaseShare baseShare = BaseShare.create(mActivity, null, BaseShare.MediaType.SINAWEIBO);
					baseShare.share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(mActivity, true, 1000, mShareInfo.getTitle(),
							mShareInfo.getLink_url(), mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()),
							1000);
				}
			});
			ibMeipai.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Unlike the other targets, this one gets the video URL with a fixed suffix
					// string appended.
					BaseShare baseShare = BaseShare.create(mActivity, null, BaseShare.MediaType.MEIPAI);
					baseShare.share(new ShareBean(mShareInfo.getTitle(), BaseShare.getContent(mActivity, true, 1005, mShareInfo.getTitle(),
							mShareInfo.getLink_url(), mShareInfo.getPetname()), mShareInfo.getLink_url(), mShareInfo.getPic_url(), mShareInfo.getVideo_url()
							+ "?avthumb/mp4/wmImage/aHR0cDovL2traW1hZ2Uua2t0cmlwLmNvbS5jbi9ra3RyaXAtc2h1aXlpbi5wbmc=/wmGravity/SouthEast/wmOffsetX/-5/wmOffsetY/2"),
							1005);
				}
			});

		} else if (h.getStatu() == 1) {

			uploadFail.setVisibility(View.VISIBLE);
			uploading.setVisibility(View.GONE);
			uploadSucc.setVisibility(View.GONE);
			imageUtil.getLocalPic(uploadCover, h.getShot().getCoverPath());
			tvStatu.setText(R.string.uploadfail);
			// Deleting a failed upload asks for confirmation, as cancel does, and then drops the
			// session from the service, the layout and uploadViews.
			ibDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new PopConfirmDouble(mActivity, R.string.delete_video, new PopDialog.ConfirmListener() {

						@Override
						public void confirmSubmit() {

							mActivity.getServiceWritable().cancelupload(h.getSession());
							fl_share.removeView(view);
							uploadViews.remove(h.getSession());
						}

						@Override
						public void confirmCancel() {

						}
					});

				}
			});
			ibReup.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry only asks the service to reupload the session; this row is redrawn
					// when setShareData runs again for it, as onRefrashUpload does.
					mActivity.getServiceWritable().reupload(h.getSession());
				}
			});

		} else if (h.getStatu() == 3) {

			fl_share.removeView(view);
			uploadViews.remove(h.getSession());

		}

	}

	/**
	 * Set once setHead has filled the header; onMyResume skips the reload until then.
	 */
	boolean flag = false;
	/**
	 * True when the logged-in account is the shown user, decided in setHead(View). It gates the
	 * upload rows, avatar editing and the reload on resume.
	 */
	boolean isMe = false;

	/**
	 * On returning to one's own page after the header was first filled, the header is redrawn from
	 * the stored account and page 1 of the current tab is fetched again.
	 */
	@Override
	public void onMyResume() {
		super.onMyResume();
		if (flag && isMe) {
			userInfo = mActivity.getAccount();
			setHead();

			if (isMe)
				loadingListener.onRefresh();
		}
	}

	/**
	 * Binds the header views, then sets up the header by role. uploadViews is created before
	 * loadShare runs, because loadShare stores each row in it. isMe is decided here: the account
	 * must have a nonzero id equal to the shown user's, or an equal petname.
	 */
	public void setHead(View view) {

		mineinfoLlTop = (LinearLayout) view.findViewById(R.id.mineinfo_ll_top);

		mineinfoIvIcon = (ImageView) view.findViewById(R.id.mineinfo_iv_icon);

		iv_v_logo = (ImageView) view.findViewById(R.id.iv_v_logo);

		// 粉丝 关注
		tvFan = (TextView) view.findViewById(R.id.tv_fan);
		tvCe = (TextView) view.findViewById(R.id.tv_ce);
		tvAdd = (TextView) view.findViewById(R.id.tv_add);

		llV = (LinearLayout) view.findViewById(R.id.ll_v);
		tvV = (TextView) view.findViewById(R.id.tv_v);
		ivV = view.findViewById(R.id.iv_v);

		mineinfoTvSign = (TextView) view.findViewById(R.id.mineinfo_tv_sign);

		rg1 = (RadioGroup) view.findViewById(R.id.rg1);
		rb1 = (RadioButton) view.findViewById(R.id.r1);
		rb2 = (RadioButton) view.findViewById(R.id.r2);

		fl_share = (LinearLayout) view.findViewById(R.id.fl_share);
		iv_empty = view.findViewById(R.id.iv_empty);
		uploadViews = new HashMap<Long, View>();

		// Switching tabs changes type and reloads page 1; onSucc then parses the reply by the new
		// type and gives the adapter the matching list.
		rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.r1:
					type = 0;
					loadingListener.onRefresh();
					break;
				case R.id.r2:
					type = 1;
					loadingListener.onRefresh();
					break;
				default:
					break;
				}
			}
		});

		if (mActivity.getAccount() != null && mActivity.getAccount().getUserId() != 0
				&& (mActivity.getAccount().getUserId() == userInfo.getUserId() || mActivity.getAccount().getPetname().equals(userInfo.getPetname()))) {
			isMe = true;
		}

		// On one's own page, the follow counts and follow button are hidden, upload rows are
		// shown, and tapping the top area opens a menu to change the avatar.
		if (isMe) {

			loadShare();
			tvCe.setVisibility(View.GONE);
			tvFan.setVisibility(View.GONE);
			tvAdd.setVisibility(View.GONE);

			// The picture callback shows the chosen bitmap at once and starts its upload; on
			// success the URL is kept in iconurl and sent to the server with the account.
			upPictureUtil = new UpPictureUtil(mActivity, new UpPictureUtil.Callback2() {

				@Override
				public void showPicture(Bitmap b, String filepath) {
					mineinfoIvIcon.setImageBitmap(b);
					upPictureUtil.uploadPicture();
				}

				@Override
				public boolean isRound() {
					return true;
				}

				@Override
				public boolean needCut() {
					return true;
				}

				@Override
				public void onUploaded(boolean isSucc, String url, String filepath) {
					if (isSucc) {
						iconurl = url;
						getServiceHelper().updateUserPic(iconurl, mActivity.getAccount());
					}
				}
			});

			mineinfoLlTop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The menu is built from R.array.upuserinfo: tv_1 starts picking a new avatar,
					// tv_2 calls Action.toFragActivity with 5, and tv_3 only closes the menu.
					popAtDown = new PopAtDown(mActivity, R.array.upuserinfo, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_1:
								popAtDown.dismiss();
								upPictureUtil.switchModle();
								break;
							case R.id.tv_2:
								popAtDown.dismiss();
								Action.toFragActivity(mActivity, 5);
								break;
							case R.id.tv_3:

								popAtDown.dismiss();
								break;

							default:
								break;
							}
						}
					});

				}
			});

		} else {
			// 关注的人
			tvCe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 关注列表
					Intent ll_ce = new Intent(mContext, BaseFragmentActivity.class);
					// The follow and fan lists open the same host activity; only the value under
					// key 101 differs, and key 102 carries the shown user's id.
					ll_ce.putExtra("46456", 6);
					ll_ce.putExtra("101", 604);
					ll_ce.putExtra("102", userInfo.getUserId());
					sA(ll_ce);
				}
			});
			// 粉丝
			tvFan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 粉丝列表
					Intent ll_fan = new Intent(mContext, BaseFragmentActivity.class);
					ll_fan.putExtra("46456", 6);
					ll_fan.putExtra("101", 605);
					ll_fan.putExtra("102", userInfo.getUserId());
					sA(ll_fan);
				}
			});
			// 关注
			tvAdd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Follow state flips locally before the server call, so the button updates at
					// once; nothing happens unless loging() returns true.
					if (mActivity.loging()) {
						if (userInfo.getIsFollow() == 0) {
							// 加关注
							userInfo.setIsFollow(1);
							getServiceHelper().toCes(userInfo.getUserId());
							changeCeStatu();
						} else {
							// 去掉关注
							userInfo.setIsFollow(0);
							getServiceHelper().unCes(userInfo.getUserId());
							changeCeStatu();

						}
					}

				}
			});

		}

	}

	/**
	 * Reads userInfo's isFollow: 1 shows the followed style, and any other value the follow style.
	 */
	public void changeCeStatu() {
		if (userInfo.getIsFollow() == 1) {
			// 已经关注
			tvAdd.setBackgroundResource(R.drawable.btn_unadd);
			tvAdd.setText(R.string.ced);
		} else {
			// 未关注
			tvAdd.setBackgroundResource(R.drawable.btn_toadd);
			tvAdd.setText(R.string.ces);
		}
	}

	/**
	 * Which tab is loaded: 0 for videos (r1) and 1 for stories (r2). It is sent with each page
	 * request and read again when the reply is parsed.
	 */
	int type;

	@Override
	public void initListener() {
		// The listener is attached, then page 1 of the current tab is requested at once.
		super.initListener();
		rv.setLoadingListener(loadingListener);
		loadingListener.onRefresh();
	}

	/**
	 * Refresh always asks for page 1 with request id 563924; load-more asks for currpage plus one
	 * with 464647. onSucc and onFail tell the two apart by that id. Example: on page 2 of 3,
	 * load-more sets currpage to 3 and requests page 3.
	 */
	XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {

		@Override
		public void onRefresh() {
			getServiceHelper().getUserPage(userInfo.getUserId(), userInfo.getPetname(), type, 1, 563924);
		}

		@Override
		public void onLoadMore() {
			currpage++;
			getServiceHelper().getUserPage(userInfo.getUserId(), userInfo.getPetname(), type, currpage, 464647);
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);

		// Reply 602 carries a user page, parsed as videos or stories according to type. It
		// replaces the list when it answers a refresh and appends to it otherwise.
		switch (netInfo.cmd) {
		case 602:

			if (type == 0) {

				final boolean replace = netInfo.rid == 563924;
				// An unparsable reply is routed to onFail, which ends the indicator and steps back
				// a failed load-more.
				ResUserPageVideo resUserPage = JSONUtil.fromJson(netInfo.json, ResUserPageVideo.class);
				if (resUserPage == null) {
					onFail(netInfo);
					return;
				}
				// The reply's user replaces userInfo, and the server's page numbers overwrite
				// currpage and totalpage, so a refresh resets currpage to the page the server
				// reports.
				userInfo = resUserPage.getUserInfo();
				currpage = resUserPage.getPageInfo().getCurrentPage();

				totalpage = resUserPage.getPageInfo().getTotalPage();
				final List<VideoList> items = new ArrayList<VideoList>();
				// Each video is wrapped together with the page owner's userInfo, so every adapter
				// row carries both.
				for (int i = 0; i < resUserPage.getVideoList().size(); i++) {
					VideoList videoList = new VideoList();
					videoList.setUserInfo(userInfo);
					videoList.setVideoInfo((VideoInfo) resUserPage.getVideoList().get(i));
					items.add(videoList);

				}

				// The rows are built here; the lists, views and the adapter are touched only inside
				// the posted runnable.
				mActivity.post(new Runnable() {

					@Override
					public void run() {
						if (replace)
							videoLists.clear();
						videoLists.addAll(items);
						setHead();
						// Loading more stays enabled only while currpage < totalpage. For example,
						// page 2 of 3 allows it and page 3 of 3 ends it.
						rv.refreshComplete(currpage < totalpage);

						mAdapter.setType(type);
						mAdapter.setList(videoLists);
						if (mAdapter.getItemCount() <= 0) {
							iv_empty.setVisibility(View.VISIBLE);
						} else {
							iv_empty.setVisibility(View.GONE);
						}

					}
				});

			} else if (type == 1) {

				final boolean replace = netInfo.rid == 563924;

				final ResUserPageStory resUserPageStory = JSONUtil.fromJson(netInfo.json, ResUserPageStory.class);
				if (resUserPageStory == null) {
					onFail(netInfo);
					return;
				}

				userInfo = resUserPageStory.getUserInfo();
				currpage = resUserPageStory.getPageInfo().getCurrentPage();

				totalpage = resUserPageStory.getPageInfo().getTotalPage();

				mActivity.post(new Runnable() {

					@Override
					public void run() {
						if (replace)
							storyInfos.clear();
						// Stories are appended as the server sends them, with no wrapping, and the
						// adapter is switched to storyInfos.
						storyInfos.addAll(resUserPageStory.getStoryList());
						setHead();
						rv.refreshComplete(currpage < totalpage);
						mAdapter.setType(type);
						mAdapter.setList(storyInfos);
						if (mAdapter.getItemCount() <= 0) {
							iv_empty.setVisibility(View.VISIBLE);
						} else {
							iv_empty.setVisibility(View.GONE);
						}
					}
				});

			}

			break;

		// Reply 603 stores iconurl in the account, in AccoundDao and in userInfo, then redraws the
		// header on the UI thread.
		case 603: {
			mActivity.getAccount().setPic(iconurl);
			new AccoundDao(mContext).updateUserInfo(mActivity.getAccount());
			userInfo.setPic(iconurl);
			mActivity.post(new Runnable() {

				@Override
				public void run() {
					setHead();
				}
			});
		}

			break;
		default:
			break;
		}

	}

	@Override
	public void onFail(NetInfo netInfo) throws Exception {
		super.onFail(netInfo);

		switch (netInfo.cmd) {

		// This ends the pull or load indicator for a failed page request and steps a failed
		// load-more page back; the lists stay as they were.
		case 602:
			if (netInfo.rid == 464647 && currpage > 1)
				currpage--;
			mActivity.post(new Runnable() {

				@Override
				public void run() {
					rv.refreshComplete();
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * Upload rows exist only on one's own page. On the UI thread, the row for the session is
	 * redrawn if it is known; otherwise a new row is inflated and appended. Status 2 also opens a
	 * share popup built from the same fields as the share buttons' ShareInfo.
	 */
	@Override
	public void onRefrashUpload(final VideoUploadHolder h) {
		super.onRefrashUpload(h);

		if (isMe) {
			mActivity.post(new Runnable() {

				@Override
				public void run() {
					if (uploadViews.containsKey(h.getSession())) {
						setShareData(uploadViews.get(h.getSession()), h);
					} else {
						View view = Util.getLayoutById(mContext, fl_share, R.layout.video_upload_item);
						fl_share.addView(view);
						setShareData(view, h);
					}

					if (h.getStatu() == 2) {
						new PopSuccShare(mActivity, new ShareInfo(h.getVideoId(), mActivity.getAccount().getPetname(), h.getShot().getTitle(), h.getShot()
								.getCover(), h.getShot().getUrl()));
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results go to UpPictureUtil so it can finish the picking it started from the
		// avatar menu.
		upPictureUtil.onActivityResult(requestCode, resultCode, data);
	}

}
