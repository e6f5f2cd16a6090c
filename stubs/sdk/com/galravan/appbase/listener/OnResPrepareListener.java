// Stand-in for the closed beauty SDK's resource listener (the SDK is not served).
package com.galravan.appbase.listener;

public interface OnResPrepareListener {
    /** @param rootPath the folder the resources were prepared in */
    void onResReady(String rootPath);
}
