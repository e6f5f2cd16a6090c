/* Stand-in for the OpenInstall SDK (com.fm.openinstall), which is not served here: install parameters. */
package com.fm.openinstall.model;

public class AppData {

    private final String data;

    public AppData(String data) {
        this.data = data == null ? "" : data;
    }

    /** The custom data the install link carried; empty when there was none. */
    public String getData() {
        return data;
    }
}
