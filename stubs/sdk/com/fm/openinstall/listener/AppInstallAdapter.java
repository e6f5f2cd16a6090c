/* Stand-in for the OpenInstall SDK (com.fm.openinstall), which is not served here: install callback. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {

    public abstract void onInstall(AppData appData);
}
