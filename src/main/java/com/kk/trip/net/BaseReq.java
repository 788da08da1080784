package com.kk.trip.net;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of every request: the common fields that MsgBody fills in before each send. toString()
 * is the request's JSON body.
 */
public class BaseReq implements Serializable {

    private int requestId;
    private String agreeId;
    private int loginUserId;
    private String deviceId;
    private String mac;
    private String version;
    private String device;
    private String idfa;
    private String IMEI;
    private String source;
    private String phone;

    public BaseReq() {
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public void setAgreeId(String agreeId) {
        this.agreeId = agreeId;
    }

    public void setLoginUserId(int loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * One flat JSON object of the fields of the runtime class and its superclasses, keyed by field
     * name. A subclass field comes first, so it wins over a BaseReq field of the same name.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject(true);
        for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || json.containsKey(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    json.put(f.getName(), f.get(this));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return json.toJSONString();
    }
}
