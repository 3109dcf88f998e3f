// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob;

public class EMNotifierEvent {
	public enum Event {
		EventNewMessage, EventOfflineMessage
	}

	private final Event event;
	private final Object data;

	public EMNotifierEvent(Event event, Object data) {
		this.event = event;
		this.data = data;
	}

	public Event getEvent() {
		return event;
	}

	/** EventNewMessage: EMMessage; EventOfflineMessage: ArrayList<EMMessage> */
	public Object getData() {
		return data;
	}
}
