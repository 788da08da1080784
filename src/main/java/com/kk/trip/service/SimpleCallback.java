/*
 * No-op ServiceCallback: every handler is empty, so subclasses override only the events they need.
 */
package com.kk.trip.service;

import com.kk.trip.base.BaseActivity;
import com.kk.trip.net.NetInfo;

public class SimpleCallback implements ServiceCallback {
    protected final BaseActivity ctx;
    private final int requestId;

    public SimpleCallback(final BaseActivity ctx, final int requestId) {
        this.ctx = ctx;
        this.requestId = requestId;
    }

    @Override
    public boolean isSelf(int requestId) throws Exception {
        // True only for an id equal to the one given at construction, which is the same value a
        // ServiceHelper built with that id attaches to each request.
        return this.requestId == requestId;
    }

    @Override
    public void onSucc(NetInfo info) throws Exception {

    }

    @Override
    public void onFail(NetInfo info) throws Exception {

    }

    @Override
    public void onRefrashUpload(VideoUploadHolder h) {
    }

    @Override
    public void onNetworkUnavailable(NetInfo info) throws Exception {

    }
}
