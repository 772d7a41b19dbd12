/*
 * Implements the storage contract as a no-op: messages passed to it are discarded, listening
 * starts no work, and every read reports nothing held.
 */
package cn.torsalio.jiaxiao.xmpp.messagehandler;

import cn.torsalio.jiaxiao.xmpp.XmppManager;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class MessageStack extends MessageStorage {

    /* (non-Javadoc)
     * @see cn.torsalio.jiaxiao.xmpp.messagehandler.MessageStorage#startListening()
     */
    @Override
    public void startListening(final XmppManager manager) {

    }

    @Override
    public void enqueueAll(List<MessageEvent> messages) throws Exception {

    }

    @Override
    public void enqueue(Message message) {

    }

    @Override
    public Collection<Message> getDrainMessage() {
        // Returns null, not an empty collection, so a caller must check for null before iterating.
        return null;
    }

    @Override
    public Collection<Message> getDrainMessage(Integer maxElements) {
        return null;
    }

    @Override
    public Message getMessage() {
        // Returns at once with null instead of blocking until a message arrives.
        return null;
    }

    @Override
    public int getQueueSize() {
        return 0;
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void setStopGetMessage(boolean stop) {
    }

}
