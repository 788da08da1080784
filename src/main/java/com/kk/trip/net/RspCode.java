package com.kk.trip.net;

/**
 * Header status codes. 0 means success, which is also what a missing status reads as.
 */
public interface RspCode {
    /**请求成功*/
    int ok = 0;

    /**请求失败*/
    int loginbefore = 200;
    /**功能未开放*/
    int package_error = 300;
    /**请求超时*/
    int timeout = 302;
    /**未登录*/
    int unlogin = 303;
    /**别处登录*/
    int logined_other = 301;
    /**手机号码错误*/
    int phoneerror=6001;
    /**验证码校验失败*/
    int checkfial=6002;
    /**访问次数过多-验证码发送错误*/
    int accessfail=6003;
    /**被拉黑*/
    int userblack=6004;
   /**系统繁忙*/
    int busysys=6005;
    /**重复操作*/
    int op_repeat=6006;
}
