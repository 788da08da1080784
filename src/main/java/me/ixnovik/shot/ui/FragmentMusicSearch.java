/*
 * Lets the user search online music by keyword, preview one result, trim a clip window and hand
 * the chosen track to the activity's effect page. initData wires the views, requests hot keywords
 * and starts a polling runnable that loops playback inside the window [start, start + offset).
 * search() records the keyword in history category 1, switches to the results panel and requests
 * page 1. onSucc and onFail route responses by cmd and by request id, either replacing or
 * appending to musicList, and they share currpage and totalpage with the refresh and load-more
 * listener. Adapter callbacks check, onPrepared and error are matched against checkId, and tv_ok
 * downloads the track if it is not cached before passing it on.
 */
package me.ixnovik.shot.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.db.SearchDao;
import com.kk.trip.modle.bean.SearchHistory;
import com.kk.trip.modle.bean.SearchHot;
import com.kk.trip.modle.response.ResMusicList;
import com.kk.trip.modle.response.ResSearchHot;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmProgressPoint;
import com.kk.trip.util.MediaMusicHelper;
import com.kk.trip.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.MusicOnline;
import me.ixnovik.shot.MusicOnlineAdapter;
import me.next.tagview.TagCloudView;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;

public final class FragmentMusicSearch extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener,
		MusicOnlineAdapter.HolderListener, EffectVideoScorllView.OnCursorChangedListener {
	XRecyclerView rv;
	EditText editText;
	TagCloudView tagCloudView1;
	TagCloudView tagCloudView2;
	EffectVideoScorllView evs_view;
	List<SearchHot> lists;
	/**
	 * currpage is overwritten from each page response, advanced before a load-more request and
	 * rolled back by onFail when that request fails; totalpage decides whether more pages can be
	 * loaded.
	 */
	int currpage = 1;
	int totalpage = 1;
	private View ll1, ll2;
	List<MusicOnline> musicList;
	MusicOnlineAdapter musicOnlineAdapter;
	private String keyword;
	RecorderActivity uictx;
	ImageButton ib_pause;
	View rl_bottom;
	/**
	 * Position of the row most recently tapped; onPrepared and error ignore any other position, so
	 * a late callback from an earlier tap cannot show the bottom bar or close the dialog.
	 */
	int checkId;
	MusicOnline checkMusic;
	/**
	 * start and offset define the clip window: onPrepared sets them to 0 and the track's offset,
	 * onCursorChanged updates them, and tv_ok copies them into the chosen MusicOnline.
	 */
	int start = 0;
	int offset = 0;

	@Override
	public void initData() {
		super.initData();
		ib_pause = (ImageButton) view.findViewById(R.id.ib_pause);
		ib_pause.setOnClickListener(this);
		rl_bottom = view.findViewById(R.id.rl_bottom);
		rl_bottom.setVisibility(View.GONE);
		uictx = (RecorderActivity) mActivity;
		view.findViewById(R.id.iv_cleaninput).setOnClickListener(this);
		view.findViewById(R.id.action_next).setOnClickListener(this);
		view.findViewById(R.id.cleancache).setOnClickListener(this);
		view.findViewById(R.id.tv_ok).setOnClickListener(this);
		ll1 = view.findViewById(R.id.ll_1);
		ll2 = view.findViewById(R.id.ll_2);
		rv = (XRecyclerView) view.findViewById(R.id.rv);
		editText = (EditText) view.findViewById(R.id.shot_action_input);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setOnEditorActionListener(this);
		tagCloudView1 = (TagCloudView) view.findViewById(R.id.tag_cloud_view_history);
		tagCloudView2 = (TagCloudView) view.findViewById(R.id.tag_cloud_view);
		tagCloudView2.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
			@Override
			public void onTagClick(int position) {
				// The tags in tagCloudView2 were built from lists in the same order, so position
				// indexes the matching SearchHot.
				search(lists.get(position).getName());// 通过名字搜索
			}
		});
		musicList = new ArrayList<>();
		musicOnlineAdapter = new MusicOnlineAdapter(mActivity, musicList, this);
		LinearLayoutManager rvLayoutManager = new LinearLayoutManager(mContext);
		rvLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv.setLayoutManager(rvLayoutManager);
		rv.setAdapter(musicOnlineAdapter);
		rv.setLoadingListener(loadingListener);
		// Starts on the history and hot-keyword panel, which also loads the saved history tags.
		showResult(false);
		getServiceHelper().getMusicHot();
		// The first tick runs after 1000 and each later tick reposts itself after 100.
		mActivity.postDelayed(seekbar_search, 1000);
	}

	Runnable seekbar_search = new Runnable() {

		@Override
		public void run() {
			MediaMusicHelper player = mActivity.getMediaPlayer(false);
			if (player != null && player.isPlaying()) {
				// Example: start 2000 and offset 15000 send the player back to 2000 as soon as its
				// position reaches 17000, so only the selected window repeats.
				if (player.getSeek() >= start + offset) {
					player.seekTo(start);
				}
				if (evs_view != null) {
					evs_view.setSeek(mActivity.getMediaPlayer().getSeek());
				}
			}
			// Reposts on every tick, even when nothing is playing; release removes it from the
			// activity handler.
			mActivity.postDelayed(seekbar_search, 100);
		}
	};
	private void setHistory() {
		// Category 1 is the same history category that search writes to.
		final List<String> tags = new SearchDao(mContext).getHistory(1);
		if (tags.size() > 0) {
			view.findViewById(R.id.ll_search_history).setVisibility(View.VISIBLE);
			// The listener captures this call's tags list, so a click indexes the list that was
			// actually shown.
			tagCloudView1.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
				@Override
				public void onTagClick(int position) {
					search(tags.get(position));//通过名字搜索
				}
			});
			tagCloudView1.setTags(tags);
		} else {
			view.findViewById(R.id.ll_search_history).setVisibility(View.GONE);
		}
	}

	@Override
	public void onSucc(NetInfo netInfo) throws Exception {
		super.onSucc(netInfo);
		switch (netInfo.cmd) {
		// 506 responses are parsed as hot keywords; the posted runnable reads the lists field when
		// it runs, not when it is posted.
		case 506:
			ResSearchHot mResSearchHot = JSONUtil.fromJson(netInfo.json, ResSearchHot.class);
			if (mResSearchHot != null) {
				lists = mResSearchHot.getKeywordList();
				// A missing keyword list is passed to onFail, which has no 506 branch, so only the
				// base class handling applies.
				if (lists == null) {
					onFail(netInfo);
					break;
				}
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						List<String> tags = new ArrayList<>();
						for (int i = 0; i < lists.size(); i++) {
							tags.add(lists.get(i).getName());
						}
						tagCloudView2.setTags(tags);
					}
				});
			}
			break;
		case 507:
			ResMusicList reqmusicList = JSONUtil.fromJson(netInfo.json, ResMusicList.class);
			if(reqmusicList==null){
				onFail(netInfo);
				break;
			}
			// Example: currentPage 2 of totalPage 3 makes refreshComplete(true) below, so loading
			// more stays possible; at 3 of 3 it becomes false.
			currpage = reqmusicList.getPageInfo().getCurrentPage();
			totalpage = reqmusicList.getPageInfo().getTotalPage();
			// 563924 is the request id sent by search and onRefresh, and it replaces the list;
			// 464647 comes from onLoadMore and appends to the current list.
			if (netInfo.rid == 563924) {
				musicList = reqmusicList.getMusicList();
				if (musicList == null) {
					musicList = new ArrayList<MusicOnline>();
				}
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						rv.refreshComplete(currpage < totalpage);
						musicOnlineAdapter.setList(musicList);
					}
				});
			} else if (netInfo.rid == 464647) {
				// A load-more page with no music list adds nothing but still completes the loading
				// indicator.
				if(reqmusicList.getMusicList()!=null){
					if (musicList == null) {
						musicList = new ArrayList<MusicOnline>();
					}
					musicList.addAll(reqmusicList.getMusicList());
				}
				mActivity.post(new Runnable() {
					@Override
					public void run() {
						rv.refreshComplete(currpage < totalpage);
						musicOnlineAdapter.setList(musicList);
					}
				});
			}
			break;
		}
	}

	@Override
	public void onFail(NetInfo netInfo) throws Exception {
		super.onFail(netInfo);
		switch (netInfo.cmd) {
		case 507:
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					rv.refreshComplete();
				}
			});
			// Undoes the increment made in onLoadMore, e.g. a failed request for page 3 sets
			// currpage back to 2 so the next load-more asks for page 3 again.
			if (netInfo.rid == 464647 && currpage > 1) {
				currpage -= 1;
			}
			break;
		}
	}

	XRecyclerView.LoadingListener loadingListener = new XRecyclerView.LoadingListener() {
		@Override
		public void onRefresh() {
			currpage=1;
			getServiceHelper().getMusicSearch(keyword, currpage, 563924);
		}

		@Override
		public void onLoadMore() {
			// Incremented before the request; onSucc later overwrites currpage with the page the
			// server reports.
			currpage+=1;
			getServiceHelper().getMusicSearch(keyword, currpage, 464647);
		}
	};

	public void showResult(boolean flag) {
		ll1.setVisibility(flag ? View.GONE : View.VISIBLE);
		ll2.setVisibility(flag ? View.VISIBLE : View.GONE);
		// Returning to the search panel reloads the history tags so recent searches appear.
		if(!flag){
			setHistory();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Accepts either the IME search action or an Enter key event.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			// With a key event, only ACTION_DOWN searches, so a single key press does not search
			// twice; the matching up event is still reported as handled.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				search(editText.getText().toString());// 通过名字搜索
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public int getLayout() {
		return R.layout.shot_fragment_music_serach;
	}

	public void search(String text) {
		// Blank input only shows a toast; keyword, history and results stay unchanged.
		if (StringUtils.isBlank(text)) {
			sTShort("关键字不能为空");
		} else {
			keyword = text;
			// Category 1 is the one setHistory reads and cleancache deletes.
			new SearchDao(mContext).add(new SearchHistory(1, keyword));//保存搜索记录
			showResult(true);
			// A new keyword always starts again from page 1 with the replacing request id.
			currpage = 1;
			getServiceHelper().getMusicSearch(keyword, currpage, 563924);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_next:
			onBackPressed();
			break;
		case R.id.tv_ok:
			if (mActivity.getMediaPlayer(false) != null) {
				mActivity.getMediaPlayer().pause();
			}
			// Uses the track set by onPrepared. If the file already exists in the download
			// directory it is used at once; otherwise it is downloaded first.
			final MusicOnline picked = checkMusic;
			final String url = picked.getLink();
			if (Util.isExist(Util.getDownMusicDir(), url, false)) {
				MusicOnline mMusic = new MusicOnline(picked, start, offset, Util.getAbsolutePath(Util.getDownMusicDir(), url,
						false));
				uictx.mShotEffectInfo.setMusicOnline(mMusic);
				uictx.jumpEffectPage(false);
			} else {
				// The popup shows download progress as a whole percent, e.g. progress 0.42 gives
				// 42.
				final PopConfirmProgressPoint updatable = new PopConfirmProgressPoint(mActivity, "音乐下载中...", mActivity.getHandler(), 0);
				OkHttpUtils.get().url(picked.getLink())
						.build()
						.execute(new FileCallBack(Util.getDownMusicDir().getAbsolutePath(), Util.createFile(Util.getDownMusicDir(), url
								+ ".temp", false)) {

							@Override
							public void inProgress(float progress, long total, int id) {
								super.inProgress(progress, total, id);
								updatable.update((int) (100 * progress));
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								mActivity.post(new Runnable() {
									@Override
									public void run() {
										updatable.dismiss();
									}
								});
							}

							@Override
							public void onResponse(File response, int id) {
								// The download is written under the url name plus ".temp" and is
								// copied to the final name only once it has finished, so the
								// existence check above normally finds only completed files.
								Util.copyfile(response.getAbsolutePath(), Util.getAbsolutePath(Util.getDownMusicDir(), url, false), true);
								response.delete();
								mActivity.post(new Runnable() {
									@Override
									public void run() {
										updatable.dismiss();
										MusicOnline mMusic = new MusicOnline(picked, start, offset, Util.getAbsolutePath(
												Util.getDownMusicDir(), url, false));
										uictx.mShotEffectInfo.setMusicOnline(mMusic);
										uictx.jumpEffectPage(false);
									}
								});
							}
						});
			}
			break;
		case R.id.iv_cleaninput:
			editText.setText("");
			if (mActivity.getMediaPlayer(false) != null) {
				mActivity.getMediaPlayer().pause();
			}
			showResult(false);
			break;
		case R.id.cleancache:
			// Deletes only category 1, the history written by search.
			new SearchDao(mContext).deleteHistory(1);
			view.findViewById(R.id.ll_search_history).setVisibility(View.GONE);
			break;
		case R.id.ib_pause:
			if (mActivity.getMediaPlayer(false) != null) {
				// change() toggles playback; the icon is then chosen from the new state reported
				// by isPlay().
				mActivity.getMediaPlayer().change();
				if (mActivity.getMediaPlayer().isPlay()) {
					ib_pause.setImageResource(R.drawable.btn_pause);
				} else {
					ib_pause.setImageResource(R.drawable.btn_play);
				}
			}
			break;
		}
	}

	@Override
	public void release() {
		// Called from onMyPause, so leaving the screen stops the loop runnable and releases the
		// media player.
		mActivity.getHandler().removeCallbacks(seekbar_search);
		mActivity.mediaRelease();
	}

	@Override
	public void check(int position) {
		// The waiting dialog stays until onPrepared or error reports this same position.
		checkId = position;
		rl_bottom.setVisibility(View.GONE);
		showWaitingDialog(R.string.music_load);
	}

	@Override
	public void onMyPause() {
		super.onMyPause();
		release();
	}

	@Override
	public boolean onBackPressed() {
		uictx.jumpEffectType(1);
		return true;
	}

	@Override
	public void error(final int position) {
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

	@Override
	public void onPrepared(final int positon, MusicOnline musicOnline) {
		if (positon == checkId) {
			mActivity.post(new Runnable() {
				@Override
				public void run() {
					// The trim view is created and added to fl_seek only once; later tracks only
					// reset its range from their time, start and offset.
					if (evs_view == null) {
						evs_view = new EffectVideoScorllView(mActivity, FragmentMusicSearch.this, musicList.get(positon).getTime(), musicList
								.get(positon).getStart(), musicList.get(positon).getOffset());
						FrameLayout.LayoutParams evslayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						((FrameLayout) view.findViewById(R.id.fl_seek)).addView(evs_view, evslayout);
					} else {
						evs_view.setMaxValue(musicList.get(positon).getTime(), musicList.get(positon).getStart(), musicList.get(positon)
								.getOffset());
					}
					// Each newly prepared track starts its window at 0 with the track's own offset
					// as length, until the user moves the cursor.
					start = 0;
					offset = musicList.get(positon).getOffset();
					checkMusic = musicList.get(positon);
					rl_bottom.setVisibility(View.VISIBLE);
					dissmissWaitingDialog();
					if (mActivity.getMediaPlayer().isPlay()) {
						ib_pause.setImageResource(R.drawable.btn_pause);
					} else {
						ib_pause.setImageResource(R.drawable.btn_play);
					}
				}
			});
		}
	}

	@Override
	public void onCursorChanged(int start, int offset, int showIndex, boolean change) {
		// Only changes flagged by change update the window and move playback to the new start.
		if (change) {
			this.start = start;
			this.offset = offset;
			if (mActivity.getMediaPlayer(false) != null) {
				mActivity.getMediaPlayer().seekTo(start);
			}
		}
	}
}
