/*
 * Shows a series of splash images on a background thread, each centred on its own background
 * colour, then hands over to nextscreen. run and keyPressed share semaphore: run repaints and
 * waits up to SCREEN_DISPLAY_TIME for each image, and a key press wakes it to advance early. start
 * must be called after construction to supply nextscreen and launch the thread, and colors needs
 * at least one entry per image.
 */
package com.talravel.ui;

import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends FullCanvas implements Runnable {
    private static final int SCREEN_DISPLAY_TIME = 1500;
    /**
     * Lock that run waits on and keyPressed notifies from the event thread; notify only wakes a
     * thread already waiting, so a key pressed between waits does not skip a screen.
     */
    private Object semaphore = new Object();
    /**
     * The displayable which is shown after the splash screens have shown
     *   their course.
     */
    private Displayable nextscreen;
    /**
     * A vector of Image objects for each screen.  If this member is null,
     *   then we don't have any splash screen images to show.
     */
    private Vector screens;
    /**
     * A vector of Integer objects which are the background colors for the
     *   splash screens, one per screen.
     */
    private Vector colors;
    /**
     * The index of the screen we're showing.  If this is -1, then we don't
     *   have any splash screen images to show.
     */
    private int whichscreen;


    public static boolean incomingInSplash = false;

    /**
     * Construct a splash screen displayable.
     * @param screens a vector of images to show.  If null, then the splash
     *   screen shows nothing and goes straight to the next screen.
     * @param colors a vector of color integers to show, one per image.
     */
    public SplashScreen(Vector screens, Vector colors)  {

        // Select the screen from the vector
        this.screens = screens;
        this.colors = colors;
        // A non-null vector must hold at least one image, because run shows this canvas and paint
        // reads index 0.
        this.whichscreen = (screens != null) ? 0 : -1;
    }

    /**
     * Start this splash screen as a separate thread.
     * @param nextscreen The displayable to show after the splash screens.
     */
    public void start(Displayable nextscreen) {
        this.nextscreen = nextscreen;

        // Show the screens as a new asynchronous thread.
        (new Thread(this)).start();
    }

    /**
     * Runs this splash screen cycling through each screen in sequence.
     */
    public void run() {

        // Show the screens if we have any
        if (whichscreen != -1) {

            // Show this screen to display the images
            com.talravel.Runtime.showScreen(this);

            // Cycle through each of the image screens
            boolean done = false;
            // With three images, indexes 0, 1 and 2 are shown; after the third wait ++whichscreen
            // reaches 3, which equals size(), and the loop ends.
            for(; !done; ) {

                // Repaint the screen
                repaint();

                // Wait on the semaphore for the next screen
                synchronized (semaphore) {
                    try {
                        semaphore.wait(SCREEN_DISPLAY_TIME);
                    } catch (InterruptedException error) {
                        // We'll never get interupted, so just supress warning
                    }
                }

                // Increment the screen counter and see if we're done
                done = (++whichscreen >= screens.size());
            }
        }

        // Cleanup and show the next screen
        if (screens != null) {
            screens.removeAllElements();
        }
        screens = null;
        // This runs whether or not images were shown, so a null vector goes straight to
        // nextscreen.
        com.talravel.Runtime.showScreen(nextscreen);
    }

    /**
     * Paint a single screen.
     *
     * @param graphics the graphics object this canvas paints to
     */
    public void paint(Graphics graphics) {

        // After the last image, or once run has cleared the vector, there is nothing to paint.
        if (screens == null || whichscreen >= screens.size())
            return;

        // Erase the entire screen
        graphics.setColor(((Integer) colors.elementAt(whichscreen)).intValue());
        graphics.fillRect(0, 0, getWidth(), getHeight());

        // Get the current image
        Image image = (Image) screens.elementAt(whichscreen);

        // Draw the image centered on the screen
        if (image != null) {
            int xpos = (getWidth() - image.getWidth()) / 2;
            int ypos = (getHeight() - image.getHeight()) / 2;
            graphics.drawImage(image, xpos, ypos,
                    Graphics.LEFT | Graphics.TOP);
        }
        // On the fifth image (index 4), name.png is also drawn centred along the bottom edge; it
        // is reloaded on every such paint.
        if (whichscreen == 4) {
            Image name;
            name = com.talravel.Runtime.loadImage("name.png");
            graphics.drawImage(name, getWidth()>>1, getHeight(),
                    Graphics.HCENTER | Graphics.BOTTOM);
                name = null;
            }
    }


    public void hideNotify() {
    }

    /**
     * Any key ends the current wait early.
     */
    public void keyPressed(int keycode) {
        synchronized (semaphore) {
            // If they pressed a key with this splash screen showing
            //   notify the splash screen to display the next screen
            semaphore.notify();
        }
    }
}
