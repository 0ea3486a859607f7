package com.talravel.rocky.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class MemoryFullTest extends Game {
    @Test
    public void aFullStoreShowsTheNoticeAndSkipsTheSave() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).setRecordStoreManager(new MemoryRecordStoreManager() {
            public int getSizeAvailable(RecordStoreImpl store) {
                return 0;
            }
        });
        keys(DOWN, DOWN, DOWN, FIRE);
        ConfigScreen form = screen(ConfigScreen.class);
        OptionsTest.pressDone(form);
        screen(MainScreen.class);
        assertTrue(MainScreen.memoryFull);
        String[] stores = RecordStore.listRecordStores();
        assertFalse(stores != null && Arrays.asList(stores).contains("RockyConfig"));
        keys(UP);
        assertFalse(MainScreen.memoryFull);
    }
}
