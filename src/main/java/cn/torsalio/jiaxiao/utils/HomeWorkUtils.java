/*
 * Holds one static no-argument method whose body performs no work.
 */
package cn.torsalio.jiaxiao.utils;

public class HomeWorkUtils {
    public static void getHomeWorkQuestionIds() {
    }
}
