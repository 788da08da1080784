/*
 * Edit screen for one text field of the account's profile: the pet name when type is 0, the
 * signature when type is 1. The hosting controller calls setData(listener, ...) before the
 * fragment inflates, because getLayout picks the layout from type. initView seeds the input with
 * the stored value, kept as beforeStr. The save button validates the text and sends an update
 * request. When onSucc sees cmd 603, it writes the pending mStr into the account and the local
 * database and then closes, handing control back to the listener or finishing the activity.
 */
package com.kk.trip.aui.userinfo;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.util.Util;

public class FragmentUpText extends BaseFragment implements View.OnClickListener {

	private CloseListener listener;
	
	private int type;
	
	EditText getEtInput;
	
	String beforeStr;
	
	@Override
	public int getLayout() {
		// The layout depends on type, so type must already be set through setData when this is
		// requested.
		return type == 0 ? R.layout.fragment_uppetname : R.layout.fragment_upsign;
	}
	
	/**
	 * Returns this so it can be chained after the constructor; a null listener makes close()
	 * finish the whole activity instead.
	 */
	public FragmentUpText setData(CloseListener listener, BaseActivity mActivity, Context mContext, int type) {
		this.listener = listener;
		this.mActivity = mActivity;
		this.mContext = mContext;
		this.type = type;
		return this;
	}
	
	@Override
	public void initView() {
		super.initView();
		
		getEtInput = (EditText) view.findViewById(R.id.et_input);
		setBack();
		setData();
		view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = getEtInput.getText().toString();
				// Unchanged text leaves without any request; when no account data was loaded,
				// beforeStr is null and equals is always false.
				if (str.equals(beforeStr)) {
					close(); return;
				}
				switch (type) {
				case 0:
					// Pet names must be non-blank and 2 to 10 characters long, e.g. "a" is
					// rejected and "ab" is accepted.
					if (Util.isBlank(str) || str.length() < 2 || str.length() > 10) {
						mActivity.showTipDialog(R.string.petname_rule); return ;
					}
					showWaitingDialog();
					// Kept in a field because onSucc applies this value to the account only after
					// the server answers.
					mStr = str;
					getServiceHelper().updateUserPetName(mStr, mActivity.getAccount());
					break;
				case 1: 
					// Signatures may be empty; only length over 40 is rejected.
					if (str.length() > 40) {
						mActivity.showTipDialog(R.string.sign_rule); return ;
					}
					showWaitingDialog();
					mStr = str;
					getServiceHelper().updateUserSign(mStr, mActivity.getAccount());
					break;
				}
			}
		});
	}
	
	public void setData() {
		if (mActivity != null && mActivity.getAccount() != null && mActivity.getAccountStatus()) {
			// Skips the fill when the view is not built yet; initView repeats the call after the
			// input is found.
			if (null != getEtInput) {
				UserInfo userInfo = mActivity.getAccount();
				if (type == 0) {
					beforeStr = userInfo.getPetname();
				} else if (type == 1) {
					beforeStr = userInfo.getSignature();
				}
				getEtInput.setText(beforeStr);
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		onLeft();
		return true;
	}
	
	@Override
	public void initData() {
		super.initData();
	}
	
	@Override
	public void initListener() {
		super.initListener();
	}
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void loadFirstData() {
		if (getServiceHelper() != null) {
			setData();
		}
	}
	
	public void close() {
		if (listener != null) {
			// Hides the keyboard before the controller swaps this fragment out.
			mActivity.hideInputMethod(getEtInput);
			listener.close(0);
		} else {
			mActivity.finish();
		}
	}
	
	@Override
	public void onLeft() {
		super.onLeft();
		String str = getEtInput.getText().toString();
		// Unsaved edits ask for confirmation; cancelling does nothing, so the user stays in the
		// editor.
		if (str.equals(beforeStr)) {
			close();
		} else {
			new PopConfirmDouble(mActivity, "有修改未保存是否确认退出?", new PopDialog.ConfirmListener() {
				
				@Override
				public void confirmSubmit() {
					close();
				}
				
				@Override
				public void confirmCancel() {
					
				}
			});
		}
	}
	
	String mStr;
	
	@Override
	public void onSucc(NetInfo response) throws Exception {
		super.onSucc(response);
		switch (response.cmd) {
		// The same cmd serves both pet name and signature, so type decides which account field
		// gets mStr.
		case 603:
			if (type == 0) {
				mActivity.getAccount().setPetname(mStr);
			} else if (type == 1) {
				mActivity.getAccount().setSignature(mStr);
			}
			// Persists the updated account locally so it survives a restart.
			new AccoundDao(mContext).updateUserInfo(mActivity.getAccount());
			// Dialog dismissal and closing go through mActivity.post, so they run as a posted task
			// rather than inside this callback.
			mActivity.post(new Runnable() {
				
				@Override
				public void run() {
					dissmissWaitingDialog();
					close();
				}
			});
			break;
		default:
			break;
		}
	}
}
