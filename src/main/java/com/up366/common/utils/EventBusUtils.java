/*
 * Static wrapper around the default greenrobot EventBus. The varargs register and unregister log
 * each subscriber's class and hash code, so pairs can be matched in debug logs.
 */
package com.up366.common.utils;

import com.up366.common.log.Logger;

import de.greenrobot.event.EventBus;

public class EventBusUtils {

	/**
	 * Public and not final, so reassigning it redirects every method of this class.
	 */
	public static EventBus eventBus = EventBus.getDefault();

	public static void register(Object... subscribers) {
		for (Object subscriber : subscribers) {
			eventBus.register(subscriber);
			Logger.debug("EEEEE - eventBus : " + subscriber.getClass() + " register : "
					+ subscriber.hashCode());
		}
	}

	/**
	 * The priority and sticky variants pass straight through without logging.
	 */
	public static void register(Object subscriber, int priority) {
		eventBus.register(subscriber, priority);
	}

	public static void registerSticky(Object subscriber) {
		eventBus.registerSticky(subscriber);
	}

	public static void registerSticky(Object subscriber, int priority) {
		eventBus.registerSticky(subscriber, priority);
	}

	public static void post(Object event) {
		eventBus.post(event);
	}

	public static void postSticky(Object event) {
		eventBus.postSticky(event);
	}

	/**
	 * Logs before unregistering each subscriber, whereas register logs after registering.
	 */
	public static void unregister(Object... subscribers) {
		for (Object subscriber : subscribers) {
			Logger.debug("EEEEE - eventBus : " + subscriber.getClass() + " unregister : "
					+ subscriber.hashCode());
			eventBus.unregister(subscriber);
		}
	}

}
