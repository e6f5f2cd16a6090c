/*
 * Stand-in for the Tencent COS Android SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which is
 * not served here: one running upload (see TransferManager). Credentials are fetched from the
 * provider first; an exception there, or expired credentials, fails the upload.
 */
package com.tencent.cos.xml.transfer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one upload: it checks the provider's credentials and the source file, then either PUTs the
 * file to the endpoint or copies it under the app's files directory. State changes, byte progress
 * and the single success or failure are all posted to the main thread. Unlike the SDK, which signs
 * each request to COS with those credentials, this stub only checks that they are valid.
 */
public class COSXMLUploadTask {

    public static class COSXMLUploadTaskResult extends CosXmlResult {
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final CosXmlService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private final String endpoint;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath, String endpoint) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
        this.endpoint = endpoint;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener l) {
        progressListener = l;
    }

    public void setCosXmlResultListener(CosXmlResultListener l) {
        resultListener = l;
    }

    public void setTransferStateListener(TransferStateListener l) {
        stateListener = l;
    }

    void run() {
        state(TransferState.WAITING);
        try {
            QCloudLifecycleCredentials credentials;
            try {
                credentials = service.credentialProvider.getCredentials();
            } catch (Exception e) {
                throw new CosXmlClientException("could not get credentials", e);
            }
            if (credentials == null || !credentials.isValid()) {
                throw new CosXmlClientException("credentials are missing or expired", null);
            }
            File src = new File(srcPath == null ? "" : srcPath);
            if (!src.isFile()) throw new CosXmlClientException("no such file: " + srcPath, null);
            state(TransferState.IN_PROGRESS);
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.accessUrl = endpoint != null && !endpoint.isEmpty() ? put(src) : copy(src);
            state(TransferState.COMPLETED);
            main.post(() -> {
                CosXmlResultListener l = resultListener;
                if (l != null) l.onSuccess(request, result);
            });
        } catch (CosXmlClientException | CosXmlServiceException e) {
            fail(e);
        } catch (IOException | RuntimeException e) {
            fail(new CosXmlClientException(e.toString(), e));
        }
    }

    /**
     * This stub sends the whole file in one unsigned PUT, and any 2xx status counts as success.
     */
    private String put(File src) throws IOException, CosXmlServiceException {
        String url = endpoint + request.cosPath;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(src.length());
            try (InputStream in = new FileInputStream(src); OutputStream out = c.getOutputStream()) {
                transfer(in, out, src.length());
            }
            int code = c.getResponseCode();
            if (code / 100 != 2) throw new CosXmlServiceException(code, "upload refused: HTTP " + code);
            return url;
        } finally {
            c.disconnect();
        }
    }

    private String copy(File src) throws IOException {
        File dst = new File(new File(service.context.getFilesDir(), "cos/" + request.bucket), request.cosPath);
        File dir = dst.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            transfer(in, out, src.length());
        }
        return Uri.fromFile(dst).toString();
    }

    private void transfer(InputStream in, OutputStream out, long target) throws IOException {
        byte[] buf = new byte[64 * 1024];
        long done = 0;
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
            done += n;
            long complete = done;
            main.post(() -> {
                CosXmlProgressListener l = progressListener;
                if (l != null) l.onProgress(complete, target);
            });
        }
    }

    private void state(TransferState s) {
        main.post(() -> {
            TransferStateListener l = stateListener;
            if (l != null) l.onStateChanged(s);
        });
    }

    private void fail(Exception e) {
        state(TransferState.FAILED);
        main.post(() -> {
            CosXmlResultListener l = resultListener;
            if (l == null) return;
            if (e instanceof CosXmlServiceException) l.onFail(request, null, (CosXmlServiceException) e);
            else l.onFail(request, (CosXmlClientException) e, null);
        });
    }
}
