package ru.ok.moderator.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import h.p;

import j.Observer;

import ru.ok.moderator.api.RepositoryProvider;
import ru.ok.moderator.app.SettingsProvider;

/**
 * Сервис пытается перелогиниться и останавливается, как только это удастся.
 */

public class LoginService extends Service {
    /**
     * Created once per service instance and reused for every start command.
     */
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
                .b(j.g.a_2.a())
                .a(j.a.b.a_2.a())
                .a(subscriber);

        // After the system kills the service, it restarts it, which starts another login attempt.
        return START_STICKY;
    }

    private class LoginSubscriber implements Observer {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(final Throwable throwable) {

        }

        @Override
        public void onNext(final Object o) {
            final p response = (p) o;

            if (response.a.c_4 == 200) {
                // The flag is reset before the service stops itself.
                SettingsProvider.provide().isGiftNotificationViewed().set(false);
                stopSelf();
            }
        }
    }
}
