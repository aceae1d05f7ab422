package com.drarolin.robot.sdk.base.bind;

import android.content.Context;

import com.drarolin.robot.sdk.base.version.Version;

/**
 * A client that binds one remote service of the robot.
 */
public interface ServiceBinder {

    /**
     * bind to the remote service.
     *
     * @param context  context
     * @param listener bind state listener
     * @return whether the bind was started
     */
    boolean bindService(Context context, BindStateListener listener);

    /**
     * unbind from the remote service.
     */
    void unbindService();

    /**
     * @return whether the service is bound
     */
    boolean isBind();

    /**
     * @return the listener given to the last accepted bindService
     */
    BindStateListener getBindStateListener();

    /**
     * @return the version of this client
     */
    Version getVersion();

    /**
     * Listens to the bind state.
     */
    interface BindStateListener {
        /**
         * The service is bound and ready.
         */
        void onBind();

        /**
         * The service is unbound.
         *
         * @param reason why
         */
        void onUnbind(String reason);
    }
}
