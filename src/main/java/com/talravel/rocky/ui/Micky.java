/*
 * Draws a black box across the middle of the arena canvas, with a portrait image at the left and a
 * quote word-wrapped beside it, plus up and down scroll arrows and a blinking "Press Ok" prompt at
 * the bottom of the screen. The portrait, the box position and the wrapped quote are set up lazily
 * on the first paint. The constructor used picks the quote: a fixed line for the one-argument
 * form, a venue or opponent line when firstround is set, otherwise one of ten at random. scroll
 * relies on quotelines and mugshot from that first paint, so it must not run before paint.
 */
package com.talravel.rocky.ui;

import com.talravel.rocky.players.Boxer;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Micky {
    private static final Image UP = com.talravel.Runtime.loadImage("up");
    private static final Image DOWN = com.talravel.Runtime.loadImage("down");
    private Font font = Font.getFont(Font.FACE_PROPORTIONAL,
        Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private int topline = 0;
    /**
     * Blink state for the prompt: showmessage flips whenever a paint finds at least 1000 ms passed
     * since lastmsgtime, so the prompt only blinks while something keeps repainting.
     */
    private long lastmsgtime = 0;
    private boolean showmessage = true;
    private boolean trashtalk = false;
    private String[] quotelines;
    private Arena arena;
    private Image mugshot;
    private int box_top;
    private int text_left;
    private int text_width;
    private boolean firstround;
    private String message = "Press Ok";

    /**
     * trashtalk is set after delegating, so firstround is false; setupMugshot tests trashtalk
     * first either way and picks the fixed quote.
     */
    public Micky(Arena arena) {
        this(arena, false);
        trashtalk = true;
    }

    public Micky(Arena arena, boolean firstround) {
        this.arena = arena;
        this.firstround = firstround;
    }

    public void paint(Graphics graphics) {

        if (mugshot == null) {
            setupMugshot();
        }

        // Paint the box
        graphics.setColor(0);
        // The fill is two pixels taller than the portrait, and the white outline starts one pixel
        // above it.
        graphics.fillRect(0, box_top, this.arena.getWidth() - 1,
            mugshot.getHeight() + 2);
        graphics.setColor(0xffffff);
        graphics.drawRect(0, box_top - 1, this.arena.getWidth() - 1,
            mugshot.getHeight() + 2);

        // Paint the mug shot
        graphics.drawImage(mugshot, 1, box_top, Graphics.LEFT | Graphics.TOP);

        // Paint the text
        int y = box_top;
        int box_bottom = box_top + mugshot.getHeight();
        int line = topline;
        // Width of the text column to the right of the portrait; lines are centred in it, e.g. a
        // 176-pixel canvas and a 40-pixel portrait give a 136-pixel column centred at x = 40 + 68
        // = 108.
        int boxwidth = this.arena.getWidth()
            - mugshot.getWidth();
        int IncomDLGOffset = 0;
        graphics.setColor(0xffffff);
        graphics.setFont(font);

        // A line is drawn only if its bottom lies strictly above box_bottom: with a 48-pixel
        // portrait and a 12-pixel font, lines start at offsets 0, 12 and 24, and a fourth (36 + 12
        // = 48) is dropped.
        while (line < quotelines.length &&
            y + font.getHeight() < box_bottom) {
            graphics.drawString(quotelines[line++],
                mugshot.getWidth() + boxwidth / 2, y,
                Graphics.HCENTER | Graphics.TOP);
            y += font.getHeight();
        }

        // Paint indicators for scrolling the text (if needed)
        if (topline > 0) {
            graphics.drawImage(UP, this.arena.getWidth() - 3, box_top,
                Graphics.RIGHT | Graphics.TOP);
        }
        // The down arrow shows while the lines from topline on need at least the box height: 5
        // lines, topline 1 and a 12-pixel font give 48 >= 48 for a 48-pixel box.
        if (font.getHeight() *
            (quotelines.length - topline) >= box_bottom - box_top) {
            graphics.drawImage(DOWN, this.arena.getWidth() - 3, box_bottom - IncomDLGOffset,
                Graphics.RIGHT | Graphics.BOTTOM);
        }

        // Paint the message
        boxwidth = font.stringWidth(message) + 10;
        graphics.setColor(0x000000);
        // boxwidth is reused as the prompt width, 10 pixels wider than its text. The black strip
        // is filled on every paint, so when showmessage is false it erases the prompt.
        graphics.fillRect(
            (this.arena.getWidth() - boxwidth) / 2,
            this.arena.getHeight() - font.getHeight(),
            boxwidth, font.getHeight());
        if (System.currentTimeMillis() - lastmsgtime >= 1000) {
            lastmsgtime = System.currentTimeMillis();
            showmessage = !showmessage;
        }
        if (showmessage) {
            graphics.setColor(0xffff00);
            graphics.drawString(message, this.arena.getWidth() / 2,
                this.arena.getHeight() - font.getHeight(),
                Graphics.HCENTER | Graphics.TOP);
        }

    }

    public void scroll(boolean down) {
        // Down moves one line while the remaining lines need at least the portrait height, the
        // test that shows the down arrow, since paint then leaves the last one out: 5 lines,
        // topline 1, a 12-pixel font and a 48-pixel portrait give 48 >= 48, so topline becomes 2;
        // then 36 >= 48 fails. Up stops at 0.
        topline = down
            ? (font.getHeight() *
            (quotelines.length - topline) >= mugshot.getHeight()
            ? topline + 1 : topline)
            : (topline > 0 ? topline - 1 : topline);
    }


    /**
     * Runs once, because paint calls it only while mugshot is null; it also centres the box
     * vertically on the canvas.
     */
    private void setupMugshot() {
        mugshot = com.talravel.Runtime.loadImage("micky");
        box_top = (this.arena.getHeight() - mugshot.getHeight()) / 2;
        text_left = mugshot.getWidth();
        text_width = this.arena.getWidth() - text_left;

        String quote = null;
        if (this.trashtalk) {
            quote =
                "You coulda been something kid. Better train harder next time.";
        } else if (this.firstround) {
            // A venue outside 0 to 2, or at venue 2 an opponent outside 0 to 2, assigns nothing
            // and leaves quote null for breakUpLines.
            switch (this.arena.venue) {
                case Arena.MEATLOCKER:
                    quote =
                        "I ain't got time to teach ya everything, just do " +
                            "what I tell ya and you might learn something!";
                    break;

                case Arena.GYM:
                    quote =
                        "Don't think you're going to have an easy go " +
                            "against Melvin here. He's as solid as the " +
                            "Blarney Stone.";
                    break;

                case Arena.MAINRING:
                    switch (this.arena.opponent.getWhich()) {
                        case Boxer.APOLLO_CREED:
                            quote =
                                "Apollo ain't nothing but fancy footwork and " +
                                    "tender touches! Get in there and " +
                                    "clobber him!";
                            break;

                        case Boxer.CLUBBER_LANG:
                            quote =
                                "Clubber Lang might look ugly and he might " +
                                    "look mean but he's a chump! Go the " +
                                    "distance and he'll fold like a napkin!";
                            break;

                        case Boxer.IVAN_DRAGO:
                            quote =
                                "Ivan Drago is a product of the best " +
                                    "science in Russia, but the good news is " +
                                    "red on the inside too. Make him bleed!";
                            break;
                    }
                    break;
            }
        } else {
            // The remainder of nextInt() by 10 lies in -9 to 9, so Math.abs gives 0 to 9 and every
            // case below assigns a quote.
            switch (Math.abs(new Random().nextInt() % 10)) {
                case 0:
                    quote = "You're gonna eat lightning and crap thunder!";
                    break;

                case 1:
                    quote = "He ain't some bum off the street. Ya gotta fight " +
                        "him!";
                    break;

                case 2:
                    quote = "You gotta become a very dangerous person!";
                    break;

                case 3:
                    quote = "What you doing out there? The Waltz?!";
                    break;

                case 4:
                    quote = "You gotta quit leading with your face!";
                    break;

                case 5:
                    quote = "He's using your face as a punching bag!";
                    break;

                case 6:
                    quote = "I thought you were something other than a bum!";
                    break;

                case 7:
                    quote =
                        "I didn't realize your ma came to fight in your " +
                            "place!";
                    break;

                case 8:
                    quote = "Fighting's more than a day at the park eating bon" +
                        " bons!";
                    break;

                case 9:
                    quote = "My aunt Mary's got more fire in her belly than " +
                        "you got, kid!";
                    break;
            }
        }

        // Wraps the single quote as a paragraph to the canvas width less the portrait width and a
        // further 16 pixels.
        quotelines = com.talravel.Runtime.breakUpLines(font,
            new
                String[]{
                quote
            }, this.arena.getWidth() - (mugshot.getWidth() + 16), true
        );
    }
}
