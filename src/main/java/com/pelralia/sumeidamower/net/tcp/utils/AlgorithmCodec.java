package com.pelralia.sumeidamower.net.tcp.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric cipher for the gateway's data, e.g. new AlgorithmCodec("AES", "CBC/PKCS5Padding").
 * Both methods return null when the key, IV or data don't fit the cipher.
 */
public class AlgorithmCodec {

    private final String mAlgorithm;
    private final String mTransformation;

    public AlgorithmCodec(String algorithm, String modeAndPadding) {
        this.mAlgorithm = algorithm;
        // e.g. "AES" and "CBC/PKCS5Padding" give "AES/CBC/PKCS5Padding".
        this.mTransformation = algorithm + "/" + modeAndPadding;
    }

    public byte[] encrypt(byte[] value, byte[] key, byte[] iv) {
        return doFinal(Cipher.ENCRYPT_MODE, value, key, iv);
    }

    public byte[] decrypt(byte[] value, byte[] key, byte[] iv) {
        return doFinal(Cipher.DECRYPT_MODE, value, key, iv);
    }

    private byte[] doFinal(int mode, byte[] value, byte[] key, byte[] iv) {
        try {
            // A new Cipher per call, so one codec holds no state between calls and threads.
            Cipher cipher = Cipher.getInstance(mTransformation);
            // For AES-CBC the key must be 16, 24 or 32 bytes and the IV 16; other lengths end in
            // null.
            cipher.init(mode, new SecretKeySpec(key, mAlgorithm), new IvParameterSpec(iv));
            return cipher.doFinal(value);
        } catch (GeneralSecurityException e) {
            // Decrypting with a wrong key usually fails on padding, which also lands here as null.
            return null;
        }
    }
}
