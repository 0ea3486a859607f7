/*
 * Runs one boxing scene on a full-screen canvas: meat-bag practice, a gym bout or a main-ring
 * match, chosen by the venue index. The constructor calls init, which builds both boxers and loads
 * the venue's images. A StopThread loop then repaints, waits on the semaphore, and either ends
 * timed rounds or closes idle combo training. Key events go to the Micky coach screen while one
 * shows, to Rocky while play runs, or to a pause menu while frozen. Freezing stores the remaining
 * round and combo time so that unfreezing moves the deadlines forward by the length of the pause.
 */
package com.talravel.rocky.ui;

import com.talravel.Runtime;
import com.talravel.rocky.Config;
import com.talravel.rocky.RockyRuntime;
import com.talravel.rocky.players.Boxer;
import com.talravel.ui.ImageScreen;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Arena extends FullCanvas {
    /**
     * Round length in milliseconds. At round start paintTimer computes 61000/1000 = 61 s, which it
     * draws as 1:01; setFrozen also uses it to rebuild round_started from round_ends.
     */
    private static final long ROUND_DURATION = 61000L;

    /**
     * Bout start spot for Rocky, 64 px left of the opponent's; positionBoxers also limits both
     * boxers to x 31..97.
     */
    private static final int ROCKY_STARTING_X  = 32;

    private static final int OPPONENT_STARTING_X = 96;

    private static final int BOXER_Y = 32;

    /**
     * Fixed practice spots for Rocky and the meat bag, applied by positionBoxers in the meat
     * locker.
     */
    private static final int ROCKY_PRACTICING_X  = 24;

    private static final int ROCKY_PRACTICING_Y = 64;

    private static final int MEATBAG_X = 48;

    private static final int MEATBAG_Y = 32;

    /**
     * Venue indices, which also index BACKGROUND_IMAGE_FILES, so the two must stay in the same
     * order.
     */
    public static final int MEATLOCKER = 0;

    public static final int GYM = 1;

    public static final int MAINRING = 2;

    /**
     * Negative code that keyPressed puts in place of either soft key. The switches map it to 0,
     * which matches none of the game-action cases.
     */
    public static final int OK_BUTTON = -23;

    private Image offscreen;
    private Graphics primary = null;

    /**
     * Tile-sheet image names indexed by venue; paint loads the sheet for the current venue on the
     * first frame.
     */
    private static final String[] BACKGROUND_IMAGE_FILES = {"meatroom", "gym", "ring"};
    private static final String[] COUNTS = {"one", "two", "three"};

    /**
     * Tile maps for each venue. Each row lists tile indices into the venue's tile sheet and ends
     * in -1; index n is the square cell at n times the tile size along the sheet.
     */
    private static int[][] MEATLOCKER_PATTERN = {{0, 1, 2, 0, 0, 1, 2, 0, 0, 2, -1}, {3, 4, 5, 3, 3, 4, 5, 3, 3, 4, -1}, {6, 7, 7, 7, 8, 7, 7, 7, 7, 7, -1}, {9, 10, 10, 10, 10, 10, 10, 10, 10, 10, -1}, {11, 12, 12, 12, 12, 12, 12, 12, 12, 12, -1}, {13, 14, 15, 15, 15, 15, 15, 15, 15, 15, -1}, {15, 15, 15, 15, 15, 15, 15, 15, 15, 15, -1}, {15, 16, 15, 15, 15, 15, 16, 15, 15, 15, -1}, {15, 15, 15, 15, 15, 15, 15, 15, 15, 15, -1}};
    private static int[][] GYM_PATTERN = {{0, 1, 2, 2, 2, 2, 2, 2, 14, 15, -1}, {3, 4, 5, 5, 5, 5, 5, 5, 12, 13, -1}, {6, 7, 8, 9, 9, 9, 9, 10, 11, 6, -1}, {24, 25, 26, 27, 27, 27, 27, 34, 40, 39, -1}, {28, 29, 30, 30, 30, 30, 30, 30, 37, 38, -1}, {31, 30, 30, 30, 30, 30, 30, 30, 30, 36, -1}, {32, 32, 32, 32, 32, 32, 32, 32, 32, 32, -1}, {33, 33, 33, 33, 33, 33, 33, 33, 33, 33, -1}, {35, 35, 35, 35, 35, 35, 35, 35, 35, 35, -1}};
    private static int[] GYM_FOREGROUND = {16, 16, 16, 16, 16, 16, 16, 16, 16, 16};
    private static int[][] MAINRING_PATTERN = {{0, 1, 2, 3, 3, 3, 3, 4, 5, 6, -1}, {23, 24, 25, 26, 26, 26, 26, 7, 8, 9, -1}, {10, 11, 12, 13, 13, 13, 13, 30, 31, 32, -1}, {33, 34, 35, 36, 36, 36, 36, 17, 18, 19, -1}, {20, 21, 22, 22, 22, 22, 22, 22, 39, 40, -1}, {37, 22, 22, 22, 22, 22, 22, 22, 22, 38, -1}, {14, 14, 14, 14, 14, 14, 14, 14, 14, 14, -1}, {29, 27, 29, 28, 15, 28, 29, 29, 15, 27, -1}};
    private static int[] MAINRING_FOREGROUND = {16, 16, 16, 16, 16, 16, 16, 16, 16, 16};
    /**
     * Running render and timer loop; null when none is registered. startThread sets it and
     * endThread clears it.
     */
    private StopThread thread = null;
    /**
     * Monitor the loop waits on between repaints; requestRepaint notifies it so that a frame is
     * drawn without waiting out the full 75 ms.
     */
    private Object semaphore = new Object();
    /**
     * Horizontal scroll that paint recomputes each frame; boxers are drawn with it and rope tiles
     * are shifted by it.
     */
    private int background_offset = 0;
    protected int venue;
    private Boxer rocky;
    protected Boxer opponent;
    private Image backgroundtiles;
    private Image background = null;
    private int foregroundyoffset = -1;
    private boolean boxing = false;
    /**
     * Full health-bar width in pixels, 45% of the screen width; a 128 px screen gives 128*45/100 =
     * 57.
     */
    private int healthbarlength;
    /**
     * Coach screen. While it is non-null and no pause is active, keys scroll or confirm it, and
     * paint draws it instead of the boxers.
     */
    private Micky micky;
    private boolean match_finished = false;
    /**
     * Time in ms when the current knockdown began; 0 means nobody is down. Frozen frames push it
     * forward so that the count holds still.
     */
    private long knockout_time = 0L;
    /**
     * Time of the last stand-up attempt, which is also the reference for shifting knockout_time
     * while frozen.
     */
    private long standup_checked = 0L;
    /**
     * One flag per count second, so the count sound plays only once each for 1, 2 and 3.
     */
    private boolean[] knockout_sounds = new boolean[]{false, false, false};
    /**
     * Time the round started; endRound derives the finishing time in seconds from it.
     */
    private long round_started;
    /**
     * Round deadline; the loop ends the round once the current time reaches it.
     */
    private long round_ends;
    private Image healthbar = null;
    private Image score = null;
    private Image numbers = null;
    private Image ropes = null;
    private Image[] combo = null;
    private int rocky_ko = 0;
    private int opponent_ko = 0;
    private int round = 0;
    private boolean inround = false;
    /**
     * Start time of the latest combo banner; paint shows the banner while fewer than
     * combo_time_lag ms have passed.
     */
    private long combo_time = 0L;
    /**
     * Last activity time during training; the loop ends training as failed after more than 4000 ms
     * with no reset.
     */
    private long combo_train_time = 0L;
    private boolean combo_training = false;
    /**
     * How far into the banner the last freeze began; -1 until the first freeze, which tells
     * setFrozen to leave combo_time alone.
     */
    private long combo_frozen_time = -1L;
    /**
     * Banner duration in ms: 500 in bouts, raised to 1000 by init for the meat locker.
     */
    private long combo_time_lag = 500L;
    private ComboTrainer comboTrainer = null;
    private boolean comboCompleted = false;
    private boolean comboFailed = false;
    private boolean frozen = false;
    private String[] menu = null;
    private int selection = -1;
    private Font textfont;
    private long freezetime;
    /**
     * True while frozen; paintTimer then shows time_remaining instead of the live countdown.
     */
    private boolean freezetimer;
    /**
     * Round time left at the moment of freezing; unfreezing turns it back into round_ends.
     */
    private long time_remaining;
    private boolean comboSuccess;
    private Random random;
    private boolean rocky_punch_first;
    /**
     * Set while a banner shows in the meat locker, which blocks the fighting keys until the next
     * combo is started.
     */
    private boolean StopKeys;
    private boolean NoHideorShow;
    private boolean comboNull;
    /**
     * Target frame rate; maxSleepTime is 1000/10 = 100 ms, the threshold below which the loop adds
     * its 50 ms sleep.
     */
    public int FPS;
    public int maxSleepTime;
    public boolean paused;
    /**
     * Shared across instances; true while the pause menu is up. keyPressed and paint ignore Micky
     * while it is set.
     */
    public static boolean Interupted;

    /**
     * Practice or bout against the meat bag.
     */
    public Arena(int venue) {
        this(venue, Boxer.MEATBAG);
    }

    /**
     * Sets the menu font, timing and random state first, because init builds boxers that receive
     * this canvas.
     */
    public Arena(int venue, int npc) {
        this.textfont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.freezetime = 0L;
        this.freezetimer = false;
        this.time_remaining = 0L;
        this.comboSuccess = false;
        this.random = new Random();
        this.rocky_punch_first = false;
        this.StopKeys = false;
        this.NoHideorShow = false;
        this.comboNull = false;
        this.FPS = 10;
        this.maxSleepTime = 1000 / this.FPS;
        this.paused = false;
        init(venue, npc);
    }

    /**
     * Stops sound and builds Rocky for the venue and the given opponent, then loads images by
     * fall-through. Gym and ring load the bar and ropes and continue into the meat-locker case,
     * which loads the digits and banners. Only the meat locker gets a ComboTrainer. An opponent
     * weaker than Rocky is levelled up by the gap; for example 80 against 100 hit points adds 20.
     */
    public void init(int vn, int npc) {
        Runtime.stopPlayingSound();
        venue = vn;
        opponent = new Boxer(npc, this);
        micky = new Micky(this, true);
        healthbarlength = getWidth() * 45 / 100;
        switch (vn) {
            case MEATLOCKER:
                rocky = new Boxer(Boxer.SWEATSUIT_ROCKY, this);
                comboTrainer = new ComboTrainer(this, rocky);
                combo_time_lag = 1000L;
                break;
            case GYM:
                rocky = new Boxer(Boxer.GYM_ROCKY, this);
                break;
            case MAINRING:
                rocky = new Boxer(Boxer.RING_ROCKY, this);
            default:
                break;
        }
        // boxing venues also need the health bar and ropes on top of the shared images
        switch (vn) {
            case GYM:
            case MAINRING:
                healthbar = Runtime.loadImage("bar");
                ropes = Runtime.loadImage("ropes");
            case MEATLOCKER:
                score = Runtime.loadImage("score");
                numbers = Runtime.loadImage("numbers");
                combo = new Image[3];
                combo[0] = Runtime.loadImage("great");
                combo[1] = Runtime.loadImage("wrong");
                combo[2] = Runtime.loadImage("combo");
            // Every case falls through to here, so the boxers are linked and hit points levelled
            // for all three venues.
            default:
                rocky.setOpponent(opponent);
                opponent.setOpponent(rocky);
                if (opponent.getHitPoints() < rocky.getHitPoints()) {
                    opponent.addHitPointBonus(rocky.getHitPoints() - opponent.getHitPoints());
                }

            }
    }

    /**
     * Records the leave time. Only when no menu or coach screen is up and Rocky exists does it
     * open a two-item menu, freeze the clocks and wake the loop to draw the menu. A second call
     * while the menu shows changes nothing.
     */
    public void pause() {
        leaveTime = System.currentTimeMillis();
        if (this.menu == null && this.micky == null && this.rocky != null) {
            Interupted = true;
            this.menu = new String[]{"Resume game", "Exit"};
            this.selection = 0;
            this.setFrozen(true);
            this.requestRepaint();
        }

    }

    /**
     * Confirm on the coach screen. After a won match or training it leaves for main screen 1;
     * otherwise it hides the coach, restarts the training idle clock and begins the next round.
     */
    private void handleMickyOk() {
        if (match_finished || comboSuccess) {
            Runtime.showScreen(RockyRuntime.getMainScreen(1));
        } else {
            combo_train_time = System.currentTimeMillis();
            micky = null;
            boxing = true;
            startRound();
        }

    }

    /**
     * Held keys keep Rocky moving or blocking while play runs and the opponent is standing;
     * punches are not repeated on hold.
     */
    public void keyRepeated(int keycode) {
        if (RockyRuntime.ignoreKeys) {
            return;
        }

        if (!frozen && !opponent.isDown() && rocky != null) {
            switch (keycode) {
                case KEY_NUM4:
                    rocky.moveLeft();
                    break;
                case KEY_NUM5:
                    rocky.block();
                    break;
                case KEY_NUM6:
                    rocky.moveRight();
            }
        }

    }

    /**
     * Progress through the key sequence handled at the top of keyPressed: 0 means idle and 4 means
     * complete.
     */
    int cheat = 0;

    /**
     * Routes a key to one of three modes, checked in order: the coach screen while Micky shows and
     * no pause is active, fighting while unfrozen and keys are not blocked, and otherwise the
     * pause menu. Any exception is caught and dropped, so a bad key code ends only this call.
     */
    public void keyPressed(int keycode) {
        try {
            RockyRuntime.debugText = keycode + "";
            if (RockyRuntime.ignoreKeys) {
                return;
            }

            // typing # 7 8 9 knocks the opponent out
            if ((keycode == KEY_POUND || cheat != 0) && !frozen) {
                // A key out of order, including # pressed partway through, resets the progress to
                // 0 rather than to 1.
                if (keycode == KEY_POUND && cheat == 0) {
                    cheat = 1;
                } else if (keycode == KEY_NUM7 && cheat == 1) {
                    cheat = 2;
                } else if (keycode == KEY_NUM8 && cheat == 2) {
                    cheat = 3;
                } else if (keycode == KEY_NUM9 && cheat == 3) {
                    cheat = 4;
                } else {
                    cheat = 0;
                }
            }

            if (cheat == 4) {
                opponent.knockOut();
                cheat = 0;
            }

            // repaint decides whether the loop is woken at the end; incoming records that Rocky
            // began a punch the opponent may react to.
            boolean repaint = true;
            boolean incoming = false;
            // Star toggles sound and returns without a repaint; a failure while storing the
            // setting goes to Runtime.checkIfSavable.
            if (keycode == KEY_STAR) {
                try {
                    Config.toggleSound(!Config.playSound());
                } catch (Throwable error) {
                    Runtime.checkIfSavable();
                }
                return;
            }

            // both soft keys act as the OK button; OK_BUTTON is no device key, so getGameAction,
            // which may throw for such a code, is not asked about it
            if (keycode == KEY_SOFTKEY1 || keycode == KEY_SOFTKEY2) {
                keycode = OK_BUTTON;
            }

            if (this.micky != null && !Interupted) {
                // OK maps to 0 and so lands in default, where it acts the same as FIRE.
                switch (keycode == OK_BUTTON ? 0 : getGameAction(keycode)) {
                    case UP:
                        if (this.micky != null) {
                            this.micky.scroll(false);
                        }
                        break;
                    case DOWN:
                        if (this.micky != null) {
                            this.micky.scroll(true);
                        }
                        break;
                    case FIRE:
                        this.inActionFire();
                        break;
                    default:
                        if (keycode == OK_BUTTON) {
                            this.inActionFire();
                        } else {
                            repaint = false;
                        }
                }
            } else if (!this.frozen && !StopKeys) {
                // Direction keys first move Rocky through their game action; the raw-code switch
                // below then handles number keys, raw codes -3 and -4, OK and fire.
                switch (keycode == OK_BUTTON ? 0 : getGameAction(keycode)) {
                    case LEFT:
                        this.rocky.moveLeft();
                        break;
                    case RIGHT:
                        this.rocky.moveRight();
                }

                // OK, or any key whose game action is FIRE, opens the pause menu. Raw codes -4 and
                // -3 behave like 6 and 4. Blocking with 5 works only in the main ring.
                switch (keycode) {
                    case OK_BUTTON:
                        this.pause();
                        break;
                    default:
                        if (getGameAction(keycode) == FIRE) {
                            this.pause();
                        }
                        break;
                    case -4:
                    case KEY_NUM6:
                        this.rocky.moveRight();
                        break;
                    case -3:
                    case KEY_NUM4:
                        this.rocky.moveLeft();
                        break;
                    case KEY_NUM1:
                        // punch reports whether a punch started; the check below uses that to let
                        // the opponent react.
                        incoming = this.rocky.punch(Boxer.JAB_PUNCH);
                        break;
                    case KEY_NUM2:
                        incoming = this.rocky.punch(Boxer.HOOK_PUNCH);
                        break;
                    case KEY_NUM3:
                        incoming = this.rocky.punch(Boxer.UPPERCUT_PUNCH);
                        break;
                    case KEY_NUM5:
                        if (this.venue == MAINRING) {
                            this.rocky.block();
                        }
                }
            } else if (this.menu != null) {
                // UP and DOWN move the highlight, clamped to 0..menu.length-1; FIRE or OK clears
                // the pause flag and acts on the highlighted item.
                switch (keycode == OK_BUTTON ? 0 : getGameAction(keycode)) {
                    case UP:
                        if (this.selection > 0) {
                            --this.selection;
                        }

                        this.repaint();
                        break;
                    case DOWN:
                        if (this.selection < this.menu.length - 1) {
                            ++this.selection;
                        }

                        this.repaint();
                        break;
                    case FIRE:
                        Interupted = false;
                        this.handleFrozenOk();
                        repaint = false;
                        break;
                    default:
                        if (keycode == OK_BUTTON) {
                            Interupted = false;
                            this.handleFrozenOk();
                        }
                        repaint = false;
                }
            }

            // Only when there is no trainer, so the meat bag never reacts to a punch.
            if (incoming && this.comboTrainer == null) {
                this.opponent.seePunch(this.rocky.getPunchX());
            }

            if (repaint) {
                this.requestRepaint();
            }
        } catch (Throwable error) {
        }
    }

    /**
     * Same decision as handleMickyOk, reached through FIRE or OK on the coach screen: leave after
     * a win, otherwise hide the coach and start a round.
     */
    private void inActionFire() {
        if (this.match_finished || this.comboSuccess) {
            Runtime.showScreen(RockyRuntime.getMainScreen(1));
        } else {
            this.combo_train_time = System.currentTimeMillis();
            this.micky = null;
            this.boxing = true;
            this.startRound();
        }

    }

    /**
     * Item 0 resumes, and unfreezing shifts the round and combo deadlines by the pause. Item 1
     * shows a coach screen after a training success; otherwise it stops the loop, frees game
     * memory and returns to the main screen. showNotify then starts a new loop if none is
     * registered, since painting the menu ended the old one.
     */
    private void handleFrozenOk() {
        switch (selection) {
            case 0:
                setFrozen(false);
                menu = null;

                Interupted = false;
                break;
            case 1:
                if (comboSuccess) {
                    micky = new Micky(this);
                    requestRepaint();
                } else {
                    endThread();
                    RockyRuntime.FreememForGame();
                    Runtime.showScreen(RockyRuntime.getMainScreen());
                }
        }
        showNotify();
    }

    /**
     * Sets only the flag, unlike setFrozen, so timers keep running and no menu state changes.
     */
    public void freezeBoxers(boolean freeze) {
        frozen = freeze;
    }

    /**
     * The first freeze stores how long the banner has shown and how much round time is left; a
     * freeze while already frozen is ignored, so these snapshots keep their first values.
     * Unfreezing rebuilds the deadline from the remainder. For example, 20000 ms left gives
     * round_ends = now + 20000 and round_started = round_ends - 61000.
     */
    public void setFrozen(boolean freeze) {
        if (freeze && !frozen) {
            frozen = true;
            freezetimer = true;
            combo_frozen_time = System.currentTimeMillis() - combo_time;
            freezetime = System.currentTimeMillis();
            time_remaining = round_ends - freezetime;

        } else if (!freeze) {
            frozen = false;
            freezetimer = false;
            if (combo_training) {
                combo_train_time = System.currentTimeMillis();
            }

            if (combo_frozen_time != -1L) {
                combo_time = System.currentTimeMillis() - combo_frozen_time;
            }

            round_ends = System.currentTimeMillis() + time_remaining;
            round_started = round_ends - ROUND_DURATION;
            freezetime = 0L;
            menu = null;
        }

    }

    /**
     * Draws a frame and also advances game logic: punch resolution, the knockdown count and
     * starting the next training combo all run here, so they run only as often as frames are
     * painted. It returns at once while Rocky is null, including after releaseAll.
     */
    public void paint(Graphics graphics) {
     if(rocky ==null)
         return;
        // While frozen the banner start tracks the current time; unfreezing overwrites it from the
        // stored banner offset.
        if (frozen) {
            combo_time = System.currentTimeMillis();
        }

        graphics.setColor(0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        int[][] pattern = null;
        switch (venue) {
            case MEATLOCKER:
                pattern = MEATLOCKER_PATTERN;
                break;
            case GYM:
                pattern = GYM_PATTERN;
                break;
            case MAINRING:
                pattern = MAINRING_PATTERN;
        }

        // The sheet is loaded lazily and kept until releaseAll drops it.
        if (backgroundtiles == null) {
            backgroundtiles = Runtime.loadImage(BACKGROUND_IMAGE_FILES[venue]);
        }

        // randomly decide whose punch lands first when both are punching
        if (rocky.inMiddleOfPunch() || opponent.inMiddleOfPunch()) {
            // Math.abs(nextInt()) % 3 gives 0, 1 or 2 for nearly every value, and only 2 passes >
            // 1, so Rocky's punch is resolved first about one time in three.
            rocky_punch_first = Math.abs(random.nextInt()) % 3 > 1;
            Boxer first = rocky_punch_first ? rocky : opponent;
            Boxer second = rocky_punch_first ? opponent : rocky;
            // Only one punch lands per frame: if the first boxer is punching, the second boxer's
            // punch is not checked this frame.
            if (first.inMiddleOfPunch()) {
                second.takeHit(first.getPunchX());
            } else if (second.inMiddleOfPunch()) {
                first.takeHit(second.getPunchX());
            }
        }

        // Scrolls so that opponent.getX()+32 stays within the screen. For example, x=110 on a 128
        // px screen gives 110+32-128 = 14; while the coach shows, the view stays at 0.
        background_offset = micky != null ? 0 : (opponent.getX() + 32 > getWidth() ? opponent.getX() + 32 - getWidth() : 0);
        // Screens wider than 160 px get a negative offset instead, which centres the 160 px scene;
        // for example, 176 px gives (160-176)/2 = -8.
        if (160 < this.getWidth()) {
            background_offset = (160 - this.getWidth()) / 2;
        }

        // Scene content sits 45 px down. Each translation is undone straight after, so overlays
        // use screen coordinates.
        graphics.translate(0, 45);
        drawBackground(graphics, pattern, backgroundtiles);
        graphics.translate(0, -45);
        if (micky != null&&!Interupted) {
            micky.paint(graphics);
        } else {

            graphics.translate(0, 45);
            paintBoxers(graphics);
            graphics.translate(0, -45);
            if (venue == MAINRING || venue == GYM) {
                if(rocky==null)
                    return;
                // Rocky's bar grows rightward from x=5, and the opponent's grows leftward from 5
                // px before the right edge.
                drawHealthBar(graphics, 5, rocky, true);
                drawHealthBar(graphics, this.getWidth() - 5, opponent, false);
                paintTimer(graphics);
            }
        }

        // Banner window: shown for combo_time_lag ms after combo_time, so 500 ms in bouts and 1000
        // ms in the meat locker, and never while frozen.
        if (System.currentTimeMillis() - combo_time < combo_time_lag&&!frozen) {
            if (venue == MEATLOCKER) {
                StopKeys = true;
            }

            Image img = null;
            int imgwidth = 0;
            int imgheight = 0;
            int imgx = 0;
            int imgy = 0;
            // Order of precedence: the success image, then the failure image, then the plain combo
            // image outside the meat locker. Each width and height is the fixed pixel box cut from
            // that image, and a null image draws nothing.
            if (comboCompleted) {
                img = combo[0];
                imgwidth = 55;
                imgheight = 21;
                imgx = 0;
                imgy = 0;
            } else if (comboFailed) {
                img = combo[1];
                imgwidth = 65;
                imgheight = 21;
                imgx = 0;
                imgy = 0;
            } else if (venue != MEATLOCKER) {
                img = combo[2];
                imgwidth = 65;
                imgheight = 21;
                imgx = 0;
                imgy = 0;
            }

            int xoffset = (this.getWidth() - imgwidth) / 2;
            int yoffset = (this.getHeight() - imgheight) / 2;
            if (img != null) {
                Runtime.drawClippedImage(graphics, img, xoffset, yoffset, imgwidth, imgheight, imgx, imgy);
            }

            img = null;
        } else if (comboTrainer != null && micky == null) {
            comboCompleted = false;
            comboFailed = false;
            if (comboTrainer.ready()) {
                try {
                    System.out.println("1 sec waiting time");
                    Thread.sleep(2000L);
                } catch (Exception e) {
                }

                comboTrainer.start();
                StopKeys = false;
            } else if (comboTrainer.isPainting()) {
                comboTrainer.paint(graphics, this.getWidth(), this.getHeight());
            }
        }

        if (comboTrainer != null) {
            // Two-digit counter, for example 23 draws digit 2 and then digit 3, 7 px apart, in a
            // yellow-framed box.
            int number = comboTrainer.getComboCount();
            int xoffset = (this.getWidth() - 11) / 2;
            int yoffset = 5;
            graphics.setColor(0);
            graphics.fillRect(xoffset - 2, yoffset - 2, 16, 12);
            graphics.setColor(0xFFFF00);
            graphics.drawRect(xoffset - 2, yoffset - 2, 16, 12);
            int tens = number / 10;
            int ones = number % 10;
            drawNumber(graphics, tens, xoffset, yoffset);
            drawNumber(graphics, ones, xoffset + 7, yoffset);
        }

        // The box is sized from the first item's width and one textfont height per item.
        if (menu != null) {
            int width = textfont.stringWidth(menu[0]);
            int height = textfont.getSize() * menu.length;
            int xpos = (this.getWidth() - width) / 2;
            int ypos = (this.getHeight() - height) / 2;
            graphics.setColor(0);
            graphics.fillRect(xpos - 2, ypos - 2, width + 4, height + 4);
            graphics.setColor(0xFF0000);
            graphics.drawRect(xpos - 2, ypos - 2, width + 4, height + 4);

            for (int i = 0; i < menu.length; ++i) {
                graphics.setColor(i == selection ? 0xFFFF00 : 0xFF0000);
                graphics.drawString(menu[i], this.getWidth() / 2, ypos, Graphics.HCENTER | Graphics.TOP);
                ypos += textfont.getSize();
            }
            // Painting the menu ends the loop, so the scene stays still while paused;
            // handleFrozenOk restarts it through showNotify. The return also skips clearing
            // ignoreKeys.
            endThread();
            return;
        }
        // Keys are re-enabled only after a frame has been drawn without the menu.
        RockyRuntime.ignoreKeys = false;
        graphics.setColor(255, 30, 30);
    }

    public static long returnTime = 0L;
    /**
     * Set by pause to the moment play was left.
     */
    public static long leaveTime = 0L;
    public static long specialTime = 0L;
    public static long hideTime = 0L;

    /**
     * Also called by handleFrozenOk; it starts a loop only when none is registered.
     */
    public void showNotify() {
        if (this.thread == null) {
            this.startThread();
        }

    }

    /**
     * Opens the pause menu if the conditions allow, then stops the loop, so the canvas shows the
     * menu when it returns.
     */
    public void hideNotify() {
        pause();
      endThread();
    }

    private long currentTime = 0L;
    private long lastUpdateTime = System.currentTimeMillis();

    /**
     * Loop thread that repaints, waits on the semaphore and then checks the venue's timers. It
     * reads Arena's fields directly, and it exits at the top of the next iteration after endthread
     * is set.
     */
    static class StopThread extends Thread {
        boolean endthread;
        private final Arena arena;

        StopThread(Arena arena) {
            this.arena = arena;
            this.endthread = false;

        }

        public void run() {
            while (!this.endthread) {
                long start = System.currentTimeMillis();


                this.arena.repaint();

                // Waits up to 75 ms; requestRepaint ends the wait early so that a key press is
                // redrawn at once.
                synchronized (this.arena.semaphore) {
                    try {
                        this.arena.semaphore.wait(75L);
                    } catch (InterruptedException error) {
                    }
                }

                switch (this.arena.venue) {
                    case MEATLOCKER:
                        // Training ends as failed after more than 4000 ms with no activity while
                        // unfrozen.
                        if (!this.arena.frozen && this.arena.combo_training && System.currentTimeMillis() - this.arena.combo_train_time > 4000L) {
                            this.arena.combo_training = false;
                            this.arena.combosDone(true);
                        }
                        break;
                    case GYM:
                    case MAINRING:
                        // A running, unfrozen round ends once its deadline passes; once
                        // match_finished is true, no further calls are made.
                        if (!this.arena.frozen && this.arena.inround && System.currentTimeMillis() >= this.arena.round_ends && !this.arena.match_finished) {
                            this.arena.endRound();
                        }
                }
                long elapsed = System.currentTimeMillis() - start;

                // Adds a 50 ms sleep when an iteration took less than maxSleepTime; for example,
                // an 80 ms iteration sleeps another 50 ms.
                if (elapsed < this.arena.maxSleepTime) {
                    try {
                        Thread.sleep(50L);
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    /**
     * Flags any current loop to stop and starts a fresh one. Calls to this method on the same
     * Arena run one at a time.
     */
    public synchronized void startThread() {
        this.endThread();
        Thread.yield();
        this.thread = new StopThread(this);
        this.thread.start();
    }

    /**
     * Only sets the stop flag and drops the reference; the old thread finishes its current
     * iteration and then exits by itself.
     */
    private void endThread() {
        if (this.thread != null) {

            this.thread.endthread = true;
        }
        this.thread = null;
    }

    /**
     * Counts the round and restores hit points from round 2 on. It sets a 61 s deadline and places
     * the boxers, and the bell sounds only outside the meat locker with sound enabled.
     */
    void startRound() {
        this.inround = true;
        ++this.round;
        if (this.round > 1) {
            this.rocky.resetHitPoints();
            this.opponent.resetHitPoints();
        }

        this.round_started = System.currentTimeMillis();
        this.round_ends = System.currentTimeMillis() + ROUND_DURATION;
        this.positionBoxers(true);
        if (venue != MEATLOCKER && RockyRuntime.AUDIO_ENABLED && Config.playSound()) {
            RockyRuntime.playSound("bell_ring", "");
        }

    }

    /**
     * In bouts, each standing boxer, or both boxers at round start, goes back to its start spot
     * within x 31..97; a boxer still down mid-round keeps its place. In the meat locker, Rocky and
     * the bag always take their practice spots.
     */
    public void positionBoxers(boolean roundstart) {
        if (venue != MEATLOCKER) {
            if (!opponent.isKnockedOut() || roundstart) {
                opponent.setX(OPPONENT_STARTING_X);
                opponent.setY(BOXER_Y);
                opponent.setMinMaxX(31, 97);
            }

            if (!rocky.isKnockedOut() || roundstart) {
                rocky.setX(ROCKY_STARTING_X);
                rocky.setY(BOXER_Y);
                rocky.setMinMaxX(31, 97);
            }
        } else {
            rocky.setX(ROCKY_PRACTICING_X);
            rocky.setY(ROCKY_PRACTICING_Y);
            opponent.setX(MEATBAG_X);
            opponent.setY(MEATBAG_Y);
        }

    }

    /**
     * Called by the loop at the deadline and by paintBoxers at a count-out. If the match goes on,
     * both boxers heal and the between-rounds coach appears. If Rocky wins by count-out, the score
     * is recorded, resources are released and a victory image is shown. Any other finish shows a
     * coach screen.
     */
    void endRound() {
        this.inround = false;
        Runtime.stopPlayingSound();
        // For example, at a count-out in round 2 paintBoxers has already set match_finished and
        // the counted-out flag, so the result stays true. A timed end of round 3 with no count-out
        // gives false, and round 5 always gives true.
        this.match_finished = this.match_finished && (this.rocky.isCountedOut() || this.opponent.isCountedOut()) || this.round == 5;
        if (!this.match_finished) {
            this.rocky.resetHitPoints();
            this.opponent.resetHitPoints();
            this.micky = new Micky(this, false);
            this.requestRepaint();
        } else if (!this.rocky.isCountedOut() && this.opponent.isCountedOut()) {
            // Seconds into the final round; for example, 42500 ms elapsed gives 42.
            int time = (int) ((System.currentTimeMillis() - this.round_started) / 1000L);
            int whichopponent = this.opponent.getWhich();

            try {
                // Adds the score when fewer rounds were needed than stored, or the same number in
                // less time; the call after the if adds it in every case.
                if (this.round < Config.getRound(whichopponent) || this.round == Config.getRound(whichopponent) && time < Config.getTime(whichopponent)) {
                    Config.addScore(this.opponent.getWhich(), this.round, time);
                }

                Config.addScore(this.opponent.getWhich(), this.round, time);
            } catch (Throwable error) {
                Runtime.checkIfSavable();
            }

            // Drops images, boxers and the coach before building the winner screen. Because rocky
            // becomes null, paint returns at once from here on.
            releaseAll();
            Image image = Runtime.loadImage("rockyvic");
            // A black full-screen image with the victory picture at the top left and the 69x21
            // winner banner centred over it.
            Image winnerimage = Image.createImage(this.getWidth(), this.getHeight());
            winnerimage.getGraphics().setColor(0);
            winnerimage.getGraphics().fillRect(0, 0, winnerimage.getWidth(), winnerimage.getHeight());
            if (image != null) {
                winnerimage.getGraphics().drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
                image = null;
            }

            image = Runtime.loadImage("winner");
            Runtime.drawClippedImage(winnerimage.getGraphics(), image, (winnerimage.getWidth() - 69) / 2, (winnerimage.getHeight() - 21) / 2, 69, 21, 0, 0);
            image = null;
            Runtime.showScreen(new ImageScreen(0, winnerimage, RockyRuntime.getMainScreen()));
            if (RockyRuntime.AUDIO_ENABLED && Config.playSound()) {
                RockyRuntime.playSound("win1", "");
            }
        } else {
            this.micky = new Micky(this);
            this.requestRepaint();
        }

    }

    /**
     * Opens the banner window, so paint shows the combo image for combo_time_lag ms.
     */
    public void threwCombo() {
        combo_time = System.currentTimeMillis();
    }

    /**
     * Starts training and its 4000 ms idle clock, which the loop checks.
     */
    public void startComboTraining() {
        combo_training = true;
        combo_train_time = System.currentTimeMillis();
    }

    public void resetComboTrainTime() {
        combo_train_time = System.currentTimeMillis();
    }

    /**
     * Stops the idle check, opens the success banner and plays the positive sound if enabled.
     */
    public void comboCompleted() {
        combo_training = false;
        combo_time = System.currentTimeMillis();
        if (RockyRuntime.AUDIO_ENABLED && Config.playSound()) {
            RockyRuntime.playSound("positive1", "");
        }
        comboCompleted = true;

    }

    /**
     * Marks training as won. Confirming the next coach screen then leaves for the main screen
     * instead of starting a round, and pause item 1 shows a coach screen.
     */
    public void comboSuccess() {
        combo_training = false;
        comboSuccess = true;

    }

    /**
     * Stops the idle check, opens the failure banner and plays the negative sound if enabled.
     */
    public void comboFailed() {
        combo_training = false;
        combo_time = System.currentTimeMillis();
        if (RockyRuntime.AUDIO_ENABLED && Config.playSound()) {
            RockyRuntime.playSound("negative1", "");
        }
        comboFailed = true;
    }

    /**
     * Ends training. Dropping the trainer stops paint from drawing it and the counter. It shows a
     * coach screen and marks the session finished, so confirming it leaves for the main screen.
     * screwedup selects negative1 or positive1.
     */
    public void combosDone(boolean screwedup) {
        comboTrainer = null;
        micky = new Micky(this);
        match_finished = true;
        if (RockyRuntime.AUDIO_ENABLED && Config.playSound()) {
            RockyRuntime.playSound((screwedup ? "negative" : "positive") + "1", "");
        }

        requestRepaint();
    }

    /**
     * Draws both boxers, then in bouts lays 10 columns by 3 rows of 16 px rope tiles from y=48
     * over them, shifted by the scroll. It also runs the knockdown count and the stand-up
     * attempts.
     */
    private void paintBoxers(Graphics graphics) {
        drawBoxer(graphics, rocky);
        drawBoxer(graphics, opponent);
        if (venue == MAINRING || venue == GYM) {
            for (int col = 0; col < 10; ++col) {
                for (int row = 0; row < 3; ++row) {
                    int x = col * 16;
                    int y = 48 + row * 16;
                    graphics.drawImage(ropes, x - background_offset, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }

        if (frozen) {
            // keep the knockout count from advancing while paused
            if (knockout_time != 0L) {
                // Adds the time since the last frame, so a 3000 ms pause leaves the elapsed count
                // where it was.
                knockout_time += System.currentTimeMillis() - standup_checked;
                standup_checked = System.currentTimeMillis();
            }

        } else {
            if (rocky.isDown() || opponent.isDown()) {
                // If both boxers are down, Rocky's count is the one that runs.
                Boxer boxer = rocky.isDown() ? rocky : opponent;
                if (knockout_time == 0L) {
                    standup_checked = System.currentTimeMillis();
                    knockout_sounds = new boolean[]{false, false, false};
                    knockout_time = System.currentTimeMillis();
                } else {
                    // Whole seconds down: 2700 ms gives 2. More than 3 counts the boxer out and
                    // ends the round.
                    int downtime = (int) ((System.currentTimeMillis() - knockout_time) / 1000L);
                    if (!match_finished && downtime > 3) {
                        match_finished = true;
                        boxer.setCountedOut(true);
                        endRound();
                    } else {
                        if (downtime > 0) {
                            if (downtime > 3) {
                                downtime = 3;
                            }

                            // Shows count digit 1..3 from 24 px frames in the numbers strip;
                            // second 2 takes the frame at x=24.
                            Runtime.drawClippedImage(graphics, numbers, (this.getWidth() - 24) / 2, (this.getHeight() - 24) / 2, 24, 24, (downtime - 1) * 24, 0);
                            if (!knockout_sounds[downtime - 1]) {
                                knockout_sounds[downtime - 1] = true;
                                if (RockyRuntime.AUDIO_ENABLED && Config.playSound()) {
                                    RockyRuntime.playSound("count_midi", "");
                                }
                            }
                        }

                        // the more knockouts a boxer has taken, the less likely he gets up
                        if (downtime > 0 && downtime < 3 && System.currentTimeMillis() - standup_checked > 250 * boxer.getKnockouts()) {
                            standup_checked = System.currentTimeMillis();
                            if (this.random.nextInt() % 12 > 3 * boxer.getKnockouts()) {
                                boxer.getUp();
                                boxer.opponent.getUp();
                                this.positionBoxers(false);
                            }
                        }
                    }
                }
            } else {
                // Resetting to 0 arms a fresh count for the next knockdown.
                knockout_time = 0L;
            }

        }
    }

    /**
     * Draws a box holding three label glyphs (cells at 55, 60 and 50), the round number and an
     * m:ss countdown. All are 5x10 cells from the score strip, where the glyph at x=5n is number
     * n.
     */
    private void paintTimer(Graphics graphics) {
        int xoffset = 5;
        int yoffset = 5;
        graphics.setColor(0);
        graphics.fillRect(xoffset - 3, yoffset - 3, 39, 16);
        graphics.setColor(0xFFFF00);
        graphics.drawRect(xoffset - 3, yoffset - 3, 39, 16);
        Runtime.drawClippedImage(graphics, score, xoffset, yoffset, 5, 10, 55, 0);
        Runtime.drawClippedImage(graphics, score, xoffset + 7, yoffset, 5, 10, 60, 0);
        Runtime.drawClippedImage(graphics, score, xoffset + 14, yoffset, 5, 10, 50, 0);
        int r10 = round / 10;
        int r1s = round % 10;
        Runtime.drawClippedImage(graphics, score, xoffset + 21, yoffset, 5, 10, 5 * r10, 0);
        Runtime.drawClippedImage(graphics, score, xoffset + 28, yoffset, 5, 10, 5 * r1s, 0);
        // While frozen the stored remainder is shown, so the clock stands still; 42700 ms left
        // gives 42 s, which is drawn as 0, 4, 2.
        int now = !freezetimer ? (int) (round_ends - System.currentTimeMillis()) / 1000 : (int) (time_remaining / 1000L);
        int minutes = now / 60;
        int tensseconds = now % 60 / 10;
        int onesseconds = now % 60 - tensseconds * 10;
        xoffset = (this.getWidth() - 24) / 2;
        yoffset = 5;
        graphics.setColor(0);
        graphics.fillRect(xoffset - 3, yoffset - 3, 31, 16);
        graphics.setColor(0xFFFF00);
        graphics.drawRect(xoffset - 3, yoffset - 3, 31, 16);
        drawNumber(graphics, minutes, xoffset, yoffset);
        // Glyph 10 is drawn between the minutes and the seconds.
        drawNumber(graphics, 10, xoffset + 7, yoffset);
        drawNumber(graphics, tensseconds, xoffset + 14, yoffset);
        drawNumber(graphics, onesseconds, xoffset + 21, yoffset);
    }

    /**
     * Draws the 5x10 cell at x=5*number of the score strip, so 0..9 give digits.
     */
    private void drawNumber(Graphics graphics, int number, int xpos, int ypos) {
        Runtime.drawClippedImage(graphics, score, xpos, ypos, 5, 10, number * 5, 0);
    }

    /**
     * Fills a full-length backing box, red below half hit points and green otherwise. It then
     * draws the bar image cut to healthbarlength*hp/max, for example 57*30/100 = 17 px. right=true
     * anchors the left end at xpos; false anchors the right end there.
     */
    private void drawHealthBar(Graphics graphics, int xpos, Boxer boxer, boolean right) {
        int yoffset = this.getHeight() - (healthbar.getHeight() + 2);
        int length = healthbarlength * boxer.getHitPoints() / boxer.getMaxHitPoints();
        graphics.setColor(boxer.getHitPoints() < boxer.getMaxHitPoints() / 2 ? 0xFF0000 : 0x00FF00);
        graphics.fillRect((right ? xpos : xpos - healthbarlength) - 1, yoffset - 1, healthbarlength + 2, healthbar.getHeight() + 2);
        Runtime.drawClippedImage(graphics, healthbar, right ? xpos : xpos - length, yoffset, length, healthbar.getHeight(), 0, 0);
    }

    /**
     * Only wakes the loop from its wait; the loop, not this method, calls repaint.
     */
    private void requestRepaint() {
        synchronized (this.semaphore) {
            this.semaphore.notify();
        }

    }

    /**
     * Renders the whole tile map into one image, 16 px per tile not counting the -1 marker; a 10x9
     * map gives 160x144. Rows are stacked by the sheet's height.
     */
    private void createBackgroundImage(int[][] pattern, Image tiles) {
        int yoffset = 0;
        int tilewidth = 16;
        this.background = Image.createImage((pattern[0].length - 1) * tilewidth, pattern.length * tilewidth);
        Graphics graphics = this.background.getGraphics();
        int row = 0;

        while (row < pattern.length) {
            int xpos = 0;
            int tile = 0;
            int rowheight = -1;
            int[] rowset = pattern[row];
            boolean finished = false;

            int which;
            while (true) {
                if (finished) {
                    break;
                }

                finished = tile >= rowset.length;
                which = rowset[tile];
                // -1 marks the end of a row
                if (which == -1) {
                    finished = true;
                } else {
                    graphics.setClip(xpos, yoffset, tilewidth, tilewidth);
                    graphics.drawImage(tiles, xpos - which * tilewidth, yoffset, Graphics.TOP | Graphics.LEFT);
                    xpos += tilewidth;
                    if (rowheight == -1) {
                        rowheight = tiles.getHeight();
                    }

                    ++tile;
                }
            }

            yoffset += rowheight;
            ++row;
        }

        // Resets the clip to the screen size after the per-tile clipping.
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Draws the tile map straight onto the screen on each frame. Tiles are square with sides equal
     * to the sheet's height, and each row is centred: ten 16 px tiles on a 128 px screen start at
     * (128-160)/2 = -16.
     */
    private void drawBackground(Graphics graphics, int[][] pattern, Image tiles) {
        int yoffset = 0;
        int vnwidth = this.getWidth();
        int tilewidth = tiles.getHeight();

        for (int row = 0; row < pattern.length; ++row) {
            int tile = 0;
            int rowheight = -1;
            int[] rowset = pattern[row];
            int xpos = (vnwidth - tilewidth * (rowset.length - 1)) / 2;
            boolean finished = false;

            int which;
            while (true) {
                if (finished) {
                    break;
                }

                finished = tile >= rowset.length;
                which = rowset[tile];
                // -1 marks the end of a row
                if (which == -1) {
                    finished = true;
                } else {
                    // Clipping to one cell and shifting the sheet left by which*tilewidth shows
                    // only tile which.
                    graphics.setClip(xpos, yoffset, tilewidth, tilewidth);
                    graphics.drawImage(tiles, xpos - which * tilewidth, yoffset, Graphics.TOP | Graphics.LEFT);
                    xpos += tilewidth;
                    if (rowheight == -1) {
                        rowheight = tiles.getHeight();
                    }

                    ++tile;
                }
            }

            yoffset += rowheight;
        }

        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Clears the references to images, boxers and the coach, after which paint returns at once
     * because rocky is null.
     */
    private void releaseAll() {
        healthbar = null;
        score = null;
        numbers = null;
        ropes = null;
        background = null;
        backgroundtiles = null;
        opponent = null;
        micky = null;
        rocky = null;
    }

    private void drawBoxer(Graphics graphics, Boxer boxer) {
        boxer.drawCurrentFrame(!frozen, graphics, background_offset);
    }

    /**
     * Counts a knockdown by boxer kind and moves the opponent clear. After Rocky falls, the
     * opponent goes at least 56 px to Rocky's right; after the opponent falls within 72 px of the
     * background's right end, it moves back to 100 px from that end.
     */
    private void knockedOut(Boxer boxer) {
        switch (boxer.getWhich()) {
            case Boxer.GYM_ROCKY:
            case Boxer.SWEATSUIT_ROCKY:
            case Boxer.RING_ROCKY:
                ++this.rocky_ko;
                if (this.opponent.getX() < this.rocky.getX() + 56) {
                    this.opponent.setX(this.rocky.getX() + 56);
                }
                break;
            default:
                ++this.opponent_ko;
                if (this.opponent.getX() + 72 > this.background.getWidth()) {
                    this.opponent.setX(this.background.getWidth() - 100);
                }
        }

    }
}
