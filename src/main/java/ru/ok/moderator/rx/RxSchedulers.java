package ru.ok.moderator.rx;

import j.g.a_2;
import j.h_2;

/**
 * These are the two schedulers RxLoader.async() relies on.
 */
public final class RxSchedulers {

    public static h_2 io() {

        return a_2.a();
    }

    public static h_2 main() {

        return j.a.b.a_2.a();
    }

}
