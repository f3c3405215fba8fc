/*
 * Retained, headless fragment that keeps Rx observables alive across activity recreation and ties
 * subscriptions to the screen's lifecycle. It must already be added with its class name as tag
 * before get is called. async moves work to the IO scheduler and delivers results on the main
 * thread, cache shares one replaying observable per id, and lifecycle collects subscribers so
 * onStop unsubscribes them all.
 */
package ru.ok.moderator.rx;

import android.support.v4.util.LongSparseArray;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import rx.Observable;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class RxLoader extends Fragment {

    public static RxLoader get(Activity activity) {

        return get(activity.getFragmentManager());
    }

    public static RxLoader get(Fragment fragment) {

        return get(fragment.getFragmentManager());
    }

    public static RxLoader get(FragmentManager fragmentManager) {

        final RxLoader rxLoader = (RxLoader)
                fragmentManager.findFragmentByTag(RxLoader.class.getName());
        // A missing fragment fails at once instead of returning null.
        if (rxLoader == null) {
            throw new NullPointerException("RxLoader not attached to FragmentManager");
        }
        return rxLoader;
    }

    /**
     * Cached observables by caller-chosen id; they outlive configuration changes because the
     * fragment is retained, and are emptied in onDestroy.
     */
    public final LongSparseArray<Observable<?>> cache = new LongSparseArray<Observable<?>>();
    public CompositeSubscription lifecycleSubscriptions;

    public <T> Observable.Transformer<T, T> async() {

        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                return source
                        .subscribeOn(RxSchedulers.io())
                        .observeOn(RxSchedulers.main());
            }
        };
    }

    /**
     * @param id Must be unique
     */
    public <T> Observable.Transformer<T, T> cache(final long id) {

        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                // The first source seen for an id wins: it is wrapped with cache(), which replays
                // its results to later subscribers. Later calls with the same id return that
                // observable and ignore their own source. The lock and second lookup keep two
                // threads from storing different observables for one id.
                Observable<T> result = (Observable<T>) cache.get(id, null);
                if (result == null) {
                    synchronized (cache) {
                        result = (Observable<T>) cache.get(id, null);
                        if (result == null) {
                            result = source.cache();
                            cache.put(id, result);
                        }
                    }
                }
                return result;
            }
        };
    }

    public <T> Observable.Operator<T, T> lifecycle() {

        return new Observable.Operator<T, T>() {
            @Override
            public Subscriber<? super T> call(Subscriber<? super T> subscriber) {
                // Created lazily because onStop sets it to null.
                if (lifecycleSubscriptions == null) {
                    lifecycleSubscriptions = new CompositeSubscription();
                }
                lifecycleSubscriptions.add(subscriber);
                return subscriber;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and with it the cache, when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onStop() {
        // Unsubscribes every subscriber added through lifecycle since the last stop; cached
        // observables remain, so a later subscription can still pick up their results.
        if (lifecycleSubscriptions != null) {
            lifecycleSubscriptions.unsubscribe();
            lifecycleSubscriptions.clear();
            lifecycleSubscriptions = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        cache.clear();
        super.onDestroy();
    }

}
