/*
 * Completes a training combo by key presses and checks that the result is saved and the next combo
 * grows. The test reads Micky's opening quote, waits until the trainer has drawn its first combo,
 * and enters that combo's punches as digit keys. After the trainer sits idle, Micky returns, and
 * FIRE goes back to the play menu.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.Config;
import com.talravel.rocky.players.Boxer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrainingTest extends Game {
    @Test
    public void repeatingTheComboGrowsItAndSavesTheBest() {
        // Play, then Train.
        keys(FIRE, FIRE);
        Arena arena = screen(Arena.class);
        waitFor("Micky's quote", 3000, () -> field(arena, "micky") != null && field(field(arena, "micky"), "quotelines") != null);
        String[] quote = field(field(arena, "micky"), "quotelines");
        assertTrue(String.join(" ", quote).startsWith("I ain't got time to teach ya"));
        keys(DOWN);
        // One DOWN scrolls the quote by exactly one line.
        assertEquals(1, (int) field(field(arena, "micky"), "topline"));
        keys(FIRE);
        ComboTrainer trainer = field(arena, "comboTrainer");
        Boxer rocky = field(arena, "rocky");
        // Punches count only once the trainer has painted its combo and the arena is no longer
        // frozen.
        waitFor("the first combo shown", 10000, () -> trainer.painted && !(Boolean) field(arena, "frozen"));
        int[] combo = field(trainer, "combo");
        for (int i = 0; i < 2; i++) {
            // Each punch goes in as its digit key, so punch 2 is the '2' key. The loop waits for
            // the animation to finish before the next key.
            keys('0' + combo[i]);
            waitFor("the punch", 2000, () -> rocky.current_frames == null);
        }
        sync();
        assertTrue((Boolean) field(arena, "comboCompleted"));
        assertEquals(2, Config.getComboPunches());
        // A best of 2 is saved, and the next combo has 3 punches.
        assertEquals(3, trainer.getComboCount());
        // With no punch for 4 seconds, Micky appears.
        waitFor("Micky after 4 s without a punch", 20000, () -> field(arena, "micky") != null);
        keys(FIRE);
        // FIRE leads back to the play menu.
        assertArrayEquals(new String[] {"Train", "Apollo Creed", "Clubber Lang", "Ivan Drago", "Back"}, screen(MainScreen.class).items);
    }
}
