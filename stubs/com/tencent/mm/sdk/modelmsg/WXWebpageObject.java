// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): there is no WeChat app here. See
// openapi/WXAPIFactory.java for how requests are answered.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
