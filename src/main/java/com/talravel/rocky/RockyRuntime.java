/*
 * Game-specific layer over Runtime: it installs the sound player and loads the splash image at
 * class load, and caches the main, text and arena screens. Its static methods hide rather than
 * override those of Runtime, so they take effect only when called through this class. The first
 * showScreen, with no screen current, runs a splash sequence that ends on the main screen; later
 * calls re-show the current screen and stamp Arena.returnTime. pauseApp sets Arena.Interupted and
 * showScreen clears it.
 */
package com.talravel.rocky;

import com.talravel.rocky.ui.Arena;
import com.talravel.rocky.ui.MainScreen;
import com.talravel.sound.S60SoundPlayer;
import com.talravel.ui.SplashScreen;
import com.talravel.ui.TextScreen;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class RockyRuntime extends com.talravel.Runtime {
    public static String[] CREDITS = {"Rocky", "(TM) & (c)", "1976-2006", "Metro-Goldwyn-Mayer", "Studios Inc", " ", "All rights ", "Reserved.", ""};

    public static Image SplashImg;
    public static boolean ignoreKeys;
    public static int showingLegal;
    public static final boolean AUDIO_ENABLED;
    public static final String AUDIO_EXTENSION = ".qcp";
    public static final String AUDIO_MIMETYPE = "audio/vnd.qcelp";
    public static final boolean SMALL_RUNTIME = false;

    static {
        com.talravel.Runtime.setSoundPlayer(new S60SoundPlayer());
        SplashImg = com.talravel.Runtime.loadImage("splash");
        ignoreKeys = false;
        showingLegal = 0;
        // True here, since a player object was installed just above.
        AUDIO_ENABLED = com.talravel.Runtime.soundPlayer != null;
    }

    private static MainScreen MyMainScreen = null;
    private static TextScreen MyTextScreen = null;
    private static Arena MyArena = null;
    private static SplashScreen MySplash = null;
    public static boolean incomingInSplash = false;

        /**
         * Creates the main screen once and reuses it. setDrawLoading is cleared on every call, not
         * only when the screen is created.
         */
        public static MainScreen getMainScreen() {
        if (MyMainScreen == null)
            MyMainScreen = new MainScreen(0);
            MyMainScreen.setDrawLoading = false;
        return MyMainScreen;
    }

    /**
     * which is used only when no main screen is cached yet; later calls return the existing one.
     */
    public static MainScreen getMainScreen(int which) {
        if (MyMainScreen == null)
            MyMainScreen = new MainScreen(which);
            MyMainScreen.setDrawLoading = false;
        return MyMainScreen;
    }

    /**
     * Always builds a new text screen, replacing the cached one.
     */
    public static TextScreen GetTextScreen(String[] text, Displayable next, boolean paragraphs) {
        MyTextScreen = null;
        MyTextScreen = new TextScreen(text, next, paragraphs);
        return MyTextScreen;
    }

    public static TextScreen GetTextScreen(String[] text, Displayable next, boolean paragraphs, boolean centered) {
        MyTextScreen = null;
        MyTextScreen = new TextScreen(text, next, paragraphs, centered);
        return MyTextScreen;
    }

    /**
     * Synchronized so two callers cannot build arenas at once; cached screens are dropped first so
     * their memory can be reclaimed before the arena loads.
     */
    public synchronized static Arena GetArenaScreen(int bgIndex, int opponentIndex) {
        FreememForGame();
        MyArena = new Arena(bgIndex, opponentIndex);
        return MyArena;
    }

    public synchronized static Arena GetArenaScreen(int bgIndex) {
        FreememForGame();
        MyArena = new Arena(bgIndex);
        return MyArena;
    }

    /**
     * Clears only these references; a screen still held elsewhere, such as the current screen,
     * stays alive.
     */
    public static void FreememForGame() {
        MyMainScreen = null;
        MyTextScreen = null;
        MyArena = null;
    }

    public static void showScreen() {
        // Cleared on every show, so the flag pauseApp sets lasts only until the app is shown
        // again.
        Arena.Interupted = false;
        if (com.talravel.Runtime.currentScreen == null) {
            // The two vectors are parallel: the color at index i is the background for image i.
            Vector splashImgs = new Vector();
            Vector bgColors = new Vector();
            Image logos = com.talravel.Runtime.loadImage("logos");
            bgColors.addElement(new Integer(0xFFFFFFFF));
            // The first logo comes from the 104 by 100 region at the top of "logos" on white, the
            // second from the 104 by 70 region at y = 164 on black.
            splashImgs.addElement(com.talravel.Runtime.extractImage(logos, 0, 0, 104, 100));
            bgColors.addElement(new Integer(0xFF000000));
            splashImgs.addElement(com.talravel.Runtime.extractImage(logos, 0, 164, 104, 70));
            logos = null;
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            // The splash image is added only if it loaded; a null from loadImage skips this step.
            if (SplashImg != null) {
                bgColors.addElement(new Integer(0));
                splashImgs.addElement(SplashImg);
            }
            MySplash = new SplashScreen(splashImgs, bgColors);
            // The splash runs its images and then goes to the main screen; the reference is
            // dropped right after start returns.
            MySplash.start(getMainScreen());
            MySplash = null;
        }
        else {
            // Records when the player came back, read by Arena.
            Arena.returnTime = System.currentTimeMillis();
            com.talravel.Runtime.showScreen();
        }
    }

    public static void pauseApp() {
        if (com.talravel.Runtime.currentScreen != null && com.talravel.Runtime.currentScreen instanceof Arena) {
            Arena.Interupted = true;
            ((Arena) com.talravel.Runtime.currentScreen).pause();
        }
    }

    public static void playSound(String filename, String mimetype) {
        com.talravel.Runtime.playSound(filename, mimetype);
    }

    public static void playBackgroundSound(String filename, String mimetype) {
        com.talravel.Runtime.playBackgroundSound(filename, mimetype);
    }

    public static void vibrate() {
        // Vibrates for 100 ms through the handset vibrator call, only when the player has
        // vibration turned on in Config.
        if (Config.vibrate()) {
            com.sprintpcs.media.Vibrator.vibrate(100);
        }
    }

     public static String debugText = "";

}
