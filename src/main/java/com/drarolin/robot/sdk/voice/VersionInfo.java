/*
 * Holds the version constants that SpeakerManager.getVersion passes, in this order, into a new
 * Version.
 */
package com.drarolin.robot.sdk.voice;

interface VersionInfo {
    String version_channel = "EXPERIMENT";
    String version_name = "privatebuild.builder/dev-gx:4b9f88c";
    int version_code = 500000;
    int version_min = 500000;
}
