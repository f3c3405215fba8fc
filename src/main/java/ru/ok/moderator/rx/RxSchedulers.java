/*
 * Central access to the IO scheduler for background work and Android's main-thread scheduler.
 */
package ru.ok.moderator.rx;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class RxSchedulers {

    public static Scheduler io() {

        return Schedulers.io();
    }

    public static Scheduler main() {

        return AndroidSchedulers.mainThread();
    }

}
