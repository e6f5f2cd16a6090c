// Stand-in for the IM SDK's V2TIMValueCallback (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
