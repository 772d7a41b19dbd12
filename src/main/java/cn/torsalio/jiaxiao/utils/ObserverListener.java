package cn.torsalio.jiaxiao.utils;

/**
 * Told by {@link ObserverManager} when a payment result arrives.
 */
public interface ObserverListener {

    void onChanged(String data);
}
