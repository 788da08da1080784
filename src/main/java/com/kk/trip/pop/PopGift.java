/*
 * Gift picker that shows the user's diamond balance and a paged grid of gifts, lets one gift be
 * highlighted, and hands it to the caller's onClick callback when the confirm button is pressed.
 * The adapter's onItemClick records the chosen gift in the outer giftInfo field and its position
 * in index, then rebinds the grid so only that cell carries the yellow frame. The confirm handler
 * reads giftInfo. Tapping the top area dismisses the popup, and the recharge link opens
 * Action.toFragActivity with 23 before dismissing.
 */
package com.kk.trip.pop;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.Action;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.GiftInfo;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.view.pagegridview.MyPageIndicator;
import com.kk.trip.view.pagegridview.PageGridView;

import java.util.ArrayList;
import java.util.List;

public class PopGift extends PopDialog {

    PageGridView pageGridView;
    MyPageIndicator pageIndicator;
    int width;
    int screenWidth;
    int scrollX = 0;
    boolean isAuto = false;
    int Target = 0;
    ImageUtil imageUtil;
    private TextView tvMoney;
    private TextView tvGetmoney;
    GiftInfo giftInfo = null;
    private Button ibInputOk;
    /**
     * Only stores its arguments: diamon is the balance shown in tv_money, and listener receives
     * the confirmed gift.
     */
    public PopGift(BaseActivity context, List<GiftInfo> giftInfos,int diamon,onClick listener) {
        this.context = context;
        onClickListener = listener;
        this.giftInfos = giftInfos;
        this.diamon=diamon;

    }
    onClick onClickListener;
    List<GiftInfo> giftInfos;
int diamon;
    @Override
    PopDialog show() {
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null);
        layout.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        layout.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Cells are square and a third of the screen width, e.g. a 1080 px wide screen gives 360 x
        // 360 px cells, applied in onCreateViewHolder.
        width = context.getResources().getDisplayMetrics().widthPixels / 3;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        pageIndicator = (MyPageIndicator) layout.findViewById(R.id.pageindicator);
        layout.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        pageGridView = (PageGridView) layout.findViewById(R.id.pg);
        MyAdapter adapter = new MyAdapter(giftInfos);
        pageGridView.setAdapter(adapter);
        pageGridView.setOnItemClickListener(adapter);
        tvMoney=(TextView) layout.findViewById(R.id.tv_money);
        // Concatenating with an empty string turns the int balance into text; passing the int
        // straight to setText would be read as a resource id.
        tvMoney.setText(""+diamon);
        tvGetmoney=(TextView)layout.findViewById(R.id.tv_getmoney);
        tvGetmoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Action.toFragActivity(context,23);
                dismiss();
            }
        });
        ibInputOk=(Button)layout.findViewById(R.id.ib_input_ok);
        ibInputOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a gift has been picked in the grid, so the dialog stays open
                // without a selection.
                if (onClickListener!=null && giftInfo!=null){
                    onClickListener.onClick(giftInfo);
                    dismiss();
                }
            }
        });
        return this;
    }

    public class MyAdapter extends PageGridView.PagingAdapter<MyVH> implements PageGridView.OnItemClickListener {

        public MyAdapter(List<GiftInfo> data) {
            // Creates the ImageUtil stored in the outer class, which onBindViewHolder uses to load
            // each cover.
            imageUtil = new ImageUtil(context);
            mData = data;
        }

        List<GiftInfo> mData = new ArrayList<>();
        /**
         * Position of the highlighted cell; -1 while nothing is selected.
         */
        int index = -1;
        @Override
        public MyVH onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(
                    R.layout.gift_item,
                    parent, false);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
            return new MyVH(view);
        }

        @Override
        public void onBindViewHolder(final MyVH holder, final int position) {
            // A null entry is drawn as a blank cell by hiding its icon and price.
            if (mData != null && mData.get(position) != null) {
                imageUtil.getNetPic(holder.ivIcon, mData.get(position).getCover());
                holder.tvMoney.setText(""+mData.get(position).getDiamond());
                holder.ivIcon.setVisibility(View.VISIBLE);
                holder.tvMoney.setVisibility(View.VISIBLE);
                // Only the cell at index gets the yellow frame; every other bound cell is reset to
                // transparent because holders are reused.
                if (position == index) {
                    holder.ll_parent.setBackgroundResource(R.drawable.side_check_yellow);
                }else {
                    holder.ll_parent.setBackgroundResource(R.drawable.transparent);
                }
            }else {
                holder.ivIcon.setVisibility(View.GONE);
                holder.tvMoney.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        public List getData() {
            return mData;
        }

        /**
         * Returns null, the value that onBindViewHolder renders as a blank cell.
         */
        public Object getEmpty() {
            return null;
        }

        @Override
        public void onItemClick(PageGridView pageGridView, int position) {
            // Selection requires a listener, so taps are ignored when there is no callback;
            // notifyDataSetChanged rebinds every cell, e.g. tapping 4 after 2 clears the frame on
            // 2 and draws it on 4.
            if (onClickListener!=null && mData.get(position)!=null){
                giftInfo=mData.get(position);
                index=position;
                notifyDataSetChanged();
            }

        }
    }


    /**
     * Caches the icon, price and frame views of one gift cell.
     */
    public static class MyVH extends RecyclerView.ViewHolder {
        public ImageView ivIcon;
        public TextView tvMoney;
        public LinearLayout ll_parent;
        public MyVH(View view) {
            super(view);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
            ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
        }


    }
    /**
     * Receives the gift chosen when the confirm button is pressed.
     */
    public interface onClick{
        void onClick(GiftInfo giftInfo);
    }

}
