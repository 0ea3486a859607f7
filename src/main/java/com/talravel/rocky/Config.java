/*
 * Persistent player progress and settings: best round and time per opponent index, highest combo
 * count, sound and vibrate switches and the unlocked level, all in static fields. The static
 * initializer loads them from the RockyConfig record store when the class is first used, and
 * methods that change stored values call save, which rewrites the whole store through
 * Runtime.saveData. load and save must read and write the fields in the same order.
 */
package com.talravel.rocky;

import com.talravel.Runtime;

import java.io.DataInputStream;

public class Config {
    /**
     * Indices into rounds and times, 0 to 3; addScore unlocks the level one above the index it
     * receives.
     */
    public static final int STARTER = 0;
    public static final int BEAT_APOLLO = 1;
    public static final int BEAT_CLUBBER = 2;
    public static final int BEAT_DRAGO = 3;

    private static int combopunches = 0;
    private static int[] rounds = new int[4];
    private static int[] times = new int[4];
    private static int difficulty = -1;
    private static boolean sound = true;
    private static boolean vibrate = false;
    private static int level = 0;
    private final static String STORENAME = "RockyConfig";

    static {
        load();
    }

    private Config() {
    }

    public static void addScore(int opponent, int round, int time) {
        // Keeps the better result: fewer rounds wins, equal rounds fall to the shorter time, and
        // an all-zero slot counts as empty. Example: stored round 3 at time 90, new round 3 at
        // time 80 replaces it, while new round 4 is ignored.
        if (round < rounds[opponent] || (round == rounds[opponent] && time < times[opponent])
                || (rounds[opponent] == 0 && times[opponent] == 0)) {
            rounds[opponent] = round;
            times[opponent] = time;
        }
        // The level is raised to opponent + 1 even when the score was not a record.
        setLevel(opponent + 1);
        save();
    }

    public static int getComboPunches() {
        return combopunches;
    }

    public static void setComboPunches(int combopunches) {
        // Only a higher count is stored and saved; lower values are dropped.
        if (combopunches > Config.combopunches) {
            Config.combopunches = combopunches;
            save();
        }
    }

    public static int getTime(int opponent) {
        return times[opponent];
    }

    public static int getRound(int opponent) {
        return rounds[opponent];
    }

     
    public static void toggleSound(boolean on) {
        sound = on;
        save();
    }
     

    public static boolean playSound() {
        return sound;
    }

    /**
     * Unlike toggleSound, this changes the setting without saving it.
     */
    public static void setSound(boolean s) {
        sound = s;
    }

    public static void toggleVibrate(boolean on) {
        vibrate = on;
        save();
    }

    public static boolean vibrate() {
        return vibrate;
    }

    public static void setLevel(int lvl) {
        // The level never goes down, but save runs on every call even when nothing changed.
        if (level < lvl)
            level = lvl;
        save();
    }

    public static int getLevel() {
        return level;
    }

    public static String getLevelText() {
        // A level of -1 reads "Beginner"; otherwise the display is one-based, so the default 0
        // shows "Level 1".
        return level == -1 ? "Beginner" : "Level " + String.valueOf(level + 1);
    }

    private static void load() {
        try {
            java.io.InputStream is = Runtime.loadData(STORENAME);
            // A null stream means no saved store yet, so the defaults stay. Data that is too short
            // throws EOFException, leaving the fields not yet read at their defaults.
            if (is != null) {
                DataInputStream dis = new DataInputStream(is);
                combopunches = dis.readInt();
                for (int i = 0; i < rounds.length; i++) {
                    rounds[i] = dis.readInt();
                    times[i] = dis.readInt();
                }
                sound = dis.readBoolean();
                vibrate = dis.readBoolean();
                level = dis.readInt();
            }
        } catch (java.io.IOException e) {
            Runtime.handleError(e);
        }
    }

    /**
     * Layout: combo count, then a round and time int pair for each of the four slots, sound,
     * vibrate, then level.
     */
    private static void save() {
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream dos = new java.io.DataOutputStream(baos);
        try {
            dos.writeInt(combopunches);
            for (int i = 0; i < rounds.length; i++) {
                dos.writeInt(rounds[i]);
                dos.writeInt(times[i]);
            }
            dos.writeBoolean(sound);
            dos.writeBoolean(vibrate);
            dos.writeInt(level);
            // Replace mode deletes the old store first, so only this snapshot remains.
            Runtime.saveData(STORENAME, baos.toByteArray(), true);
        } catch (java.io.IOException e) {
            Runtime.handleError(e);
        } finally {
            try {
                dos.close();
                baos.close();
            } catch (java.io.IOException e) {
                Runtime.handleError(e);
            }
        }
    }
}
