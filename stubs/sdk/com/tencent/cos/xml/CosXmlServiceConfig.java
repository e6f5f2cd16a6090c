/* Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which is not served here: service settings. The region and scheme are kept; where uploads go is decided by TransferManager. */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    public final String region;
    public final boolean https;

    CosXmlServiceConfig(Builder b) {
        region = b.region;
        https = b.https;
    }

    public static class Builder {
        String region = "";
        boolean https;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
