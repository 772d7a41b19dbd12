/*
 * Process-wide executor for background work such as the emoji load. It has one core thread and an
 * unbounded queue, so the pool never grows past one thread and tasks run one at a time in
 * submission order.
 */
package cn.torsalio.jiaxiao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    private static volatile ThreadManager instance;

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAXIMUM_POOL_SIZE = 3;
    private static final long KEEP_ALIVE_TIME = 1000L;
    private ExecutorService executor;

    public ThreadManager() {
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Double-checked locking; because instance is volatile, other threads see a fully built
     * object.
     */
    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        // Null tasks are dropped here, because ThreadPoolExecutor.execute would throw on them.
        if (runnable != null) {
            executor.execute(runnable);
        }
    }

    /**
     * Already queued tasks still run after shutdown. Clearing instance makes the next getInstance
     * build a fresh pool.
     */
    public void shutdown() {
        if (instance == null) {
            return;
        }

        synchronized (ThreadManager.class) {
            if (instance.executor != null) {
                instance.executor.shutdown();
                instance = null;
            }
        }
    }
}
