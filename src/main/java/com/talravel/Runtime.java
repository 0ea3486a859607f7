/*
 * Static helpers shared by the game: they hold the MIDlet and the screen to show, forward sound
 * requests to an optional player, load and slice PNG images, wrap text to a font width and keep
 * byte blobs in record stores. setMidlet must run before getMidletVersion, exitApp or showScreen,
 * since those read the stored MIDlet. saveData and checkIfSavable share MainScreen.memoryFull: the
 * check sets it and the save skips writing while it is true. Image and record store errors go to
 * handleError and come back as null results, except in saveData, which rethrows them as
 * IOException.
 */
package com.talravel;

import com.talravel.rocky.ui.MainScreen;
import com.talravel.sound.SoundPlayer;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Runtime {
    /**
     * Screen last passed to showScreen(Displayable), kept so the no-argument showScreen can show
     * it again; null until the first screen is set.
     */
    protected static Displayable currentScreen = null;
    public static MIDlet midlet = null;

    /**
     * Null means no audio: each sound method below checks it and then does nothing.
     */
    protected static SoundPlayer soundPlayer = null;

    public static void setMidlet(MIDlet m) {
        midlet = m;
    }

    public static String getMidletVersion() {
        return midlet.getAppProperty("MIDlet-Version");
    }

    public static void setSoundPlayer(SoundPlayer s) {
        soundPlayer = s;
    }

    public static void playBackgroundSound(String filename, String mimetype) {
        if (soundPlayer != null)
            soundPlayer.playBackgroundSound(filename, mimetype);
    }

    public static void playSound(String filename, String mimetype) {
        if (soundPlayer != null)
            soundPlayer.playSound(filename, mimetype);
    }

    public static void stopPlayingSound() {
        if (soundPlayer != null)
            soundPlayer.stop();
    }

    /**
     * Does nothing at this level; RockyRuntime declares its own vibrate.
     */
    public static void vibrate() {
    }

    public static Image loadImage(String filename) {
        Image img = null;
        try {
            // A bare name gets a leading slash and a .png suffix, so "splash" becomes
            // "/splash.png", while a name with a dot such as "a.gif" only gains the slash, making
            // it an absolute resource path.
            filename = "/" + filename + (filename.indexOf(".") == -1 ? ".png" : "");
            img = Image.createImage(filename);
        } catch (java.io.IOException e) {
            handleError(e);
        }
        // Null when the resource could not be read, so callers must check before drawing.
        return img;
    }

    public static void handleError(Throwable e) {
        System.err.println(e);
        e.printStackTrace();
    }

    public static void exitApp() {
        midlet.notifyDestroyed();
    }

    public static void showScreen(Displayable d) {
        currentScreen = d;
        showScreen();
    }

        /**
         * No-op until a screen has been set. Because the method is static, the call inside
         * showScreen(Displayable) always binds here, never to a subclass method of the same name.
         */
        public static void showScreen() {
        if (currentScreen != null) {
            Display.getDisplay(midlet).setCurrent(currentScreen);
        }
    }

    /**
     * Example: n = 42, padTo = 4 gives "00000" + "42" = "0000042", and its last four characters
     * are "0042". Longer numbers are cut to their last padTo digits, so 12345 with padTo 3 gives
     * "345".
     */
    public static String intToPaddedString(int n, int padTo) {
        StringBuffer buff = new StringBuffer();
        // At least padTo zeros go in front, so the substring start below is never negative.
        while (buff.length() < padTo) {
            buff.append("00000");
        }
        buff.append(String.valueOf(n));
        String str = buff.toString();
        return str.substring(str.length() - padTo);
    }

    /**
     * Draws the source shifted by (-x, -y) into a new mutable w by h image, so the region starting
     * at (x, y) lands at the origin and everything outside it is clipped away.
     */
    public static Image extractImage(Image src, int x, int y, int w, int h) {
        Image img = Image.createImage(w, h);
        Graphics g = img.getGraphics();
        g.drawImage(src, 0 - x, 0 - y, Graphics.TOP | Graphics.LEFT);
        return img;
    }

    public static Image[] extractFrames(Image src, int frameWidth) {
        // Integer division drops partial frames: a 100 px wide strip with frameWidth 30 yields 3
        // frames and its last 10 columns are ignored.
        Image[] frames = new Image[src.getWidth() / frameWidth];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = extractFrame(src, frameWidth, src.getHeight(), i * frameWidth);
        }
        return frames;
    }

    /**
     * The last argument is a horizontal pixel offset, not a frame index; extractFrames passes i *
     * frameWidth.
     */
    public static Image extractFrame(Image src, int frameWidth, int frameHeight, int frameNumber) {
        Image frame = Image.createImage(frameWidth, frameHeight);
        Graphics g = frame.getGraphics();
        g.drawImage(src, 0 - frameNumber, 0, Graphics.TOP | Graphics.LEFT);
        return frame;
    }

    public static void drawClippedImage(Graphics g, Image image, int clipX, int clipY,
                                        int clipWidth, int clipHeight, int image_x_offset, int image_y_offset) {
        // The caller's clip is saved so it can be restored after drawing.
        int origClipX = g.getClipX();
        int origClipY = g.getClipY();
        int origClipW = g.getClipWidth();
        int origClipH = g.getClipHeight();
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        // Positions the image so its point (image_x_offset, image_y_offset) falls on (clipX,
        // clipY); the clip shows only a clipWidth by clipHeight window of it.
        g.drawImage(image, clipX - image_x_offset, clipY - image_y_offset, Graphics.TOP | Graphics.LEFT);
        // Restoring the clip keeps later drawing on the same Graphics unaffected.
        g.setClip(origClipX, origClipY, origClipW, origClipH);
    }

    /**
     * Returns null when opening fails, for example when create is false and no store of that name
     * exists.
     */
    public static RecordStore openStore(String name, boolean create) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, create);
        } catch (RecordStoreException e) {
            handleError(e);
        }
        return store;

    }

    public static void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            handleError(e);
        }
    }

    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            handleError(e);
        }
    }

    public static void saveData(String storeName, byte[] data, boolean replace) throws java.io.IOException {
        RecordStore store = null;
        try {
            // Refreshes MainScreen.memoryFull; when it is set, nothing is deleted, opened or
            // written, so the earlier store stays, and the call returns without error.
            checkIfSavable();
            if (!MainScreen.memoryFull) {
                if (replace) {
                    // Deleting first means the new store holds just this one record, so loadData
                    // gives back exactly this blob.
                    deleteStore(storeName);
                }
                store = openStore(storeName, true);
                store.addRecord(data, 0, data.length);
            }
        } catch (Exception be) {
            // Every failure, including from the test write's follow-up, reaches the caller as an
            // IOException.
            throw new java.io.IOException(be.getMessage());
        } finally {
            // The store is opened only when memory was not full, so closing is guarded by the same
            // test.
            if (!MainScreen.memoryFull) {
                closeStore(store);
            }
        }
    }

    public static InputStream loadData(String storeName) throws java.io.IOException {
        java.io.InputStream is = null;
        // Opening without create returns null for a missing store, and then the method returns
        // null.
        RecordStore store = openStore(storeName, false);
        if (store != null) {
            try {
                java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
                // All records are joined in enumeration order into one stream; with the single
                // record written by saveData this is the saved blob.
                RecordEnumeration enumer = store.enumerateRecords(null, null, false);
                while (enumer.hasNextElement()) {
                    byte[] data = enumer.nextRecord();
                    baos.write(data, 0, data.length);
                }
                is = new java.io.ByteArrayInputStream(baos.toByteArray());
            } catch (RecordStoreException e) {
                handleError(e);
            } finally {
                closeStore(store);
            }
        }
        return is;
    }

    /**
     * Wraps text into lines that fit screenWidth minus a 10 px margin, splitting on single spaces.
     * With paragraphs false, each entry is its own paragraph and short entries pass unchanged;
     * with paragraphs true, all entries flow together and only the last partial line is flushed at
     * the end.
     */
    public static String[] breakUpLines(Font f, String[] message, int screenWidth, boolean paragraphs) {
        screenWidth = screenWidth - 10;
        java.util.Vector vec = new java.util.Vector();
        String currentLine = "";
        String word = "";
        for (int i = 0; i < message.length; i++) {
            String line = message[i];
            // In paragraph mode the partly built line carries over from the previous entry instead
            // of restarting.
            currentLine = paragraphs ? currentLine : "";
            word = paragraphs ? word : "";
            if (f.stringWidth(line) < screenWidth && !paragraphs) {
                vec.addElement(line);
            }
            else {
                while (line.length() > 0) {
                    int spacePos = line.indexOf(" ");
                    if (spacePos != -1) {
                        word = line.substring(0, spacePos);
                        line = line.substring(spacePos + 1);
                    }
                    else {
                        word = line;
                        line = "";
                    }
                    // The test counts a separating space even when currentLine is empty; a word
                    // that does not fit starts the next line.
                    if (f.stringWidth(currentLine + " " + word) > screenWidth) {
                        vec.addElement(currentLine);
                        currentLine = word;
                        word = "";
                    }
                    else {
                        currentLine = (currentLine.length() > 0 ? (currentLine + " ") : "") + word;
                    }
                    // Outside paragraph mode, the remainder of each entry is emitted as soon as
                    // its words run out.
                    if (line.length() == 0 && currentLine.length() > 0 && !paragraphs) {
                        vec.addElement(currentLine);
                        currentLine = "";
                    }
                }
            }
            // After the final entry, any unfinished line is added so no text is lost.
            if (i + 1 == message.length && currentLine.length() > 0) {
                vec.addElement(currentLine);
            }
        }
        String[] split = new String[vec.size()];
        for (int i = 0; i < split.length; i++) {
            split[i] = (String) vec.elementAt(i);
        }
        return split;
    }

    /**
     * Renders lines into an image as wide as the widest line and one font height per line tall,
     * filled with bgColor. An empty array gives a zero-size request, which Image.createImage
     * rejects with IllegalArgumentException.
     */
    public static Image createTextImage(String[] lines, Font f, int bgColor, int textColor) {
        int imgWidth = 0;
        int imgHeight = 0;
        for (int i = 0; i < lines.length; i++) {
            imgHeight += f.getHeight();
            imgWidth = f.stringWidth(lines[i]) > imgWidth ? f.stringWidth(lines[i]) : imgWidth;
        }
        Image img = Image.createImage(imgWidth, imgHeight);
        Graphics g = img.getGraphics();
        int xPos;
        int yPos = 0;
        g.setColor(bgColor);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(textColor);
        g.setFont(f);
        for (int i = 0; i < lines.length; i++) {
            // Centers each line: in an 80 px wide image a 60 px line starts at x = 10.
            xPos = (imgWidth - f.stringWidth(lines[i])) / 2;
            g.drawString(lines[i], xPos, yPos, Graphics.TOP | Graphics.LEFT);
            yPos += f.getHeight();
        }
        return img;
    }

    /**
     * Probes writability by adding a one-byte record to a store named "test", and deleting it
     * again, and sets MainScreen.memoryFull from the outcome, which saveData reads next.
     */
    public static void checkIfSavable() {
        String test = "t";
        RecordStore testStore = null;
        try {
            // Cleared first so an earlier failure does not stick once writing works again.
            MainScreen.memoryFull = false;
            testStore = openStore("test", true);
            testStore.deleteRecord(testStore.addRecord(test.getBytes(), 0, test.getBytes().length));
        } catch (Throwable tx) {
            // Any Throwable, from opening, addRecord or deleteRecord, marks the memory as full.
            MainScreen.memoryFull = true;
        } finally {
            closeStore(testStore);
        }
    }
}
