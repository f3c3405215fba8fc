/*
 * Runs a login request on an IO thread for each start command and handles the response on the main
 * thread; one subscriber, created in onCreate, which Android calls before onStartCommand, serves
 * every start.
 */
package ru.ok.moderator.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import retrofit2.Response;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.app.SettingsProvider;

/**
 * Сервис пытается перелогиниться и останавливается, как только это удастся.
 */

public class LoginService extends Service {
    public LoginSubscriber subscriber;

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        subscriber = new LoginSubscriber();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        RepositoryProvider.provideMainRepository().login()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        // START_STICKY asks the system to recreate the service after it is killed, so retries go
        // on until a login succeeds.
        return START_STICKY;
    }

    private class LoginSubscriber implements Observer {
        @Override
        public void onCompleted() {

        }

        /**
         * Errors are ignored and the service keeps running until a later start succeeds.
         */
        @Override
        public void onError(final Throwable throwable) {

        }

        @Override
        public void onNext(final Object o) {
            final Response response = (Response) o;

            // Only HTTP 200 stops the service, after the gift notification viewed flag is reset to
            // false.
            if (response.code() == 200) {
                SettingsProvider.provide().isGiftNotificationViewed().set(false);
                stopSelf();
            }
        }
    }
}
