// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect): there is no QQ app here.
// See com/tencent/tauth/Tencent.java for how requests are answered.
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
