/*
 * Saves a training combo and one fight score, then reads the High Scores screen line by line. An
 * opponent with no saved score shows 0:00 and round 0.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.Config;
import com.talravel.ui.TextScreen;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class HighScoresTest extends Game {
    @Test
    public void bestComboAndEachOpponentsBestTimeAndRound() {
        Config.setComboPunches(7);
        // Records opponent 0, Apollo Creed, as won in round 1 after 5 seconds. The screen shows
        // this as "0:05 Round 1".
        Config.addScore(0, 1, 5);
        keys(DOWN, FIRE);
        TextScreen scores = screen(TextScreen.class);
        sync();
        String[] text = field(scores, "text");
        assertArrayEquals(new String[] {"Training Combo:", "  7 Punches", " ", "Apollo Creed:", "  0:05 Round 1", " ",
                "Clubber Lang:", "  0:00 Round 0", " ", "Ivan Drago:", "  0:00 Round 0", " "}, text);
        // The left soft key leaves the High Scores screen.
        keys(SOFT1);
        screen(MainScreen.class);
    }
}
