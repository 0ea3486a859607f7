/*
 * Exercises the fight and training rules directly on Arena, Boxer and ComboTrainer objects,
 * without the event loop. Punches are forced to their hitting frame and applied through takeHit,
 * so damage, blocking and knockouts can be counted exactly. The test also drives the trainer with
 * wrong punches, and plays through rounds with endRound and FIRE.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.players.Boxer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules under the fight and the trainer, on the game's own objects. */
public class RulesTest extends Game {
    /**
     * Sets Rocky at x 32 and Apollo at x 48, each the other's opponent. A new pair also starts
     * with no combo history.
     */
    static Boxer[] inReach(Arena arena) {
        Boxer rocky = new Boxer(Boxer.RING_ROCKY, arena);
        Boxer apollo = new Boxer(Boxer.APOLLO_CREED, arena);
        rocky.setOpponent(apollo);
        apollo.setOpponent(rocky);
        rocky.setX(32);
        apollo.setX(48);
        return new Boxer[] {rocky, apollo};
    }

    /** Rocky throws the punch and it reaches Apollo at its hitting frame. */
    static void land(Boxer[] pair, int punch) {
        // Stops any movement before throwing. The assertion fails the test if punch is refused.
        pair[0].stopMoving();
        assertTrue(pair[0].punch(punch));
        // Jumps straight to the frame where the punch lands, instead of running the animation.
        pair[0].current_frame = pair[0].hit_frame;
        // Apollo takes the hit at the x of Rocky's punch.
        pair[1].takeHit(pair[0].getPunchX());
    }

    @Test
    public void combosAddDamageBlocksStopJabsAndNoHealthKnocksDown() {
        Arena arena = new Arena(Arena.MAINRING, Boxer.APOLLO_CREED);
        Boxer[] pair = inReach(arena);
        int health = pair[1].getHitPoints();
        land(pair, Boxer.JAB_PUNCH);
        land(pair, Boxer.JAB_PUNCH);
        land(pair, Boxer.UPPERCUT_PUNCH);
        // The loss expected: jab 1, jab 1, uppercut 4, plus COMBO_DAMAGE_2 for the third punch in
        // a row.
        assertEquals("combo 3: 1, 1, 3", 1 + 1 + 4 + Boxer.COMBO_DAMAGE_2, health - pair[1].getHitPoints());

        // A new pair, so no combo carries over into the blocking check.
        pair = inReach(arena);
        pair[1].block();
        land(pair, Boxer.JAB_PUNCH);
        land(pair, Boxer.UPPERCUT_PUNCH);
        // While Apollo blocks, the jab takes nothing and the uppercut takes 4.
        assertEquals(health - 4, pair[1].getHitPoints());

        // At most 50 uppercuts, stopping as soon as Apollo goes down.
        for (int i = 0; i < 50 && !pair[1].isKnockedOut(); i++) {
            land(pair, Boxer.UPPERCUT_PUNCH);
        }
        assertTrue(pair[1].isKnockedOut());
        // Hit points stop at 0 and do not go negative.
        assertEquals(0, pair[1].getHitPoints());
    }

    @Test
    public void threeMistakesEndTheTrainingWithMicky() {
        Arena arena = new Arena(Arena.MEATLOCKER);
        ComboTrainer trainer = field(arena, "comboTrainer");
        // Picks a punch from 1 to 3 that differs from the combo's first punch. For first punches
        // 1, 2 and 3 it gives 2, 3 and 1.
        int wrong = ((int[]) field(trainer, "combo"))[0] % 3 + 1;
        trainer.threwPunch(wrong);
        trainer.threwPunch(wrong);
        assertTrue((Boolean) field(arena, "comboFailed"));
        // Two mistakes mark the combo as failed, but the training goes on.
        assertFalse((Boolean) field(arena, "match_finished"));
        trainer.threwPunch(wrong);
        // The third mistake ends the training, drops the trainer, and brings Micky in with trash
        // talk.
        assertTrue((Boolean) field(arena, "match_finished"));
        assertNull(field(arena, "comboTrainer"));
        assertTrue((Boolean) field(field(arena, "micky"), "trashtalk"));
    }

    @Test
    public void mickyTalksBetweenRoundsAndTheFifthEndsTheMatch() {
        Arena arena = new Arena(Arena.MAINRING, Boxer.CLUBBER_LANG);
        for (int round = 1; round <= 5; round++) {
            // FIRE starts each round. It clears Micky, and the round number moves up by one.
            arena.keyPressed(FIRE);
            assertEquals(round, (int) field(arena, "round"));
            assertNull(field(arena, "micky"));
            arena.endRound();
            // Only the fifth endRound ends the match, and only then does Micky trash talk.
            assertEquals(round == 5, field(arena, "match_finished"));
            assertEquals(round == 5, field(field(arena, "micky"), "trashtalk"));
        }
    }
}
