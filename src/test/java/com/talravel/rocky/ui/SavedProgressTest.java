/*
 * Checks that scores, the combo record, the sound setting and the level survive a restart. Each
 * value is read back through a freshly loaded Config, so it comes from the record store and not
 * from statics in memory. A second test checks when a new score replaces the old one: only with
 * fewer rounds, or with the same round in less time.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.Config;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SavedProgressTest extends Game {
    @Test
    public void scoresComboSoundAndLevelAreThereAfterARestart() throws Exception {
        // Opponent 1, won in round 2 after 30 seconds.
        Config.addScore(1, 2, 30);
        Config.setComboPunches(4);
        Config.toggleSound(false);
        assertEquals(2, saved("getRound", 1));
        assertEquals(30, saved("getTime", 1));
        assertEquals(4, saved("getComboPunches"));
        assertEquals(Boolean.FALSE, saved("playSound"));
        assertEquals(Config.getLevel(), saved("getLevel"));
        // The storage probe's "test" store must be left empty.
        assertEquals("records left by the storage probe", 0, RecordStore.openRecordStore("test", false).getNumRecords());
        keys(DOWN, DOWN, DOWN, FIRE);
        ConfigScreen form = screen(ConfigScreen.class);
        // The Options status line matches the level text a restarted game reads.
        assertEquals("Your Status: " + saved("getLevelText"), ((StringItem) form.get(0)).getText());
    }

    @Test
    public void aScoreGivesWayOnlyToFewerRoundsOrTheSameRoundFaster() throws Exception {
        Config.addScore(2, 3, 90);
        // Four rounds is worse than three, so this score is not saved.
        Config.addScore(2, 4, 10);
        assertEquals(3, saved("getRound", 2));
        // Same round, 80 seconds instead of 90: the faster score replaces the old one.
        Config.addScore(2, 3, 80);
        assertEquals(80, saved("getTime", 2));
        // Two rounds beats three even at 100 seconds.
        Config.addScore(2, 2, 100);
        assertEquals(2, saved("getRound", 2));
        int level = Config.getLevel();
        // A training entry under index 0 leaves the level as it was.
        Config.addScore(0, 5, 60);
        assertEquals(level, saved("getLevel"));
    }
}
