/*
 * A thin static wrapper that hands MD5 hashing to the MD5 class.
 */
package cn.torsalio.jiaxiao.utils;

/**
 * Digests for signing payment requests.
 */
public class CryptTool {

    /** MD5 of the text as 32 lower-case hex digits. */
    public static String md5(String text) {
        return MD5.getMD5(text);
    }
}
