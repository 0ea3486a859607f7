/*
 * Checks that the STAR key in the arena toggles sound and saves each change. The saved value is
 * read through a freshly loaded Config.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.Config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundSwitchTest extends Game {
    @Test
    public void starInTheArenaFlipsAndSavesTheSound() throws Exception {
        // Play, then Train, the first play-menu entry.
        keys(FIRE, FIRE);
        screen(Arena.class);
        keys(STAR);
        assertEquals(false, Config.playSound());
        assertEquals(Boolean.FALSE, saved("playSound"));
        keys(STAR);
        assertEquals(Boolean.TRUE, saved("playSound"));
    }
}
