/*
 * Base for the app's fragments, which must be hosted by a BaseActivity. A static factory turns an
 * int type code into a new fragment. Each instance inflates the layout from getLayout, takes its
 * host as a BaseActivity and, once the activity is created, runs initView, initData and
 * initListener in that order. Network results, upload progress, resume and pause, and back presses
 * arrive through hook methods that do nothing by default; hosts such as BaseFragmentActivity and
 * BaseFragmentCtrl call them. Toasts, activity launches, dialogs and the ServiceHelper are
 * forwarded to the host.
 */
package com.kk.trip.base;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kk.trip.R;
import com.kk.trip.aui.FragmentActivity;
import com.kk.trip.aui.FragmentCommList;
import com.kk.trip.aui.FragmentFavorite;
import com.kk.trip.aui.FragmentLocation;
import com.kk.trip.aui.FragmentPopPlayer;
import com.kk.trip.aui.FragmentRuleDetail;
import com.kk.trip.aui.notice.FragmentNoticeInfo;
import com.kk.trip.aui.search.FragmentSearch;
import com.kk.trip.aui.setting.FragmentSettingCtrl;
import com.kk.trip.aui.story.FragmentStoryCtrl;
import com.kk.trip.aui.story.FragmentStoryNew;
import com.kk.trip.aui.userinfo.FragmentFriendInfo;
import com.kk.trip.aui.userinfo.FragmentUpdateUserInfoCtrl;
import com.kk.trip.aui.userinfo.FragmentUserInfo;
import com.kk.trip.net.Cmd;
import com.kk.trip.net.NetInfo;
import com.kk.trip.service.ServiceHelper;
import com.kk.trip.service.VideoUploadHolder;
import com.kk.trip.util.MyFinalUtil;

import me.ixnovik.shot.ui.FragmentImport;

public abstract class BaseFragment extends Fragment implements Cmd, View.OnTouchListener, MyFinalUtil {

    /**
     * Type codes accepted by generate; codes 20 to 25 and 31 to 35 appear there only as bare
     * numbers. In the case labels this name is the int constant, while after new it names the
     * imported class.
     */
    public static final int FragmentImport= 1;
    public static final int FragmentSetting_2=2;
    public static final int FragmentUserInfo_2=3;//个人信息
    public static final int FragmentFavorite=4;//收藏列表
    public static final int FragmentUpdateUserInfo=5;
    public static final int FragmentFriendInfo=6;//它人信息
    public static final int FragmentCommList_2=7;//评论列表
    public static final int FragmentNoticeInfo=8;//通知
    public static final int FragmentSearch_2=9;//搜索
    public static final int FragmentLocation_2=10;//地址搜索
    public static final int FragmentActivity_2=11;//活动
    public static final int FragmentStory_2=12;//滚动故事
    public static final int FragmentStoryNew_2=13;//最新故事
    public static final int FragmentPopPlayer=14;//播放器
    public static final int FragmentRuleDetail=15;//活动规则

    /**
     * DEFAULT is 0, which generate maps to null. DEFAULTID is the fl_content container id, the
     * same container BaseFragmentActivity adds its fragment to.
     */
    public static final int DEFAULT=0;
    public static final int DEFAULTID=R.id.fl_content;

    /**
     * Returns a new fragment for the type code; for example, 12 gives a FragmentStoryCtrl and 24
     * gives a money FragmentPay. Any code not listed, including 0, yields null.
     */
    public static BaseFragment generate(int type){
        BaseFragment baseActivityFragment=null;
        switch (type){
            case FragmentRuleDetail:
                baseActivityFragment= new FragmentRuleDetail();
                break;
            case FragmentPopPlayer:
                baseActivityFragment= new FragmentPopPlayer();
                break;
            case FragmentStoryNew_2:
                baseActivityFragment= new FragmentStoryNew();
                break;
            case FragmentStory_2:
                baseActivityFragment= new FragmentStoryCtrl();
                break;
            case FragmentActivity_2:
                baseActivityFragment= new FragmentActivity();
                break;
            case FragmentLocation_2:
                baseActivityFragment= new FragmentLocation();
                break;
            case FragmentSearch_2:
                baseActivityFragment= new FragmentSearch();
                break;
            case FragmentNoticeInfo:
                baseActivityFragment= new FragmentNoticeInfo();
                break;
            case FragmentCommList_2:
                baseActivityFragment= new FragmentCommList();
                break;
            case FragmentFriendInfo:
                baseActivityFragment= new FragmentFriendInfo();
                break;
            case FragmentUpdateUserInfo:
                baseActivityFragment= new FragmentUpdateUserInfoCtrl();
                break;
            case FragmentFavorite:
                baseActivityFragment= new FragmentFavorite();
                break;
            case FragmentUserInfo_2:
                baseActivityFragment= new FragmentUserInfo();
                break;
            case FragmentSetting_2:
                baseActivityFragment= new FragmentSettingCtrl();
                break;
            case FragmentImport:
                baseActivityFragment= new FragmentImport();
                break;
            case 20:
                baseActivityFragment= new com.kk.trip.aui.chat.FragmentInviteTeam();
                break;
            case 21:
                baseActivityFragment= new com.kk.trip.aui.chat.FragmentTeamMems();
                break;
            case 22:
                baseActivityFragment= new com.kk.trip.aui.chat.FragmentTeamEdit();
                break;
            case 23:
                baseActivityFragment= new com.kk.trip.aui.money.FragmentMoneyAccount();
                break;
            case 24:
                baseActivityFragment= new com.kk.trip.aui.money.FragmentPay();
                break;
            case 25:
                baseActivityFragment= new com.kk.trip.aui.money.FragmentPayList();
                break;
            case 31:
                baseActivityFragment= new com.kk.trip.aui.money.FragmentTx();
                break;
            case 32:
                baseActivityFragment= new com.kk.trip.aui.money.FragmentBindPhone();
                break;
            case 33:
                baseActivityFragment= new com.kk.trip.aui.money.FragmentBindWx();
                break;
            case 34:
                baseActivityFragment= new com.kk.trip.aui.money.FragmentTxList();
                break;
            case 35:
                baseActivityFragment= new com.kk.trip.aui.money.FragmentBindName();
                break;
            default:
                baseActivityFragment=null;
                break;
        }

        return baseActivityFragment;
    }




    /**
     * Callbacks for asking a container, such as BaseFragmentCtrl, to open or close the child
     * identified by a type code.
     */
    public interface OpenListener{
        void open(int type);
    }
    public interface CloseListener{
        void close(int type);
    }



    public Context mContext;
    public BaseActivity mActivity;

    /**
     * Root view from onCreateView. It is null before that, and setTitle and setBack do nothing
     * while it is null.
     */
    public View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the view
        // itself.
        view=inflater.inflate(getLayout(), container,false);
        // This fragment's onTouch always returns true, so every touch that reaches the root is
        // consumed and does not fall through to views behind the fragment.
        view.setOnTouchListener(this);
        return view;
    }

    /**
     * Sets the title from a string resource id when the layout has an action_title view.
     */
    public void setTitle(int id){
        if(view!=null) {
            TextView title = (TextView) view.findViewById(R.id.action_title);
            if(title!=null)
            title.setText(id);
        }
    }

    public void setTitle(String id){
        if(view!=null) {
            TextView title = (TextView) view.findViewById(R.id.action_title);
            if(title!=null)
                title.setText(id);
        }
    }

    /**
     * Wires the action_up view, if present, to onLeft, which does nothing unless a subclass
     * overrides it. Call it only after onCreateView.
     */
    public void setBack(){
        if(view!=null) {
            View action_up = view.findViewById(R.id.action_up);
            if(action_up!=null) {
                action_up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLeft();
                    }
                });
            }
        }
    }

    public void onLeft(){

    }

    /**
     * The host must be a BaseActivity or the cast throws ClassCastException. Setting mActivity
     * here lets the forwarding helpers work before onActivityCreated.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) getActivity();

    }

    public abstract int getLayout();

    /**
     * mContext and mActivity are set before the three init hooks run, so subclasses can use them
     * in those hooks. initView comes first, then initData and initListener.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        mActivity = (BaseActivity) getActivity();
        initView();
        initData();
        initListener();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Empty hooks for subclasses. onActivityCreated calls initView, initData and initListener, and
     * BaseFragmentCtrl passes loadFirstData on to its current child.
     */
    public void initView(){};
    public void initData(){};
    public void loadFirstData(){};
    public void initListener(){};
    public void release(){

    }

    /**
     * Receives a network result from BaseFragmentActivity's service callback or from a parent
     * BaseFragmentCtrl. It may throw, since those callers declare the same exception.
     */
    public void onSucc(NetInfo netinfo) throws Exception{

    }

    public void onFail(NetInfo netinfo)throws Exception{

    }

    /**
     * Receives the upload holders passed on by BaseFragmentActivity's service callback.
     */
    public void onRefrashUpload(VideoUploadHolder holder){

    }

    /**
     * Called by BaseFragmentActivity after its own onResume and onPause have run, and passed on by
     * BaseFragmentCtrl to its child.
     */
    public void onMyResume(){

    }

    public void onMyPause(){

    }

    /**
     * Uses mContext, which is set only in onActivityCreated, so toasts must come after that point.
     */
    public void sTShort(String resId){
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }

    public void sTShort(int resId){
        Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
    }


    /**
     * Starts cls from the application context, optionally finishes the host, then sets the forward
     * slide transition on the host. getActivity() is used, so the fragment must be attached.
     */
    public void sA(Class<?> cls, boolean isFinish) {
        startActivity(new Intent(mContext, cls));
        if (isFinish) {
            getActivity().finish();
        }
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void sAPop(Class<?> cls, boolean isFinish) {
        startActivity(new Intent(mContext, cls));
        if (isFinish) {
            getActivity().finish();
        }
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void sA(Class<?> cls) {
        sA(cls, false);
    }

    public void sA(Intent intent, boolean isFinish) {
        startActivity(intent);
        if (isFinish) {
            getActivity().finish();
        }
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
    }

    public void sA(Intent intent) {
        sA(intent, false);
    }


    /**
     * Empty hook that takes a type code along with a result. It is separate from the framework's
     * onActivityResult, which BaseFragmentActivity and BaseFragmentCtrl forward.
     */
    public void setActivityResult(int type,int result,Intent intent){

    }

    /**
     * These forwarding helpers do nothing when no BaseActivity host is set.
     */
    public void runOnUiThread(Runnable runnable){
        if(mActivity!=null)
        mActivity.runOnUiThread(runnable);
    }

    public void dissmissWaitingDialog(){
        if(mActivity!=null)
        mActivity.dissmissWaitingDialog();;
    }

    public void showWaitingDialog(int type){
        if(mActivity!=null)
        mActivity.showWaitingDialog(type);;
    }

    public void showWaitingDialog(){
        if(mActivity!=null)
            mActivity.showWaitingDialog();
    }

    /**
     * Null when there is no host, or when the host's service has not connected yet.
     */
    public ServiceHelper getServiceHelper(){
       return mActivity!=null?mActivity.getServiceHelper():null;
    }

    /**
     * Return true when the fragment has handled back itself. False, the default, lets
     * BaseFragmentActivity fall back to the activity's normal back handling.
     */
    public boolean onBackPressed() {

        return false;
    }
}
