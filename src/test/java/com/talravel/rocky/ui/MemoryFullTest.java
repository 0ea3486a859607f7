/*
 * Makes the record store report no free space, then saves a sound change through the Options form.
 * The main menu must show the memory-full notice, and the store must keep the value saved before
 * space ran out. A key press then clears the notice.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class MemoryFullTest extends Game {
    /**
     * Read by the record store manager below: while it is true, the store reports 0 bytes free.
     */
    static boolean full;

    @Test
    public void aFullStoreShowsTheNoticeAndKeepsTheLastSave() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
            // Reports no free space while full is set. Otherwise the emulator's own figure
            // applies.
            public int getSizeAvailable(RecordStoreImpl store) {
                return full ? 0 : super.getSizeAvailable(store);
            }
        });
        // Saves sound off while there is still room. This is the value the store must keep.
        Config.toggleSound(false);
        full = true;
        keys(DOWN, DOWN, DOWN, FIRE);
        ConfigScreen form = screen(ConfigScreen.class);
        ((ChoiceGroup) form.get(1)).setSelectedIndex(0, true);
        OptionsTest.pressDone(form);
        screen(MainScreen.class);
        assertTrue(MainScreen.memoryFull);
        // A freshly loaded Config still reads false, so the failed save left the earlier value in
        // the store.
        assertEquals(Boolean.FALSE, saved("playSound"));
        // Any key press here, UP in this case, clears the memory-full notice.
        keys(UP);
        assertFalse(MainScreen.memoryFull);
    }
}
