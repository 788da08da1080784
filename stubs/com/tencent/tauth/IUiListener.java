// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect): there is no QQ app here.
// See com/tencent/tauth/Tencent.java for how requests are answered.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
