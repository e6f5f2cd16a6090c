// Stand-in for the closed beauty SDK's cipher holder (the SDK is not served; its names are obfuscated):
// the AES cipher CosmosBeautySDK decrypts a stored revert state with. This stand-in's licence server
// sends no revert state (see c.c), so nothing is ever stored for it to decrypt.
package com.cm.beauty.c;

import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class a {
    /** The shared holder, made on first use. */
    public static a c;

    /** The cipher's parameters. */
    public AlgorithmParameterSpec a;
    /** The cipher. */
    public Cipher b;

    public a() {
        try {
            b = Cipher.getInstance("AES/CBC/PKCS5Padding");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        a = new IvParameterSpec(new byte[16]);
    }
}
