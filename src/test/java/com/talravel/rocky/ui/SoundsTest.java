/*
 * Starts the game through the emulator's own class loader, so resource lookups go where the game
 * would make them. The test checks that every MIDI and tone clip loads. It also checks that the
 * installed S60 player and a new Nokia player each play only a clip they know, chosen by name.
 */
package com.talravel.rocky.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the game through the emulator's MIDlet class loader, which serves its resources. */
public class SoundsTest {
    /**
     * Ordered as the Nokia player's clip array: index 3, win1, is the one expected to be playing
     * below.
     */
    static final String[] TONES = {"negative1", "positive1", "title_theme1", "win1", "bell_ring", "punch", "count_midi"};

    @Test
    public void everyClipLoadsAndThePlayersPickThemByName() throws Exception {
        // Unlike Game.launch, there is no system class loader option, so the emulator loads the
        // game itself.
        Headless.main(new String[] {"com.talravel.rocky.RockyMIDlet", "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"});
        Game.waitFor("the game", 5000, () -> MIDletBridge.getCurrentMIDlet().getClass().getName().endsWith("RockyMIDlet"));
        ClassLoader game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // Proves the game runs in a loader other than the test's.
        assertNotSame(SoundsTest.class.getClassLoader(), game);
        // The S60 player loads clips by their bare file names.
        Method midi = game.loadClass("com.talravel.sound.S60SoundPlayer").getMethod("loadData", String.class);
        for (String name : new String[] {"title_theme1.mid", "win1.mid", "positive1.mid", "negative1.mid", "count_midi.mid", "punch.ott"}) {
            assertNotNull(name, midi.invoke(null, name));
        }
        Class<?> nokia = game.loadClass("com.talravel.sound.NokiaSoundPlayer");
        for (String name : TONES) {
            // The Nokia player takes a leading slash and the .ott extension.
            assertNotNull(name, nokia.getMethod("loadData", String.class).invoke(null, "/" + name + ".ott"));
        }

        // Reads the player installed in the game's own Runtime class, not the copy the test loader
        // sees.
        Field installed = game.loadClass("com.talravel.Runtime").getDeclaredField("soundPlayer");
        installed.setAccessible(true);
        Object s60 = installed.get(null);
        Method play = game.loadClass("com.talravel.sound.SoundPlayer").getMethod("playSound", String.class, String.class);
        // An unknown name, then two known ones. Afterwards the player's sound must be playing.
        play.invoke(s60, "bottom.mid", "");
        play.invoke(s60, "title_theme1", "");
        play.invoke(s60, "punch", "");
        assertEquals(Boolean.TRUE, Game.field(Game.field(s60, "sound"), "playing"));

        Object tones = nokia.getDeclaredConstructor().newInstance();
        play.invoke(tones, "win1", "");
        // "whistle" matches no clip, so only win1 is left playing.
        play.invoke(tones, "whistle", "");
        Object[] clips = Game.field(tones, "sound");
        Boolean[] playing = new Boolean[clips.length];
        for (int i = 0; i < clips.length; i++) {
            // A null here means that clip's resource could not be read.
            assertNotNull(TONES[i], Game.field(clips[i], "data"));
            playing[i] = Game.field(clips[i], "playing");
        }
        assertArrayEquals(new Boolean[] {false, false, false, true, false, false, false}, playing);
    }
}
