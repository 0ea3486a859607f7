/*
 * Builds the options form, which shows the player's level text and a single Sound checkbox. Done
 * saves the checkbox to Config, stops any playing sound if sound is now off, and returns to the
 * main screen.
 */
package com.talravel.rocky.ui;

import com.talravel.Runtime;
import com.talravel.rocky.Config;
import com.talravel.rocky.RockyRuntime;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class ConfigScreen extends Form implements CommandListener
{
	private ChoiceGroup options = new ChoiceGroup("",Choice.MULTIPLE);
	
	private int sound;
	
	private int vibrate;
	
	
	public ConfigScreen()
	{
		super("Option");
		
		// display the user's level
		this.append("Your Status: " + Config.getLevelText());
		
		// sound
		sound = options.append("Sound",null);
		// The flag array has one entry because the group holds only the Sound item.
		options.setSelectedFlags(new boolean[] { Config.playSound() });
		
		this.append(options);
		
		addCommand(new Command("Done",Command.BACK,2));
		this.setCommandListener(this);
	}
	
	public void commandAction(Command cmd, Displayable dsp)
	{
		// The only command is Done, so any command applies the setting and leaves the form.
		Config.toggleSound(options.isSelected(sound));
		if(!Config.playSound())
		{
			Runtime.stopPlayingSound();
		}
		
		Runtime.showScreen(RockyRuntime.getMainScreen());
	}
	
}
