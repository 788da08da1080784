/*
 * Lists online music tracks in a RecyclerView, highlighting the single selected row. Tapping a row
 * plays its link through the activity's shared MediaMusicHelper. The adapter is registered as that
 * helper's listener. It forwards the prepared duration and errors to HolderListener together with
 * the selected position.
 */
package me.ixnovik.shot;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.MediaMusicHelper;
import com.kk.trip.util.Util;

import java.util.List;

public class MusicOnlineAdapter extends RecyclerView.Adapter<MusicOnlineAdapter.ViewHolder> implements MediaMusicHelper.MediaPlayerHelperListener {
	private MusicOnline selected_music;
	/**
	 * Position of the selected row, or -1 when none is selected; each setList call resets it.
	 */
	int lastindex = -1;
	private LayoutInflater mInflater;
	List<MusicOnline> mDatas;
	BaseActivity context;
	HolderListener listener;
	MediaMusicHelper player;
	ImageUtil imageUtil;
	public MusicOnlineAdapter(BaseActivity context,
			List<MusicOnline> mDatas, HolderListener listener) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mDatas = mDatas;
		this.listener = listener;
		player = context.getMediaPlayer();
		player.setHelperListener(this);
		imageUtil=new ImageUtil(context);
	}
	/**
	 * Track reported by onPrepared when no row is selected, for example music chosen outside this
	 * list.
	 */
	MusicOnline mMusicOnline;

	public void setmMusicOnline(MusicOnline mMusicOnline) {
		this.mMusicOnline = mMusicOnline;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setList(List<MusicOnline> mDatas){
		this.mDatas = mDatas;
		lastindex = -1;
		notifyDataSetChanged();
	}

	public void setList(List<MusicOnline> mDatas,String filePath){
		this.mDatas = mDatas;
		lastindex = -1;
		for (int i = 0; i < mDatas.size(); i++) {
			// Selects the first row whose link equals filePath; each row's link must be non-null,
			// since equals is called on it.
			if(mDatas.get(i).getLink().equals(filePath)){
				lastindex = i;
				break;
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
		View view = mInflater.inflate(R.layout.shot_music_online_item,
				viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private RelativeLayout rlP;
		private ImageView ivImg;
		private TextView name;
		private TextView artist;
		private ImageView ivOk;

		public ViewHolder(View view) {
			super(view);
			rlP = (RelativeLayout) view.findViewById(R.id.rl_p);
			ivImg = (ImageView) view.findViewById(R.id.iv_img);
			name = (TextView) view.findViewById(R.id.name);
			artist = (TextView) view.findViewById(R.id.artist);
			ivOk = (ImageView) view.findViewById(R.id.iv_ok);
		}

	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int i) {
		final MusicOnline item = (MusicOnline) mDatas.get(i);
		viewHolder.name.setText("" + item.getName());
		viewHolder.artist.setText("" + item.getArtist());
		imageUtil.getNetPic(viewHolder.ivImg, item.getPic());
		// Highlight and check mark are set on every bind, so recycled views never keep a stale
		// selection.
		if (lastindex == i) {
			viewHolder.rlP.setBackgroundColor(Util.getColor(context, R.color.c_ffe850));
			viewHolder.ivOk.setVisibility(View.VISIBLE);
		} else {
			viewHolder.rlP.setBackgroundColor(Util.getColor(context, R.color.c_eeeeee));
			viewHolder.ivOk.setVisibility(View.GONE);
		}
		viewHolder.rlP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap is ignored if the row is already selected or the player is still
				// preparing, which prevents overlapping prepare calls.
				if (lastindex != i&&!player.isPreparing()) {
					lastindex = i;
					if (listener != null) {
						listener.check(i);
					}
					player.play(item.getLink());
					// A full refresh clears the old highlight without having to track the previous
					// position.
					notifyDataSetChanged();
				}
			}
		});

	
	}
	public interface HolderListener {
		void check(int position);
		void onPrepared(int currentPosition, MusicOnline item);
		void error(int currentPosition);
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (listener != null) {
			// With no selected row, the duration goes into mMusicOnline and position -1 is
			// reported. If mMusicOnline is also null, nothing is reported.
			if (lastindex<0) {
				if (mMusicOnline!=null) {
					mMusicOnline.setTime(mp.getDuration());
					listener.onPrepared(lastindex, mMusicOnline);
				}
			}else {
				// Stores the player duration, which MediaPlayer gives in milliseconds, on the
				// selected item before passing that item on.
				mDatas.get(lastindex).setTime(mp.getDuration());
				listener.onPrepared(lastindex, mDatas.get(lastindex));
			}
		}
	}

	@Override
	public void onError(MediaPlayer mp) {
		if (listener != null) {
			listener.error(lastindex);
		}
	}

	

}
