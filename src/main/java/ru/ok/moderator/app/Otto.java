package ru.ok.moderator.app;

import com.squareup.otto.Bus;

public final class Otto {

    public static final Bus BUS = new Bus();

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void register(Object subscriber) {
        // If this first call throws, the subscriber is unregistered and registered again; a second
        // failure is swallowed.
        try {
            BUS.register(subscriber);
        } catch (Exception e) {
            try {
                BUS.unregister(subscriber);
                BUS.register(subscriber);
            } catch (Exception ignored) {
            }
        }
    }

    public static void unregister(Object subscriber) {
        BUS.unregister(subscriber);
    }
}
