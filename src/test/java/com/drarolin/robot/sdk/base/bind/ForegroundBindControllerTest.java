/*
 * Checks ForegroundBindController against a recording binder. The process importance Robolectric
 * reports decides bindAcceptable. Starting and stopping an activity makes the controller unbind,
 * then bind again with the same listener. The fake binder shares its state with the test through
 * binds, unbinds and bound, which the assertions read.
 */
package com.drarolin.robot.sdk.base.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.drarolin.robot.sdk.base.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundBindControllerTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final List<ServiceBinder.BindStateListener> binds = new ArrayList<>();
    private int unbinds;
    private boolean bound;

    /**
     * Fake binder: each bindService call records its listener, remembers it for
     * getBindStateListener and sets bound, and it never refuses; unbindService counts the call and
     * clears bound.
     */
    private final ServiceBinder binder = new ServiceBinder() {
        private ServiceBinder.BindStateListener listener;

        @Override
        public boolean bindService(Context context, ServiceBinder.BindStateListener listener) {
            this.listener = listener;
            binds.add(listener);
            return bound = true;
        }

        @Override
        public void unbindService() {
            unbinds++;
            bound = false;
        }

        @Override
        public boolean isBind() {
            return bound;
        }

        @Override
        public ServiceBinder.BindStateListener getBindStateListener() {
            return listener;
        }

        @Override
        public Version getVersion() {
            return null;
        }
    };

    @Test
    public void bindRefusedInTheBackground() {
        ForegroundBindController controller = new ForegroundBindController();
        controller.init(application, binder);
        // With no process list set, the test expects this process to count as foreground, so the
        // bind is accepted.
        assertTrue(controller.bindAcceptable());

        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.pid = Process.myPid();
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Listing this pid as cached changes what getMyMemoryState reports, so the same controller
        // now refuses.
        shadowOf(application.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
        assertFalse(controller.bindAcceptable());
    }

    @Test
    public void unbindsInTheBackgroundAndBindsAgainOnReturn() {
        ForegroundBindController controller = new ForegroundBindController();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).create();
        // The controller takes the activity's application context and registers its callbacks
        // there, so this activity's start and stop reach it.
        controller.init(activity.get(), binder);
        ServiceBinder.BindStateListener listener = new ServiceBinder.BindStateListener() {
            @Override
            public void onBind() {
            }

            @Override
            public void onUnbind(String reason) {
            }
        };
        // Bound directly, not through the controller, which learns of the bind only through isBind
        // and getBindStateListener.
        binder.bindService(application, listener);

        // Start raises the count to 1 and stop lowers it to 0 while bound, which unbinds once and
        // marks the binder for a rebind.
        activity.start().resume().pause().stop();
        assertEquals(1, unbinds);
        assertFalse(bound);

        // The count is back at 1 with the mark set, so a second bind happens, using the listener
        // saved from the first.
        activity.start();
        assertEquals(2, binds.size());
        assertSame(listener, binds.get(1));
        assertTrue(bound);
    }
}
