package cn.torsalio.jiaxiao.xmpp;

import android.util.Log;

import cn.torsalio.jiaxiao.utils.LogUtils;

import org.jivesoftware.smack.m;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.e;

/**
 * 添加监听关键类
 * 
 */
public class JiaXiaoPacketListener implements m {

	private final XmppManager xmppManager;

	public JiaXiaoPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}
	
	
	@Override
	public void a(e packet) {
		LogUtils.d("XMPP", "JiaXiaoPacketListener.processPacket()...");
		LogUtils.d("XMPP", "packet.toXML()=" + packet.a());
		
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
