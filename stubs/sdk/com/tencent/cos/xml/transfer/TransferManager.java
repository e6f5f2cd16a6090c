/*
 * Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which is
 * not served here: uploads files.
 *
 * If the system property mychat.cos.endpoint is set (an http URL on this machine, e.g. the backend
 * stand-in's media base), the file body is PUT to <endpoint><cosPath> and the access URL is that URL;
 * otherwise the file is copied to <filesDir>/cos/<bucket>/<cosPath> and the access URL is its file:// URL.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {

    /** System property naming the storage endpoint. */
    public static final String ENDPOINT_PROPERTY = "mychat.cos.endpoint";

    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Starts the upload on a background thread; listeners set on the returned task hear from it on the main thread. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath,
                System.getProperty(ENDPOINT_PROPERTY));
        new Thread(task::run, "cos-upload").start();
        return task;
    }
}
