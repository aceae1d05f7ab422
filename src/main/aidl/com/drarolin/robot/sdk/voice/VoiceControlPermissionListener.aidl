package com.drarolin.robot.sdk.voice;

interface VoiceControlPermissionListener {
    void onPermit();
    void onDeprive();
}
