/*
 * Checks that the main menu's highlight stops at both ends. The test also checks that Exit asks
 * for confirmation, that Back restores the menu, and that confirming ends the MIDlet and stops the
 * sound.
 */
package com.talravel.rocky.ui;

import com.talravel.Runtime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends Game {
    @Test
    public void highlightStopsAtTheEndsAndExitAsksFirst() {
        MainScreen menu = screen(MainScreen.class);
        // Seven DOWNs on six items stop at the last index, 5, and do not wrap.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(5, menu.selection);
        keys(UP, UP, UP, UP, UP, UP, UP);
        assertEquals(0, menu.selection);
        // Exit swaps the menu's items for a confirmation pair.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
        assertArrayEquals(new String[] {"Confirm Exit", "Back"}, menu.items);
        // Back restores the full menu.
        keys(DOWN, FIRE);
        assertEquals("Play", menu.items[0]);
        keys(DOWN, DOWN, DOWN, DOWN, FIRE);
        sounds.clear();
        // A single press with no release or sync. The wait that follows watches the emulator
        // instead.
        display().keyPressed(FIRE);
        // Done once the emulator's current MIDlet is no longer the game.
        waitFor("the MIDlet to end", 3000, () -> MIDletBridge.getCurrentMIDlet() != Runtime.midlet);
        assertTrue(sounds.contains("stop"));
    }
}
