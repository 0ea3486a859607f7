/*
 * Checks that the About screen shows the game's version as the manifest records it. The test reads
 * the version straight from the built manifest, opens About from the main menu, and compares the
 * result with the screen's second text line. It also checks that the text is centred.
 */
package com.talravel.rocky.ui;

import com.talravel.ui.TextScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.jar.Manifest;

import org.junit.Test;

public class AboutTest extends Game {
    @Test
    public void creditsAreCentredWithTheManifestVersion() throws Exception {
        String version;
        // Reads the manifest that the build writes and that Game also hands to the emulator as the
        // app properties, so the test and the game see the same version.
        try (InputStream in = new FileInputStream("target/classes/META-INF/MANIFEST.MF")) {
            version = new Manifest(in).getMainAttributes().getValue("MIDlet-Version");
        }
        // Accepts two or three dotted numbers, such as 1.2 or 1.2.3. On failure the version itself
        // is the message.
        assertTrue(version, version.matches("\\d+\\.\\d+(\\.\\d+)?"));
        // Four DOWNs move from Play to About, the fifth item, and FIRE opens it.
        keys(DOWN, DOWN, DOWN, DOWN, FIRE);
        TextScreen about = screen(TextScreen.class);
        // Waits until the About screen's queued events and paints have run, so its text is in
        // place before it is read.
        sync();
        String[] text = field(about, "text");
        // The version sits on the second line, prefixed with "v", so manifest 1.2 is shown as
        // "v1.2".
        assertEquals("v" + version, text[1]);
        assertTrue((Boolean) field(about, "centered"));
    }
}
