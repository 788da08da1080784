// Stand-in for the Meipai share SDK (com.meitu.meipaimv.sdk): there is no Meipai app here. See
// openapi/MeipaiAPIFactory.java for how a share is answered.
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiVideoObject {

    public String videoPath;
}
