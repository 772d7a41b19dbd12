package com.bestpay.app;

import android.app.Activity;

/**
 * Stand-in for the Bestpay plugin's PaymentTask (the Bestpay SDK is not served by any registry).
 * There is no Bestpay plugin to hand the order to, so nothing is paid and no result comes back.
 */
public class PaymentTask {

    private final Activity activity;

    public PaymentTask(Activity activity) {
        this.activity = activity;
    }

    public void pay(String order) {
        android.util.Log.w("PaymentTask", "not paid: the Bestpay plugin is not available");
    }
}
