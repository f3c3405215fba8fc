package ru.ok.moderator.rx;

import a.b.g.i.g_2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import j.e_2;
import j.h.c_2;
import j.l;

/**
 * This is a retained, headless fragment whose cache and subscriptions outlive configuration
 * changes of its host.
 */
public class RxLoader extends Fragment {

    public static RxLoader get(Activity activity) {

        return get(activity.getFragmentManager());
    }

    public static RxLoader get(Fragment fragment) {

        return get(fragment.getFragmentManager());
    }

    /**
     * This expects an RxLoader to be added under its class name as the tag. Otherwise it throws
     * NullPointerException instead of returning null.
     */
    public static RxLoader get(FragmentManager fragmentManager) {

        final RxLoader rxLoader = (RxLoader)
                fragmentManager.findFragmentByTag(RxLoader.class.getName());
        if (rxLoader == null) {
            throw new NullPointerException("RxLoader not attached to FragmentManager");
        }
        return rxLoader;
    }

    public final g_2<e_2<?>> cache = new g_2<e_2<?>>();
    public c_2 lifecycleSubscriptions;

    public <T> e_2.c_2<T, T> async() {

        return new e_2.c_2<T, T>() {
            @Override
            public e_2<T> a(e_2<T> source) {
                return source
                        .b(RxSchedulers.io())
                        .a(RxSchedulers.main());
            }
        };
    }

    /**
     * @param id Must be unique
     */
    public <T> e_2.c_2<T, T> cache(final long id) {

        // All callers using the same id share one result, so unrelated streams must not reuse an
        // id.
        return new e_2.c_2<T, T>() {
            @Override
            public e_2<T> a(e_2<T> source) {
                e_2<T> result = (e_2<T>) cache.b(id, null);
                if (result == null) {
                    // The check is repeated under the lock, so two callers racing on the same id
                    // store only one result.
                    synchronized (cache) {
                        result = (e_2<T>) cache.b(id, null);
                        if (result == null) {
                            result = source.a();
                            cache.c(id, result);
                        }
                    }
                }
                return result;
            }
        };
    }

    public <T> e_2.b_2<T, T> lifecycle() {

        return new e_2.b_2<T, T>() {
            @Override
            public l<? super T> a(l<? super T> subscriber) {
                // The holder is created lazily because onStop sets it back to null.
                if (lifecycleSubscriptions == null) {
                    lifecycleSubscriptions = new c_2();
                }
                lifecycleSubscriptions.a(subscriber);
                return subscriber;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the cache across rotation. It is only cleared in onDestroy.
        setRetainInstance(true);
    }

    @Override
    public void onStop() {
        // Dropping the holder lets subscriptions added after a restart go into a fresh one.
        if (lifecycleSubscriptions != null) {
            lifecycleSubscriptions.b();
            lifecycleSubscriptions.c();
            lifecycleSubscriptions = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        cache.a();
        super.onDestroy();
    }

}
