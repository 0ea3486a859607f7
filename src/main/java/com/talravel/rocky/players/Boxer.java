/*
 * Models one fighter in a side-view boxing match: its sprite animation, position, hit points,
 * punches, blocks and walking, hit detection against an opponent, combo bonuses, and the decision
 * routine that drives computer-controlled boxers. The arena calls drawCurrentFrame once per frame;
 * it runs think() for computer boxers, moves a walking boxer, steps the current animation every 75
 * ms and draws the current cell. A punch loads an animation row and a hit_frame, and the target's
 * takeHit lands it only when the attacker's current_frame equals that hit_frame. A null
 * current_frames means idle. The opponent reference must be set before think, takeHit, canAdvance
 * or takeDamage run.
 */
package com.talravel.rocky.players;

import com.talravel.rocky.Config;
import com.talravel.rocky.RockyRuntime;
import com.talravel.rocky.ui.Arena;
import com.talravel.rocky.ui.ComboTrainer;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Boxer {
	
	/**
	 * Milliseconds allowed between hits before takeHit discards the recorded punch sequence and
	 * restarts combo tracking from the new punch.
	 */
	public static final long COMBO_TIME_DIFFERENTIAL = 2000;

	/**
	 * Column indices into an IMAGE_DATA row. CELL_WIDTH is the width of one frame in the
	 * filmstrip, so frame n starts at x = n * CELL_WIDTH.
	 */
	private static final int CELL_WIDTH     = 0;
	private static final int DOWN_XPOS      = 1;
	private static final int DOWN_WIDTH     = 2;
	/**
	 * Hitbox bounds are offsets from xpos. With HITBOX_X1 8, HITBOX_X2 24 and xpos 100, a punch x
	 * from 108 to 124 counts as in range.
	 */
	private static final int HITBOX_X1      = 3;
	private static final int HITBOX_X2      = 4;
	/**
	 * Added to xpos by getPunchX to give the x where this boxer's punches land.
	 */
	private static final int PUNCHRANGE     = 5;
	/**
	 * HITPOINTS, RECOVERTIME and DAMAGE_BONUS are read only for non-Rocky ids; the Rocky ids take
	 * these values from the difficulty level in the constructor.
	 */
	private static final int HITPOINTS      = 6;
	private static final int RECOVERTIME    = 7;
	private static final int DAMAGE_BONUS   = 8;
	/*
	 * Per-boxer sprite and fighting data, indexed by the constants above.
	 */
	private static final int [][] IMAGE_DATA = {
		{ 32, 60, 60,  12, 24,  0, 50, 15, 1 }, //Apollo
		{ 32, 120, 60, 12, 24,  0, 75, 10, 2 }, //Clubber
		{ 32, 180, 60, 12, 24,  0,100,  5, 3 }, //Ivan Drago
		{ 32,   0, 60,  8, 24, 32,  0,  0, 0 }, //Rocky (gym)
		{ 32,   0, 60,  8, 24, 32,  0,  0, 0 }, //Rocky (sweatsuit)
		{ 32,   0, 60,  8, 24, 32,  0,  0, 0 }, //Rocky (boxing ring)
		// Meatbag has no down image, but is punchable.
		{ 29,  -1, -1,  4, 28,  0,999,  0, 0 }
	};
	
	/**
	 * Closest two boxers may come. With the opponent at x 100, a computer boxer can advance only
	 * while its xpos is above 118.
	 */
	private static final int    BOXER_MINIMUM_DISTANCE  = 18;
	
	//the sprite drawn while the boxer is down
	private Image downimage;
	
	//Boxers
	public static final int APOLLO_CREED  = 0;
	public static final int CLUBBER_LANG  = 1;
	public static final int IVAN_DRAGO    = 2;
	public static final int GYM_ROCKY     = 3;
	public static final int SWEATSUIT_ROCKY    = 4;
	public static final int RING_ROCKY = 5;
	public static final int MEATBAG       = 6;
	
	/**
	 * Image resource base names, in the same order as the boxer ids, which index both this array
	 * and IMAGE_DATA. Boxers with a knockdown sprite load the same name with "_down" appended.
	 */
	private static final String [] BOXER_IMAGES = {
		"apollo",
		"clubber",
		"drago",
		"rockypro",
		"rockytrain",
		"rockypro",
		"beef",
	};
	
	//Stances (Animations):
	public static final int JAB           = 0;
	/**
	 * Stance values are column numbers in the filmstrip, not distinct states, so some names share
	 * a column.
	 */
	public static final int LEFT_HOOK_1   = 1;
	public static final int LEFT_HOOK_2   = 2;
	public static final int RIGHT_HOOK_1  = 3;
	public static final int RIGHT_HOOK_2  = 4;
	public static final int BLOCK         = 5;
	public static final int UPPERCUT_1    = 5;
	public static final int UPPERCUT_2    = 6;
	public static final int UPPERCUT_3    = 7;
	public static final int STAND         = 8;
	public static final int STEP_1        = 8;
	public static final int STEP_2        = 9;
	public static final int HIT           = 9;
	public static final int GOING_DOWN_1  = 10;
	public static final int UNCONSCIOUS   = 100;
	
	/**
	 * Columns of the meatbag's own filmstrip.
	 */
	private static final int BEEF_IDLE    = 0;
	private static final int BEEF_HIT_1   = 1;
	private static final int BEEF_HIT_2   = 2;
	private static final int BEEF_HIT_3   = 3;
	private static final int BEEF_HIT_4   = 4;
	
	/**
	 * Rows are indexed by the BLOCKING..BEATING_MEAT constants declared further down. Each row
	 * lists the filmstrip columns that drawCurrentFrame steps through. Punch rows end on STAND so
	 * the boxer finishes upright.
	 */
	private static final int [][] ANIMATIONS = {
		{                 BLOCK, BLOCK }, //Block
		{   STEP_1, STEP_2      }, //Walk
		{                  JAB,     STAND     }, //Jab
		{ 
			LEFT_HOOK_1, LEFT_HOOK_2, LEFT_HOOK_1, STAND
		}, //Left Hook
		{
		     RIGHT_HOOK_1, RIGHT_HOOK_2, RIGHT_HOOK_1, STAND
		}, //Right Hook
		{ UPPERCUT_1, UPPERCUT_2, UPPERCUT_3, UPPERCUT_2, UPPERCUT_1, STAND },
		{     HIT, STAND },
		{     HIT, STAND },
		{     HIT,    GOING_DOWN_1 },
		{     BEEF_HIT_1, BEEF_HIT_2, BEEF_HIT_3, BEEF_HIT_2,
		      BEEF_HIT_1 }
	};
	
	/**
	 * This boxer's row of IMAGE_DATA, fixed at construction.
	 */
	private int [] imagedata;
	
	/**
	 * Must be set before the fight starts, because hit, movement, damage and AI code read the
	 * opponent's fields directly.
	 */
	public Boxer opponent;
	
	/**
	 * Drops any combo the AI had planned, so a hit boxer chooses fresh after recovering.
	 */
	public void tookHit() { combo = null; }
	
	public void seePunch(int x)
	{
		react(x);
	}
	
	/**
	 * Blocks only when x falls inside this boxer's hitbox; block() itself still refuses while
	 * animating, stunned or knocked out.
	 */
	public void react(int x) { if (withinRange(x)) block(); }
	
	protected int which;
	protected int maxhitpoints;
	private Image filmstrip;
	
	/**
	 * xpos is stored unclamped by setX and only pulled into [minx, maxx] when getX is read.
	 */
	private int xpos, ypos;
	/**
	 * Capacity. Remaining health is hitpoints - damage, so healing and injury both work on damage.
	 */
	private int hitpoints;
	
	private int damage = 0;
	
	/**
	 * Start of the stun window checked by isStunned.
	 */
	private long last_hit_time = 0;
	private long recover_time;
	/**
	 * Time of the last landed hit, used to time out combo sequences.
	 */
	private long lasthit = 0;
	/**
	 * Punch codes of the current sequence; five slots, the length of the longest combo.
	 */
	private int [] hits = new int[5];
	private int combo_hit_count = 0;
	private boolean knocked_out = false;
	private boolean falling = false;
	private boolean can_move = true;
	
	/**
	 * Each point of damage taken adds one millisecond to the stun window until resetHitPoints
	 * clears it.
	 */
	private long recodmg_modifier = 0;
	private Arena arena;
	
	private boolean taking_damage = false;
	public int [] current_frames = null;
	/**
	 * Index in the animation row at which this boxer's punch connects; the opponent's takeHit
	 * compares it with current_frame.
	 */
	public int current_frame = -1, hit_frame = -1;
	/**
	 * Regeneration in drawCurrentFrame adds at most once per second, timed by this field.
	 */
	private long last_hp_update = 0;
	private int minx = 0, maxx = 256;
	
	private ComboTrainer comboTrainer = null;
	private int damage_bonus = 0;
	private int knockouts = 0;
	private boolean countedout = false;
	
	public void setComboTrainer(ComboTrainer comboTrainer) {this.comboTrainer = comboTrainer; }
	
	/**
	 * which must be a valid boxer id, 0 to 6. For the Rocky ids, level 1 gives 75 hit points, 50
	 * ms recovery and a damage bonus of 75 / 10 - 5 = 2. A level outside 0 to 3 leaves hit points
	 * and recovery at zero.
	 */
	public Boxer(int which, Arena arena)
	{
		this.which = which;
		this.arena = arena;
		imagedata = IMAGE_DATA[which];
		// Sets the AI timing for computer boxers only; the other ids keep move_differential and
		// reflexes at zero.
		setupPersonality();
		filmstrip = com.talravel.Runtime.loadImage(BOXER_IMAGES[which]);
		if (which == APOLLO_CREED || which == CLUBBER_LANG || which == IVAN_DRAGO || which == RING_ROCKY) {
			downimage = com.talravel.Runtime.loadImage(BOXER_IMAGES[which] + "_down");
		}
		switch(which)
		{
		//For Rocky, the hitpoint and recovery times are determined by difficulty level.
		case GYM_ROCKY:
		case SWEATSUIT_ROCKY:
		case RING_ROCKY:
			switch(Config.getLevel())
			{
			case 0:
				recover_time = 75;
				hitpoints = 50;
				break;
			case 1:
				recover_time = 50;
				hitpoints = 75;
				break;
			case 2:
			case 3:
				recover_time = 25;
				hitpoints = 100;
				break;
			}
			this.damage_bonus = (this.hitpoints / 10) -5;
			break;
		default:
			hitpoints = imagedata[HITPOINTS];
			recover_time = imagedata[RECOVERTIME];
			damage_bonus = imagedata[DAMAGE_BONUS];
			break;
		}
		this.maxhitpoints = hitpoints;
	}
	
	public int getWhich() {return which; }
	public void setOpponent(Boxer o) { opponent = o; }
	public void setMinMaxX(int minx, int maxx) {
		this.minx = minx;
		this.maxx = maxx;
	}
	
	/**
	 * Reading the position also corrects it, so a boxer pushed past the ring bounds is snapped
	 * back to minx or maxx.
	 */
	public int getX() {
		if (xpos < this.minx) {
			xpos = this.minx;
		}
		if (xpos > this.maxx) {
			xpos = maxx;
		}
		return xpos;
	}
	
	public void setX(int xpos) { this.xpos = xpos; }
	
	/**
	 * A boxer that is down is drawn at a fixed y of 72.
	 */
	public int getY() { return (this.isDown() ? 72 : ypos); }
	public void setY(int y) { ypos = y; }
	
	public int getMaxHitPoints() { return maxhitpoints; }
	
	public int getHitPoints() { return hitpoints - damage; }
	/**
	 * Raises the capacity and refills it, but damage is kept, so remaining health is the new
	 * maximum minus existing damage.
	 */
	public void addHitPointBonus(int hps) {
		maxhitpoints += hps;
		hitpoints = maxhitpoints;
	}
	
	/**
	 * Heals by hps or 2 * hps at random. With damage 1, addHitPoints(1) leaves damage at 0 either
	 * way because damage is floored at zero.
	 */
	public void addHitPoints(int hps) {
		hps *= (Math.abs(random.nextInt())%2>0?2:1); //weird! sometimes they
		                                             //add twice that!
		damage -= hps;
		if (damage < 0) { damage = 0; }
	}
	
	/**
	 * True while a jab, hook or uppercut animation is playing; the meatbag never counts as
	 * punching.
	 */
	public boolean inMiddleOfPunch() {
		return (which != MEATBAG && current_frames != null && (
				punch == KEY_JAB || punch == KEY_HOOK || punch == KEY_UPPERCUT)
		);
	}
	
	public void setCountedOut(boolean tf) {this.countedout = tf; }
	public boolean isCountedOut() {return this.countedout; }
	public boolean isKnockedOut(){return knocked_out;}
	/**
	 * Down only after the knockdown animation has finished and cleared current_frames.
	 */
	public boolean isDown() {return (knocked_out && current_frames == null);}
	public boolean isBlocking(){return blocking;}
	/**
	 * Hitbox span minus one; for HITBOX_X1 8 and HITBOX_X2 24 this is 24 - 9 = 15.
	 */
	public int getWidth(){return imagedata[HITBOX_X2]-(imagedata[HITBOX_X1]+1);}
	/**
	 * Per-frame driver. The meatbag advances one cell on every call. Other boxers advance only
	 * when 75 ms have passed since last_moved, so walking moves 2 pixels per call over several
	 * calls. When a row ends, the animation is cleared and the combo trainer hears which punch
	 * finished.
	 */
	public void drawCurrentFrame(boolean thinking, Graphics g,int background_offset)
	{
		Image image = null; 
		int frameid = (which == MEATBAG ? BEEF_IDLE : STAND), width = 0,
		xoffset = -1, height = 0;
		if (which == MEATBAG) {
			if (current_frames != null) {
				frameid = current_frames[current_frame ++];
				if (current_frame == current_frames.length) {
					current_frames = null;
					current_frame = -1;
					punch = NONE;
				}
			}
			else {
				frameid = BEEF_IDLE;
			}
		}
		else {
			// Only computer boxers that are still standing decide actions here; the Rocky ids are
			// driven by player input.
			if (! isKnockedOut() && which != SWEATSUIT_ROCKY && which != GYM_ROCKY && 
					which != RING_ROCKY && thinking) {
				think();
			}
			if (current_frames != null) {
				frameid = current_frames[current_frame];
				//Move, if need be.
				switch (which) {
				// Computer boxers advance toward smaller x and Rocky boxers toward larger x, so
				// the same LEFT or RIGHT maps to opposite checks. SWEATSUIT_ROCKY has no case here
				// and never shifts.
				case CLUBBER_LANG:
				case APOLLO_CREED:
				case IVAN_DRAGO:
					switch (moving) {
					case LEFT:
						if (canAdvance()) {
							xpos -= 2;
						}
						break;
					case RIGHT:
						if (canRetreat()) {
							xpos += 2;
						}
						break;
					}
					break;
				case GYM_ROCKY:
				case RING_ROCKY:
					switch (moving) {
					case LEFT:
						if (canRetreat()) {
							xpos -= 2;
						}
						break;
					case RIGHT:
						if (canAdvance()) {
							xpos += 2;
						}
						break;
					}
				}
				if (System.currentTimeMillis() - last_moved > 75) {
					last_moved = System.currentTimeMillis();
					current_frame ++;
				}

				// End of the row: clear animation state and hit_frame together so takeHit cannot
				// match a stale frame.
				if (current_frame == current_frames.length) {
					current_frames = null;
					current_frame = -1;
					hit_frame = -1;
					if (comboTrainer != null) {
						comboTrainer.finishedPunch(punch);
					}
					punch = NONE;
				}
			}
			else {
				if (thinking) {
					// Idle regeneration: one call to addHitPoints(1) per second while the boxer is
					// up.
					if (System.currentTimeMillis() - last_hp_update >= 1000 && !isDown()) {
						addHitPoints(1);
						last_hp_update = System.currentTimeMillis();
					}
				}
				// Idle means no walk and no block, so a block lasts only as long as its animation.
				moving = NONE;
				blocking = false;
				frameid = STAND;
			}
		}
		if (image == null) {
			// A down boxer draws the knockdown sprite from x 0 with DOWN_WIDTH. Otherwise the cell
			// is at frameid * CELL_WIDTH; with frame 3 and width 32 the source x is 96.
			image   = isDown()?downimage:filmstrip;
			xoffset = isDown()?0:(frameid * imagedata[CELL_WIDTH]);
			width   = isDown()?imagedata[DOWN_WIDTH]:imagedata[CELL_WIDTH];
			height  = isDown()?downimage.getHeight():filmstrip.getHeight();
		}
		// Screen x is world x minus the background scroll offset.
		com.talravel.Runtime.drawClippedImage(
				g, image, 
				xpos - background_offset, this.getY(), width, height, xoffset, 0);
	}
	
	public boolean isStunned()
	{
		// With recover_time 15 and a modifier of 6, the boxer cannot act for 21 ms after the last
		// hit.
		return (System.currentTimeMillis() - last_hit_time <= recover_time + recodmg_modifier);
	}
	
	/**
	 * Argument values for punch(); distinct from the KEY_ codes stored while punching.
	 */
	public static final int JAB_PUNCH     = 0;
	public static final int HOOK_PUNCH    = 1;
	public static final int UPPERCUT_PUNCH= 2;
	
	/**
	 * Index in the punch's animation row where contact happens; in the jab row {JAB, STAND} it is
	 * index 1.
	 */
	private static final int JAB_HIT_FRAME = 1;
	private static final int HOOK_HIT_FRAME = 1;
	private static final int UPPERCUT_HIT_FRAME = 2;
	
	/**
	 * Row indices into ANIMATIONS.
	 */
	private static final int BLOCKING = 0;
	private static final int WALKING  = 1;
	private static final int JABBING  = 2;
	private static final int LEFT_HOOKING = 3;
	private static final int RIGHT_HOOKING   =  4;
	private static final int UPPERCUT = 5;
	private static final int TAKING_HIT = 6;
	private static final int STUNNED = 7;
	private static final int KNOCKEDOUT = 8;
	private static final int BEATING_MEAT = 9;
	
	/**
	 * Base damage per punch; a block cancels jab and hook damage but not uppercut damage.
	 */
	private static final int JAB_DAMAGE = 1;
	private static final int HOOK_DAMAGE = 2;
	private static final int UPPERCUT_DAMAGE = 4;
	
	private int lastpunch = LEFT_HOOK_1;
	private int moving = 0;
	private int punch = NONE;
	
	public void throwingPunch(int x) { react(x); }
	
	/**
	 * Returns true only when a punch starts, which needs an idle, unstunned, conscious boxer.
	 * Hooks alternate: when lastpunch is LEFT_HOOK_1 a right hook plays and lastpunch becomes
	 * LEFT_HOOK_2, so the next hook is a left. A jab or block makes the next hook a left; an
	 * uppercut makes it a right.
	 */
	public boolean punch(int punch)
	{
		boolean result = false;
		if (current_frames == null && !isStunned() && ! isKnockedOut()) {
			result = true;
			int animation=0;
			switch (punch)
			{
			case JAB_PUNCH: //jab
				animation = JABBING;
				hit_frame = JAB_HIT_FRAME;
				this.punch = KEY_JAB;
				lastpunch = LEFT_HOOK_2;
				break;
			case HOOK_PUNCH: //hook
				animation = (lastpunch == LEFT_HOOK_1?RIGHT_HOOKING:LEFT_HOOKING);
				hit_frame = HOOK_HIT_FRAME;
				this.punch = KEY_HOOK;
				lastpunch = (lastpunch == LEFT_HOOK_1?LEFT_HOOK_2:LEFT_HOOK_1);
				break;
			case UPPERCUT_PUNCH:
				animation = UPPERCUT;
				hit_frame = UPPERCUT_HIT_FRAME;
				this.punch = KEY_UPPERCUT;
				lastpunch = LEFT_HOOK_1;
				break;
			}
			current_frames = ANIMATIONS[animation];
			current_frame = 0;
		}
		return result;
	}
	
	/**
	 * Shared by moving and punch as the "none" value; 0 also matches no KEY_ code.
	 */
	private static final int NONE = 0;
	
	private static final int LEFT = 1;
	
	private static final int RIGHT = 2;
	
	/**
	 * Only starts the walk animation and sets the direction; drawCurrentFrame applies the 2-pixel
	 * steps. For Rocky ids left is a retreat, for computer boxers an advance.
	 */
	public void moveLeft() {
		if (current_frames == null && which != SWEATSUIT_ROCKY && !isStunned() &&
				!isDown()) {
			boolean canmove = false;
			switch (which) {
			case GYM_ROCKY:
			case RING_ROCKY:
				canmove = canRetreat();
				break;
			case CLUBBER_LANG:
			case APOLLO_CREED:
			case IVAN_DRAGO:
				canmove = canAdvance();
				break;
			}
			
			if (canmove) {			
				current_frames = ANIMATIONS[WALKING];
				current_frame = 0;
				moving = LEFT;
			}
		}
	}
	
	public void moveRight() {
		if (current_frames == null && which != SWEATSUIT_ROCKY && !isStunned() &&
				!isDown()) {
			boolean canmove = false;
			switch (which) {
			case GYM_ROCKY:
			case RING_ROCKY:
				canmove = canAdvance();
				break;
			case CLUBBER_LANG:
			case APOLLO_CREED:
			case IVAN_DRAGO:
				canmove = canRetreat();
				break;
			}
			
			if (canmove) {
				current_frames = ANIMATIONS[WALKING];
				current_frame = 0;
				moving = RIGHT;
			}
		}
	}	
	
	private boolean blocking = false;
	
	/**
	 * Sets lastpunch so the next hook after a block is a left.
	 */
	public void block() {
		if (current_frames == null && which != MEATBAG && !isStunned() &&
				! isKnockedOut()) {
			blocking = true;
			current_frames = ANIMATIONS[BLOCKING];
			current_frame = 0;
			lastpunch = LEFT_HOOK_2;
		}
	}
	
	/**
	 * Computer rows have PUNCHRANGE 0 and Rocky rows 32, so a Rocky boxer at x 100 lands punches
	 * at x 132.
	 */
	public int getPunchX() { return xpos + imagedata[PUNCHRANGE]; }
	
	/**
	 * x is the attacker's punch x. The hit lands only on the attacker's hit frame. Order matters:
	 * the hit time starts the stun, base damage follows the attacker's punch type, then the combo
	 * record is updated and any combo bonus applied before the knockout check.
	 */
	public void takeHit(int x)
	{
		if (withinRange(x)) {
			if (!falling) {
				if (!isDown()) {
					if (!isKnockedOut()) {
						if (!taking_damage) {
							if (opponent.current_frames != null) {
								if (opponent.current_frame == opponent.hit_frame) {
									current_frames = null;
									current_frame = -1;
									taking_damage = true;
									tookHit();
									last_hit_time = System.currentTimeMillis();
							
									// The meatbag plays its own beating row instead of the hit
									// reaction.
									current_frames = ANIMATIONS[which == MEATBAG?BEATING_MEAT:TAKING_HIT];
									current_frame = 0;
									switch (opponent.punch)
									{
									case KEY_JAB:
										if (! isBlocking()) {
											takeDamage(JAB_DAMAGE); 
										}
										break;
									case KEY_HOOK:
										if (! isBlocking()) {
											takeDamage(HOOK_DAMAGE); 
										}
										break;
									case KEY_UPPERCUT:
										takeDamage(UPPERCUT_DAMAGE);
										break;
									}
									if (RockyRuntime.AUDIO_ENABLED && Config.playSound()) {
										RockyRuntime.playSound("punch", "");
									}
									long d = (System.currentTimeMillis() - lasthit);
									// If the last hit was 2500 ms ago the record restarts;
									// validateCombo then writes this punch at index 0 again
									// because the count is zero.
									if (d > COMBO_TIME_DIFFERENTIAL) {
										hits[0] = opponent.punch;
										hits[1] = hits[2] = hits[3] = hits[4] = 0;
										combo_hit_count = 0;
									}
									validateCombo(opponent.punch);
									int val = getComboDamage();
									if (val > 0) {
										takeDamage(val);
									}	
									if (getHitPoints() <= 0)
										knockOut();
									lasthit = System.currentTimeMillis();
									taking_damage = false;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Setting damage to hitpoints zeroes remaining health. Both boxers stop, the arena repositions
	 * them, and once the fall row {HIT, GOING_DOWN_1} ends, isDown becomes true.
	 */
	public void knockOut() {
		if (! knocked_out) {
			damage = hitpoints;
			knockouts ++;
			opponent.stopMoving();
			stopMoving();
			knocked_out = true;
			arena.positionBoxers(false);
			falling = true;
			current_frames = ANIMATIONS[KNOCKEDOUT];
			current_frame = 0;
			hit_frame  = -1;
		}
	}
	
	/**
	 * Halves damage; with 100 hit points and damage 100, the boxer stands with 50.
	 */
	public void getUp()
	{
		falling = false;
		knocked_out = false;
		damage /= 2;
		current_frames = null;
		current_frame = -1;
	}
	
	public int getKnockouts() {return this.knockouts; }
	
	/**
	 * Knockouts halve rounding up: 3 becomes 2 and 1 stays 1. After a knockout capacity shrinks in
	 * integer math; 100 gives 60 - 5 = 55.
	 */
	public void resetHitPoints() {
		falling = false;
		knockouts = (knockouts + 1)/2;
		recodmg_modifier = 0;
		if (knocked_out) {
			maxhitpoints = (hitpoints*60)/100-(hitpoints*5)/100;
		}
		knocked_out = false;
		hitpoints = maxhitpoints;
		damage = 0;
		current_frames = null;
		current_frame = -1;
	}

	public boolean canPunch()
	{
		return (current_frames != null && getHitPoints() > 0 && !opponent.isDown());
	}

	/**
	 * Computer boxers retreat toward maxx and Rocky boxers toward minx; any other id returns
	 * false.
	 */
	public boolean canRetreat()
	{
		boolean result = false;
		switch (which) {
		case APOLLO_CREED:
		case CLUBBER_LANG:
		case IVAN_DRAGO:
			result = (xpos < maxx );
			break;
		case GYM_ROCKY:
		case RING_ROCKY:
			result = (xpos > minx);
			break;
		}
		return result;
	}
	
	/**
	 * Computer boxers compare against the opponent's raw xpos, Rocky boxers against the clamped
	 * getX().
	 */
	public boolean canAdvance()
	{
		boolean result = false;
		switch (which) {
		case APOLLO_CREED:
		case CLUBBER_LANG:
		case IVAN_DRAGO:
			result = (xpos > opponent.xpos + Boxer.BOXER_MINIMUM_DISTANCE);
			break;
		case GYM_ROCKY:
		case RING_ROCKY:
			result = ((xpos + Boxer.BOXER_MINIMUM_DISTANCE) < opponent.getX());
			break;
		}
		return (result && !this.isKnockedOut());
	}
	
	public void stopMoving()
	{
		current_frames = null;
		current_frame = -1;
		hit_frame = -1;
		moving = NONE;
	}
	
	//has this boxer been hit?
	boolean withinRange(int x)
	{
		// Offset of the punch from this boxer's x, compared with the hitbox bounds.
		int hitx = x - xpos;
		return (
				! isKnockedOut() && !isDown() && 
		        (hitx >= imagedata[HITBOX_X1] && hitx <= imagedata[HITBOX_X2])
		);
	}
	
	/**
	 * Adds 0 to bonus - 1 from the attacker's damage_bonus; with a bonus of 3, a jab does 1 to 3.
	 * Damage is capped at hitpoints, and the meatbag takes none.
	 */
	public void takeDamage(int dmg)
	{
		if (which != MEATBAG) {
			dmg += (opponent.damage_bonus > 0 ?
					Math.abs(random.nextInt()%opponent.damage_bonus):0);
			recodmg_modifier += dmg;
			damage += dmg;
			if (damage > hitpoints) {
				damage = hitpoints;
			}
		}
	}
	
	/**
	 * Appends the punch, wrapping at five slots, then keeps the sequence only if it is a prefix of
	 * some combo. JAB, HOOK matches the start of COMBOS[1]; a following JAB matches no combo
	 * start, so the count drops to zero and that punch is not kept.
	 */
	private synchronized void validateCombo(int the_punch)
	{
		if (combo_hit_count >= hits.length) {
			combo_hit_count = 0;
		}
		hits[combo_hit_count ++] = the_punch;
		boolean hasMatch = true;
		for (int index = 0; index < COMBOS.length; index ++) {
			int [] combo = COMBOS[index];
			hasMatch = true;
			for (int check = 0; check < combo_hit_count && check < combo.length; check++) {
				hasMatch &= (hits[check] == combo[check]);
			}
			if (hasMatch) {break;}
		}
		if (!hasMatch) {
			combo_hit_count = 0;
		}
	}
	
	/**
	 * Punch codes stored in punch and hits; 0 means none.
	 */
	public static final int KEY_JAB = 1;
	public static final int KEY_HOOK = 2;
	public static final int KEY_UPPERCUT = 3;
	
	public static final int COMBO_0 = 0;
	public static final int COMBO_1 = 1;
	public static final int COMBO_2 = 2;
	public static final int COMBO_3 = 3;
	public static final int COMBO_4 = 4;
	
	public static final int COMBO_DAMAGE_0 = 13;
	public static final int COMBO_DAMAGE_1 = 10;
	public static final int COMBO_DAMAGE_2 = 8;
	public static final int COMBO_DAMAGE_3 = 6;
	public static final int COMBO_DAMAGE_4 = 6;

	/**
	 * Sequences of KEY_ codes. Both validateCombo and getComboDamage stop at the first match, so
	 * order matters.
	 */
	public static final int [][] COMBOS = new int [][] { 
		new int []{ KEY_UPPERCUT, KEY_JAB, KEY_HOOK, KEY_JAB, KEY_UPPERCUT },
		new int []{ KEY_JAB, KEY_HOOK, KEY_HOOK, KEY_UPPERCUT },
		new int []{ KEY_JAB, KEY_JAB, KEY_UPPERCUT },
		new int []{ KEY_HOOK, KEY_JAB, KEY_HOOK },
		new int []{ KEY_HOOK, KEY_UPPERCUT }
	};
	
	/**
	 * Bonus damage, parallel to COMBOS by index.
	 */
	private static  final int [] COMBO_DAMAGE = new int [] {
		COMBO_DAMAGE_0, COMBO_DAMAGE_1, COMBO_DAMAGE_2,
		COMBO_DAMAGE_3, COMBO_DAMAGE_4
	};
				
	/**
	 * The loop variable which shadows the field and indexes COMBOS. A combo completes when the
	 * count equals its length and every slot matches: HOOK then UPPERCUT completes COMBOS[4] for 6
	 * extra damage and clears the record.
	 */
	private int getComboDamage() {
		int result = 0;
		boolean match = false;
		for (int which = 0; which < COMBOS.length && !match; which ++) {
			int [] combo = COMBOS[which];
			if (combo_hit_count == combo.length) {				
				match = true;
				for (int hit = 0; hit < combo.length; hit ++) {
					match &= (combo[hit] == hits[hit]);
				}
				if (match) {
					combo_hit_count = 0;
					hits[0] = hits[1] = hits[2] = hits[3] = hits[4] = 0;
					result = COMBO_DAMAGE[which];
					if (opponent.getWhich() == GYM_ROCKY || opponent.getWhich() == RING_ROCKY) {
						arena.threwCombo();
					}
				}
			}
		}
		return result;
	}
	/*
	 * Sets up the characters' behaviors
	 */
	
	private long lastmove = 0;
	private Random random = new Random();
	private boolean using_caution = false;
	private int [] combo = null;
	private int combo_move = 0;
	private long move_differential;
	private int reflexes;
	/**
	 * A smaller move_differential lets the boxer decide more often; reflexes is the modulus for
	 * random block checks.
	 */
	private void setupPersonality()
	{
		switch (which) {
		case APOLLO_CREED:
			move_differential = 17;
			reflexes = 3;
			break;
		case CLUBBER_LANG:
			move_differential = 10;
			reflexes = 2;
			break;
		case IVAN_DRAGO:
			move_differential = 5;
			reflexes = 1;
			break;
		}
	}
	
	
	/**
	 * Aggressive when above 10% of max and either not cautious or above a third, or when out of
	 * range or the opponent is knocked out; otherwise it defends and turns cautious. Caution
	 * clears once health reaches 40% of max, and while cautious the aggressive branch does
	 * nothing.
	 */
	public synchronized void think() 
	{
		boolean moved = false;
		using_caution = (using_caution && (getHitPoints() < ((maxhitpoints * 2) / 5)));
		if (getHitPoints() > (maxhitpoints * 10)/100 && (!using_caution || 
				getHitPoints() > maxhitpoints/3) || !withinRange(opponent.getPunchX()) ||
				opponent.isKnockedOut()) { 
			if (! using_caution) {
				boolean canthink = (System.currentTimeMillis() - lastmove > move_differential);
				if (canthink) {
					if (using_caution) {
						int jinx = Math.abs(random.nextInt() % 5);
						if ((jinx) > 3) {
							moveRight();
						}
					}
					else {
						if (withinRange(opponent.getPunchX())) {
							using_caution = false;
							if (combo != null) {
								switch (combo[combo_move]) {
								case KEY_JAB:
									moved = punch(JAB_PUNCH);
									break;
								case KEY_HOOK:
									moved = punch(HOOK_PUNCH);
									break;
								case KEY_UPPERCUT:
									moved = punch(UPPERCUT_PUNCH);
									break;
								}
								if (++ combo_move >= combo.length) {
									combo = null;
								}
							}
							else {
								if (! inMiddleOfPunch() && !opponent.isDown()) {
									// Eight equal outcomes: one each for uppercut, jab, hook and a
									// possible block, and four that plan a random combo played one
									// punch per decision.
									int combono = Math.abs(random.nextInt() % COMBOS.length);
									switch (Math.abs(random.nextInt()%8)) {
									case 1:
										moved = punch(UPPERCUT_PUNCH);
										break;
									case 3:
										moved = punch(JAB_PUNCH);
										break;
									case 4:
										moved = punch(HOOK_PUNCH);
										break;
									case 6:
										if (opponent.inMiddleOfPunch() &&
												Math.abs(random.nextInt()% reflexes) 
												> reflexes/2) {
											block();
										}
										moved = true;
										break;
									case 0:
									case 2:
									case 5:
									case 7:
										combo = COMBOS[combono];
										combo_move = 0;
										break;
									}
								}
							}
						}
						else {
							// Out of range: walk toward the opponent.
							if (!opponent.isKnockedOut() && canAdvance())
								moveLeft();
						}
					}
				}
				else { //can't think
					if (Math.abs(random.nextInt() % reflexes) > reflexes/2) {
						block();
					}
				}
			}
		}
		else {
			using_caution = true;
			// Ten equal outcomes: four try to retreat (only in range and when a 0 to 9 roll beats
			// reflexes), four block, two jab.
			switch (Math.abs(random.nextInt()%10)) {
			case 0:
			case 3:
			case 4:
			case 5:
				if (canRetreat() && 
						withinRange(opponent.getPunchX()) && 
						(Math.abs(random.nextInt()) % 10) > reflexes)
					moveRight();
				break;
			case 6:
			case 7:
			case 1:
			case 2:
				block();
				break;
			case 8:
			case 9:
				punch(JAB_PUNCH);
				break;
			}
			moved = true;
		}
		
		// A refused punch leaves moved false, so the next frame may decide again without waiting
		// move_differential.
		if (moved) {lastmove = System.currentTimeMillis();}
	}
	/**
	 * Timer for stepping animation cells in drawCurrentFrame.
	 */
	private long last_moved = 0;
}
