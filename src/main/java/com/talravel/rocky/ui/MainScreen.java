/*
 * Provides the full-screen menu canvas. One canvas has three modes (main, play and confirm-exit)
 * that share the items array and the selection index. keyPressed moves the highlight, and
 * onSelection turns the highlighted row into an action, either by switching mode through init or
 * by building and showing another screen. paint draws a centred boxed menu, plus a Loading overlay
 * while an arena is being built and a memory-full notice. showNotify and hideNotify start and stop
 * the title music using the Selected and firstTime flags.
 */
package com.talravel.rocky.ui;

import com.talravel.Runtime;
import com.talravel.rocky.Config;
import com.talravel.rocky.RockyRuntime;
import com.talravel.rocky.players.Boxer;
import com.talravel.ui.TextScreen;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainScreen extends FullCanvas
{
	private static final String[] CREDITS =
	{
		"Rocky Boxing",
		"v" + Runtime.getMidletVersion(),
		"Copyright 2006,",
		"Sample",
		"Studios",
		"www.sample",
		"studios.example",
		"",
		"Game Developers:",
		"Alex Developer",
		"Sam Coder",
		"Jordan Builder",
		" ",
		"Game Artists:",
		"Casey Artist",
		"Robin Painter",
		" ",
		"Game Producer:",
		"Morgan Producer",
		"",
		"Rocky (TM) & (c)",
		"1976-2006",
		"Metro-Goldwyn",
		"-Mayer",
		"Studios Inc",
		"All rights",
		"reserved"
	};
	
	private static final String[] HELPTEXT =
	{
		"How to play:",
		"1 - jab",
		"2 - hook",
		"3 - uppercut",
		"4 - move left",
		"5 - block",
		"6 - move right",
		" ",
		"Combo 1:",
		"     2, 3",
		"Combo 2:",
		"     2, 1, 2",
		"Combo 3:",
		"     1, 1, 3",
		"Combo 4:",
		"     1, 2, 2, 3",
		"Combo 5:",
		"     3, 1, 2, 1, 3",
		"Softkey - Pause",
		" ",
		"HELP: Support@",
		"samplestudios",
		".example",
	};
	
	/**
	 * These values are row indices in MAINMENU. The play-menu and confirm-exit constants are row
	 * index plus 10 and plus 20, so onSelection can add the mode's offset and switch on one set of
	 * values.
	 */
	private static final int PLAY = 0;
	private static final int HIGHSCORES = 1;
	private static final int HELP = 2;
	private static final int OPTIONS = 3;
	private static final int ABOUT = 4;
	private static final int EXIT = 5;
	/**
	 * Static so any code can raise the notice; paint overlays it, and the next key press clears
	 * it.
	 */
	public static boolean memoryFull = false;
	private static final String[] MAINMENU =
	{
		"Play",
		"High Scores",
		"Help",
		"Options",
		"About",
		"Exit",
	};
	
	private static final int TRAIN = 10;
	private static final int FIGHT_APOLLO = 11;
	private static final int FIGHT_CLUBBER = 12;
	private static final int FIGHT_DRAGO = 13;
	private static final int BACK = 14;
	private static final String[] PLAYMENU =
	{
		"Train",
		"Apollo Creed",
		"Clubber Lang",
		"Ivan Drago",
		"Back",
	};
	
	private static final int CONFIRMEXIT_CONFIRM = 20;
	private static final int CONFIRMEXIT_BACK = 21;
	private static final String[] CONFIRMEXIT =
	{
		"Confirm Exit",
		"Back",
	};
	
	private static final int OPTIONS_LABEL = 30;
	private static final int OPTIONS_SOUNDON = 31;
	private static final int OPTIONS_SOUNDOFF = 32;
	
	
	public static final int MODE_MAINMENU = 0;
	public static final int MODE_PLAYMENU = 1;
	public static final int MODE_CONFIRMEXIT = 2;
	
	protected Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	protected int selection = 0;
	protected String[] items;
	private int bgcolor;
	private Image bgimage;
	private int mode;
	
	private boolean ignoreHideNotify = true;
	
	public MainScreen(int mode)
	{
		init(mode);
	}
	
	/**
	 * selection is reset only for confirm-exit, so other switches keep the highlighted row. For
	 * example, Back (row 4) in the play menu returns to the main menu with About, also row 4,
	 * highlighted. An unknown mode leaves items unchanged.
	 */
	private void init(int mode)
	{
		bgcolor = 0x000000;
		switch(mode)
		{
		case MODE_MAINMENU:
			items = MAINMENU;
			break;
		case MODE_PLAYMENU:
			items = PLAYMENU;
			break;
		case MODE_CONFIRMEXIT:
			items = CONFIRMEXIT;
			selection = 0;
			break;
		}
		
		this.mode = mode;
		repaint();
	}
	
	private Font textfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public boolean setDrawLoading = false;
	private Image offscreen;
	private Graphics primary = null;
	
	public void paint(Graphics g)
	{
		g.setColor(bgcolor);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		if(bgimage != null)
		{
			int xpos = (getWidth() - bgimage.getWidth()) / 2;
			int ypos = (getHeight() - bgimage.getHeight()) / 2;
			g.drawImage(bgimage, xpos, ypos, Graphics.TOP | Graphics.LEFT);
		}
		
		int linespacing = 0;
		
		// draw menu background
		int h = (font.getHeight() - linespacing) * items.length;
		int w = 0;
		for(int i=0; i<items.length; ++i)
		{
			// The box is as wide as the widest item, and the x and y below centre it on the
			// canvas.
			w = font.stringWidth(items[i]) > w ? font.stringWidth(items[i]) : w;
		}
		int x = (getWidth() - w) / 2;
		int y = (getHeight() - h) / 2;
		
		g.setColor(0x000000);
		// The box is padded 2 px on every side, filled black and outlined red.
		g.fillRect(x-2, y-2, w+4, h+4);
		g.setColor(0xFF0000);
		g.drawRect(x-2, y-2, w+4, h+4);
		
		// draw text
		for(int i=0; i<items.length; ++i)
		{
			// The highlighted row is drawn yellow and the others white, each centred horizontally.
			g.setColor(i == selection ? 0xFFFF00 : 0xFFFFFF);
			g.drawString(items[i],getWidth()/2,y, Graphics.HCENTER | Graphics.TOP);
			y += font.getHeight() - linespacing;
		}
		
		// The overlays are drawn after the menu so they appear on top of it.
		if(setDrawLoading)
		{
			drawLoading(g);
		}
		
		if(memoryFull)
		{
			drawMemoryCheck(g);
		}
		
	}
	
	/**
	 * The box width comes from the first line only. Its height, three text heights plus 16 px,
	 * covers three lines spaced 4 px apart.
	 */
	private void drawMemoryCheck(Graphics g)
	{
		Font textfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		int h = textfont.getHeight();
		String message = "Memory is Full";
		String message2 = "Cannot Save";
		String message3 = "Information";
		int w = textfont.stringWidth(message);
		int x = (getWidth() - w) / 2;
		int y = (getHeight() - h * 2) / 2;
		
		g.setColor(0x000000);
		g.fillRect(x-2, y-2, w+4, (h*3)+16);
		g.setColor(0xFF0000);
		g.drawRect(x-2, y-2, w+4, (h*3)+16);
		
		g.setColor(0xFF0000);
		g.setFont(textfont);
		g.drawString(message, getWidth()/2, y-1, Graphics.HCENTER | Graphics.TOP);
		g.drawString(message2, getWidth()/2, (y+h)+4, Graphics.HCENTER | Graphics.TOP);
		g.drawString(message3, getWidth()/2, (y+h+h)+8, Graphics.HCENTER | Graphics.TOP);
	}
	
	public static final int OK_BUTTON = -23;
	/**
	 * Any key dismisses the memory notice, even while ignoreKeys makes the rest of the handler
	 * return early.
	 */
	public void keyPressed(int keycode)
	{
		if(memoryFull)
		{
			memoryFull = false;
		}
		
		if(RockyRuntime.ignoreKeys)
		{
			return;
		}
		
		// soft keys act as select
		if(keycode == KEY_SOFTKEY1 || keycode == KEY_SOFTKEY2)
		{
			keycode = OK_BUTTON;
		}
		
		// Movement stops at the first and last rows and does not wrap around. OK_BUTTON is no
		// device key, so getGameAction, which may throw for such a code, is not asked about it.
		switch(keycode == OK_BUTTON ? 0 : getGameAction(keycode))
		{
		case Canvas.UP:
		case Canvas.LEFT:
			if(selection > 0)
			{
				--selection;
			}
			break;
		case Canvas.DOWN:
		case Canvas.RIGHT:
			if(selection < items.length - 1)
			{
				++selection;
			}
			break;
		case Canvas.FIRE:
			// Selected makes showNotify start the title theme again when this screen is shown
			// next.
			Selected = true;
			firstTime = false;
			RockyRuntime.incomingInSplash = false;
			onSelection(selection);
			break;
		default:
			// Keys with no handled game action still select when their code is OK_BUTTON, which
			// includes the soft keys remapped above.
			if(keycode == OK_BUTTON)
			{
				firstTime = false;
				Selected = true;
				RockyRuntime.incomingInSplash = false;
				onSelection(selection);
			}
			break;
		}
		
		repaint();
	}
	
	/**
	 * Draws the word Loading centred in a black box with a red outline, using the large bold font.
	 */
	private void drawLoading(Graphics g)
	{
		int w =  textfont.stringWidth("Loading");
		int h = textfont.getHeight();
		int x = (getWidth() - w) / 2;
		int y = (getHeight() - h) / 2;
		
		g.setColor(0x000000);
		g.fillRect(x-2, y-2, w+4, h+4);
		g.setColor(0xFF0000);
		g.drawRect(x-2, y-2, w+4, h+4);
		
		g.setColor(0xFF0000);
		g.setFont(textfont);
		g.drawString("Loading", getWidth()/2, y+2, Graphics.HCENTER | Graphics.TOP);
	}
	
	
	public void onSelection(int selection)
	{
		// The mode offset puts the row index into the same range as the action constants, so
		// play-menu row 0 becomes TRAIN (10).
		if(mode == MODE_PLAYMENU)
		{
			selection += 10;
		}
		if(mode == MODE_CONFIRMEXIT)
		{
			selection += 20;
		}
		
		Displayable newScreen = null;
		switch(selection)
		{
		case PLAY:
			init(MODE_PLAYMENU);
			break;
		case HIGHSCORES:
			newScreen = RockyRuntime.GetTextScreen(getHighScores(), this, false, false);
			break;
		case HELP:
			newScreen = RockyRuntime.GetTextScreen(HELPTEXT, this, false, false);
			break;
		case OPTIONS:
			newScreen = new ConfigScreen();
			break;
		case ABOUT:
			newScreen = RockyRuntime.GetTextScreen(CREDITS, this, false);
			break;
		case EXIT:
			init(MODE_CONFIRMEXIT);
			break;
		case TRAIN:
		case FIGHT_APOLLO:
		case FIGHT_CLUBBER:
		case FIGHT_DRAGO:
			// A second selection made while an arena is loading is ignored. repaint followed by
			// serviceRepaints puts the Loading overlay on screen before the arena screen is built.
			if(setDrawLoading)
			{
				return;
			}
			setDrawLoading = true;
			repaint();
			serviceRepaints();
			if(selection == TRAIN)
			{
				// Key input is switched off here, before the arena screen is built.
				RockyRuntime.ignoreKeys = true;
				newScreen = RockyRuntime.GetArenaScreen(Arena.MEATLOCKER);
			} else {
				RockyRuntime.ignoreKeys = true;
				newScreen = RockyRuntime.GetArenaScreen(Arena.MAINRING,
						selection == FIGHT_APOLLO ? Boxer.APOLLO_CREED
						: selection == FIGHT_CLUBBER ? Boxer.CLUBBER_LANG : Boxer.IVAN_DRAGO);
			}
			break;
		case BACK:
		case CONFIRMEXIT_BACK:
			init(MODE_MAINMENU);
			break;
		case CONFIRMEXIT_CONFIRM:
			// Sound is stopped before the application exits.
			Runtime.stopPlayingSound();
			Runtime.exitApp();
			break;
		}
		
		if(newScreen != null)
		{
			// Text screens get up and down images as scroll indicators.
			if(newScreen instanceof TextScreen)
			{
				((TextScreen) newScreen).setUpIndicator(Runtime.loadImage("up"));
				((TextScreen) newScreen).setDownIndicator(Runtime.loadImage("down"));
			}
			Runtime.showScreen(newScreen);
		}
	}
	
	public boolean soundEnabled = false;
	public static String[] splashMessage = new String[] { "Sample", "Studios" };
	private static boolean runOnce = true;
	
	/**
	 * The background is taken again from RockyRuntime.SplashImg each time the screen is shown. The
	 * theme plays only when audio is enabled, sound is on, and this is either the first showing or
	 * a return after a selection. Clearing Selected limits it to one start per selection.
	 */
	public void showNotify()
	{
		bgimage = null;
		bgimage = RockyRuntime.SplashImg;
		
		if(RockyRuntime.AUDIO_ENABLED && Config.playSound() && (Selected || firstTime))
		{
			RockyRuntime.playBackgroundSound("title_theme1", "");
			Selected = false;
		}
	}
	
	public boolean Selected = false;
	public boolean firstTime = true;
	
	/**
	 * Leaving the screen silences the music, and clearing firstTime means only a later selection
	 * can start it again.
	 */
	public void hideNotify()
	{
		firstTime = false;
		Runtime.stopPlayingSound();
	}
	
	/**
	 * Returns 12 lines, three per entry: the name with a colon, the indented score, and a blank
	 * line. Entry 0 shows the saved combo length. Entries 1 to 3 show the time and round of fight
	 * i-1. The time is zero-padded by prefixing "0" and keeping the last two characters, so 5
	 * becomes "0:05" and 45 becomes "0:45".
	 */
	private String[] getHighScores()
	{
		String[] result = new String[12];
		
		for(int i=0; i<4; ++i)
		{
			String punches = i == 0 ? Config.getComboPunches() + " Punches" : "0" + Config.getTime(i-1);
			String time = i == 0 ? punches : "0:" + punches.substring(punches.length() - 2) + " Round " + Config.getRound(i-1);
			
			String name = "";
			switch(i)
			{
				case 0:
					name = "Training Combo";
					break;
				case 1:
					name = "Apollo Creed";
					break;
				case 2:
					name = "Clubber Lang";
					break;
				case 3:
					name = "Ivan Drago";
					break;
			}
			
			result[i*3+0] = name + ":";
			result[i*3+1] = "  " + time;
			result[i*3+2] = " ";
		}
		
		return result;
	}
}
