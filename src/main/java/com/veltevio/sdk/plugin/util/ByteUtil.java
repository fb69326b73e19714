package com.veltevio.sdk.plugin.util;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ByteUtil {
    /** AES (ECB, PKCS5 padding) decryption of the first length bytes of data; no bytes when they do not decrypt. */
    public static byte[] decrypt(byte[] data, int length, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data, 0, length);
        } catch (GeneralSecurityException e) {
            return new byte[0];
        }
    }
}
