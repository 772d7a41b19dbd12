/*
 * Request envelope whose constructor stamps client details and a fixed style onto each new
 * instance.
 */
package cn.torsalio.jiaxiao.http;

import cn.torsalio.common.protocol.RequestT;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpRequestT<T> extends RequestT<T> {


    private static final long serialVersionUID = -7274737293948111267L;

    /**
     * Reads version and network type from the application on each construction, so every request
     * carries the network type current at the moment it was built.
     */
    private HttpRequestT() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("version", DeviceUtils.getVersionName(MyApplication.getInstance()));
        map.put("clientType", "android");
        map.put("clientModel", DeviceUtils.getDeviceModel());
        map.put("clientOs", DeviceUtils.getOS());
        map.put("cNet", DeviceUtils.getNetworkType(MyApplication.getInstance()));
        setClientInfo(map);
        setStyle("black");
    }

    /**
     * Always returns a fresh object, never a shared one.
     */
    public static HttpRequestT getInstance() {
        return new HttpRequestT();
    }

}
