/*
 * Exposes read-only connection status, server addresses and two small write actions to other
 * processes through a bound Android service whose binder implements IWatch.Stub. Every bind
 * returns a fresh IWatchImpl with no state of its own, so all calls read or write shared state:
 * the static XmppManagerService instance, AppEnum and BaseURL statics, the "watcher" preferences
 * file and a watch file under the app root directory.
 */
package cn.torsalio.jiaxiao.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;

import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.BaseURL;
import cn.torsalio.jiaxiao.xmpp.XmppManagerService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

public class WatchService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // A new binder per bind is harmless because IWatchImpl keeps no fields, so every client
        // sees the same shared values.
        return new IWatchImpl();
    }


    public class IWatchImpl extends IWatch.Stub {

        @Override
        public boolean isConnected() throws RemoteException {
            // When XmppManagerService.instance is null the method answers false instead of
            // dereferencing it.
            if (XmppManagerService.instance != null) {
                return XmppManagerService.instance.getXmppManager().isConnected();
            } else {
                return false;
            }
        }

        @Override
        public boolean isAuthenticated() throws RemoteException {
            // Same null guard as isConnected; with no instance, "not authenticated" is reported.
            if (XmppManagerService.instance != null) {
                return XmppManagerService.instance.getXmppManager().isAuthenticated();
            } else {
                return false;
            }
        }

        @Override
        public List<String> getServerURL() throws RemoteException {
            // Positions follow the add order: 0 OAuth URL, 1 message URL, 2 sunny card base, 3
            // default port as decimal text (0 gives "0"), 4 video host; reordering these lines
            // changes what a caller finds at each index.
            List<String> list = new ArrayList<>();
            list.add(AppEnum.EnumUrlService.OAUTHService.getServiceUrl());
            list.add(AppEnum.EnumUrlService.MessageService.getServiceUrl());
            list.add(BaseURL.sunnyCardBase);
            list.add(BaseURL.defaultPort+"");
            list.add(BaseURL.videoHost);
            return list;
        }

        @Override
        public void setWatchToggle(boolean toggle) throws RemoteException {
            // commit() writes synchronously, so the stored "toggle" value is on disk before the
            // binder call returns.
            SharedPreferences preferences = getSharedPreferences("watcher", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("toggle", toggle).commit();
        }

        @Override
        public void clearWatchFile() throws RemoteException {
            // 检测SD卡的状态。
            String state = Environment.getExternalStorageState();
            // When external storage is not mounted the call does nothing and the client gets no
            // error.
            if(state.equals(Environment.MEDIA_MOUNTED)){
                String dirPath = MyApplication.getInstance().getAppRootDir() + "/cache/watch/";
                String filePath = MyApplication.getInstance().getAppRootDir() + "/cache/watch/watch.txt";
                File dir = new File(dirPath);
                // Creating the cache/watch directory chain first keeps the FileWriter below from
                // failing on a missing parent.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(filePath);
                try {
                    // FileWriter without the append flag truncates, so the file ends up zero
                    // length, and is created if absent.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file));
                    bw.write("");
                    bw.close();
                } catch (Exception e) { }
            }
        }

        @Override
        public String getTestValue() throws RemoteException {
            // Returns the same constant regardless of any state.
            return "test";
        }

    }

}
