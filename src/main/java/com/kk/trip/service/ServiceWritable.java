/*
 * Contract for the service that ServiceHelper writes to: write2 sends a request tagged with act,
 * uHandler and requestID, next to account access, callback registration and video upload tasks
 * that are addressed by a long session number.
 */
package com.kk.trip.service;

import com.kk.trip.modle.bean.UserInfo;
import com.kk.trip.net.BaseReq;

import java.util.List;

import me.ixnovik.shot.ui.ShotResult;

public interface ServiceWritable {

    void setServiceCallback(ServiceCallback impl);

    void onResume(ServiceCallback impl);

    void write2(int act, int uHandler, int requestID, BaseReq req);

    UserInfo getAccount();

    void upadateAccound();

    void logout();

    boolean isAccountAvailable();
    boolean isAccountLogined();

    public void publishVideo(ShotResult shotResult);

    public void reupload(long session);

    public void cancelupload(long session);

    public List<VideoUploadHolder> getVideoUploadHolderList();

    public boolean hasHandlingTasks();

    void exit();
}
