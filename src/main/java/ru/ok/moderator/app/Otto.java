package ru.ok.moderator.app;

import c.e.a.d_2;

public final class Otto {

    public static final d_2 BUS = new d_2();

    public static void post(Object event) {
        BUS.a(event);
    }

    public static void register(Object subscriber) {
        // If this first call throws, c is called on the subscriber and b is retried; a second
        // failure is swallowed.
        try {
            BUS.b(subscriber);
        } catch (Exception e) {
            try {
                BUS.c(subscriber);
                BUS.b(subscriber);
            } catch (Exception ignored) {
            }
        }
    }

    public static void unregister(Object subscriber) {
        BUS.c(subscriber);
    }
}
