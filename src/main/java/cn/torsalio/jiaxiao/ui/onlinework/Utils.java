/*
 * Debounces clicks with one shared static timestamp: isFastClick returns true within 1000 ms of
 * the last accepted click, and only accepted clicks update that timestamp.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

class Utils {

    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
