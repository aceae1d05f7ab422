/*
 * Ties a binder's connection to whether the app has a started activity. init registers for
 * activity lifecycle callbacks, which keep a count of started activities. When the count falls to
 * zero with the binder bound, the controller unbinds and records that. When the count next rises
 * to one, it binds again with the listener the binder kept from its last accepted bind.
 * bindAcceptable reads the process importance instead and ignores the count; init and both
 * lifecycle handlers lock the controller, so the count and the flag change together.
 */
package com.drarolin.robot.sdk.base.bind;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.drarolin.robot.sdk.base.log.Logger;

/**
 * Accepts a bind only while the app is in the foreground. When the app leaves the foreground it
 * unbinds a bound binder, and when the app comes back it binds that binder again with the
 * binder's own BindStateListener.
 */
public class ForegroundBindController implements BindController, Application.ActivityLifecycleCallbacks {
    private static final String TAG = ForegroundBindController.class.getSimpleName();

    private Context mContext;
    private ServiceBinder mServiceBinder;
    /**
     * Activities started and not yet stopped; a switch in which activity B starts before A stops
     * goes 1, 2, 1, so it never reaches zero and causes no unbind.
     */
    private int mStartedActivities;
    /**
     * True while the binder stays unbound because the app left the foreground.
     */
    private boolean mUnboundInBackground;

    @Override
    public synchronized void init(Context context, ServiceBinder serviceBinder) {
        // Only the application context is kept, so the controller holds no reference to an
        // activity passed in.
        mContext = context.getApplicationContext();
        mServiceBinder = serviceBinder;
        // Lifecycle callbacks can be registered only on an Application; with any other context no
        // automatic unbind or rebind happens.
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public boolean bindAcceptable() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills in this process's importance; anything but IMPORTANCE_FOREGROUND,
        // for example IMPORTANCE_CACHED in the tests, refuses the bind.
        ActivityManager.getMyMemoryState(processInfo);
        boolean foreground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if (!foreground) {
            Logger.i(TAG, "bind refused: the app is not in the foreground");
        }
        return foreground;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mStartedActivities++;
        // Only the first start after the count fell to zero binds again, and only when this
        // controller did the unbind; a binder the app unbound itself stays unbound.
        if (mStartedActivities == 1 && mUnboundInBackground) {
            mUnboundInBackground = false;
            Logger.i(TAG, "the app came back to the foreground, bind again");
            mServiceBinder.bindService(mContext, mServiceBinder.getBindStateListener());
        }
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Clamped at zero, so a stop with no counted start, such as one for an activity started
        // before init registered the callbacks, cannot drive the count negative.
        mStartedActivities = Math.max(0, mStartedActivities - 1);
        // Nothing is recorded when the binder is already unbound, so the next start will not bind
        // it.
        if (mStartedActivities == 0 && mServiceBinder.isBind()) {
            mUnboundInBackground = true;
            Logger.i(TAG, "the app left the foreground, unbind");
            mServiceBinder.unbindService();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
