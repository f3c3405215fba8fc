/*
 * Drives the app under Robolectric for end-to-end tests, much as a user would. An activity is
 * built and resumed from the launcher intent, later activities are built from the intents their
 * predecessors started, and between steps the main looper is pumped while real threads get time.
 * signIn chains these steps against an ApiServer, and texts reads back what a screen shows.
 */
package ru.ok.moderator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Bus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.ok.moderator.activity.MainActivity;
import ru.ok.moderator.app.Otto;
import ru.ok.moderator.app.SettingsProvider;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does, and reads what its screens show. */
public final class AppRunner {

    private AppRunner() {
    }

    /** The activity that the manifest names as the launcher, created and resumed. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        // The first match is used; an app with no launcher activity makes get(0) throw
        // IndexOutOfBoundsException.
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as the system would at
        // launch.
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        idle(500);
        return activity;
    }

    /** Runs the main looper and lets background work finish, for about the given time. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Runs at least once. Each round runs the tasks already due, then sleeps 20 ms so
        // background threads can post more; idle(500) gives about 25 rounds.
        do {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last pass runs whatever background threads posted during the final sleep.
        shadowOf(getMainLooper()).idle();
    }

    /** Follows the activities that the given one started, the way the system would. */
    public static Activity next(Activity from) throws Exception {
        // Takes the intent off the shadow's queue, so a second call returns the next one or null.
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, started).setup().get();
        idle(500);
        return activity;
    }

    /** The texts of the visible text views on the activity's screen. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // GONE and INVISIBLE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and texts come in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The bus is static: screens of earlier tests in this JVM stay subscribed unless it is emptied. */
    public static void clearBus() throws Exception {
        // Reaches Otto's private handler map by its field name, so this breaks if Bus renames that
        // field.
        Field handlers = Bus.class.getDeclaredField("handlersByType");
        handlers.setAccessible(true);
        ((Map<?, ?>) handlers.get(Otto.BUS)).clear();
    }

    /**
     * Starts the stand-in, signs in with the launcher's Enter (rules and tutorial seen) and follows
     * the app to its main screen, which opens on moderation.
     */
    public static MainActivity signIn(ApiServer server) throws Exception {
        server.start();
        // Drops the cached settings so provide() builds fresh ones instead of reusing an earlier
        // test's.
        SettingsProvider.sSettings = null;
        SettingsProvider.provide().rulesViewed().set(true);
        SettingsProvider.provide().tutorialViewed().set(true);
        Activity login = AppRunner.launch();
        login.findViewById(R.id.btn_enter).performClick();
        run(2500);
        MainActivity main = (MainActivity) AppRunner.next(login);
        run(2000);
        return main;
    }

    /** Lets background work finish while the main looper's clock moves on by the given time. */
    public static void run(long millis) throws InterruptedException {
        // Unlike idle, this advances the looper's clock, so posts delayed by up to millis fire.
        // For example, run(2500) takes 50 steps of 50 ms with about one second of real sleep.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
