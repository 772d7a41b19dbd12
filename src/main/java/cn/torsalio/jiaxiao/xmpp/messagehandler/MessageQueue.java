package cn.torsalio.jiaxiao.xmpp.messagehandler;

import android.content.Intent;
import android.util.Log;

import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.xmpp.XmppManager;
import cn.torsalio.jiaxiao.xmpp.XmppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.jivesoftware.smack.packet.Message;

/**
 * Incoming messages wait in a bounded blocking queue, and one background thread hands them on.
 * Messages whose enqueue was interrupted wait in pendingMessages.
 */
public class MessageQueue extends MessageStorage {

	private ArrayBlockingQueue<Message> queue;
	private TreeSet<Message> pendingMessages;
	public ExecutorService executor; 
	private volatile boolean stopGetMessage;
	private ReentrantLock lock;//enqueueAll并发操作, 维护此锁

	private MessageQueue() {
		// Capacity is 5000, and put blocks while the queue is full. Fairness serves blocked
		// threads in arrival order.
		this.queue = new ArrayBlockingQueue<Message>(5000, true);  //fair, FIFO thread access timing
		this.executor = Executors.newSingleThreadExecutor();
		this.stopGetMessage = false;
		this.lock = new ReentrantLock();
		// Sorted by state stamp. A TreeSet keeps only one of two messages whose stamps compare
		// equal, so the later one is dropped.
		this.pendingMessages = new TreeSet<Message>(new Comparator(){
			@Override
			public int compare(Object object1, Object object2) {
				return compareMessages((Message)object1, (Message)object2);
			}
			public int compareMessages(Message obj1, Message obj2) {
				long newestMessageCount = XmppUtil.computeStampDiff((obj1.getProperty("state") + "").trim(), (obj2.getProperty("state") + "").trim());
				// treated as equal
				if(newestMessageCount == Long.MIN_VALUE || newestMessageCount == 0L) {
					return 0;
				}
				return newestMessageCount > 0L ? 1 : -1;
			}
		});
	}

	public static MessageQueue getInstance() {
		// Each call returns a new instance with its own executor.
		return new MessageQueue();
	}

	/* (non-Javadoc)
	 * @see cn.torsalio.jiaxiao.xmpp.messagehandler.MessageStorage#startListening()
	 */
	@Override
	public void startListening(final XmppManager manager) {
		executor.submit(new Runnable() {
			@Override
			public void run() {
				// Any exception is swallowed and the loop goes on taking. The flag is read only
				// between takes, so a thread blocked in take sees it only after the next message
				// or an interrupt.
				while(!stopGetMessage) {
					try {
						final Message message = getMessage();
						processMessage(manager, message);
					} catch(Exception e) {
						if(e instanceof InterruptedException) {
							Log.d("XMPP", e.getMessage());
						}
					}
				}
				// stop the executor once listening ends
				shutdown();
			}
		});
	}

	/**
	 * analyse the MESSAGE_GET to determine if need to get it from server
	 * @param message
	 */
	private void processMessage(final XmppManager manager, final Message message) {
		// replace "null" string to "-1"
		String oldMessageCount = message.getProperty("state") + "";
		// A missing state concatenates to "null", which is mapped to "-1".
		if("null".equals(oldMessageCount)) {
			oldMessageCount = "-1";
		}
		String lastMessageCount = AccountPreferences.getInstance().getLastMessageCount();
		long newestMessageCount = XmppUtil.computeStampDiff(oldMessageCount, lastMessageCount);
		// The new stamp is stored only along with the delivery of the message. A difference of 0 or
		// less is a message already delivered, which is dropped and leaves the stored stamp as it is.
		// a difference of 1 means no message was missed, so the message is pushed directly;
		// a larger difference fetches the missed messages from the server first
		if(newestMessageCount == 1L) {
			pushMessage(manager, message);
			AccountPreferences.getInstance().setLastMessageCount(oldMessageCount);
		} else if(newestMessageCount > 1L) {
			final String currentMessageCount = oldMessageCount;
			// For example, a difference of 3 asks the server for 3 messages between the stored
			// stamp and the new one. The triggering message is appended last. If the result is
			// null or empty, the triggering message is delivered alone and the stored stamp is kept,
			// so the next fetch from it still brings the missed messages.
			new MessageApiGet().fetchMessages(lastMessageCount, oldMessageCount, (int)newestMessageCount, new MessageApiGet.MessageReceiveListener(){
				@Override
				public void onMessagesReceived(String startState, ArrayList<MessageEvent> messages) {
					if(messages != null && messages.size() > 0) {
						AccountPreferences.getInstance().setLastMessageCount(currentMessageCount);
					} else {
						messages = new ArrayList<MessageEvent>();
					}
					messages.add(MessageEvent.fromMessage(message));
					broadcastMessages(manager, messages);
				}
			});
		}
	}

	/**
	 * broadcast messageEvents when MESSAGE_GET from parseState or getMessage
	 * @param manager
	 * @param messageEvents
	 */
	private void broadcastMessages(final XmppManager manager, final ArrayList<MessageEvent> messageEvents) {
		//broadcast message stored in given messageEvents
		Intent intent = new Intent("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_GET").setPackage(manager.getContext().getPackageName());
		intent.putParcelableArrayListExtra("data_notify_json", messageEvents);
		// This goes through startService, so it reaches a Service matched by this action, not a
		// broadcast receiver.
		manager.getContext().startService(intent);
	}

	/**
	 * broadcast message when MESSAGE_PUSH from receiving message stream
	 * @param manager
	 * @param message
	 */
	private void pushMessage(final XmppManager manager, final Message message) {
		//broadcast message stored in given message
		Intent intent = new Intent("cn.torsalio.jiaxiao.xmpp.action.MESSAGE_PUSH").setPackage(manager.getContext().getPackageName());
		intent.putExtra("state", (String)message.getProperty("state"));
		intent.putExtra("body", message.getBody());
		manager.getContext().startService(intent);
	}

	/* (non-Javadoc)
	 * @see cn.torsalio.jiaxiao.xmpp.messagehandler.MessageStorage#getMessage()
	 */
	@Override
	public Message getMessage() throws Exception {
		try {
			return queue.take();
		} catch(InterruptedException e) {
			Log.d("XMPP", "the queue.take() waiting for get message is interrupted! :" + e.getMessage(), e);
			throw new InterruptedException(e.getMessage());
		}
	}

	@Override
	public void enqueue(Message message) throws Exception {
		if(message == null) {
			throw new NullPointerException("the message is null!");
		}
		// The lock is reentrant, so enqueueAll can hold it while calling this method.
		lock.lock();
		try {
			if(pendingMessages.isEmpty()) {
				queue.put(message);
			} else {
				// The backlog is put ahead of the new message. If put is interrupted mid-flush,
				// the element being put stays in pendingMessages, because remove runs only after
				// put returns.
				Iterator<Message> it = pendingMessages.iterator();
				while(it.hasNext()) {
					queue.put(it.next());
					it.remove();
				}
				queue.put(message);
			}
		} catch(InterruptedException e) {
			Log.d("XMPP", e.getMessage(), e);
			pendingMessages.add(message);
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void enqueueAll(List<MessageEvent> messages) throws Exception {
		if(messages != null && !messages.isEmpty()) {
			lock.lock();
			try {
				for(MessageEvent me : messages) {
					Message message = MessageEvent.toMessage(me);
					if(message != null) {
						enqueue(message);
					}
				}
			} finally {
				lock.unlock();
			}
		}
	}

	@Override
	public int getQueueSize() {
		return queue.size();
	}

	@Override
	public void shutdown() {
		if(executor != null && !executor.isShutdown()) {
			executor.shutdown();
		}
	}

	@Override
	public Collection<Message> getDrainMessage(Integer maxElements) {
		Collection<Message> messages = new ArrayList<>();
		// maxElements is unboxed, so passing null throws NullPointerException.
		queue.drainTo(messages, maxElements);
		return messages;
	}

	@Override
	public Collection<Message> getDrainMessage() {
		Collection<Message> messages = new ArrayList<>();
		// This drains up to the size seen at this moment; messages added meanwhile stay queued.
		queue.drainTo(messages, getQueueSize());
		return messages;
	}

	@Override
	public void setStopGetMessage(boolean stop) {
		stopGetMessage = stop;
	}

}
