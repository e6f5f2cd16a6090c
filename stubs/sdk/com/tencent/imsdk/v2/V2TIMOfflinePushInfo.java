// Stand-in for the IM SDK's V2TIMOfflinePushInfo (imsdk 5.1.62 needs its native library and Tencent's servers).
package com.tencent.imsdk.v2;

/** What a push service would show an offline receiver. Accepted; there is no push service here. */
public class V2TIMOfflinePushInfo {
    private byte[] ext;
    private String androidOPPOChannelID;
    private String desc;

    public byte[] getExt() {
        return ext;
    }

    public void setExt(byte[] ext) {
        this.ext = ext;
    }

    public String getAndroidOPPOChannelID() {
        return androidOPPOChannelID;
    }

    public void setAndroidOPPOChannelID(String androidOPPOChannelID) {
        this.androidOPPOChannelID = androidOPPOChannelID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
