package com.zaldanex.allclass.lib_common.zbar.lib;

/**
 * Decodes a QR code from an image file.
 * <p>
 * Stand-in: no decoding library is part of the build, so nothing is decoded and every call gives
 * "" (never null); the scanner page shows its wrong-format toast for an empty result.
 */
public final class QRCodeDecoder {

    private static QRCodeDecoder instance;

    private QRCodeDecoder() {
    }

    public static synchronized QRCodeDecoder getInstance() {
        if (instance == null) {
            instance = new QRCodeDecoder();
        }
        return instance;
    }

    /**
     * Runs on the calling thread. Returns the decoded text, or "" when nothing was found.
     */
    public String syncDecodeQRCode(String path) {
        return "";
    }
}
