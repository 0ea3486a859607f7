package com.talravel.rocky.ui;

import com.talravel.Runtime;
import com.talravel.rocky.RockyRuntime;
import com.talravel.sound.SoundPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * Starts the real RockyMIDlet in MicroEmulator's headless mode, with the app properties of the
 * manifest that the build writes, and drives it by key codes as a player does. Each test class runs
 * in a JVM of its own (see the surefire settings), so the game's statics start fresh.
 */
public abstract class Game {
    static final int UP = -1, DOWN = -2, FIRE = -5, SOFT1 = -6;
    static final int STAR = 42, POUND = 35;

    /** What the game asked its sound player for, recorded in place of the emulator's audio. */
    static final List<String> sounds = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startGame() {
        launch();
        waitFor("the main menu after the splash", 10000, () -> current() instanceof MainScreen);
    }

    /** Starts the game and, behind the sound player that RockyRuntime installs, records sounds. */
    static void launch() {
        Headless.main(new String[] {"--appclassloader", "system", "com.talravel.rocky.RockyMIDlet",
                "--propertiesjad", "target/classes/META-INF/MANIFEST.MF"});
        if (RockyRuntime.AUDIO_ENABLED) {
            Runtime.setSoundPlayer(new SoundPlayer() {
                public void playSound(String name, String type) {
                    sounds.add(name);
                }

                public void playBackgroundSound(String name, String type) {
                    sounds.add(name);
                }

                public void stop() {
                    sounds.add("stop");
                }
            });
        }
    }

    /** Calls a static getter of Config loaded afresh, as a restarted game reads the saved store. */
    static Object saved(String getter, int... soldier) throws Exception {
        URL classes = new File("target/classes").toURI().toURL();
        ClassLoader restarted = new URLClassLoader(new URL[] {classes}, Game.class.getClassLoader()) {
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("com.talravel.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
        Class<?> config = Class.forName("com.talravel.rocky.Config", true, restarted);
        return soldier.length == 0 ? config.getMethod(getter).invoke(null)
                : config.getMethod(getter, int.class).invoke(null, soldier[0]);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(Runtime.midlet).getDisplayAccess();
    }

    /** The screen shown; null until the game has made its Display, which the test leaves to it. */
    static Displayable current() {
        DisplayAccess display = Runtime.midlet == null ? null : display();
        return display == null ? null : display.getCurrent();
    }

    /** Presses and releases each key, then waits until the game has handled them. */
    static void keys(int... codes) {
        for (int code : codes) {
            display().keyPressed(code);
            display().keyReleased(code);
        }
        sync();
    }

    /** Returns once every event queued before it, paints among them, has run. */
    static void sync() {
        CountDownLatch done = new CountDownLatch(1);
        display().getDisplay().callSerially(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                fail("the event thread did not answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; screen: " + current());
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the screen of the given kind to be shown and returns it. */
    @SuppressWarnings("unchecked")
    static <T> T screen(Class<T> kind) {
        waitFor("a " + kind.getSimpleName(), 5000, () -> kind.isInstance(current()));
        return (T) current();
    }

    /** Play, Apollo Creed, then OK on Micky's quote: the first round is on. */
    static Arena startFight() {
        keys(FIRE, DOWN, FIRE);
        Arena arena = screen(Arena.class);
        waitFor("Micky", 3000, () -> field(arena, "micky") != null);
        keys(FIRE);
        assertNull(field(arena, "micky"));
        return arena;
    }

    /** Reads a field, private ones too, that the player sees drawn. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " in " + owner);
    }
}
