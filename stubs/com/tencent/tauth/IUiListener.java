// Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener (not served here): the outcome
// of a QQ login, user-info or share call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
