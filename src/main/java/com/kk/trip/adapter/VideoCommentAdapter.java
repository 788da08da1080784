/*
 * Shows a preview of a video's comments, at most five rows, and the last row shown uses a layout
 * that adds a link to the full comment list. Each row shows the commenter's name, avatar, time and
 * text. The avatar and name open the commenter's profile through Action.toUserInfo, and the text
 * area opens the full comment screen. The count in the link comes from the total passed to
 * setList, not from the list size.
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
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.CommentInfo;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.util.DateUtil;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.SimpleCommonUtils;
import com.kk.trip.util.Util;

import java.util.List;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.ViewHolder> {
    private List<CommentInfo> mDatas;
    private int total;
    private MyItemClickListener listener;
    ImageUtil imageUtil;
    private BaseActivity context;
    private LayoutInflater mInflater;
    int index = -1;

    public VideoCommentAdapter(BaseActivity context, List<CommentInfo> mDatas, MyItemClickListener listener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.listener = listener;
        imageUtil = new ImageUtil(context);
    }

    @Override
    public int getItemCount() {
        // Caps the preview at five: 8 comments give 5 rows, 3 comments give 3, and an empty list
        // gives none.
        return mDatas.size() < 5 ? mDatas.size() : 5;
    }

    /**
     * The total is kept for the see-all label and can differ from list.size();
     * notifyDataSetChanged redraws both.
     */
    public void setList(List<CommentInfo> list, int total) {
        this.mDatas = list;
        this.total = total;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The last visible row is type 1 and gets the _last layout. Example: with 8 comments,
        // positions 0-3 are type 0 and position 4 is type 1; with 3 comments, position 2 is type
        // 1.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // tv_more comes back null from findViewById when the inflated layout lacks that id, which
        // onBindViewHolder checks for.
        View itemView = mInflater.inflate(viewType == 0 ? R.layout.videoinfo_comment_item : R.layout.videoinfo_comment_item_last, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final CommentInfo item = mDatas.get(position);
        viewHolder.name.setText("" + item.getPetname());
        // Concatenating with the empty string turns a null content into the text "null" instead of
        // a crash.
        SimpleCommonUtils.spannableEmoticonFilter(viewHolder.comment, "" + item.getContent());
        viewHolder.time.setText(DateUtil.format(item.getUpdateTime()));
        imageUtil.getNetPicRound(viewHolder.ivIcon, item.getPic());
        // Opens the full comment screen for this comment's video and also passes the commenter's
        // name.
        viewHolder.llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BaseFragmentActivity.class);
                intent.putExtra("46456", 7);
                intent.putExtra("101", item.getVideoId());
                intent.putExtra("102", item.getPetname());
                context.startActivity(intent);
            }
        });
        viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the id, name and picture are copied from the comment into the new UserInfo
                // handed to Action.toUserInfo; the name click below does the same.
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
        // The link is filled only at the last position and only when tv_more exists. Example: a
        // total of 12 gives the see-all string followed by "(12)".
        if (position == getItemCount() - 1 && viewHolder.tv_more != null) {
            viewHolder.tv_more.setText(Util.getString(context,R.string.see_all_comm)+"(" + total + ")");
            viewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BaseFragmentActivity.class);
                    intent.putExtra("46456", 7);
                    intent.putExtra("101", item.getVideoId());
                    context.startActivity(intent);
                }
            });
        }
        // Set in both branches because holders are recycled and would otherwise keep the previous
        // commenter's VIP logo.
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
        private ImageView ivVLogo;
        private TextView tv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            this.ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.llInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.comment = (TextView) itemView.findViewById(R.id.comment);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            this.ivVLogo = (ImageView) itemView.findViewById(R.id.iv_v_logo);
        }
    }
}
