package com.drarolin.robot.sdk.voice.recognition;

import com.drarolin.robot.sdk.voice.recognition.WakeupResult;

interface IWakeupListener {
    void onStandby();
    void onWakeupResult(in WakeupResult result);
    void onWakeupError(String error);
}
