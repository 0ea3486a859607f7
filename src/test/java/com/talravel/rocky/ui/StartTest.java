/*
 * Launches the game and watches the splash sequence before the main menu. The splash has three
 * images, the last one reused as the menu background, and the title theme must have been asked
 * for. The class does not extend Game, so nothing waits for the main menu before the splash can be
 * caught.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.RockyRuntime;
import com.talravel.ui.SplashScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class StartTest {
    @Test
    public void threeSplashImagesThenTheMainMenuWithTheTitleTheme() {
        Game.launch();
        SplashScreen splash = Game.screen(SplashScreen.class);
        Vector<?> images = Game.field(splash, "screens");
        assertEquals(3, images.size());
        // The third splash image is the same object the menu later draws behind its items.
        assertSame(RockyRuntime.SplashImg, images.elementAt(2));
        MainScreen menu = Game.screen(MainScreen.class);
        assertArrayEquals(new String[] {"Play", "High Scores", "Help", "Options", "About", "Exit"}, menu.items);
        assertSame(RockyRuntime.SplashImg, Game.field(menu, "bgimage"));
        // The title theme was asked for by the time the menu showed.
        assertTrue(Game.sounds.contains("title_theme1"));
    }
}
