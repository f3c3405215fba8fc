/*
 * Follows every activity's lifecycle once attachToApp has registered it on the application. On
 * creation it makes sure a headless RxLoader fragment exists. While an activity is resumed, the
 * activity is registered on the Otto bus. Between start and stop it runs a Flurry session and
 * counts the activity as visible.
 */
package ru.ok.moderator.app;

import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import ru.ok.moderator.AppDelegate;
import ru.ok.moderator.rx.RxLoader;

public class Lifecycler implements Application.ActivityLifecycleCallbacks {

    /**
     * This is raised on start and lowered on stop, so it stays positive while any activity is
     * started.
     */
    public static int sVisibleActivities;

    public static void attachToApp(AppDelegate delegate) {
        delegate.registerActivityLifecycleCallbacks(new Lifecycler());
    }

    public static boolean isAppVisible() {
        return sVisibleActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        final FragmentManager fm = activity.getFragmentManager();
        // The tag check stops a recreated activity, whose fragment was restored, from getting a
        // second RxLoader. executePendingTransactions attaches the fragment right away instead of
        // on a later pass.
        if (fm.findFragmentByTag(RxLoader.class.getName()) == null) {
            fm.beginTransaction().add(new RxLoader(), RxLoader.class.getName()).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Otto.unregister(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Otto.register(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        FlurryAgent.onStartSession(activity);
        FlurryAgent.setLogEnabled(true);
        FlurryAgent.setLogEvents(true);
        FlurryAgent.setLogLevel(Log.VERBOSE);
        sVisibleActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        FlurryAgent.onEndSession(activity);
        sVisibleActivities--;
    }
}
