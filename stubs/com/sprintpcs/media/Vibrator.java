/*
 * Stand-in for the carrier's vibrator call, a device that no registry serves: the emulator has no
 * motor, so the request is accepted and nothing moves.
 */
package com.sprintpcs.media;

public class Vibrator {
    public static void vibrate(int duration) {
    }
}
