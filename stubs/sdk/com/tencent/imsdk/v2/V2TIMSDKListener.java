// Stand-in for the IM SDK's V2TIMSDKListener (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

/** Called on the main thread about the logged-in user's session. */
public abstract class V2TIMSDKListener {
    /** The session was ended by the server (see IMServer.kickOffline). */
    public void onKickedOffline() {
    }
}
