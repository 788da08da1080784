/*
 * Shows online music for the recorder: a horizontal row of categories over a paged track list, or
 * search results instead when a non-blank keyword was set through setKeyword before initView runs.
 * Network results arrive in onSucc and onFail. List responses with one request id replace the
 * list, and responses with the other id append a loaded page. The adapter reports a chosen track
 * through check, onPrepared and error, which show the range picker and bottom bar. The seekbar
 * runnable loops playback inside the chosen range until release. The next button stores the chosen
 * track, downloading it first if needed, on the RecorderActivity and returns to its effect page.
 */
package me.ixnovik.shot.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.MusicType;
import com.kk.trip.modle.response.ResMusicList;
import com.kk.trip.modle.response.ResMusicType;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopConfirmProgressPoint;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.util.MediaMusicHelper;
import com.kk.trip.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.MusicOnline;
import me.ixnovik.shot.MusicOnlineAdapter;
import me.ixnovik.shot.MusicTypeAdapter;

import okhttp3.Call;

/**
 * Acts as click handler, track adapter listener and range cursor listener, and keeps its paging
 * and selection state in the fields below.
 */
public class FragmentMusicOnline extends BaseFragment
		implements View.OnClickListener, MusicOnlineAdapter.HolderListener, EffectVideoScorllView.OnCursorChangedListener{
	RecyclerView rv1;// 音乐分类
	XRecyclerView rv2;// 音乐列表
	List<MusicType> musicTypeList;// 音乐分类数据
	List<MusicOnline> musicList;// 音乐数据列表
	MusicTypeAdapter musicTypeAdapter;// 音乐分类适配器
	MusicOnlineAdapter musicOnlineAdapter;// 音乐列表适配器
	/**
	 * One-based page counter, overwritten by the server's page info on each parsed list response;
	 * totalpage decides whether load-more stays enabled.
	 */
	int currpage = 1;
	int totalpage = 1;
	View rl_bottom;
	EffectVideoScorllView evs_view;
	/**
	 * Category whose tracks are shown; refresh and load-more reuse it.
	 */
	public int typeid;
	/**
	 * Position in musicList of the selected track, compared with the positions the adapter
	 * callbacks report; initData sets it to -1 when a saved track is restored.
	 */
	int checkId = 0;
	/**
	 * Set only by setKeyword; when true, requests go to search and the category row is hidden.
	 */
	boolean flag = false;
	ImageButton ib_pause;
	View.OnClickListener onClickListener;

	RecorderActivity uictx;
	MusicOnline mMusicOnline;

	@Override
	public int getLayout() {
		return R.layout.shot_music_online;
	}
	@Override
	public void initView() {
		super.initView();
		ib_pause = (ImageButton) view.findViewById(R.id.ib_pause);
		view.findViewById(R.id.action_up).setOnClickListener(this);
		view.findViewById(R.id.shot_action_close).setOnClickListener(this);
		view.findViewById(R.id.action_next).setOnClickListener(this);
		view.findViewById(R.id.search_bar).setOnClickListener(this);
		ib_pause.setOnClickListener(this);
		rv1 = (RecyclerView) view.findViewById(R.id.rv1);
		rv2 = (XRecyclerView) view.findViewById(R.id.rv2);
		rl_bottom = view.findViewById(R.id.rl_bottom);
		musicTypeList = new ArrayList<>();
		musicList = new ArrayList<>();

		musicTypeAdapter = new MusicTypeAdapter(mContext, musicTypeList,
				new MyItemClickListener() {

					@Override
					public void onItemLongClick(View view, int position) {

					}

					@Override
					public void onItemClick(View view, int position) {
						// Picking a category resets to page 1 and uses the replacing request id,
						// so the old category's tracks are replaced rather than appended.
						rv1.scrollToPosition(position);
						typeid = musicTypeList.get(position).getCategoryId();
						currpage = 1;
						getServiceHelper().getMusicList(typeid, currpage,
								563924);
					}
				});
		musicOnlineAdapter = new MusicOnlineAdapter(mActivity, musicList, this);
		LinearLayoutManager rv1LayoutManager = new LinearLayoutManager(mContext);
		rv1LayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv1.setLayoutManager(rv1LayoutManager);
		rv1.setAdapter(musicTypeAdapter);

		LinearLayoutManager rv2LayoutManager = new LinearLayoutManager(mContext);
		rv2LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv2.setLayoutManager(rv2LayoutManager);
		rv2.setAdapter(musicOnlineAdapter);
		// Read once here, so search mode needs setKeyword to be called before the view is built.
		if (flag) {
			rv1.setVisibility(View.GONE);
			getServiceHelper().getMusicSearch(keyword, currpage,
					563924);
		} else {
			rv1.setVisibility(View.VISIBLE);
			getServiceHelper().getMusicTypes();
		}
		// The bottom bar stays hidden until a checked track reports onPrepared.
		rl_bottom.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		super.initData();
		uictx = (RecorderActivity) mActivity;
		mMusicOnline = uictx.mShotEffectInfo.getMusicOnline();
		// A track saved on the activity is handed to the adapter and played again, so returning to
		// this page keeps the earlier choice.
		if (Util.isNotBlank(mMusicOnline)) {

			checkId = -1;
			musicOnlineAdapter.setmMusicOnline(mMusicOnline);

			mActivity.getMediaPlayer(true).play(mMusicOnline.getLink());
		}

		// Starts the range loop; the runnable reposts itself and is removed only in release.
		mActivity.post(seekbar);
	}
	@Override
	public void initListener() {
		super.initListener();
		rv2.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
				currpage = 1;
				if (flag) {
					getServiceHelper().getMusicSearch(keyword, currpage,
							563924);
				} else {
					getServiceHelper().getMusicList(typeid, currpage,
							563924);
				}
			}

			@Override
			public void onLoadMore() {
				// The page is incremented before the request; a failed request steps it back in onFail.
				currpage++;
				if (flag) {
					getServiceHelper().getMusicSearch(keyword, currpage,
							464647);
				} else {
					getServiceHelper().getMusicList(typeid, currpage,
							464647);
				}
			}
		});
	}
	@Override
	public void onFail(NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		switch (netInfo.cmd) {
		case 505:
		case 507:
			// Only load-more requests advanced the counter, so only their failures step it back: a
			// failed request for page 3 returns currpage to 2, so the next load-more asks for page
			// 3 again.
			if (netInfo.rid == 464647 && currpage > 1) {
				currpage--;
			}
			mActivity.post(new Runnable() {

				@Override
				public void run() {
					rv2.refreshComplete();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		switch (netInfo.cmd) {
		case 504:
			ResMusicType musicType = JSONUtil.fromJson(netInfo.json,
					ResMusicType.class);
			// An unparsable response goes through onFail; for this cmd that does nothing beyond
			// the superclass call.
			if (musicType == null) {
				onFail(netInfo);
				break;
			}
			musicTypeList = musicType.getCategoryList();
			if (musicTypeList != null && musicTypeList.size() > 0) {
				mActivity.post(new Runnable() {

					@Override
					public void run() {
						// The first category becomes current and its tracks are requested with the
						// replacing id, then the adapter receives the category list.
						typeid = musicTypeList.get(0).getCategoryId();
						getServiceHelper().getMusicList(typeid, currpage,
								563924);
						musicTypeAdapter.setList(musicTypeList);
					}
				});

			}

			break;
		case 505:
		case 507:

			ResMusicList reqmusicList = JSONUtil.fromJson(netInfo.json,
					ResMusicList.class);
			if (reqmusicList == null) {
				onFail(netInfo);
				break;
			}
			// Server page info wins over the local counter: currentPage 2 of totalPage 5 keeps
			// load-more enabled because 2 < 5, while page 5 of 5 passes false and ends it.
			currpage = reqmusicList.getPageInfo().getCurrentPage();
			totalpage = reqmusicList.getPageInfo().getTotalPage();
			// The replacing id swaps in a new list, null becoming empty; the appending id adds the
			// new page to the existing list.
			if (netInfo.rid == 563924) {
				musicList = reqmusicList.getMusicList();
				if (musicList == null) {
					musicList = new ArrayList<>();
				}
				mActivity.post(new Runnable() {

					@Override
					public void run() {
						rv2.refreshComplete(currpage < totalpage);
						// checkUrl, the link of the last checked track, is passed along with the
						// list.
						musicOnlineAdapter.setList(musicList, checkUrl);
					}
				});

			} else if (netInfo.rid == 464647) {
				if (reqmusicList.getMusicList() != null) {
					if(musicList == null){
						musicList = new ArrayList<>();
					}
					musicList.addAll(reqmusicList.getMusicList());
				}
				mActivity.post(new Runnable() {

					@Override
					public void run() {
						rv2.refreshComplete(currpage < totalpage);
						musicOnlineAdapter.setList(musicList, checkUrl);
					}
				});
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void release() {
		mActivity.getHandler().removeCallbacks(seekbar);
		mActivity.mediaRelease();
	}

	private String keyword = "";

	/**
	 * A null or blank keyword clears flag, which selects category mode.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		flag = Util.isNotBlank(keyword);
	}

	// Loops playback within the selected range and updates the cursor every 100 ms
	Runnable seekbar = new Runnable() {

		@Override
		public void run() {
			// Without a player the tick does nothing but reschedule.
			MediaMusicHelper player = mActivity.getMediaPlayer(false);
			if (player != null && player.isPlaying()) {
				// With start 10000 and offset 30000, playback jumps back to 10000 once the seek
				// reaches 40000, so only the chosen range repeats.
				if (player.getSeek() >= mMusicOnline.start+ mMusicOnline.offset)
					player.seekTo(mMusicOnline.start);
				if (evs_view != null)
					evs_view.setSeek(mActivity.getMediaPlayer().getSeek());
			}
			// Reposts on every tick, even when nothing is playing.
			mActivity.postDelayed(this, 100);

		}
	};


	@Override
	public void check(int position) {
		// Records the selection and shows a waiting dialog, which error or onPrepared closes for
		// this same position.
		checkId = position;
		mMusicOnline = musicList.get(checkId);

		rl_bottom.setVisibility(View.GONE);
		showWaitingDialog(R.string.music_load);
		checkUrl = mMusicOnline.getLink();
	}

	@Override
	public void error(int position) {
		// Reports for any other position are ignored, so a load that fails after the user moved on
		// leaves the current selection alone.
		if (position == checkId) {
			mActivity.post(new Runnable() {

				@Override
				public void run() {
					rl_bottom.setVisibility(View.GONE);
					dissmissWaitingDialog();
				}
			});

		}
	}
	String checkUrl = "";
	@Override
	public void onPrepared(int positon, final MusicOnline musicOnline) {
		// Only the track still checked gets the range picker.
		if (positon == checkId) {
			
			mActivity.post(new Runnable() {

				@Override
				public void run() {
					// The range view is built and added to fl_seek once, then reused through
					// setMaxValue for later tracks.
					if (evs_view == null) {
						evs_view = new EffectVideoScorllView(uictx,
								FragmentMusicOnline.this, musicOnline.getTime(),
								musicOnline.getStart(),musicOnline.getOffset());
						FrameLayout.LayoutParams evslayout = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT);
						FrameLayout fl_seek = (FrameLayout) view
								.findViewById(R.id.fl_seek);
						fl_seek.addView(evs_view, evslayout);
					} else {
						evs_view.setMaxValue(musicOnline.getTime(),musicOnline.getStart(),musicOnline.getOffset());
					}
					// The checked track's range is reset to the whole track, starting at 0 and
					// spanning its full time.
					mMusicOnline.start = 0;
					mMusicOnline.offset = musicOnline.getTime();
					dissmissWaitingDialog();
					rl_bottom.setVisibility(View.VISIBLE);
					// The button icon follows the player state.
					if(mActivity.getMediaPlayer().isPlay()){
						ib_pause.setImageResource(R.drawable.btn_pause);
					}else{
						ib_pause.setImageResource(R.drawable.btn_play);
					}
				}
			});

		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_up:
			onBackPressed();
			break;
		case R.id.shot_action_close:
			closeMusic();
			break;
		case R.id.action_next:
			// Preview stops before the track is handed on.
			if (mActivity.getMediaPlayer(false) != null) {
				mActivity.getMediaPlayer().pause();
			}
			final String url = mMusicOnline.getLink();
			// A file already in the download directory is reused; otherwise it is downloaded
			// first.
			if (Util.isExist(Util.getDownMusicDir(), url, false)) {
				mMusicOnline.setFilename(Util.getAbsolutePath(
						Util.getDownMusicDir(), url, false));
				uictx.mShotEffectInfo.setMusicOnline(mMusicOnline);
				uictx.jumpEffectPage(false);
			} else {
				final PopConfirmProgressPoint updatable = new PopConfirmProgressPoint(
						mActivity, "音乐下载中...", mActivity.getHandler(), 0);
				// The download is written to a .temp file, copied to the final path and then
				// deleted, so the final name appears only after a finished transfer.
				OkHttpUtils.get().url(url).build()
						.execute(new FileCallBack(
								Util.getDownMusicDir().getAbsolutePath(), Util
										.createFile(Util.getDownMusicDir(),
												url + ".temp", false)) {

							@Override
							public void inProgress(float progress, long total,
									int id) {
								super.inProgress(progress, total, id);
								// Progress is scaled by 100 for the dialog, so 0.42 shows as 42.
								updatable.update((int) (progress * 100));
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								// On failure the dialog closes and the page stays open without
								// storing the track.
								mActivity.post(new Runnable() {

									@Override
									public void run() {
										updatable.dismiss();
									}
								});
							}

							@Override
							public void onResponse(File response, int id) {
								Util.copyfile(response.getAbsolutePath(),
										Util.getAbsolutePath(
												Util.getDownMusicDir(), url,
												false), true);
								response.delete();
								mActivity.post(new Runnable() {

									@Override
									public void run() {
										updatable.dismiss();
										mMusicOnline.setFilename(Util
												.getAbsolutePath(Util
														.getDownMusicDir(), url,
														false));
										uictx.mShotEffectInfo
												.setMusicOnline(mMusicOnline);
										uictx.jumpEffectPage(false);
									}
								});

							}
						});

			}
			break;
		case R.id.search_bar:
			uictx.jumpMusicSearch();
			break;
		case R.id.ib_pause:
			if (mActivity.getMediaPlayer(false) != null) {
				// change toggles playback, and the icon is then set from the new state.
				mActivity.getMediaPlayer().change();
				if(mActivity.getMediaPlayer().isPlay()){
					ib_pause.setImageResource(R.drawable.btn_pause);
				}else{
					ib_pause.setImageResource(R.drawable.btn_play);
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onMyPause() {
		super.onMyPause();

		// Leaving the page stops the range loop and frees the player.
		release();
	}
	@Override
	public boolean onBackPressed() {
		// Returns without changing the stored music.
		uictx.jumpEffectPage(false);
		return true;
	}
	public void closeMusic() {
		// The stored music is cleared only when the user confirms; cancel leaves it as it was.
		new PopConfirmDouble(uictx,
				getString(R.string.tip_close_music),
				new PopDialog.ConfirmListener() {
					@Override
					public void confirmSubmit() {
						uictx.mShotEffectInfo.setMusicOnline(null);
						uictx.jumpEffectPage(false);
					}

					@Override
					public void confirmCancel() {

					}
				});
	}

	@Override
	public void onCursorChanged(int start,int offset,int showIndex, boolean change) {
		// Only moves flagged as changes update the range and seek the player to the new start.
		if(change){
			mMusicOnline.start = start;
			mMusicOnline.offset = offset;
			if(mActivity.getMediaPlayer(false)!= null){
				mActivity.getMediaPlayer().seekTo(start);
			}
		}
	}
}
