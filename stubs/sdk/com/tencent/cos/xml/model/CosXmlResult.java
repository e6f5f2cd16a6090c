/* Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which is not served here: a request's result. */
package com.tencent.cos.xml.model;

public class CosXmlResult {

    /** Where the stored object can be read. */
    public String accessUrl;
}
