package com.kk.trip.modle.bean;

import java.io.Serializable;

/**
 * Live-stream start reply: the stream description as JSON text.
 */
public class RecordInfo implements Serializable {

    private String piliStream;

    public String getPiliStream() {
        return piliStream;
    }

    public void setPiliStream(String piliStream) {
        this.piliStream = piliStream;
    }
}
