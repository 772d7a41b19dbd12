/*
 * Owns the XMPP connection and runs connecting, logging in and disconnecting as tasks, one at a
 * time, through the service's TaskSubmitter, counting each with its TaskTracker. connect queues a
 * ConnectTask and then a LoginTask. Every task ends by calling runNextTask, which submits the next
 * queued task, so login never overlaps connect. A successful login attaches the connection
 * listener, the message listener and a ping. A ping failure, an error close or a failed login
 * starts the single ReconnectionThread, which fetches missed messages and calls connect again.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.xmpp.messagehandler.MessageEvent;
import cn.torsalio.jiaxiao.xmpp.messagehandler.MessageStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.XMPPConnection;

public class XmppManager {

	private Context context;

	private XMPPConnection connection;

	private Future<?> futureTask;

	private ConnectionListener connectionListener;

	private PacketListener banbantongPacketListener;

	private XmppManagerService.TaskSubmitter taskSubmitter;

	private XmppManagerService.TaskTracker taskTracker;

	MessageStorage messageStorage;

	/**
	 * Tasks waiting behind the running one, kept in order. Guarded, together with taskRunning and
	 * futureTask, by synchronizing on this list.
	 */
	private List<Runnable> taskList;
	/** 是否有任务正在处理 */
	private boolean taskRunning = false;
	/**
	 * Replaced once it has terminated, since a Java thread cannot be started twice.
	 */
	private Thread reconnectionThread;

	private Handler handler;

	public XmppManager(XmppManagerService service) {
		this.context = service;
		this.taskSubmitter = service.getTaskSubmitter();
		this.taskTracker = service.getTaskTracker();
		this.connectionListener = new PersistentConnectionListener(this);
		this.banbantongPacketListener = new JiaXiaoPacketListener(this);
		this.messageStorage = MessageStorage.createDefault();
		this.messageStorage.startListening(this);

		// The no-argument Handler binds to the Looper of the thread building this manager, which
		// is where ReconnectionThread's reconnectionFailed call is posted.
		this.handler = new Handler();

		this.taskList = new ArrayList<Runnable>();
		this.reconnectionThread = new ReconnectionThread(this);
	}

	public MessageStorage getStorage() {
		return messageStorage;
	}

	/**
	 * Fetches up to 100 messages starting from the last stored message count and queues any
	 * non-empty result into storage; queueing errors are only printed. Unlike the fetch in
	 * ReconnectionThread, it does not connect afterwards.
	 */
	public void fetchOfflineMessages() {
		String count = AccountPreferences.getInstance().getLastMessageCount();
		MessageApiGet messageApiGet = new MessageApiGet();

		messageApiGet.fetchMessagesInBackground(count,"-1", 100, new MessageApiGet.MessageReceiveListener() {
			@Override
			public void onMessagesReceived(String startState, ArrayList<MessageEvent> events) {

				if (events != null&&events.size()>0) {
					try {
						getStorage().enqueueAll(events);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}


	public Context getContext() {
		return this.context;
	}

	public void connect() {
		LogUtils.d("XMPP", "XmppManager : connect()...");

		submitLoginTask();
	}

	/**
	 * Goes through the task queue so it cannot run in the middle of a connect or login. The
	 * message listener is removed before disconnecting, and runNextTask is called even when not
	 * connected so the queue keeps moving.
	 */
	public void disconnect() {
		submitTask(new Runnable() {
			final XmppManager manager = XmppManager.this;

			public void run() {
				if (manager.isConnected()) {
					LogUtils.d("XMPP", "XmppManager : disconnect()...run()");
					manager.getConnection().removePacketListener(banbantongPacketListener);
					manager.getConnection().disconnect();
					LogUtils.d("XMPP", "XmppManager : disconnect()...successful");
				}
				manager.runNextTask();
			}
		});
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
	}

	public String getUsername() {
		return String.valueOf(AppPreferences.getInstance().getAccountId());
	}

	public String getPassword() {
		return AppPreferences.getInstance().getLoginToken();
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public PacketListener getBanbantongPacketListener() {
		return banbantongPacketListener;
	}

	/**
	 * Synchronized on this so that two callers, such as a ping failure and an error close, cannot
	 * both start a thread. An alive thread is left alone, a terminated one is replaced, and a
	 * never-started one is started as it is.
	 */
	public void startReconnectionThread() {
		LogUtils.d("XMPP","XmppManager : startReconnectionThread");
		synchronized (this) {
			LogUtils.d("XMPP","XmppManager : ReconnectionThread isAlive " + reconnectionThread.isAlive());
			if (!reconnectionThread.isAlive()) {
				if (reconnectionThread.getState() == Thread.State.TERMINATED) {
					reconnectionThread = new ReconnectionThread(this);
				}
				reconnectionThread.setName("Xmpp Reconnection Thread");
				reconnectionThread.start();
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	public List<Runnable> getTaskList() {
		return taskList;
	}

	public Future<?> getFutureTask() {
		return futureTask;
	}

	public boolean isConnected() {
		return ((connection != null) && (connection.isConnected()));
	}

	public boolean isAuthenticated() {
		return ((connection != null) && (connection.isConnected()) && (connection.isAuthenticated()));
	}

	private void submitConnectTask() {
		LogUtils.d("XMPP", "submitConnectTask()...");
		submitTask(new ConnectTask());
	}

	private void submitLoginTask() {
		LogUtils.d("XMPP", "submitLoginTask()...");
		submitConnectTask();
		submitTask(new LoginTask());
	}

	/**
	 * Counts the task with the tracker, then submits it at once only when nothing is queued or
	 * running; otherwise it waits at the end of taskList. Example: connect adds 2 to the tracker,
	 * submits ConnectTask and queues LoginTask.
	 */
	private void submitTask(Runnable runnable) {
		this.taskTracker.increment();
		synchronized (taskList) {
			if (taskList.isEmpty() && !taskRunning) {
				taskRunning = true;
				futureTask = taskSubmitter.submit(runnable);
				// A null future means nothing was submitted, so the count just added is taken
				// back.
				if (futureTask == null) {
					this.taskTracker.decrement();
				}
			} else {
				// queue the task until the running one is done
				taskList.add(runnable);
			}
		}
	}

	/**
	 * Must be called exactly once at the end of every submitted task. It clears the running state,
	 * submits the oldest queued task if there is one, and takes one off the tracker for the
	 * finished task. Example: when ConnectTask calls it, LoginTask is submitted and the tracker
	 * drops by one.
	 */
	public void runNextTask() {
		synchronized (taskList) {
			taskRunning = false;
			futureTask = null;

			if (!taskList.isEmpty()) {
				Runnable runnable = taskList.get(0);
				taskList.remove(0);
				taskRunning = true;
				futureTask = taskSubmitter.submit(runnable);
				if (futureTask == null) {
					this.taskTracker.decrement();
				}
			}
		}
		this.taskTracker.decrement();
	}

	/**
	 * Logs in on the connection ConnectTask left behind, then attaches the listeners and the ping.
	 * Any failure other than a 401 or 403 message starts reconnection, and every path ends with
	 * exactly one runNextTask call.
	 */
	private class LoginTask implements Runnable {
		final XmppManager xmppManager;
		final XmppManager manager;

		private LoginTask() {
			manager = XmppManager.this;
			xmppManager = XmppManager.this;
		}

		public void run() {
			LogUtils.i("XMPP", "LoginTask.run()...");

			if (!manager.isAuthenticated()) {
				try {
					xmppManager.connection.login(manager.getUsername(), manager.getPassword());
					LogUtils.i("XMPP", "xmppManager.getUsername()=" + manager.getUsername());

					if (manager.getConnectionListener() != null) {
						xmppManager.connection.addConnectionListener(manager.getConnectionListener());
					}

					PacketTypeFilter packetFilter = new PacketTypeFilter(Message.class);
					PacketListener packetListener = manager.getBanbantongPacketListener();
					xmppManager.connection.addPacketListener(packetListener, packetFilter);
					
					PingManager ping = PingManager
							.getInstanceFor(xmppManager.connection);
					ping.setPingInterval(30 * 1000);        //设置30秒的心跳时间
					ping.registerPingFailedListener(new org.jivesoftware.smackx.ping.PingFailedListener() {

						@Override
						public void pingFailed() {
							LogUtils.d("XMPP", "XmppManager : pingFailed");
							if ((xmppManager.getConnection() != null)
									&& (xmppManager.getConnection().isConnected())) {
								xmppManager.getConnection().disconnect();
							}

							manager.startReconnectionThread();
							XmppManagerService.updateWatchStatus(false);
						}
					});
					
					XmppManagerService.updateWatchStatus(true);
				} catch (XMPPException e) {
					LogUtils.e("XMPP", "==========LoginTask.run()... xmpp error");
					LogUtils.e("XMPP", "==========Failed to login to xmpp server. Caused by: " + e.getMessage());

					// A message containing 401 becomes the unauthorized broadcast, and one
					// containing 403 becomes the login-conflict broadcast; ConflictErrorReceiver
					// handles both. Any other or empty message falls through to reconnection.
					String errorMsg = e.getMessage();
					if (!TextUtils.isEmpty(errorMsg)) {
						if (errorMsg.contains("401")) {
							xmppManager.context.sendBroadcast(new Intent("cn.torsalio.jiaxiao.xmpp.ACTION_UNAUTHORIZED"));
							// the user must log in again: a running reconnection stops retrying the refused login
							manager.reconnectionThread.interrupt();
							manager.runNextTask();
							// Returning here skips the runNextTask after the catch blocks, which
							// would otherwise run a second time and take one too many off the
							// tracker.
							return ;
						} else if (errorMsg.contains("403")) {
							xmppManager.context.sendBroadcast(new Intent("cn.torsalio.jiaxiao.xmpp.ACTION_LOGIN_CONFICT"));
							// the user must log in again: a running reconnection stops retrying the refused login
							manager.reconnectionThread.interrupt();
							manager.runNextTask();
							return ;
						}
					}
					manager.startReconnectionThread();
				} catch (Exception e) {
					LogUtils.e("XMPP", "==========LoginTask.run()... other error");
					LogUtils.e("XMPP", "==========Failed to login to xmpp server. Caused by: " + e.getMessage());
					manager.startReconnectionThread();
				}
				manager.runNextTask();
			} else {
				LogUtils.i("XMPP", "==========Logged in already");
				manager.runNextTask();
			}
		}
	}

	/**
	 * Builds a fresh XMPPConnection from the host, port and domain in AppPreferences, with SASL
	 * and compression off, and connects it. The connection is stored before connecting, so after a
	 * failure it is non-null but not connected, which keeps ReconnectionThread looping. The
	 * failure is only logged, and LoginTask still runs next.
	 */
	private class ConnectTask implements Runnable {
		final XmppManager xmppManager;
		final XmppManager manager;

		private ConnectTask() {
			manager = XmppManager.this;
			xmppManager = XmppManager.this;
		}

		public void run() {
			LogUtils.i("XMPP", "ConnectTask.run()...");

			if (!manager.isConnected()) {
				String host = AppPreferences.getInstance().getXMPP_HOST();
				int port = AppPreferences.getInstance().getXMPP_PORT();
				String domain = AppPreferences.getInstance().getXMPP_DOMAIN();
				LogUtils.e("XMPP","XmppManager host:" + host + "   port:" + port + "   domain:" + domain);

				ConnectionConfiguration connConfig = new ConnectionConfiguration(host, port, domain);
				connConfig.setSASLAuthenticationEnabled(false);
				connConfig.setCompressionEnabled(false);

				XMPPConnection connection = new XMPPConnection(connConfig);
				manager.setConnection(connection);
				try {
					connection.connect();
					LogUtils.d("XMPP", "==========XMPP connected successfully");
				} catch (XMPPException e) {
					LogUtils.d("XMPP", "==========XMPP connection failed",e);
				}

				manager.runNextTask();
			} else {
				LogUtils.d("XMPP", "==========XMPP connected already");
				manager.runNextTask();
			}
		}
	}

}
