// Stand-in for TUIKit's IUIKitCallBack (the project's TUIKit fork is not served).
package com.tencent.qcloud.tim.uikit.base;

public interface IUIKitCallBack {
    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
