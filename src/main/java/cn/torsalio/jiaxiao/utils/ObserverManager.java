package cn.torsalio.jiaxiao.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes a result (e.g. "true" after a WeChat payment) from the screen that receives it to the
 * screens waiting for it.
 */
public class ObserverManager {

    private static ObserverManager instance;

    private final List<ObserverListener> listeners = new ArrayList<ObserverListener>();

    private ObserverManager() {
    }

    public static synchronized ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    public synchronized void addListener(ObserverListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(ObserverListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners(String data) {
        List<ObserverListener> copy;
        synchronized (this) {
            copy = new ArrayList<ObserverListener>(listeners);
        }
        for (ObserverListener listener : copy) {
            listener.onChanged(data);
        }
    }
}
