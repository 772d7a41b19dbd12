/*
 * Defines the contract for holding incoming XMPP messages: producers call enqueue or enqueueAll, a
 * listener started by startListening takes them with getMessage, and setStopGetMessage together
 * with shutdown end that listening.
 */
package cn.torsalio.jiaxiao.xmpp.messagehandler;

import cn.torsalio.jiaxiao.xmpp.XmppManager;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public abstract class MessageStorage {

	public abstract void startListening(XmppManager xmppManager);
	public abstract void enqueue(Message message) throws Exception;
	public abstract void enqueueAll(List<MessageEvent> messages) throws Exception;
	public abstract Message getMessage() throws Exception;
	public abstract int getQueueSize();
	public abstract void shutdown();
	public abstract Collection<Message> getDrainMessage(Integer maxElements);
	public abstract Collection<Message> getDrainMessage();
	public abstract void setStopGetMessage(boolean stop);
	
	public static MessageStorage createDefault() {
		// Each call builds a fresh queue with its own executor.
		return MessageQueue.getInstance();
	}
	
}
