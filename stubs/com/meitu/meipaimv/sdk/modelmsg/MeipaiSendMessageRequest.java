// Stand-in for the Meipai share SDK (com.meitu.meipaimv.sdk): there is no Meipai app here. See
// openapi/MeipaiAPIFactory.java for how a share is answered.
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiSendMessageRequest {

    private MeipaiMessage message;
    private String transaction;
    private int scene;

    public void setMessage(MeipaiMessage message) {
        this.message = message;
    }

    public MeipaiMessage getMessage() {
        return message;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
