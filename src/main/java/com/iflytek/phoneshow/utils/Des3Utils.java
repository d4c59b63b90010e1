package com.iflytek.phoneshow.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（ECB，PKCS5 填充）解密接口回复；密钥取 key 的前 24 字节
 */
public class Des3Utils {

    public static byte[] des3DecodeECB(String key, byte[] data) throws Exception {
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes("utf-8"));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("desede");
        Cipher cipher = Cipher.getInstance("desede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(spec));
        return cipher.doFinal(data);
    }
}
