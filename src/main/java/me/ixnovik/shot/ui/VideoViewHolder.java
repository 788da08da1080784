package me.ixnovik.shot.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.pili.pldroid.player.PLMediaPlayer;
import com.waynell.videolist.visibility.items.ListItem;

/**
 * A page of the import detail: an imported video plays its chosen part while the page is the
 * active one (a picture is shown still), with the total length and the buttons to add after it
 * and to delete it.
 */
public class VideoViewHolder extends RecyclerView.ViewHolder implements ListItem,
        MyTextureVideoView.MediaPlayerCallback {

    /**
     * The page's owner: its activity, the length of all parts, the play position of a page, and
     * adding and deleting.
     */
    public interface VideoHolderListener {
        BaseActivity getmContext();

        int getTotalTime();

        void videoSeek(int seek, int positon);

        void addVideo(int position);

        void deleteVideo(int position);
    }

    private final MyTextureVideoView videoView;
    private final ImageView ivImg;
    private final TextView tvTime;
    private VideoHolderListener listener;
    private MediaHolder item;
    private int position;

    public VideoViewHolder(View v) {
        super(v);
        videoView = (MyTextureVideoView) v.findViewById(R.id.video_view);
        ivImg = (ImageView) v.findViewById(R.id.iv_img);
        tvTime = (TextView) v.findViewById(R.id.tv_time);
        videoView.setMediaPlayerCallback(this, false);
        v.findViewById(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.addVideo(position + 1);
            }
        });
        v.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoView.toStop();
                listener.deleteVideo(position);
            }
        });
    }

    public void setVideoSeekListener(VideoHolderListener listener) {
        this.listener = listener;
    }

    public void onBind(int position, MediaHolder item, int size) {
        this.position = position;
        this.item = item;
        new ImageUtil(listener.getmContext()).getLocalPic(ivImg,
                item.getImg() != null ? item.getImg() : item.getFilepath());
        ivImg.setVisibility(View.VISIBLE);
        if (item.isVideo()) {
            videoView.setVisibility(View.VISIBLE);
            videoView.toSetVideoPath(item.getFilepath());
        } else {
            videoView.setVisibility(View.GONE);
        }
        setTime(listener.getTotalTime(), listener.getmContext());
    }

    /**
     * Shows the length of all the imported parts.
     */
    public void setTime(int total, Context context) {
        tvTime.setText(context.getString(R.string.shot_import_total, DateUtil.converS2M(total)));
    }

    public MyTextureVideoView getVideoView() {
        return videoView;
    }

    /**
     * Pauses the page's video, to be played from its part's start when it comes back.
     */
    public void jump() {
        videoView.toJump();
    }

    @Override
    public void setActive(View newActiveView, int newActiveViewPosition) {
        if (item != null && item.isVideo()) {
            videoView.seekTo(item.getStart(), item.getOffset());
            videoView.toStart();
        }
    }

    @Override
    public void deactivate(View currentView, int position) {
        if (item != null && item.isVideo()) {
            videoView.toPause();
        }
    }

    @Override
    public void videoSeek(int progress) {
        listener.videoSeek(progress, position);
    }

    @Override
    public void onPrepared(PLMediaPlayer mediaPlayer) {
        ivImg.setVisibility(View.GONE);
        videoView.seekTo(item.getStart(), item.getOffset());
    }

    @Override
    public boolean onInfo(PLMediaPlayer mp, int what) {
        return false;
    }

    @Override
    public boolean onError(PLMediaPlayer mp, int what) {
        ivImg.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean needRun() {
        return true;
    }
}
