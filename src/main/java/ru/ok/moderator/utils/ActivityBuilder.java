/*
 * Collects an intent's parts through chained setters and launches it with startActivity. The
 * context from setContext serves three roles: it is the class context for the intent, it is the
 * launcher, and it is the activity finished when setFinishCallerActivity was called and it is an
 * Activity.
 */
package ru.ok.moderator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Fluent launcher: collects the target, action, data, flags and extras, and builds the intent only
 * in startActivity, so the setters may come in any order.
 */
public final class ActivityBuilder {

    /**
     * There is one intent per builder, so a second startActivity call sends the same intent again
     * with everything set so far.
     */
    private final Intent intent = new Intent();
    private Context context;
    private Class<?> activityClass;
    private boolean finishCallerActivity;

    public ActivityBuilder setContext(final Context context) {
        this.context = context;
        return this;
    }

    public ActivityBuilder setClass(final Class<?> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public ActivityBuilder setAction(final String action) {
        intent.setAction(action);
        return this;
    }

    public ActivityBuilder setData(final Uri data) {
        intent.setData(data);
        return this;
    }

    public ActivityBuilder addFlags(final int flags) {
        intent.addFlags(flags);
        return this;
    }

    public ActivityBuilder putExtra(final String name, final String value) {
        intent.putExtra(name, value);
        return this;
    }

    public ActivityBuilder putExtra(final String name, final boolean value) {
        intent.putExtra(name, value);
        return this;
    }

    public ActivityBuilder putExtra(final String name, final long value) {
        intent.putExtra(name, value);
        return this;
    }

    public ActivityBuilder putExtra(final String name, final int value) {
        intent.putExtra(name, value);
        return this;
    }

    /**
     * The calling activity is finished right after the new one is started.
     */
    public ActivityBuilder setFinishCallerActivity() {
        finishCallerActivity = true;
        return this;
    }

    /**
     * setContext must come first: with no context, intent.setClass or context.startActivity throws
     * NullPointerException.
     */
    public void startActivity() {
        // Without a class the intent stays implicit, and the system picks a target from its action
        // and data.
        if (activityClass != null) {
            intent.setClass(context, activityClass);
        }
        context.startActivity(intent);
        // A context that is not an Activity, such as the application, never finishes anything even
        // when this was requested.
        if (finishCallerActivity && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
