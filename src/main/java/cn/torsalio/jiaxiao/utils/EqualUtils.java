/*
 * Null-safe equality: two nulls match; otherwise the first value's equals decides.
 */
package cn.torsalio.jiaxiao.utils;

/**
 * Equality that allows null: two nulls are equal, null and a value are not.
 */
public class EqualUtils {

    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
