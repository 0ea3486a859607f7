/*
 * Checks that the fight clock freezes while the pause menu is up and resumes from the same time.
 * Pausing and restarting the MIDlet must bring the menu back. Exit must return to the main menu,
 * and the next fight must start again at round 1.
 */
package com.talravel.rocky.ui;

import com.talravel.Runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PauseTest extends Game {
    @Test
    public void pausingFreezesTheClockBehindAResumeOrExitMenu() throws Exception {
        Arena arena = startFight();
        // FIRE during the fight opens the pause menu.
        keys(FIRE);
        assertArrayEquals(new String[] {"Resume game", "Exit"}, field(arena, "menu"));
        long left = field(arena, "time_remaining");
        Thread.sleep(1200);
        // After 1.2 seconds paused, the time remaining has not changed.
        assertEquals(left, (long) field(arena, "time_remaining"));
        keys(FIRE);
        assertNull(field(arena, "menu"));
        long roundEnds = field(arena, "round_ends");
        // When the fight resumes, the round's end is set to now plus the frozen remainder. For
        // example, 60000 ms left gives an end about 60000 ms from now, within 1 second.
        assertTrue(Math.abs(roundEnds - System.currentTimeMillis() - left) < 1000);
        MIDletAccess midlet = MIDletBridge.getMIDletAccess(Runtime.midlet);
        // Pausing and restarting the MIDlet must pause the fight again.
        midlet.pauseApp();
        midlet.startApp();
        // The emulator shows the arena again and only then queues its hideNotify: wait for both.
        sync();
        sync();
        assertArrayEquals(new String[] {"Resume game", "Exit"}, field(arena, "menu"));
        // FIRE then SOFT1 leaves the pause menu showing.
        keys(FIRE, SOFT1);
        assertArrayEquals(new String[] {"Resume game", "Exit"}, field(arena, "menu"));
        // DOWN moves to Exit, and SOFT1 chooses it.
        keys(DOWN, SOFT1);
        assertEquals("Play", screen(MainScreen.class).items[0]);
        Arena next = startFight();
        // A fresh fight begins at round 1, not where the exited one stopped.
        assertEquals(1, (int) field(next, "round"));
    }
}
