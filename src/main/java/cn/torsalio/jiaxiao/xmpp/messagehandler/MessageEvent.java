package cn.torsalio.jiaxiao.xmpp.messagehandler;

import android.os.Parcel;
import android.os.Parcelable;

import org.jivesoftware.smack.packet.Message;

/**
 * Parcelable carrier for one app message that converts to and from a Smack Message. Every field
 * may be null.
 */
public class MessageEvent implements Parcelable {

	private String type;
	private String action;
	private String body;//消息体
	private String state;//应用消息status
	private String to;//目标jid

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * Object that implements the parcelable CREATOR interface must also have a static field called CREATOR, 
	 * which is an object implementing the Parcelable.Creator interface.
	 */
	public static final Parcelable.Creator<MessageEvent> CREATOR = new Parcelable.Creator() {

		public MessageEvent readEvent(Parcel parcel) {
			// Java evaluates arguments left to right, so the reads fill type, action, body, state,
			// to in the order writeToParcel writes them. Reordering either side swaps fields.
			MessageEvent event = new MessageEvent(parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString());
			return event;
		}

		public MessageEvent[] createEventArray(int size) {
			return new MessageEvent[size];
		}

		@Override
		public Object createFromParcel(Parcel parcel) {
			return readEvent(parcel);
		}

		@Override
		public Object[] newArray(int size) {
			return createEventArray(size);
		}
	};

	public static Parcelable.Creator<MessageEvent> getCreator() {
		return CREATOR;
	}

	/**
	 * Describe the kinds of special objects contained in this Parcelable's marshaled representation 
	 * 
	 * Describe the kinds of special objects contained in this Parcelable instance's marshaled representation. 
	 * For example, if the object will include a file descriptor in the output of writeToParcel(android.os.Parcel, int), 
	 * the return value of this method must include the CONTENTS_FILE_DESCRIPTOR bit mask. 
	 * @return a bitmask indicating the set of special object types marshaled by this Parcelable object instance.
	 */
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	/**
	 *  Flatten this object in to a Parcel.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The write order here must match the read order in CREATOR.
		parcel.writeString(type);
		parcel.writeString(action);
		parcel.writeString(body);
		parcel.writeString(state);
		parcel.writeString(to);
	}

	/**
	 * Creator from MessageEvent to Message
	 * 
	 * @param event
	 * @return
	 */
	public static Message toMessage(MessageEvent event) {
		// Null fields are left unset. state, type and action travel as message properties; body
		// and to travel as stanza fields.
		Message msg = new Message();
		String state = event.getState();
		if(state != null) {
			msg.setProperty("state", state);
		}
		String body = event.getBody();
		if(body != null) {
			msg.setBody(body);
		}
		String type = event.getType();
		if(type != null) {
			msg.setProperty("type", type);
		}
		String action = event.getAction();
		if(action != null) {
			msg.setProperty("action", action);
		}
		String to = event.getTo();
		if(to != null) {
			msg.setTo(to);
		}
		return msg;
	}

	/**
	 * Creator from Message to MessageEvent
	 * 
	 * @param msg
	 * @return
	 */
	public static MessageEvent fromMessage(Message msg) {
		MessageEvent event = new MessageEvent();
		// These casts throw ClassCastException if a property holds something other than a String.
		event.setType((String) msg.getProperty("type"));
		event.setAction((String) msg.getProperty("action"));
		// A missing state property stays null; any other value is converted to its text.
		Object state = msg.getProperty("state");
		event.setState(state == null ? null : state + "");
		event.setTo(msg.getTo());
		event.setBody(msg.getBody());
		return event;
	}

	public MessageEvent(){
	}
	public MessageEvent(String type,String action,String body,String state,String to) {
		this.type = type;
		this.action = action;
		this.body = body;
		this.state = state;
		this.to = to;
	}
	@Override
	public String toString() {
		return "MessageEvent [body=" + body + ", state=" + state + ", type=" + type + ", action=" + action + ", to=" + to + "]";
	}

}
