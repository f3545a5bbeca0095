// Stand-in for the QQ Connect SDK's IUiListener (old 3-callback version).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
