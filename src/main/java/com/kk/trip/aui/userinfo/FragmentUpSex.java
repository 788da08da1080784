/*
 * Lets the signed-in user choose a sex value, 1 for the male row and 2 for the female row, and
 * saves it only when it differs from the value loaded from the account. setData copies the account
 * value into both sex and beforeSex, clicks change only sex, and the next action either closes at
 * once or sends updateUserSex. The cmd 603 reply writes the new value into the account and through
 * AccoundDao before closing, and leaving with an unsaved change asks for confirmation first.
 */
package com.kk.trip.aui.userinfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.db.AccoundDao;
import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;

public class FragmentUpSex extends BaseFragment implements View.OnClickListener {

    private CloseListener listener;

    /**
     * Stores the close listener, activity and context, and returns this so it can be chained after
     * construction.
     */
    public FragmentUpSex setData(CloseListener listener, BaseActivity mActivity, Context mContext) {
        this.listener = listener;
        this.mActivity = mActivity;
        this.mContext = mContext;
        return this;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_upsex;
    }

    @Override
    public boolean onBackPressed() {

        onLeft();
        return true;
    }

    private RelativeLayout llMale;
    private ImageView ivMale;

    private RelativeLayout llFemale;
    private ImageView ivFemale;


    @Override
    public void initView() {
        super.initView();


        llMale = (RelativeLayout) view.findViewById(R.id.ll_male);
        ivMale = (ImageView) view.findViewById(R.id.iv_male);
        llFemale = (RelativeLayout) view.findViewById(R.id.ll_female);
        ivFemale = (ImageView) view.findViewById(R.id.iv_female);

        llMale.setOnClickListener(this);
        llFemale.setOnClickListener(this);

        setBack();
        setData();

        view.findViewById(R.id.action_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setSex();
            }
        });

    }

    /**
     * Closes through the listener with key 0, or finishes the activity when none was given.
     */
    public void close() {
        if (listener != null) {
            listener.close(0);
        } else {

            mActivity.finish();
        }
    }

    public void setData() {
        // Called from both initView and loadFirstData; before initView the views are null and
        // nothing is loaded, and without a signed-in account both values stay 0.
        if (mActivity != null && mActivity.getAccount() != null && mActivity.getAccountStatus()) {
            if (ivMale == null) {
                return;
            }
            UserInfo userInfo = mActivity.getAccount();
            sex = userInfo.getSex();
            beforeSex = userInfo.getSex();
            changeStatu();
        }
    }

    private void changeStatu() {
        // The male mark shows only for 1; any other value, including the default 0, shows the
        // female mark.
        ivMale.setVisibility(sex == 1 ? View.VISIBLE : View.GONE);
        ivFemale.setVisibility(sex == 1 ? View.GONE : View.VISIBLE);

    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initListener() {
        super.initListener();

    }

    /**
     * Both start at 0, so with no account loaded they match and leaving closes without a prompt.
     */
    int sex = 0;
    int beforeSex = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_male:
                sex = 1;
                changeStatu();
                break;
            case R.id.ll_female:
                sex = 2;
                changeStatu();
                break;
            default:
                break;
        }
    }

    public void setSex() {
        // An unchanged value closes without a request; otherwise the waiting dialog stays until
        // the reply.
        if (sex == beforeSex) {
            close();
            return;
        }
        showWaitingDialog();
        getServiceHelper().updateUserSex(sex, mActivity.getAccount());
    }


    @Override
    public void loadFirstData() {
        // Without a service helper no save can be sent, so the page closes.
        if (getServiceHelper() == null) {
            close();
            return;
        }
        setData();
    }

    @Override
    public void onLeft() {
        super.onLeft();

        // A changed value opens a confirm popup; confirming closes without saving and cancelling
        // keeps the page open.
        if (beforeSex == sex) {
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

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);

        switch (netInfo.cmd) {
            // cmd 603 is the sex update reply; the account and its stored copy take the new value
            // before the posted dialog dismissal and close.
            case 603:
                mActivity.getAccount().setSex(sex);
                new AccoundDao(mContext).updateUserInfo(mActivity.getAccount());
                mActivity.post(new Runnable() {
                    @Override
                    public void run() {
                        dissmissWaitingDialog();

                        close();
                    }
                });

                break;
        }

    }

}
