/*
 * Shows the full list of a video's comments and lets the user highlight one row at a time. The
 * index field holds the highlighted position and is toggled by tapping a row's text area. The
 * listener is told of the tap and every row is redrawn, so only that row gets the grey background.
 * Avatar and name taps open the commenter's profile through Action.toUserInfo.
 */
package com.kk.trip.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.CommentInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.SimpleCommonUtils;
import com.kk.trip.util.Util;

import java.util.List;

public class VideoCommentListAdapter extends RecyclerView.Adapter<VideoCommentListAdapter.ViewHolder> {
    private List<CommentInfo> mDatas;
    private int total;
    private MyItemClickListener listener;
    ImageUtil imageUtil;
    private BaseActivity context;
    private LayoutInflater mInflater;
    /**
     * Position of the highlighted row; -2 and -1 match no position, so either means nothing is
     * highlighted. It is public, so outside code can read or reset it.
     */
    public int index = -2;

    public VideoCommentListAdapter(BaseActivity context, List<CommentInfo> mDatas, MyItemClickListener listener) {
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
     * Replaces the list without touching index, so a highlight stays on the same position even if
     * the new list puts a different comment there.
     */
    public void setList(List<CommentInfo> list) {
        this.mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = mInflater.inflate(R.layout.videoinfo_comment_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        final CommentInfo item = mDatas.get(position);
        viewHolder.name.setText("" + item.getPetname());
        SimpleCommonUtils.spannableEmoticonFilter(viewHolder.comment, "" + item.getContent());
        viewHolder.time.setText(DateUtil.format(item.getUpdateTime()));
        imageUtil.getNetPicRound(viewHolder.ivIcon, item.getPic());
        viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the highlighted row clears it, and tapping any other row selects it.
                // Example: with index -2, a tap on row 3 gives 3; tapping 3 again gives -1;
                // tapping 5 while 3 is set gives 5.
                if (index == position) {
                    index = -1;
                } else {
                    index = position;
                }
                // The listener hears the tap after index is updated, so it can read the new
                // selection.
                listener.onItemClick(view, position);
                // A full refresh is needed because both the old and the new highlighted rows must
                // repaint their backgrounds.
                notifyDataSetChanged();
            }
        });
        viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo info = new UserInfo();
                info.setUserId(item.getUserId());
                info.setPetname(item.getPetname());
                info.setPic(item.getPic());
                Action.toUserInfo(context, info);
            }
        });
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo info = new UserInfo();
                info.setUserId(item.getUserId());
                info.setPetname(item.getPetname());
                info.setPic(item.getPic());
                Action.toUserInfo(context, info);
            }
        });
        // Both colors are set explicitly, so recycled rows lose an earlier highlight.
        if (index != position) {
            viewHolder.rlParent.setBackgroundColor(Util.getColor(context, R.color.white));
        } else {
            viewHolder.rlParent.setBackgroundColor(Util.getColor(context, R.color.c_e5e5e5));
        }
        if (item.isVip()) {
            viewHolder.ivVLogo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivVLogo.setVisibility(View.GONE);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivIcon;
        private LinearLayout llInfo;
        private TextView name;
        private TextView time;
        private TextView comment;
        private View rlParent;
        private ImageView ivVLogo;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.llInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.comment = (TextView) itemView.findViewById(R.id.comment);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.rlParent = itemView.findViewById(R.id.rl_parent);
            this.ivVLogo = (ImageView) itemView.findViewById(R.id.iv_v_logo);
        }
    }
}
