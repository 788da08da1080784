/*
 * Shows a group's details and member grid, lets anyone toggle the group's notify setting, and lets
 * the owner edit or dissolve the group while other users leave it. initData reads the team id from
 * the intent, sets up the grid adapter over teamInfos and requests getTeamDetail after 200 ms. The
 * command 410 reply sets mTeamInfo and calls setData to fill the views, and clicks are ignored
 * until mTeamInfo is set. The owner flag isMe chooses both the button texts and whether teamRealse
 * or teamExit is sent. After a pause and resume, the details are requested again.
 */
package com.kk.trip.aui.chat;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blue.util.mobile.json.JSONUtil;
import com.kk.trip.R;
import com.kk.trip.base.BaseFragment;
import com.kk.trip.base.BaseFragmentActivity;
import com.kk.trip.base.MyItemClickListener;
import com.kk.trip.modle.bean.MemberInfo;
import com.kk.trip.modle.bean.TeamInfo;
import com.kk.trip.modle.response.ResTeamDetail;
import com.kk.trip.net.NetInfo;
import com.kk.trip.pop.PopConfirmDouble;
import com.kk.trip.pop.PopDialog;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentTeamInfo extends BaseFragment implements View.OnClickListener {
    RecyclerView rv;
    private ImageView iv1;
    private TextView tvText;
    private TextView tvName;
    private LinearLayout llTotalmem;
    private TextView tvTotalmem;
    private TextView tvIntro;
    private CheckBox check_notify;
    /**
     * True only while setData changes the checkbox, so the listener can tell that change apart
     * from a user tap.
     */
    private boolean settingNotify;
    private Button btn_out;

    @Override
    public int getLayout() {
        return R.layout.fragment_teaminfo;
    }

    @Override
    public void initView() {
        super.initView();
        rv = (RecyclerView) view.findViewById(R.id.rv);
        iv1 = (ImageView) view.findViewById(R.id.iv1);
        tvText = (TextView) view.findViewById(R.id.tv_text);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        rv = (RecyclerView) view.findViewById(R.id.rv);
        llTotalmem = (LinearLayout) view.findViewById(R.id.ll_totalmem);
        llTotalmem.setOnClickListener(this);
        tvTotalmem = (TextView) view.findViewById(R.id.tv_totalmem);
        tvIntro = (TextView) view.findViewById(R.id.tv_intro);
        check_notify = (CheckBox) view.findViewById(R.id.check_notify);
        btn_out = (Button) view.findViewById(R.id.btn_loginout);
        btn_out.setOnClickListener(this);
        // This also fires when setData calls setChecked, but settingNotify keeps that from
        // sending teamnotify. Checked sends 1, unchecked 2.
        check_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (settingNotify)
                    return;
                if (b) {
                    getServiceHelper().teamnotify(tid, 1);
                } else {
                    getServiceHelper().teamnotify(tid, 2);
                }
            }
        });
    }

    public void setData() {
        // isMe becomes true when the logged-in account owns the team. Nothing in this class sets
        // it back to false.
        if (mTeamInfo.getUserId() == mActivity.getAccount().getUserId())
            isMe = true;
        imageUtil.getNetPic(iv1, mTeamInfo.getCover());
        tvText.setText(mTeamInfo.getName());
        // For a team with 12 members this shows the all-members label followed by "(12)".
        tvTotalmem.setText(Util.getString(mContext, R.string.all_teammem) + "(" + mTeamInfo.getMembers() + ")");
        settingNotify = true;
        // The box is checked when getIsMute is 1. The flag set around this call stops the listener
        // from sending teamnotify.
        check_notify.setChecked(mTeamInfo.getIsMute() == 1);
        settingNotify = false;
        tvIntro.setText(mTeamInfo.getIntro());
        // The adapter gets the same list object that onSucc rebuilds, with the MemberInfo(1) entry
        // first.
        mAdapter.setList(teamInfos);
        if (isMe) {
            tvName.setText(R.string.edit);
            btn_out.setText(R.string.release_team);
            // Only the owner gets the edit link. It opens BaseFragmentActivity with "46456" set to
            // 22 and the whole TeamInfo under "101".
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent ll_fan = new Intent(mActivity, BaseFragmentActivity.class);
                    ll_fan.putExtra("46456", 22);
                    ll_fan.putExtra("101", mTeamInfo);
                    mActivity.sA(ll_fan);
                }
            });
        } else {
            // Other users see the owner's getPetname value after "by ".
            tvName.setText("by " + mTeamInfo.getPetname() + "");
            btn_out.setText(R.string.loginout_team);
        }
    }

    GalleryAdapter mAdapter;
    /**
     * Rebuilt on each 410 reply: it is cleared, MemberInfo(1) is added again, then the team's
     * member list is appended.
     */
    List<MemberInfo> teamInfos = new ArrayList<>();

    @Override
    public void initData() {
        super.initData();
        tid = mActivity.getIntent().getStringExtra("101");
        if (Util.isBlank(tid))
            onBackPressed();
        teamInfos.clear();
        // leading entry of the member grid
        teamInfos.add(new MemberInfo(1));
        // Tapping any grid cell, including the first entry, opens a screen with "46456" set to 20.
        // It passes the team id, owner user id and owner accid under "101", "102" and "103". The
        // tap does nothing before the details have loaded.
        mAdapter = new GalleryAdapter(mActivity, teamInfos, new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (mTeamInfo == null)
                    return;
                Intent ll_fan = new Intent(mActivity, BaseFragmentActivity.class);
                ll_fan.putExtra("46456", 20);
                ll_fan.putExtra("101", mTeamInfo.getTeamId());
                ll_fan.putExtra("102", mTeamInfo.getUserId());
                ll_fan.putExtra("103", mTeamInfo.getOwnerAccid());
                mActivity.sA(ll_fan);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

        // Four grid cells per row.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        rv.setLayoutManager(manager);
        rv.setAdapter(mAdapter);
        setBack();
        imageUtil = new ImageUtil(mContext);
        // The detail request is sent 200 ms later through mActivity, and its reply comes back in
        // onSucc or onFail for command 410.
        mActivity.postDelayed(new Runnable() {
            public void run() {
                getServiceHelper().getTeamDetail(tid);
            }
        }, 200);

    }

    ImageUtil imageUtil;

    String tid;

    @Override
    public void onLeft() {
        super.onLeft();
        mActivity.finish();
    }

    boolean isMe = false;

    @Override
    public void onClick(View view) {
        if (mTeamInfo == null)
            return;
        switch (view.getId()) {

            case R.id.btn_loginout:
                // One confirm popup serves both cases. The owner is asked to dissolve the group
                // and teamRealse is sent on confirm; anyone else is asked to leave and teamExit is
                // sent. Cancel does nothing.
                new PopConfirmDouble(mActivity, isMe ? "是否确认解散此群组?" : "是否确认退出此群组", new PopDialog.ConfirmListener() {
                    @Override
                    public void confirmSubmit() {
                        if (isMe)
                            getServiceHelper().teamRealse(mTeamInfo.getTeamId());
                        else
                            getServiceHelper().teamExit(mTeamInfo.getTeamId());
                    }

                    @Override
                    public void confirmCancel() {

                    }
                });
                break;
            case R.id.ll_totalmem:
                // Sends the same extras as a grid tap, but with "46456" set to 21 instead of 20.
                Intent ll_fan = new Intent(mActivity, BaseFragmentActivity.class);
                ll_fan.putExtra("46456", 21);
                ll_fan.putExtra("101", mTeamInfo.getTeamId());
                ll_fan.putExtra("102", mTeamInfo.getUserId());
                ll_fan.putExtra("103", mTeamInfo.getOwnerAccid());
                mActivity.sA(ll_fan);
                break;
        }
    }

    /**
     * Set by onMyPause and cleared by onMyResume, so only a resume that follows a pause asks for
     * the details again. The first resume relies on the request initData already schedules.
     */
    boolean flag = false;

    @Override
    public void onMyResume() {
        super.onMyResume();
        // reload details when coming back from another screen
        if (flag)
            mActivity.postDelayed(new Runnable() {
                public void run() {
                    getServiceHelper().getTeamDetail(tid);
                }
            }, 200);
        flag = false;
    }

    @Override
    public void onMyPause() {
        super.onMyPause();
        flag = true;
    }

    int type;
    TeamInfo mTeamInfo;

    @Override
    public void onSucc(NetInfo netInfo) throws Exception {
        super.onSucc(netInfo);
        switch (netInfo.cmd) {
            case 410:
                // A reply that fails to parse is passed to onFail, which for 410 closes the
                // screen.
                final ResTeamDetail resTeamList = JSONUtil.fromJson(netInfo.json, ResTeamDetail.class);
                if (resTeamList == null) {
                    onFail(netInfo);
                    return;
                }
                mActivity.post(new Runnable() {
                    public void run() {
                        // The list is rebuilt on the UI thread. A reply with no team, or a team
                        // without an id, closes the screen instead of showing an empty team.
                        teamInfos.clear();
                        teamInfos.add(new MemberInfo(1));
                        mTeamInfo = resTeamList.getTeamInfo();
                        if (mTeamInfo == null || mTeamInfo.getTeamId() == null)
                            mActivity.finish();
                        else {
                            teamInfos.addAll(resTeamList.getTeamInfo().getMemberList());
                            setData();
                        }
                    }
                });
                break;
            // Both commands show a tip whose text depends on isMe, then close the screen.
            case 414:
            case 415:
                mActivity.post(new Runnable() {
                    public void run() {
                        mActivity.showTipDialog(isMe ? "您已解散此群组" : "您已退出此群组");
                        mActivity.finish();
                    }
                });
                break;
        }

    }

    @Override
    public void onFail(final NetInfo netInfo) throws Exception {
        super.onFail(netInfo);
        switch (netInfo.cmd) {
            // Only a failed detail request is handled here, by closing the screen; other commands
            // get only the base class handling.
            case 410:
                mActivity.post(new Runnable() {
                    public void run() {
                        mActivity.finish();
                    }
                });
                break;
        }
    }
}
