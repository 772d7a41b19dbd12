/*
 * Carries a message's type, action, state, body and recipient as plain strings. It converts to and
 * from an org.a.a.e.f by mapping type, action and state to same-named properties and body and
 * recipient to its body and to fields. It also writes itself into a Parcel so it can pass between
 * Android components.
 */
package com.ralretec.banbantong.api.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageEvent implements Parcelable {

	private String type;
	private String action;
	private String to;
	private String state;
	private String body;

	/**
	 * Android rebuilds events from a Parcel through this creator, which has to read the five
	 * strings in the order writeToParcel writes them.
	 */
	public static final Creator<MessageEvent> CREATOR = new MessageEventCreator();

	public MessageEvent() {

	}

	/**
	 * Parameters come in the order type, action, body, state, to, which is the order writeToParcel
	 * uses and not the order the fields are declared in.
	 */
	public MessageEvent(String type, String action, String body, String state,
			String to) {
		this.type = type;
		this.action = action;
		this.body = body;
		this.state = state;
		this.to = to;
	}

	public static MessageEvent fromMessage(org.a.a.e.f message) {
		MessageEvent event = new MessageEvent();
		event.setType((String) message.getProperty("type"));
		event.setAction((String) message.getProperty("action"));
		// Concatenating with "" turns any property value into its string form and a null value
		// into the text "null", while the casts above throw ClassCastException for a non-String
		// value.
		event.setState(message.getProperty("state") + "");
		event.setTo(message.getTo());
		event.setBody(message.getBody());
		return event;
	}

	public static org.a.a.e.f toMessage(MessageEvent event) {
		// Stays null when the event has no type, so callers get null rather than a message without
		// a type.
		org.a.a.e.f message = null;
		String type = event.getType();
		// Inside this block only non-null fields are copied, so absent values are left unset
		// instead of being stored as nulls.
		if (type != null) {
			message = new org.a.a.e.f();
			message.setProperty("type", type);
			String action = event.getAction();
			if (action != null) {
				message.setProperty("action", action);
			}
			String state = event.getState();
			if (state != null) {
				message.setProperty("state", state);
			}
			String body = event.getBody();
			if (body != null) {
				message.setBody(body);
			}
			String to = event.getTo();
			if (to != null) {
				message.setTo(to);
			}
		}
		return message;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	public String getAction() {
		return action;
	}

	public String getBody() {
		return body;
	}

	public String getState() {
		return state;
	}

	public String getTo() {
		return to;
	}

	public String getType() {
		return type;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(action);
		dest.writeString(body);
		dest.writeString(state);
		dest.writeString(to);
	}
}
