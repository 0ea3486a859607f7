/*
 * Opens Help and checks that its text is left-justified, that both scroll indicators exist, and
 * that scrolling stops with the last line at the bottom of the text area. Pressing DOWN once per
 * text line is more than enough to hit the end. The two height assertions then pin the exact
 * stopping point.
 */
package com.talravel.rocky.ui;

import com.talravel.ui.TextScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class HelpTest extends Game {
    @Test
    public void leftJustifiedTextScrollsToItsLastLine() {
        // Help is the third menu item.
        keys(DOWN, DOWN, FIRE);
        TextScreen help = screen(TextScreen.class);
        sync();
        String[] text = field(help, "text");
        assertEquals("How to play:", text[0]);
        assertFalse((Boolean) field(help, "centered"));
        assertNotNull(field(help, "upindicator"));
        assertNotNull(field(help, "dnindicator"));
        // Down, down, up leaves the text scrolled by one line.
        keys(DOWN, DOWN, UP);
        assertEquals(1, (int) field(help, "topline"));
        // Pressing DOWN once per line is more than enough, so scrolling must stop at its limit.
        for (int i = 0; i < text.length; i++) {
            keys(DOWN);
        }
        int lineHeight = ((Font) field(help, "font")).getHeight();
        int below = text.length - (Integer) field(help, "topline");
        int height = field(help, "maxheight");
        // Together with the next check, this allows exactly one stopping point. For a 20-pixel
        // line and a maxheight of 100, the lines below topline must number exactly 5: 5 × 20 ≤ 100
        // and 6 × 20 > 100.
        assertTrue("the last line is on screen", lineHeight * below <= height);
        assertTrue("no blank page below it", lineHeight * (below + 1) > height);
        keys(FIRE);
        screen(MainScreen.class);
    }
}
