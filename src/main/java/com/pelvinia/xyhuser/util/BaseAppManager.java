package com.pelvinia.xyhuser.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of live activities: BaseActivity adds itself in onCreate and removes itself in
 * onDestroy. The last one added is the current activity.
 */
public class BaseAppManager {

    private static final BaseAppManager INSTANCE = new BaseAppManager();

    private final List<Activity> activities = new ArrayList<>();

    private BaseAppManager() {
    }

    public static BaseAppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * A copy, so callers may finish activities while iterating.
     */
    public synchronized List<Activity> getActivities() {
        return new ArrayList<>(activities);
    }

    /**
     * @return the top activity, or null when none is tracked
     */
    public synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes the top count activities (all of them if fewer are tracked).
     */
    public synchronized void removeSomeActivity(int count) {
        for (int i = 0; i < count && !activities.isEmpty(); i++) {
            Activity activity = activities.remove(activities.size() - 1);
            activity.finish();
        }
    }

    /**
     * Finishes every tracked activity that is not of the class keep.
     */
    public synchronized void finishOtherActivity(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!keep.equals(activity.getClass())) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }
}
