/*
 * Full-screen canvas that fills its background colour, draws a centred image with a "press Ok"
 * caption, and switches to nextscreen when the user confirms. Each paint loads "rockyvic" and then
 * "winner" into bgimage and draws both centred, so the second covers the first and the image
 * passed to the constructor is never drawn. Soft keys are mapped to OK_BUTTON before the
 * game-action check.
 */
package com.talravel.ui;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageScreen extends FullCanvas {
    private int bgcolor;
    private Image bgimage;
    private Displayable nextscreen;

    /**
     * Substitute key code for keys treated as Ok; any key mapped to it, or whose game action is
     * FIRE, moves on to nextscreen.
     */
    public static final int OK_BUTTON = -23;

    /**
     * Initialize this screen with the specified background color.
     *   The next screen is shown when the user presses Ok.
     * @param bgcolor the background color
     * @param bgimage the initial image; painting replaces it
     * @param nextscreen the screen to display after this one
     */
    public ImageScreen(int bgcolor,Image bgimage,Displayable nextscreen) {
    	super();

        this.bgcolor = bgcolor;
        this.bgimage = bgimage;
        this.nextscreen = nextscreen;
    }

    /**
     * Paint a single screen.
     *
     * @param graphics the graphics object this canvas paints to
     */
    public void paint(Graphics graphics) {
        // Erase the entire screen
        graphics.setColor(bgcolor);
        graphics.fillRect(0,0,getWidth(),getHeight());

    	
        bgimage = com.talravel.Runtime.loadImage("rockyvic");
 
        graphics.drawImage(bgimage,(getWidth() - bgimage.getWidth()) /
                2,(getHeight() - bgimage.getHeight()) / 2,
                Graphics.LEFT | Graphics.TOP);

        // Paint the "press Ok" text
        graphics.setColor(0xff, 0xff, 0xff);         
        // Fixed coordinates, not derived from the canvas size.
        graphics.drawString("press Ok", 88 , 160,
                Graphics.HCENTER | Graphics.TOP);    
        
        
        bgimage = com.talravel.Runtime.loadImage("winner");
        
        graphics.drawImage(bgimage,(getWidth() - bgimage.getWidth()) /
                2,(getHeight() - bgimage.getHeight()) / 2,
                Graphics.LEFT | Graphics.TOP);

        // Paint the "press Ok" text
        graphics.setColor(0xff, 0xff, 0xff);
        graphics.drawString("press Ok", 88 , 160,
                Graphics.HCENTER | Graphics.TOP);
    }
    
    public void keyPressed(int keycode) {
        // Handle hardware buttons lacking ok buttons
        if (keycode == FullCanvas.KEY_SOFTKEY1 ||
                keycode == FullCanvas.KEY_SOFTKEY2) {
            keycode = OK_BUTTON;
        }
    	
        // FIRE is checked first; any other key moves on only if it equals OK_BUTTON, either as
        // pressed or after the mapping above. OK_BUTTON is no device key, so getGameAction, which
        // may throw for such a code, is not asked about it.
        switch(keycode == OK_BUTTON ? 0 : getGameAction(keycode)) {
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
