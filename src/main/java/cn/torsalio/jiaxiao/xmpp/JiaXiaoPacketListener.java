/*
 * Queues incoming chat messages into the XmppManager's storage; LoginTask registers it with a
 * Message type filter. Every packet's XML is logged first. Errors while queueing are swallowed,
 * and only a NullPointerException's message is logged.
 */
package cn.torsalio.jiaxiao.xmpp;

import android.util.Log;

import cn.torsalio.jiaxiao.utils.LogUtils;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 添加监听关键类
 * 
 */
public class JiaXiaoPacketListener implements PacketListener {

	private final XmppManager xmppManager;

	public JiaXiaoPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}
	
	
	@Override
	public void processPacket(Packet packet) {
		LogUtils.d("XMPP", "JiaXiaoPacketListener.processPacket()...");
		LogUtils.d("XMPP", "packet.toXML()=" + packet.toXML());
		
		if (packet instanceof Message) {
			Message message = (Message) packet;
			try {
				xmppManager.getStorage().enqueue(message);
			} catch (Exception e) {
				if (e instanceof NullPointerException) {
					Log.d("XMPP", e.getMessage());
				}
			}
		}
		
		
	}

}
