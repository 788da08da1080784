package com.kk.trip.net;

import android.util.Base64;

import com.kk.trip.util.Helper;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * Static endpoints, keys and link builders. Hosts and ports switch on Helper.isTestMode().
 */
public final class Api {

    private Api() {

    }

    private static final String TEST_HOST = "socket.host.example";
    private static final String ONLINE_HOST = "socket.host.example";

    private static final int ONLINE_PORT = 8013;
    private static final int TEST_PORT = 8013;

    public static String socketHost() {
        return server() != null ? server()[0] : Helper.isTestMode() ? TEST_HOST : ONLINE_HOST;
    }

    public static int port() {
        return server() != null ? Integer.parseInt(server()[1]) : Helper.isTestMode() ? TEST_PORT : ONLINE_PORT;
    }

    /**
     * The setting: Java system property "trip.server" = host:socketPort:httpPort of a replacement
     * backend (stubs/ has one). It points the socket, the CDN links, the uploader and the web
     * service URLs there; unset, the values in this file stand.
     */
    public static String[] server() {
        String s = System.getProperty("trip.server");
        return s == null ? null : s.split(":");
    }

    /**
     * With the setting, the same path and query on the replacement's HTTP port; else the URL as
     * given.
     */
    public static String url(String url) {
        String[] s = server();
        return s == null ? url : "http://" + s[0] + ":" + s[2] + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    /**
     * The uploader's configuration: the SDK's default or, with the setting, uploads to the
     * replacement's HTTP port (one form post each, no upload statistics sent out).
     */
    public static Configuration qiniuConfig() {
        String[] s = server();
        if (s == null) {
            return new Configuration.Builder().build();
        }
        com.qiniu.android.collect.Config.isUpload = false;
        return new Configuration.Builder().zone(new FixedZone(new String[]{s[0] + ":" + s[2]}))
                .putThreshhold(Integer.MAX_VALUE).build();
    }

    public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

    /**
     * Type codes accepted by getQiniuLink.
     */
    public static final int type_video = 0;
    public static final int type_chat = 1;
    public static final int type_image = 2;

    /**
     * An unknown type returns an empty string. The filename is appended as given, without
     * encoding.
     */
    public static String getQiniuLink(int type, String filename) {
        String webkkvedio = url("http://video.cdn.example/");
        String webkkchat = url("http://chat.cdn.example/");
        String webkkimage = url("http://image.cdn.example/");
        String link = "";
        switch (type) {
            case type_video:
                link = webkkvedio + filename;
                break;
            case type_chat:
                link = webkkchat + filename;
                break;
            case type_image:
                link = webkkimage + filename;
                break;
        }
        return link;
    }

    public static final String UserShareUrl = "http://www.share.example/user/";
    public static final String VideoShareUrl = "http://www.share.example/video/";

    /**
     * Example: vid 12 encodes "id=12" as aWQ9MTI=. NO_WRAP keeps line breaks out of the URL.
     */
    public static String getShareUrl(int vid) {
        return Api.VideoShareUrl + Base64.encodeToString(("id=" + vid).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Same Base64 of "id=" plus the id, without the URL prefix.
     */
    public static String getBase64(int uid){
        return Base64.encodeToString(("id=" + uid).getBytes(), Base64.NO_WRAP);
    }
}
