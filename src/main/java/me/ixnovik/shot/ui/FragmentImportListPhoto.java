/*
 * Shows the folders found by the activity's ImportLoader as a list, each row with a thumbnail, a
 * name and an item count. A waiting dialog stays up until the loader reports through onFinish,
 * which rebuilds the list on the UI thread. Tapping a row hides the list and puts a
 * FragmentImportList for that folder's items into fl_content. The change method switches between
 * the two views and records the state in canBack.
 */
package me.ixnovik.shot.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.FragmentImportList.ListChange;
import me.ixnovik.shot.ui.ImportLoader.ImportListener;

public class FragmentImportListPhoto extends BaseFragment implements ImportListener{
	RecyclerView mRecyclerView;
	int type;
	ListChange listChange;
	List<ImportCover> files;
	FragmentManager fragmentManager;
	RecorderActivity uictx;
	public FragmentImportList importList;
	FrameLayout fl_content;
	ListAdapter mAdapter;
	/**
	 * Public state set by change: true while the folder list is visible, false while a folder's
	 * contents fill fl_content.
	 */
	public boolean canBack=true;
	@Override
	public int getLayout() {
		return R.layout.fragment_import_list_back;
	}
	public FragmentImportListPhoto setType(int type,ListChange listChange) {
		this.type=type;
		this.listChange=listChange;
		return this;
	}
	@Override
	public void release() {
		// Drops the adapter reference so it is rebuilt by the next initData.
		if (null!=mAdapter) mAdapter=null;
	}
	@Override
	public boolean onBackPressed() {
		// Back closes the whole activity instead of popping this fragment.
		mActivity.finish();
		return true;
	}
	
	@Override
	public void initData() {
		super.initData();
		fl_content=(FrameLayout) view.findViewById(R.id.fl_content);
		fragmentManager = mActivity.getFragmentManager();
		uictx=(RecorderActivity)mActivity;
		mRecyclerView=(RecyclerView) view.findViewById(R.id.rv);
		RecyclerView.LayoutManager layoutVideo = new LinearLayoutManager(mActivity);
		mRecyclerView.setLayoutManager(layoutVideo);
		mRecyclerView.setHasFixedSize(true);
		// Reuses a list that survives from an earlier initData, so the adapter never gets a null
		// list before loading finishes.
		if (null==files) {
			files=new ArrayList<>();
		}
		mAdapter=new ListAdapter(mContext, files);
		mRecyclerView.setAdapter(mAdapter);
		showWaitingDialog();
		uictx.importLoader.setListener(this);
		// Registering the listener before setFile means a finished loader fills the list at once,
		// while a running one calls onFinish later.
		setFile();
	}
	public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder>{
		private LayoutInflater mInflater;
		private List<ImportCover> mDatas;
		public void setList(List<ImportCover> mDatas) {
			this.mDatas=mDatas;
			notifyDataSetChanged();
		}
		ImageUtil imageUtil;
		public ListAdapter(Context context,List<ImportCover> datats) {
			super();
			mDatas=datats;
			imageUtil=new ImageUtil(context);
		}
		
		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view=LayoutInflater.from(mActivity).inflate(R.layout.shot_effect_import_list_item, viewGroup, false);
			ViewHolder viewHolder=new ViewHolder(view);
			return viewHolder;
		}
		public class ViewHolder extends RecyclerView.ViewHolder{
			ImageView iv_img;
			TextView tv_name,tv_size;
			LinearLayout ll_1;
			public ViewHolder(View view) {
				super(view);
				ll_1=(LinearLayout) view.findViewById(R.id.ll_1);
				tv_name=(TextView) view.findViewById(R.id.tv_name);
				iv_img=(ImageView) view.findViewById(R.id.iv_img);
				tv_size=(TextView) view.findViewById(R.id.tv_size);
			}
			
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			final ImportCover item=mDatas.get(i);
			viewHolder.tv_name.setText(item.getName());
			// Shows the number of items in the folder, not a file size.
			viewHolder.tv_size.setText(""+item.getDatas().size());
			viewHolder.ll_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes type and listChange on to the child fragment so it can report choices
					// the same way this fragment was set up to.
					change(false);
					FragmentTransaction transaction =fragmentManager.beginTransaction();
					importList = new FragmentImportList().setType(type,listChange,item.getDatas());
					transaction.replace(R.id.fl_content, importList);
					transaction.commit();
				}
			});
			imageUtil.getLocalPic_5dp(viewHolder.iv_img, item.getFilepath());
		}
		
	}
	public void change(boolean canBack) {
		this.canBack=canBack;
		if (canBack) {
			mRecyclerView.setVisibility(View.VISIBLE);
			fl_content.setVisibility(View.GONE);
		}else{
			mRecyclerView.setVisibility(View.GONE);
			fl_content.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onFinish() {
		// Loader callbacks are posted to the UI thread because they touch the dialog and the
		// adapter.
		uictx.post(new Runnable() {
			
			@Override
			public void run() {
				dissmissWaitingDialog();
				setFile();
			}
		});
		
	}
	private void setFile() {
		try {
			// Covers are read only once mVideoFiles is set. Until then the adapter keeps the
			// current, possibly empty, list. Any exception, for example from a missing loader, is
			// printed and the list stays as it was.
			if (null!=uictx.importLoader.mVideoFiles) {
				dissmissWaitingDialog();
				files = uictx.importLoader.getCovers();
			}
			mAdapter.setList(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
