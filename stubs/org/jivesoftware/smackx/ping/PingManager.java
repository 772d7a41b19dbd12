package org.jivesoftware.smackx.ping;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Smack's XEP-0199 PingManager: the served Smack (3.2.1) has no ping support.
 * Every ping interval it sends an XMPP ping to the server of one connection and waits for the
 * answer; when none comes, the registered listeners are told. It stops once the connection is
 * closed.
 */
public class PingManager {

    private static final Map<Connection, PingManager> instances = new WeakHashMap<Connection, PingManager>();

    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Smack Ping");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Connection connection;

    private final List<PingFailedListener> listeners = new CopyOnWriteArrayList<PingFailedListener>();

    private ScheduledFuture<?> task;

    /**
     * Unlike Smack's PingManager, which also answers pings the server sends, nothing here replies
     * to incoming pings: this class only sends its own.
     */
    private PingManager(Connection connection) {
        this.connection = connection;
    }

    public static synchronized PingManager getInstanceFor(Connection connection) {
        PingManager manager = instances.get(connection);
        if (manager == null) {
            manager = new PingManager(connection);
            instances.put(connection, manager);
        }
        return manager;
    }

    /** Sets the time between two pings, in milliseconds; 0 or less stops pinging. */
    public synchronized void setPingInterval(int pingInterval) {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
        if (pingInterval > 0) {
            task = executor.scheduleWithFixedDelay(new Runnable() {
                public void run() {
                    pingServer();
                }
            }, pingInterval, pingInterval, TimeUnit.MILLISECONDS);
        }
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        listeners.add(listener);
    }

    private void pingServer() {
        if (!connection.isConnected()) {
            setPingInterval(0);
            return;
        }
        if (!connection.isAuthenticated()) {
            return;
        }
        if (!ping(connection.getServiceName())) {
            for (PingFailedListener listener : listeners) {
                listener.pingFailed();
            }
        }
    }

    /** Sends one ping to the given address and tells whether a result came back in time. */
    public boolean ping(String to) {
        Ping ping = new Ping();
        ping.setTo(to);
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
        try {
            connection.sendPacket(ping);
            Packet reply = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            return reply instanceof IQ && ((IQ) reply).getType() == IQ.Type.RESULT;
        } catch (IllegalStateException notConnected) {
            return false;
        } finally {
            collector.cancel();
        }
    }

    private static class Ping extends IQ {
        Ping() {
            setType(IQ.Type.GET);
        }

        @Override
        public String getChildElementXML() {
            return "<ping xmlns='urn:xmpp:ping'/>";
        }
    }
}
