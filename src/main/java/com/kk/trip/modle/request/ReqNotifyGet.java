/*
 * Carries a state and a type, both final and fixed at construction, for a BaseReq request.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public final class ReqNotifyGet extends BaseReq {
    final int state;
    final int type;

    public ReqNotifyGet(int state, int type) {
        this.state = state;
        this.type = type;
    }
}
