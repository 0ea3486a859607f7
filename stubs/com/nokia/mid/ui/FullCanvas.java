/*
 * Stand-in for the handset maker's full-screen canvas, which no registry serves: a MIDP Canvas
 * that covers the whole screen and names the two soft-key codes.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
