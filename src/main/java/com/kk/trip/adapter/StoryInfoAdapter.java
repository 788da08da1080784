/*
 * Shows a list of videos as cards with a cover, a date-and-location line and a toolbar for likes,
 * comments and favorites. Binding copies the VideoInfo state into the toolbar through the three
 * reload helpers. Like and favorite clicks change that same VideoInfo object in place and send the
 * matching request through the activity's service helper. They then rerun the helper so the card
 * updates at once. Tapping the cover or the comment button opens VideoInfoActivity with the video,
 * while like and favorite do nothing unless the activity's loging() check passes.
 */
package com.kk.trip.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.aui.VideoInfoActivity;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.VideoInfo;
import com.kk.trip.modle.bean.VideoList;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;

import java.util.List;

public class StoryInfoAdapter extends RecyclerView.Adapter<StoryInfoAdapter.ViewHolder> {
    private List<VideoList> mDatas;
    private int total;
    private MyItemClickListener listener;
    ImageUtil imageUtil;
    private BaseActivity context;
    private LayoutInflater mInflater;
    public int index = -2;

    public StoryInfoAdapter(BaseActivity context, List<VideoList> mDatas, MyItemClickListener listener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.listener = listener;
        imageUtil = new ImageUtil(context);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Keeps the given list by reference; like and favorite clicks change its VideoInfo objects, so
     * the caller's list reflects them.
     */
    public void setList(List<VideoList> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public StoryInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row's layout params are
        // honoured while RecyclerView does the attaching.
        View itemView = mInflater.inflate(R.layout.storyinfo_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(StoryInfoAdapter.ViewHolder viewHolder, int position) {
        viewHolder.onBindViewHolder(position, mDatas.get(position), imageUtil, listener, context);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic;
        private TextView tvTime;
        private LinearLayout llTool;

        private LinearLayout llToolUp;
        private ImageView ivUp;
        private TextView tvUp;

        private LinearLayout llToolComment;
        private ImageView ivComment;
        private TextView tvComment;

        private LinearLayout llToolFavorite;
        private ImageView ivFavorite;
        private TextView tvFavorite;

        private LinearLayout llToolMore;
        private ImageView ivMore;
        private TextView tvMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);

            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            llTool = (LinearLayout) itemView.findViewById(R.id.ll_tool);

            llToolUp = (LinearLayout) itemView.findViewById(R.id.ll_tool_up);
            ivUp = (ImageView) itemView.findViewById(R.id.iv_up);
            tvUp = (TextView) itemView.findViewById(R.id.tv_up);

            llToolComment = (LinearLayout) itemView.findViewById(R.id.ll_tool_comment);
            ivComment = (ImageView) itemView.findViewById(R.id.iv_comment);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);

            llToolFavorite = (LinearLayout) itemView.findViewById(R.id.ll_tool_favorite);
            ivFavorite = (ImageView) itemView.findViewById(R.id.iv_favorite);
            tvFavorite = (TextView) itemView.findViewById(R.id.tv_favorite);

            llToolMore = (LinearLayout) itemView.findViewById(R.id.ll_tool_more);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
            tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        }

        /**
         * Each bind replaces every listener, so a recycled holder acts on the video it now shows
         * rather than an earlier one.
         */
        public void onBindViewHolder(final int position, VideoList obj,
                                     ImageUtil imageUtil, MyItemClickListener listener,
                                     final BaseActivity context) {
            final VideoInfo mVideoInfo = obj.getVideoInfo();
            imageUtil.getNetPic(ivPic, mVideoInfo.getCover());
            // Date and location share one line, joined by a comma with no space.
            tvTime.setText(DateUtil.format(mVideoInfo.getUpdateTime()) + "," + mVideoInfo.getLocation());
            // The reload helpers set both states of every icon and label, so nothing from a
            // previously bound video remains.
            reloadUp(mVideoInfo);
            reloadComment(mVideoInfo);
            reloadFavorite(mVideoInfo);
            llToolUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a passing login check the click is ignored, and neither the counters
                    // nor the server are touched.
                    if (!context.loging()) {
                        return;
                    }
                    // The local flag and count change before the request is made, and reloadUp
                    // repaints from them. Example: isLike 0 with 3 likes becomes isLike 1 with 4
                    // likes and upVideo is sent; a second tap returns to 0 and 3 and sends
                    // unUpVideo.
                    if (mVideoInfo.getIsLike() == 0) {
                        mVideoInfo.setIsLike(1);
                        mVideoInfo.setLikes(mVideoInfo.getLikes() + 1);
                        context.getServiceHelper().upVideo(mVideoInfo.getVideoId());
                    } else {
                        mVideoInfo.setIsLike(0);
                        mVideoInfo.setLikes(mVideoInfo.getLikes() - 1);
                        context.getServiceHelper().unUpVideo(mVideoInfo.getVideoId());
                    }
                    reloadUp(mVideoInfo);
                }
            });

            llToolFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!context.loging()) {
                        return;
                    }
                    // Favorites keep no count, so only the flag flips before the request, and
                    // reloadFavorite swaps icon and label.
                    if (mVideoInfo.getIsFavorite() == 0) {
                        mVideoInfo.setIsFavorite(1);

                        context.getServiceHelper().favoriteVideo(mVideoInfo.getVideoId());
                    } else {
                        mVideoInfo.setIsFavorite(0);
                        context.getServiceHelper().unFavoriteVideo(mVideoInfo.getVideoId());
                    }
                    reloadFavorite(mVideoInfo);
                }
            });
            llToolComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoInfoActivity.class);
                    // The whole VideoInfo goes in as an extra, which compiles only because
                    // VideoInfo is Serializable or Parcelable; the cover click below launches the
                    // same screen the same way.
                    intent.putExtra("101", mVideoInfo);
                    context.startActivity(intent);
                }
            });
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, VideoInfoActivity.class);
                    intent.putExtra("101", mVideoInfo);
                    context.startActivity(intent);
                }
            });

        }

        /**
         * A count of zero or less shows the plain comment label instead of a number.
         */
        private void reloadComment(VideoInfo mVideoInfo) {
            if (mVideoInfo.getComments() > 0) {
                tvComment.setText("" + mVideoInfo.getComments());
            } else {
                tvComment.setText(R.string.comment);
            }
        }

        /**
         * The icon is checked only when isLike equals 1. The label shows the like count when it is
         * positive and otherwise the generic up text, so dropping from 1 like to 0 swaps "1" for
         * that label.
         */
        private void reloadUp(VideoInfo mVideoInfo) {
            if (mVideoInfo.getIsLike() == 1) {
                ivUp.setImageResource(R.drawable.btn_up_checked);
            } else {
                ivUp.setImageResource(R.drawable.btn_up);
            }
            if (mVideoInfo.getLikes() > 0) {
                tvUp.setText("" + mVideoInfo.getLikes());
            } else {
                tvUp.setText(R.string.up);
            }
        }

        /**
         * Only isFavorite equal to 1 counts as favorited; every other value shows the unfavorited
         * icon and text.
         */
        private void reloadFavorite(VideoInfo mVideoInfo) {
            if (mVideoInfo.getIsFavorite() == 1) {
                ivFavorite.setImageResource(R.drawable.btn_favorite_checked);
                tvFavorite.setText(R.string.favorited);
            } else {
                ivFavorite.setImageResource(R.drawable.btn_favorite);
                tvFavorite.setText(R.string.favorite);
            }
        }
    }

}
