/*
 * Carries feedback text and contact details; both fields are final, so an instance cannot change
 * after construction.
 */
package com.kk.trip.modle.request;

import com.kk.trip.net.BaseReq;

public final class ReqFeedback extends BaseReq {
    final String content;
    final String contact;

    public ReqFeedback(String content, String contact) {
        this.content = content;
        this.contact = contact;
    }
}
