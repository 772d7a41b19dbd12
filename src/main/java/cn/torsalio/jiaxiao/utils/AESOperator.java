/*
 * A lazily created singleton that encrypts and decrypts strings with AES in CBC mode with PKCS5
 * padding. The key and IV come from constants and are turned into UTF-8 bytes. Ciphertext travels
 * as Base64 without line breaks. Both methods build a fresh Cipher on each call, so calls share no
 * cipher state. Every failure is printed and returned as null.
 */
package cn.torsalio.jiaxiao.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密：登录时的账号和密码，以及本地保存的账号和密码。
 * AES/CBC/PKCS5Padding，UTF-8 明文，密文为不换行的 Base64 文本。服务端用同一密钥和向量解密。
 */
public class AESOperator {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY = "jx4Campus2Login!";
    private static final String IV = "0392039203920300";

    private static AESOperator instance;

    private AESOperator() {
    }

    /**
     * synchronized, so two threads cannot each create an instance.
     */
    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    /**
     * 加密；null 原样返回，失败时返回 null。
     */
    public String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key and IV bytes are the UTF-8 encoding of the constants. AES needs an IV of
            // exactly 16 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(IV.getBytes("UTF-8")));
            // Padding rounds up to the next 16-byte block: 5 bytes of text give 16 bytes, which is
            // 24 Base64 characters.
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解密；空串返回空串，不是本类密文时返回 null。
     */
    public String decrypt(String text) {
        // null and empty strings pass through unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(IV.getBytes("UTF-8")));
            // Bad Base64, wrong padding or a wrong length all end in the catch below and give
            // null.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
