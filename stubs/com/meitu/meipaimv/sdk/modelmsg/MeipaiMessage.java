// Stand-in for the Meipai share SDK (com.meitu.meipaimv.sdk): there is no Meipai app here. See
// openapi/MeipaiAPIFactory.java for how a share is answered.
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiMessage {

    private MeipaiVideoObject mediaObject;

    public void setMediaObject(MeipaiVideoObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public MeipaiVideoObject getMediaObject() {
        return mediaObject;
    }
}
