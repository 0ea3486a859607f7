/*
 * Full-screen page of scrolling text. On the first paint the lines are wrapped to the canvas width
 * by breakUpLines, either as paragraphs or taken literally, and the height is recorded. Each paint
 * then draws as many lines as fit from topline down, centred or left-justified, with optional
 * arrow icons when more text lies above or below. keyPressed moves topline for up and down and
 * shows nextscreen for FIRE, OK_BUTTON or either soft key. The font and indicators should be set
 * before the first paint, since wrapping happens only once.
 */
package com.talravel.ui;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextScreen extends FullCanvas {

    // The text to show indexed by each line on the screen.
    private String[] text;
    // The next screen to show when the user presses Ok/Enter.
    private Displayable nextscreen;
    // How many lines down we currently are
    private int topline = 0;
    // The maximum height this canvas can display (-1 means not set yet)
    private int maxheight = -1;
    // The background and foreground colors for the these text screens
    private int bgcolor = 0x000000;
    private int fgcolor = 0xffff00;
    // The font to use to display text
    private Font font = Font.getDefaultFont();
    // Have we adjusted the screen for the height?
    private boolean adjusted = false;
    // Are the lines paragraphs (word-wrapped) or pre-formatted (no wrap)?
    private boolean paragraphs = true;
    // Are the lines centered (or left-justified)?
    private boolean centered = true;
    // Up scrolling indicator icon image
    private Image upindicator = null;
    // Dn scrolling indicator icon image
    private Image dnindicator = null;

    /**
     * Key code accepted as Ok when getGameAction does not report FIRE for it.
     */
    public static final int OK_BUTTON = -23;

    /**
     * Create a new text screen that does simple scrolling.
     * @param text the text for this screen
     * @param nextscreen the next screen to show after this one.
     */
    public TextScreen(String[] text, Displayable nextscreen) {
        super();

        // Save parameters from the constructor into members
        this.text = text;
        this.nextscreen = nextscreen;
    }

    /**
     * Create a new text screen that does simple scrolling.
     * @param text the text for this screen
     * @param nextscreen the next screen to show after this one.
     * @param paragraphs true if the lines should be treated as paragraphs,
     *   false if the the lines should be taken literally.
     */
    public TextScreen(String[] text, Displayable nextscreen,
            boolean paragraphs) {

        // Initialize by the base constructor
        this(text, nextscreen);

        // Save parameters from the constructor into members
        this.paragraphs = paragraphs;
    }

    /**
     * Create a new text screen that does simple scrolling with
     *   left-justified lines.
     * @param text the text for this screen
     * @param nextscreen the next screen to show after this one.
     * @param paragraphs true if the lines should be treated as paragraphs,
     *   false if the the lines should be taken literally.
     * @param ljustify not used; the lines are always left-justified.
     */
    public TextScreen(String[] text, Displayable nextscreen,
            boolean paragraphs, boolean ljustify) {

        // Initialize by the base constructor
        this(text, nextscreen, paragraphs);

        // Lines on this screen are left-justified
        this.centered = false;
    }

    /**
     * Set the font in which to display text.
     * @param font the font to use on this text screen.
     */
    public void setFont(Font font) {
        // A font set after the first paint changes how lines are drawn but not how they were
        // wrapped.
        this.font = font;
    }

    /**
     * Set the indicator icon for drawing up-arrow to indicate scrolling.
     * @param upindicator the icon to use to indictate scrolling of text up.
     */
    public void setUpIndicator(Image upindicator) {
        this.upindicator = upindicator;
    }

    /**
     * Set the indicator icon for drawing down-arrow to indicate scrolling.
     * @param dnindicator the icon to use to indictate scrolling of text down.
     */
    public void setDownIndicator(Image dnindicator) {
        this.dnindicator = dnindicator;
    }

    /**
     * Paint a single screen.
     * @param graphics the graphics object this canvas paints to
     */
    public void paint(Graphics graphics) {

        // The first time we're displayed, grab the canvas height
        if (maxheight == -1) {
            maxheight = getHeight();
        }

        // The first time through, adjust the text array to handle line
        //   breaks based on the current screen size.
        if (!adjusted) {
            // Replaces text with the wrapped lines once; the adjusted flag keeps already wrapped
            // lines from being wrapped again.
            text = com.talravel.Runtime.breakUpLines(font, text,
                    getWidth(), paragraphs);
            adjusted = true;
        }

        // Paint background and set the text color
        graphics.setColor(bgcolor);
        graphics.fillRect(0,0,getWidth(),getHeight());

        // Paint indicators for scrolling the text (if needed).
        if (topline > 0 && upindicator != null) {
            graphics.drawImage(upindicator, getWidth() - 1, 0,
                    Graphics.RIGHT | Graphics.TOP);
        }
        // The down arrow shows while the lines from topline on are taller than maxheight: 20 lines
        // of 15 pixels with maxheight 208 give 225 > 208 at topline 5, but only 195 at topline 7,
        // so no arrow.
        if (font.getHeight() * (text.length - topline) > maxheight
                && dnindicator != null) {
            graphics.drawImage(dnindicator, getWidth() - 1,
                    getHeight() - 1, Graphics.RIGHT | Graphics.BOTTOM);
        }

        // Choose a font to use and set the text color
        graphics.setColor(fgcolor);
        graphics.setFont(font);

        // Draw the lines for this page of text.
        //   The x_offset is the offset from which to start the string
        //   The y_offset is the top of the current line
        //   The line is the lines array's index of the first line to display
        boolean done = false;
        // The loop draws one line before testing, so text must hold at least one line and topline
        // must be below text.length, or the index throws.
        for (int y_offset = 0, line = topline; !done; ) {

            // Compute the x_offset for this line.
            //   If we're centering, then it's the screen width, minus the
            //     width of this line, divided by two.
            //   If we're left-justifying, then it's just 1 pixel from edge.
            String thisline = text[line++];
            // Example: a 176-pixel canvas and a 100-pixel line give an x_offset of 38.
            int x_offset = ((centered) ?
                    (getWidth() - font.stringWidth(thisline)) / 2 : 1);

            // Paint this line of text to the screen
            graphics.drawString(thisline, x_offset, y_offset,
                    Graphics.LEFT | Graphics.TOP);
            y_offset += font.getHeight();

            // See if we're at the last line of the page.
            //   We've painted the page when we reach the bottom of the
            //     text array or when we reach the bottom of the drawing
            //     canvas.
            done = (line >= text.length ||
                    y_offset + font.getHeight() > getHeight());
        }
    }

    /**
     * Process key pressed events
     *
     * @param keycode the key code we want to process
     */
    public void keyPressed(int keycode) {

        // Soft buttons switch straight to the next screen.
        if (keycode == FullCanvas.KEY_SOFTKEY1 ||
                keycode == FullCanvas.KEY_SOFTKEY2) {
            keycode = -10;
            // Soft keys show nextscreen here, and the switch below still runs with the replaced
            // code.
            com.talravel.Runtime.showScreen(nextscreen);
        }

        // Handle all the game actions
        switch (getGameAction(keycode)) {
        case Canvas.UP:
            // Handle the up key command by simply scrolling up
            if (topline > 0) {
                topline--;
            }
            repaint();
            break;
        // Uses the same height test as the down arrow plus topline < text.length - 1, so scrolling
        // stops once the rest fits: with the numbers above, topline 6 gives 210 > 208 and becomes
        // 7, then 195 fails.
        case Canvas.DOWN:
            // Handle the down key command by simply scrolling down until
            //   there is no more text.
            if (topline < text.length - 1 && font.getHeight() * 
                (text.length - topline) > maxheight) {
                topline++;
            }
            repaint();
            break;
        case Canvas.FIRE:
            com.talravel.Runtime.showScreen(nextscreen);
            break;

        default:
            // If they pressed the OK button, even if the canvas doesn't
            //   think so, take that as an OK.
            if (keycode == OK_BUTTON) {
                com.talravel.Runtime.showScreen(nextscreen);
            }
            break;
        }
    }
}
