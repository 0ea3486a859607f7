/*
 * The MIDlet that starts the game. It stores itself in Runtime before any screen is built, since
 * MainScreen's credits read the MIDlet version, and hands the life cycle to RockyRuntime: the
 * first startApp runs the splash sequence, later ones show the current screen again.
 */
package com.talravel.rocky;

import com.talravel.Runtime;

import javax.microedition.midlet.MIDlet;

public class RockyMIDlet extends MIDlet {
    public RockyMIDlet() {
        Runtime.setMidlet(this);
    }

    protected void startApp() {
        RockyRuntime.showScreen();
    }

    protected void pauseApp() {
        RockyRuntime.pauseApp();
    }

    protected void destroyApp(boolean unconditional) {
        Runtime.stopPlayingSound();
    }
}
