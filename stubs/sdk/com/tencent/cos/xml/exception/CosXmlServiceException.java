/* Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which is not served here: the storage server refused the request. */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {

    public final int statusCode;

    public CosXmlServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
