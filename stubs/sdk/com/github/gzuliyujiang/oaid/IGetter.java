/* Stand-in for the Android_CN_OAID library (com.github.gzuliyujiang.oaid), which is not served here: OAID callback. */
package com.github.gzuliyujiang.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
