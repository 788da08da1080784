// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): there is no IM service here. See
// NIMClient.java for how a login is answered.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * A message attachment that is a file: where it lies here, where it was uploaded, its md5 and size.
 * Subclasses write their body with toJson.
 */
public abstract class FileAttachment {

    protected String path;
    protected String md5;
    protected String url;
    protected long size;

    public abstract String toJson(boolean send);
}
