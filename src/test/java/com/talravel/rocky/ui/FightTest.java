/*
 * Plays a whole match against Apollo Creed through key presses and checks what a win records.
 * Micky's opening quote must scroll to its last line and close on FIRE. Rocky must throw a jab.
 * Then the #789 key sequence is pressed until Apollo is counted out and an ImageScreen follows.
 * Afterwards the test checks the count and win sounds, the saved round and level, and the way back
 * to the main menu.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.Config;
import com.talravel.rocky.players.Boxer;
import com.talravel.ui.ImageScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FightTest extends Game {
    @Test
    public void countingApolloOutWinsTheMatchAndUnlocksTheNextLevel() {
        // Play, then the second entry of the play menu, which is Apollo Creed.
        keys(FIRE, DOWN, FIRE);
        Arena arena = screen(Arena.class);
        // Micky and his quote lines are set at different moments, so the test waits for both
        // before it reads them.
        waitFor("Micky's quote", 3000, () -> field(arena, "micky") != null && field(field(arena, "micky"), "quotelines") != null);
        Micky micky = field(arena, "micky");
        String[] quote = field(micky, "quotelines");
        assertTrue(String.join(" ", quote).startsWith("Apollo ain't nothing"));
        // Five DOWNs scroll the quote towards its end.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN);
        int shown = quote.length - (int) field(micky, "topline");
        // The lines from topline to the end must fit in less height than the mugshot. With a
        // 12-pixel font and 3 lines left, that is 36 pixels under the image height.
        assertTrue("the quote's last line is drawn", ((Font) field(micky, "font")).getHeight() * shown < ((Image) field(micky, "mugshot")).getHeight());
        // FIRE closes Micky, and round 1 begins.
        keys(FIRE);
        assertNull(field(arena, "micky"));
        assertEquals(1, (int) field(arena, "round"));
        Boxer rocky = field(arena, "rocky");
        Boxer apollo = field(arena, "opponent");
        assertEquals(Boxer.APOLLO_CREED, apollo.getWhich());
        waitFor("Apollo to come forward", 3000, () -> apollo.getX() < 96);
        // Presses '1' again on every 50 ms poll until Rocky is caught in the middle of a punch.
        waitFor("a jab", 3000, () -> {
            keys('1');
            return rocky.inMiddleOfPunch();
        });
        waitFor("Apollo counted out", 40000, () -> {
            // Micky must not come back while the test waits. If he does, the test fails at once
            // instead of waiting out the 40 seconds.
            assertNull("Rocky was counted out", field(arena, "micky"));
            if (!apollo.isKnockedOut()) {
                // The sequence is sent only while Apollo is still standing, so it is not repeated
                // during the count.
                keys(POUND, '7', '8', '9');
            }
            // The wait ends on the ImageScreen that follows the counted-out match.
            return current() instanceof ImageScreen;
        });
        assertTrue(sounds.contains("count_midi"));
        assertTrue(sounds.contains("win1"));
        // The win is saved as round 1 for Apollo Creed and raises the level to 1.
        assertEquals(1, Config.getRound(Boxer.APOLLO_CREED));
        assertEquals(1, Config.getLevel());
        // FIRE leaves the win image for the main menu, whose first item is Play.
        keys(FIRE);
        assertEquals("Play", screen(MainScreen.class).items[0]);
    }
}
