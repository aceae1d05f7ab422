package com.drarolin.robot.sdk.base.bind;

import android.content.Context;

/**
 * Decides when a ServiceBinder may bind, and drives it.
 */
public interface BindController {

    /**
     * Called once, with the binder this controller drives.
     */
    void init(Context context, ServiceBinder serviceBinder);

    /**
     * @return whether a bind is acceptable now
     */
    boolean bindAcceptable();
}
