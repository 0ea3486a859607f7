/*
 * Changes the sound choice on the Options form and presses Done. The choice must reach both the
 * live Config and the saved store, and the sound must stop. pressDone is shared with
 * MemoryFullTest.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class OptionsTest extends Game {
    @Test
    public void doneSavesTheSoundChoiceAndStopsTheSound() throws Exception {
        // Options is the fourth menu item.
        keys(DOWN, DOWN, DOWN, FIRE);
        ConfigScreen form = screen(ConfigScreen.class);
        // Item 0 of the form is the status line. A new game is at level 1.
        assertEquals("Your Status: Level 1", ((StringItem) form.get(0)).getText());
        ChoiceGroup sound = (ChoiceGroup) form.get(1);
        // Sound starts on. Entry 0 of the choice group stands for sound.
        assertTrue(sound.isSelected(0));
        sound.setSelectedIndex(0, false);
        // Cleared just before Done, so "stop" can only come from saving the form.
        sounds.clear();
        pressDone(form);
        screen(MainScreen.class);
        assertFalse(Config.playSound());
        // The value reaches the store, as a freshly loaded Config reads it.
        assertEquals(Boolean.FALSE, saved("playSound"));
        assertTrue(sounds.contains("stop"));
    }

    /** Presses the form's one soft key, Done, as the emulator hands it on. */
    static void pressDone(ConfigScreen form) throws Exception {
        // getCommands is not public in Displayable, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        // The form's first command must be Done.
        Command done = (Command) ((Vector<?>) commands.invoke(form)).elementAt(0);
        assertEquals("Done", done.getLabel());
        // The command goes through the display, as it would for a real soft-key press.
        display().commandAction(done, form);
    }
}
