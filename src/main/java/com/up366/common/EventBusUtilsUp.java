/*
 * Thin wrapper over the default EventBus instance that logs each register and unregister call.
 * Register failures are caught and logged, while unregister and post failures reach the caller.
 */
package com.up366.common;

import com.up366.common.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtilsUp {

    private static EventBus eventBus = EventBus.getDefault();

    public static void register(Object... objs) {
        // A single try surrounds the loop, so a failure on one object, such as one with no
        // subscriber methods, leaves the remaining objects unregistered.
        try {
            for (Object o : objs) {
                eventBus.register(o);
                Logger.debug("EEEEE - eventBus : " + o.getClass() + " register : " + o.hashCode());
            }
        } catch (Exception ex) {
            Logger.error("register error:" + ex.getMessage(), ex);
        }
    }

    public static void unregister(Object... objs) {
        for (Object o : objs) {
            Logger.debug("EEEEE - eventBus : " + o.getClass() + " unregister : " + o.hashCode());
            eventBus.unregister(o);
        }
    }

    public static void post(Object o) {
        eventBus.post(o);
    }
}
