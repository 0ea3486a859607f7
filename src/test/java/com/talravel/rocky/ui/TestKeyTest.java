/*
 * Checks the # 7 8 9 key sequence that knocks the opponent out during a fight. A stray key inside
 * the sequence must cancel it.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.players.Boxer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TestKeyTest extends Game {
    @Test
    public void poundSevenEightNineKnocksTheOpponentOut() {
        Arena arena = startFight();
        Boxer apollo = field(arena, "opponent");
        // The '1' breaks the sequence, so Apollo stays up.
        keys(POUND, '7', '1', '8', '9');
        assertFalse(apollo.isKnockedOut());
        keys(POUND, '7', '8', '9');
        assertTrue(apollo.isKnockedOut());
    }
}
