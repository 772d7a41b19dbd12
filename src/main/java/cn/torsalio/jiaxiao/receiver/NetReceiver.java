/*
 * Classifies the device's current network and pushes the result to every handler in a static,
 * shared list whenever this receiver gets a broadcast. Handlers join by adding themselves to
 * handles directly; onReceive then walks the list and calls isConnected once per handler, so each
 * handler gets a freshly computed NetState.
 */
package cn.torsalio.jiaxiao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances; a handler that adds or removes entries from inside its callback
     * makes the iterator throw ConcurrentModificationException.
     */
    public static List<NetEventHandle> handles = new ArrayList();

    public NetReceiver()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
        
        for (Iterator localIterator = handles.iterator(); localIterator.hasNext(); ) {
            
            NetEventHandle handleTemp = (NetEventHandle) localIterator.next();

            handleTemp.onNetStateChanged(isConnected(context));
        }
    }

    /**
     * Starts from NET_NO and only changes it when there is an active network that is connected or
     * connecting; e.g. an active mobile network with subtype HSPA yields NET_3G, EDGE yields
     * NET_2G, and LTE or any other unlisted subtype yields NET_MOBILE.
     */
    public NetState isConnected(Context context)
    {

        NetState state = NetState.NET_NO;
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService("connectivity");

        NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
        if ((networkinfo != null) && (networkinfo.isConnectedOrConnecting())) {
            switch (networkinfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE: // 手机网络
                    switch (networkinfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            state = NetState.NET_3G;
                            break;
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            state = NetState.NET_2G;
                            break;
                        default:
                            state = NetState.NET_MOBILE;
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    state = NetState.NET_WIFI;   //Wifi
                    break;
                // Any network type other than mobile or Wi-Fi, such as Ethernet, reports
                // NET_UNKNOWN.
                default:
                    state = NetState.NET_UNKNOWN;//unKnown network
            }
        }

        return state;
    }

    public static enum NetState
    {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_MOBILE, NET_UNKNOWN;
        NetState()
        {
        }
    }

    /**
     * Implement and add to handles to receive each NetState after a broadcast.
     */
    public static abstract interface NetEventHandle
    {
        public abstract void onNetStateChanged(NetReceiver.NetState paramNetState);
    }
}
