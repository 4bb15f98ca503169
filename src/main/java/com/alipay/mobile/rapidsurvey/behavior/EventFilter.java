/*
 * Holds a set of action strings in which duplicates collapse; getEvents returns the live set
 * rather than a copy, so changes made through it affect this filter.
 */
package com.alipay.mobile.rapidsurvey.behavior;

import java.util.Collection;
import java.util.HashSet;

public class EventFilter {
	public HashSet<String> mEvents = new HashSet<String>();

	public void addEvent(String event) {
		mEvents.add(event);
	}

	public void addEvents(Collection<String> events) {
		if (events != null) {
			mEvents.addAll(events);
		}
	}

	public final HashSet<String> getEvents() {
		return mEvents;
	}

	public final int countEvents() {
		return mEvents.size();
	}
}
