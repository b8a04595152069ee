/*
 * Tracks activities through the Application lifecycle callbacks. onActivityCreated appends to the
 * list and onActivityDestroyed removes from it, so the last entry is the newest live activity.
 * startedCount rises in onActivityStarted and falls in onActivityStopped, and isAppForeground
 * reads it from the current INSTANCE. install must run before the callbacks can feed anything.
 */
package com.dormevo.memo.strsky.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities (newest last) and how many are started, fed by the lifecycle
 * callbacks that SkyMyApplication registers.
 */
public class ActivityUtil implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly and replaced by install; until install runs, this instance receives no
     * callbacks, so its list stays empty and its count stays 0.
     */
    private static ActivityUtil INSTANCE = new ActivityUtil();
    private final List<Activity> activities = new ArrayList<>();
    private int startedCount = 0;

    public static ActivityUtil getInstance() {
        return INSTANCE;
    }

    /** Starts tracking the application's activities afresh. */
    public static void install(Application application) {
        INSTANCE = new ActivityUtil();
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /** The newest live activity, or null when none is. */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static boolean isAppForeground(Context context) {
        // The context argument is not read; the answer comes only from the started count.
        return INSTANCE.startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When A opens B, B starts before A stops, so the count goes from 1 to 2 and back to 1. It
        // therefore stays above 0 throughout an in-app switch.
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal matches this exact instance, and the list shrinks so that currentActivity falls
        // back to the previous one.
        activities.remove(activity);
    }
}
