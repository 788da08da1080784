/*
 * Generic host activity that shows one BaseFragment chosen by an int type code in its launch
 * Intent. It reads the code in onCreate and finishes at once when the code is 0. Only after
 * NetService is bound does it create the fragment with BaseFragment.generate and add it to
 * fl_content. From then on the service callback, back presses, activity results, resume and pause
 * are passed on to that fragment.
 */
package com.kk.trip.base;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.kk.trip.R;
import com.kk.trip.net.NetInfo;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;
import com.kk.trip.service.VideoUploadHolder;

public class BaseFragmentActivity extends BaseActivity {
    FrameLayout fl_pic;
    FragmentManager fragmentManager;

    /**
     * Type code read from the Intent extra keyed "46456"; it is 0 when the extra is absent.
     */
    int type=0;
    @Override
    public void onBackPressed() {
        boolean isPressed=false;
        if(baseActivityFragment!=null){
            isPressed=baseActivityFragment.onBackPressed();
        }
        if(!isPressed){
            super.onBackPressed();
        }
    }

    @Override
    protected void onServiceBinded() {
        baseActivityFragment=BaseFragment.generate(type);
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.add(R.id.fl_content,baseActivityFragment);
        transaction.commit();
    }

    @Override
    protected ServiceCallback getServiceCallback() {

        // Built with this activity's requestId. Each method checks the fragment because the
        // callback is registered on connect, while onServiceBinded adds the fragment 100 ms later.
        return new SimpleCallback(this,getRequestId()) {
            @Override
            public void onSucc(NetInfo netInfo) throws Exception {
                if (baseActivityFragment != null) {
                    baseActivityFragment.onSucc(netInfo);
                }
            }

            @Override
            public void onFail(NetInfo netInfo) throws Exception {
                if (baseActivityFragment != null) {
                    baseActivityFragment.onFail(netInfo);
                }
            }

            @Override
            public void onRefrashUpload(VideoUploadHolder h) {
                if(baseActivityFragment!=null){
                    baseActivityFragment.onRefrashUpload(h);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basefragment);
        fl_pic=(FrameLayout)findViewById(R.id.fl_content);
        fragmentManager=getFragmentManager();
        type=getIntent().getIntExtra("46456",0);
        // A missing or zero type code closes the activity right away.
        if(type==0){
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(baseActivityFragment!=null){
            baseActivityFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(baseActivityFragment!=null){
            baseActivityFragment.onMyResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(baseActivityFragment!=null){
            baseActivityFragment.onMyPause();
        }
    }
}
