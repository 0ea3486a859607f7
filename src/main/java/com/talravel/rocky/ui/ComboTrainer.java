/*
 * Runs a memory drill: a random list of 50 punch codes from 1 to 3 is made, and the first
 * combo_top of them are shown by a StopThread, which makes the boxer throw each one while paint
 * draws its digit, then shows a go image. threwPunch then checks each punch the player throws
 * against the list. Each completed combo adds one punch to the next combo. The session ends after
 * three mistakes or when the combo length reaches the list length. The thread and the caller share
 * the restart, painted, finished and number fields, and ready() and start() control when a new
 * demonstration may begin.
 */
package com.talravel.rocky.ui;

import com.talravel.Runtime;
import com.talravel.rocky.Config;
import com.talravel.rocky.RockyRuntime;
import com.talravel.rocky.players.Boxer;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ComboTrainer
{
	private Arena arena;
	private Boxer boxer;
	/**
	 * Each entry is a punch code from 1 to 3; combo_top is the length of the current combo and
	 * combo_index is the player's position within it.
	 */
	private int[] combo = new int[50];
	private int combo_index = 0;
	private int combo_top = 2;
	public boolean restart = true;
	public boolean painted = false;
	private Image numbers = Runtime.loadImage("numbers");
	private Image go = Runtime.loadImage("go");
	/**
	 * Selects what paint draws: 1 to 3 draws a digit, 4 the go image, and -1 nothing.
	 */
	private int number;
	private int mistakes = 0;
	private int successes = 0;
	public boolean finished = true;
	public StopThread thread = null;
	
	public ComboTrainer(Arena arena, Boxer boxer)
	{
		this.arena = arena;
		this.boxer = boxer;
		Random rand = new Random();
		for(int i=0; i<combo.length; ++i)
		{
			// The remainder of nextInt() may be negative, so abs gives 0 to 2 and the +1 shifts
			// that to 1 to 3; for example -7 % 3 = -1, which becomes 1 and then 2.
			combo[i] = Math.abs(rand.nextInt()%3) + 1;
		}
	}
	
	public void ComboRestart()
	{
		combo = new int[50];
		combo_index = 0;
		combo_top = 2;
		restart = true;
		painted = false;
		mistakes = 0;
		successes = 0;
		finished = true;
		thread = null;
		Random rand = new Random();
		for(int i=0; i<combo.length; ++i)
		{
			combo[i] = Math.abs(rand.nextInt()%3) + 1;
		}
	}
	
	// returns this trainer; used by the stop thread
	private ComboTrainer GetComboTrainer()
	{
		return this;
	}
	
	/**
	 * Once threwPunch has ended the round (finished), restart is set and painted cleared, so
	 * ready() reports true again for the next demonstration.
	 */
	public void finishedPunch(int index)
	{
		threwPunch(index);
		if(finished)
		{
			this.restart = true;
			this.painted = false;
		}
	}
	
	public boolean succeeded()
	{
		return successes >= 10;
	}
	
	public boolean ready()
	{
		// True only between rounds: a round has ended and start() has not yet begun a new
		// demonstration.
		return this.restart && !this.painted && this.finished;
	}
	
	// shows the current combo, then hands control back to the player
	static class StopThread extends Thread
	{
		boolean done;
		private final ComboTrainer trainer;
		
		StopThread(ComboTrainer trainer)
		{
			this.trainer = trainer;
			done = false;
		}
		
		/**
		 * The trainer is unlinked from the boxer while the combo is shown and relinked at the end,
		 * and the arena stays frozen in between.
		 */
		public void run()
		{
			boolean pause = false;
			trainer.boxer.setComboTrainer(null);
			trainer.arena.setFrozen(true);
			int i=0;
			trainer.painted = false;
			// Steps alternate between a punch shown for 500 ms and a blank shown for 600 ms. With
			// combo_top 2 the steps are punch, blank, punch, and the loop stops right after the
			// last punch. While Arena.Interupted is set, no step runs and done does not change;
			// endThread can also set done.
			while(!done)
			{
				if(!Arena.Interupted)
				{
					int sleeptime = 500;
					if(!pause)
					{
						pause = true;
						// Code 1, 2 or 3 becomes boxer punch index 0, 1 or 2.
						switch(trainer.combo[i++])
						{
							case 1:
								trainer.number = 1;
								trainer.boxer.punch(Boxer.JAB_PUNCH);
								break;
							case 2:
								trainer.number = 2;
								trainer.boxer.punch(Boxer.HOOK_PUNCH);
								break;
							case 3:
								trainer.number = 3;
								trainer.boxer.punch(Boxer.UPPERCUT_PUNCH);
								break;
						}
					}
					else
					{
						sleeptime = 600;
						trainer.number = -1;
						pause = false;
					}
					try
					{
						Thread.sleep(sleeptime);
					}
					catch(InterruptedException ex)
					{
					}
					done = done || i == trainer.combo_top;
				}
			}
			// The go image stays up for 1.5 s before play is handed back.
			trainer.number = 4;
			try
			{
				Thread.sleep(1500);
			}
			catch(InterruptedException ex)
			{
			}
			// A thread started after endThread dropped this one owns the trainer now, so this one
			// hands nothing back.
			if(trainer.thread != null && trainer.thread != this)
			{
				return;
			}
			if(!Arena.Interupted)
			{
				if(RockyRuntime.AUDIO_ENABLED && Config.playSound())
				{
					RockyRuntime.playSound("bell_ring", "");
				}
			}
			// With restart false and painted true, ready() and isPainting() both return false
			// until the player's round ends.
			trainer.restart = false;
			trainer.painted = true;
			trainer.boxer.setComboTrainer(trainer.GetComboTrainer());
			if(!Arena.Interupted)
			{
				trainer.arena.setFrozen(false);
			}
			if(!Arena.Interupted)
			{
				trainer.arena.startComboTraining();
			}
			// Clearing the reference lets a start() call that is waiting go ahead.
			trainer.thread = null;
		}
	};
	
	/**
	 * This spins and yields until the previous thread clears its reference, then starts a new one.
	 * Clearing restart and finished keeps ready() false until threwPunch ends the round.
	 */
	public synchronized void start()
	{
		// wait for a previous stop thread to finish
		while(thread != null)
		{
			Thread.yield();
		}
		thread = new StopThread(this);
		thread.start();
		restart = false;
		finished = false;
	}
	
	/**
	 * Setting done makes the run loop exit after its current step, but run still shows the go
	 * image and hands control back, unless start() has begun a newer thread by then. Dropping the
	 * reference means start() will not wait for it.
	 */
	public void endThread()
	{
		try
		{
			if(thread != null)
			{
				thread.done = true;
			}
			thread = null;
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}
	
	public boolean isPainting()
	{
		return !this.painted;
	}
	
	/**
	 * A 24×24 cell from the numbers strip is drawn centred, taken from column (number-1)*24; for
	 * example, number 3 reads from x 48.
	 */
	public void paint(Graphics g, int w, int h)
	{
		if(number != -1)
		{
			switch(number)
			{
				case 4:
					drawGo(g, w, h);
					return;
			}
			Runtime.drawClippedImage(g, numbers, (w - 24) / 2 , (h - 24) / 2, 24, 24, (number-1) * 24, 0);
		}
	}
	
	public void drawGo(Graphics g, int w, int h)
	{
		Runtime.drawClippedImage(g, go, (w - 24) / 2 , (h - 21) / 2, 24, 21, 0, 0);
	}
	
	public int getComboCount()
	{
		return combo_top;
	}
	
	/**
	 * The player's punch index is compared directly with the stored code. Completing a combo
	 * counts a success, saves its length, and makes the next combo one punch longer. A wrong punch
	 * counts a mistake and starts the same combo over from its first punch.
	 */
	public void threwPunch(int index)
	{
		arena.resetComboTrainTime();
		if(combo[combo_index] == index)
		{
			if(++combo_index == combo_top)
			{
				successes++;
				try
				{
					// If saving fails, the exception is swallowed and Runtime.checkIfSavable is
					// called instead.
					Config.setComboPunches(combo_top);
				}
				catch (Throwable t)
				{
					Runtime.checkIfSavable();
				}
				// The arena is told about success exactly once, on the tenth completed combo.
				if(successes == 10)
				{
					arena.comboSuccess();
				}
				combo_top++;
				combo_index = 0;
				// After combo 49 the length reaches 50 and the session ends; the flag passed on
				// tells whether any mistake was made.
				if(combo_top == combo.length)
				{
					arena.combosDone(mistakes != 0);
				}
				else
				{
					arena.comboCompleted();
				}
				finished = true;
			}
		}
		else
		{
			mistakes++;
			combo_index = 0;
			if(mistakes == 3)
			{
				arena.combosDone(true);
			}
			else
			{
				arena.comboFailed();
			}
			finished = true;
		}
	}
}
