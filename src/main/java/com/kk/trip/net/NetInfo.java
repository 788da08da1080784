/*
 * Immutable result of one request that MsgAnalyser hands to the callback: command code, status,
 * rid, server request id, reason text and JSON text. On success, json holds only the reply's
 * response object and reason is empty. On failure, json is the whole reply or empty, and reason is
 * the server's errorInfo, the header text, or a local message.
 */
package com.kk.trip.net;

import java.io.Serializable;

/**
 * Response下,请求反馈->用户
 */
public class NetInfo implements Serializable {
    public final int cmd; //请求码
    /**
     * status-0成功
     */
    /**
     * @see RspCode
     */
    public final int statu; //连接错误的状态
    public final int rid; //userId
    public final String json; //反馈消息
    public final String reason; //反馈理由

    /**
     * Taken from the reply header, or -1 when the reply could not be parsed.
     */
    public final int requestId;

    public NetInfo(int cmd,int statu,int rid,int requestId,String reason,String json) {
        this.cmd = cmd;
        this.statu = statu;
        this.rid = rid;
        this.requestId = requestId;
        this.reason = reason;
        this.json = json;
    }

    public NetInfo(int cmd,int rid,int requestId) {
        this.cmd = cmd;
        // This form marks the status as -1 and leaves reason and json empty.
        this.statu = -1;
        this.rid = rid;
        this.requestId = requestId;
        this.reason="";
        this.json="";
    }
}
