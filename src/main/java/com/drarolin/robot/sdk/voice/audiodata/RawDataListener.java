package com.drarolin.robot.sdk.voice.audiodata;

/**
 * Listener for raw data listening.  When client App interested in raw data, implements this
 * interface and register to Voice module.  Then when system call {{@link #onRawData(byte[], int)}}
 * it will hand over the raw data.  Client App needs to cache the data accordingly.
 */

public interface RawDataListener {
    /**
     * Method {{@link #onRawData(byte[], int)}} will be called when new stream audio raw data is
     * available for client App to access.
     * @param rawData byte array of raw data.
     * @param size integer represent bytes of data available.
     */
    void onRawData(byte[] rawData, int size);
}
