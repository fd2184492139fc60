/*
 * Runs the game on one canvas whose screens are numbered states held in currentState. A background
 * thread loops forever, reading keys, calling handleInput for that state and requesting a redraw,
 * while paint passes the same state to paintState. setGameState loads the new screen's images,
 * frees the old screen's images and can pass through loading state 33 on the way. During play,
 * onContact and the two pot methods fill shotFlags and the turn fields, which resolveShotOutcome
 * and resolveTurn read once the balls stop, and runPhase builds and scores computer shots in
 * pathEntries. League progress, high scores and a first-run flag are kept in record stores.
 */
package unnamed;

import com.mellerio.midlet.Snooker;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏主界面
 *
 */
public class GameScreen extends BaseCanvas implements LayoutConstants, Runnable{
    /**
     * Target length of one pass of the game loop, in milliseconds. The constructor sets it to 40,
     * and run sleeps for whatever part of it the pass did not use.
     */
    public static int frameInterval ;
    public String settingsStoreName = "deskpool_Set";
    public String gameStoreName = "deskpool_Game";
    /**
     * True once loadGame has read a saved record or a league match has been started. The league
     * entry then opens season menu 18 instead of new-season menu 25.
     */
    public static boolean gameLoaded = false;
    /**
     * Number of the screen being shown; handleInput and paintState both switch on it. Several
     * places assign it directly instead of calling setGameState, and that skips the loading and
     * releasing of images.
     */
    public static byte currentState;
    /**
     * State that was showing before the most recent setGameState call. The resume screen 37 goes
     * back to it, and both run and the resume handler test it before restarting music.
     */
    public static byte lastState;
    /**
     * Copy of the previous state that is not overwritten while loading state 33 is the one being
     * left, so it still names the last real screen after a loading pass.
     */
    public static byte pendingState;
    /**
     * Target of a loading pass: handleInput case 33 switches currentState to it once the loading
     * animation finishes.
     */
    public static byte stateAfterLoading;
    /**
     * Step within the current screen. Gameplay uses -1 for placing the cue ball, 0 for aiming, 1
     * for the power meter, 2 for the cue drop and 3 while balls roll. drawItemList uses 0 to 3 for
     * its slide-in phases, and paintSlideIn uses 0 and 1.
     */
    public static byte subState;
    /**
     * Set when the pause key is pressed during the power meter, so that resuming from pause
     * returns to subState 1.
     */
    public static boolean playerTurnDone;
    /**
     * subState saved by setGameState just before it zeroes subState. Pause and in-game help
     * restore it when the player goes back to the table.
     */
    public static byte menuReturnState;
    /**
     * Six Ball records used as players, holding streaks, ball group mask, kind, totals, rank and
     * portrait. Index 0 is the human, and the opponent is players[rival].
     */
    public static Ball[] players = new Ball[6];
    /**
     * Frames left for the streak badge. drawStreakBadges counts it down, keyPressed and
     * keyRepeated ignore keys while it is positive, and queued bubbles wait until it reaches zero.
     */
    public static int countdown;
    public static int duelIntroTicks;
    /**
     * 0 is league, 1 is two players, 2 is stage mode and 3 is the tutorial that initLevel loads.
     * Many switches treat 3 together with 2.
     */
    public static int gameMode;
    public static boolean tutorialDone;
    /**
     * Distance the cue ball in hand moves per frame, in the 14-bit fixed point used for positions,
     * so 16384 is one pixel. handleInput raises it by 0x2000 for each frame the ball keeps moving,
     * up to 0xc000 (three pixels), and drops it back to 0x4000 when the ball stops.
     */
    public static int moveStep = 16384;
    /**
     * When false, the constructor removes the music entries from both menus, which shifts menu
     * positions. selectMainMenuEntry and applyPauseMenuSelection branch on it for that reason.
     */
    public static boolean soundSupported = true;
    public int bannerTimer;
    public int leftArrowTimer;
    public int frame;
    public int offsetX;
    public int slideY;
    /**
     * Frame numbers into the menu text strip, one per row. drawItemList draws the music on/off
     * toggle beside list position 4.
     */
    public static int[] mainMenuItems = {0,1,2,3,4,5,6,7,8};
    public static int[] pauseMenuItems = {0,1,2,3};
    public static final int[] seasonMenuItems = {1,2,3,4};
    public static final int[] newSeasonMenuItems = {0,3,4};
    public static final int[] stageMenuItems = {0,1,2};
    public static final int[] quitDialogOptions = {0,1};
    public static final String[] helpTopics = {"模式","规则","操作"};
    /**
     * Number of main menu rows shown at once; menuScrollTop is the index of the first one.
     */
    public static int visibleMenuItems = 7;
    public static int selectedIndex;
    public static int menuScrollTop;
    /**
     * Sixteen ball actors scanned by stepBalls, collectTargets and resetTurnState. The second
     * value of each entry in candidates is an index into this array.
     */
    public static Actor[] ballList = new Actor[16];
    public static Actor[] pockets = new Actor[6];
    /**
     * Starts at 1 and grows after every shot, once the balls stop and the bubbles clear.
     * potMatchBall treats shot 1 as the break, and shotNumber % 11 selects which layer of stage
     * tokens is live.
     */
    public static int shotNumber = 1;
    /**
     * True while the computer is placing the cue ball in state 39. runPhase and aimAtShot change
     * their search and their aim for that case.
     */
    public static boolean aiPlacingCueBall = false;
    /**
     * Pots by the human in the current shot. countPot counts a double hit from the second one on,
     * and the power stage clears it before each shot.
     */
    public static int potsThisShot = 0;
    /**
     * Ten best stage-mode totals in descending order, kept by commitScore and saved with the game
     * record.
     */
    public int[] highScores = new int[10];
    public static BitmapFont font14 = new BitmapFont();
    public static BitmapFont font12 = new BitmapFont();
    /**
     * Loading tips keyed by number strings; loading state 33 shows one of them at random.
     */
    public Hashtable loadingTips;
    /**
     * Tutorial texts keyed "1" to "8", queued as bubbles as tutorialStep advances.
     */
    public static Hashtable tutorialMessages; 
    /**
     * Help texts keyed by the topic's index in helpTopics.
     */
    public Hashtable helpStrings;
    /**
     * Wrapped text lines of the current screen: the about text, a loading tip, the quit question,
     * or a help topic before it is paginated.
     */
    public String[] wrappedLines;
    /**
     * Pages of wrapped lines built by TextUtil.paginate for the about and help screens;
     * helpPageIndex selects the page shown.
     */
    public String[][] helpPages;
    public int helpPageIndex;
    static Actor ballChainHead;
    public static Actor cueBall;
    static Actor blackBall;
    static Actor ballChainTail;
    static Actor bufferEntity;
    /**
     * Cushion build fields that releaseScreenAssets clears whenever gameplay or pause is left.
     */
    static int[] lastCushionPoint;
    static int cushionPointIndex = 0;
    static int railSegmentCount = 0;
    static int jawSegmentCount = 0;
    static int cushionCornerCount = 0;
    /**
     * Shot direction as a fixed-point vector. drawAim and shootBall normalise it before use,
     * rotateAim turns it, and aimAtNextTarget points it at a ball.
     */
    static int[] aimVector = new int[2];
    static Image cueImage;
    static Image tableImage;
    static int backgroundColor;
    /**
     * aimActive enables the cue line in drawAim, and canAim enables the predicted path in
     * drawAimGuide. Both are off while the cue ball is being placed and while balls roll.
     */
    static boolean aimActive;
    static boolean canAim;
    static boolean aimLocked;
    /**
     * When true, turns where shooter is not 0 are played by runPhase instead of by the keys.
     */
    static boolean vsComputer;
    public boolean menuOpened;
    /**
     * Position of the current snap target in the angle-sorted candidates, or -1 after free aiming,
     * in which case aimAtNextTarget first searches by the current aim angle.
     */
    static int targetIndex;
    /**
     * Forces drawAimPreview to run a fresh trial shot. Otherwise it redraws the ghost ball and
     * lines it computed last time.
     */
    static boolean aimPreviewDirty;
    /**
     * Pixel offset of the table from the screen origin; every conversion from world position to
     * screen adds it.
     */
    static int mapOffsetX = 3;
    static int mapOffsetY = 4;
    /**
     * Ball that the previewed cue path hits first, or null. The aiming step of the tutorial
     * advances once it is set.
     */
    static Actor previewHitBall;
    static int aimX;
    static int aimY;
    /**
     * Ghost ball and deflection end points in pixels from the last preview. They are redrawn on
     * each paint until the preview is recomputed.
     */
    static int ghostBallX;
    static int lineX;
    static int lineY;
    static int tutorialStep;
    static boolean moving;
    static boolean paused ;
    /**
     * Shot strength from 0 to 0x8000, swung by the power meter; shootBall uses 60 percent of it.
     */
    public static int aimPower;
    static int lastFrameTime;
    /**
     * +1 while the power meter rises, -1 while it falls.
     */
    static int powerDirection;
    public static boolean shotFlag;
    static int pathCount;
    static int[] ballSpeeds = new int[16];
    static boolean pending = false;
    static boolean resolved;
    static int contactCount;
    static boolean panelActive;
    static boolean respotCueBall;
    /**
     * 0 when the human shoots, otherwise the rival's index. Code maps it to a players slot with
     * shooter == 0 ? 0 : rival.
     */
    static int shooter;
    static int activeTarget;
    static long loopCount;
    /**
     * Up to fifteen aim targets stored as [angle from the cue ball, ballList index], sorted by
     * angle in collectTargets.
     */
    static int[][] candidates = new int[15][2];
    static boolean ballPotted;
    static boolean awaitingFirstBallHit;
    static boolean awaitingFirstContact;
    static boolean turnOver;
    static boolean cushionHit;
    static boolean contactMade;
    static boolean switchingTurn;
    static int slideDirection = 1;
    static int lastDir;
    static Actor firstContact = null;
    /**
     * Outcome bits of the current shot, read by resolveShotOutcome. Each shot starts at 9. Bit 1
     * is cleared when any ball is hit, and bit 8 when anything reaches a pocket or a type 8 or 16
     * actor. Bit 4 marks a wrong first ball, 0x10 a potted cue ball, 0x20 the black on the first
     * shot, 0x40 a black potted too early, 0x80 a win for player 0 and 0x100 a loss. The two
     * POTTED constants below are also bits of it.
     */
    public static int shotFlags = 9;
    /**
     * Group masks: 0xfe holds bits 1 to 7 and 0xfe00 holds bits 9 to 15. An open table is their
     * union 0xfefe (65278), which leaves bit 0 for the cue ball and bit 8 for the black clear.
     */
    private static int[] groupMasks = {
        0xfe,
        0xfe00
    };
    /**
     * Set by assignGroups so that the next announceHit call shows, once, which group the shooter
     * now owns.
     */
    private static boolean announcePending;
    private static byte lastSelection ;
    private static boolean blackBallAnnounced;
    /**
     * Current computer phase is kept at actionQueue[angleIndex]; -1 there marks a finished search.
     */
    static int[] actionQueue = new int[8];
    static int angleIndex;
    static byte retryCount;
    static boolean forceAll;
    static int attemptCount;
    static boolean escapeFlag;
    /**
     * Which step of the candidate search advancePhases runs next, from 0 to 9. Values above 9 end
     * the search.
     */
    static int searchStage;
    /**
     * Best shot score so far, in 14-bit fixed point where 16384 is the score given to the end
     * nodes. A score of 8192 or more ends the search early.
     */
    static int bestScore;
    /**
     * Number of shots queued in shotScores for the current search, at most 8.
     */
    static int ballsQueued;
    /**
     * Queue index of the best shot, or -1 while none has scored above zero.
     */
    static int bestIndex;
    static Actor cursorUnit;
    static boolean advanceFlag;
    /**
     * True while balls roll after a shot; countPot counts pots only then.
     */
    static boolean shotInProgress;
    /**
     * 0 while searching the shot tiers and 1 in the fallback phase; phase 5 of runPhase uses it to
     * pick the next step.
     */
    static int phaseKind;
    static int chosenIndex;
    /**
     * Search modes for the current retry: bank shots off a cushion, and combination shots through
     * a second ball.
     */
    static boolean tryBankShots;
    static boolean tryComboShots;
    /**
     * Position of the next source node within the tier that queueShotsBetween is reading.
     */
    static int nodeCount;
    /**
     * Pool of 60 search nodes, each [actor, point, direction, node this one leads to, evaluation
     * array]. Nodes are reused between searches, and addPathEntry fills the next free one.
     */
    Object[][] pathEntries = new Object[60][5]; 
    /**
     * Index of the next free node in pathEntries.
     */
    static int pathSlot;
    /**
     * First and last node index of each search tier. Tier 0 holds the end nodes from
     * buildPathTable, and an empty tier is stored as [0, 0].
     */
    static int[][] pathTable = new int[5][2];
    boolean cueReady = true;
    /**
     * Eight queued shots stored as triples [node index, path score, factor]; ballsQueued counts
     * them.
     */
    int[] shotScores = new int[24];
    /**
     * Stage-mode running total and the current round's score. The round score is added to the
     * total when a result screen opens.
     */
    public static int displayScore;
    public static int roundScore;
    public static int frameCount;
    /**
     * Index in players of the current opponent, -1 before any pairing. It is saved with the game
     * record.
     */
    public static int rival = -1;
    /**
     * Season totals sorted from high to low by sortRankings, kept parallel to rankOrder, which
     * holds the player index for each place.
     */
    public int[] scores = new int[6];
    public int[] rankOrder = {0, 1, 2, 3, 4, 5};
    /**
     * Set to 0 on a win for the human and to 1 on a loss; dealNewRound uses it as a players index.
     */
    public static byte activeDuelist;
    Sprite[] ballSprites;
    /**
     * Two rows of eight tray slots for potted balls, filled by putInTray and drawn by drawTray.
     */
    ValueBar[][] trayBalls = new ValueBar[2][8];
    Image indicatorImage;
    Image backgroundTileImage;    
    Image trayImage;
    Image stripesIconImage;
    Image solidsIconImage;
    Image openTableIconImage;
    Image tableShadowImage;
    Image leftPadImage;
    Image mainMenuImage;
    Image menuItemImage;
    Image powerPoolImage;
    Image menuPadImage;
    Image mainMenuTextSelImage;
    Image mainMenuTextImage;
    Image gameMenuImage;
    Image gameMenuSelImage;
    Image streakBallImage;
    Sprite loadingAnim;
    int loadingTicks;
    Image rankSelImage;
    Image panelTileImage;
    Image rowImage;
    Image digitFontImage;
    Image panelBottomImage;
    Image panelDividerImage;
    Sprite failAnim;
    Image scoreHeaderImage;
    Image stageScoreTextImage;
    /**
     * True when the last stage-mode shot cleared the table. The score board then shows the clear
     * label.
     */
    static boolean stageCleared;
    /**
     * Set when the score tally is complete; the score screen accepts FIRE only after that.
     */
    public static boolean scoreTallyDone = false;
    public Image[] cupImages = new Image[3];
    public Vector frameIcons = new Vector();
    public Image frameMaskImage;
    public Image seasonBackImage;
    public Image infoBackgroundImage;
    public Image seaLightImage;
    public Image[] seasonButtonImages = new Image[2];
    public Image seasonNumImage;
    public Image seasonRankNumImage;
    public int arrowIndex = 0;
    public boolean leftArrowFlashing;
    public boolean rightArrowFlashing;
    /**
     * Set by potStageBall when the last ball falls, and checked once the balls stop.
     */
    public static boolean stageClearedThisShot;
    /**
     * Set together with a win result; drawScoreList then shows and adds the 500-point win row.
     */
    public static boolean playerWon;
    public static boolean musicOn = false;
    /**
     * 音乐相关
     */
    public SoundPlayer bgmPlayer;
    /**
     * The human's season total, captured when the tally screen loads and before this match is
     * added.
     */
    int seasonPoints;
    /**
     * Bits for actors that queueShotsBetween has rejected during the current search stage, one bit
     * per list position, with the first actor getting the value 2. It is cleared when the stage
     * ends.
     */
    private int blockedMask = 0;
    static String lastFrameName = "nolast";
    /**
     * When false, runPhase skips the search and shoots with the default aim and power.
     */
    private boolean autoMode = true;
    /**
     * Screen shake offsets that paint translates by; setGameState zeroes them.
     */
    private static int shakeX;
    private static int shakeY;
    /**
     * Distances drawTurnAvatar slides the portraits, set by resolveTurn from the x positions of
     * the two portraits.
     */
    public static int slideRange;
    public static int slideTarget;
    private boolean panelDrawn;
    /**
     * Season shown on the season pages, kept between 0 and the last entry of seasons.
     */
    public static int viewedSeason = 0;
    /**
     * Idle timer started when play resumes from state 37; run restarts the menu music 8000 ms
     * later.
     */
    public long lastActivityTime; 
    public long currentTime;
    public boolean idleTimerActive;
    /**
     * Frames the win animation has run; the state changes once it reaches 13.
     */
    int winAnimTicks;
   /**
    * Number of the current season; each season record carries its own index.
    */
   public int seasonIndex = 0;
   public int firstSeasonYear = 2010;
   /**
    * For each player, bits of the players it has already been paired with this season. pairDuel
    * reads and sets them.
    */
   public byte[] opponentMasks = {0, 0, 0, 0, 0, 0};
   /**
    * One PlayerState per season, the last one being the current season. The list is saved and
    * loaded as part of the game record.
    */
   public Vector seasons = new Vector();
   Sprite[] streakSprites = new Sprite[8];
   Image scoreItemImage;
   Image mainMenuBgImage;
   Image gameMenuBgImage;
   Image gameMenuItemImage;
   Image ballShadowImage;
   Image artBallImage;
   Image perfectBallImage;
   Image comboNumImage;
   Image pkMenuBgImage;
   Image stageMenuBgImage;
   Image doubleHitNumImage;
   Image xxImage;
   Image targetTextImage;
   Image targetNumImage;
   Image pkMenuImage;
   Image pkMenuSelImage;
   Image stageMenuImage;
   Image stageMenuSelImage;
   Image scoreTitleImage;
   Image rankTitleImage;
   Image rankNumImage;
   Image duelLoadingImage;
   static Image soundToggleImage;
   static Image soundToggleSelImage;
   Sprite winAnim;
   Image helpBgImage;
   Image overlayImage;
   Image stageScoreImage;
   public boolean bannerVisible;
   /**
    * Frames that one scroll of the season page lasts. bannerOffset, the scroll step, starts at 20
    * and drops by one per frame.
    */
   public int bannerFrames = 20;
   public int bannerOffset = 20;
   public boolean bannerSliding;
   /**
    * Frames an arrow on the season page stays highlighted after a press.
    */
   public int arrowFlashFrames = 3;
   Image exitImage;
    public static boolean inGame;
    /**
     * shotFlags bits meaning that a ball from the opponent's group, or from the shooter's own
     * group, went in.
     */
    private static final int POTTED_OPPONENT_BALL = 512;
    private static final int POTTED_OWN_BALL = 1024;
    private static final int MODE_LEAGUE = 0;
    private static final int MODE_TWO_PLAYER = 1;
    private static final int MODE_STAGE = 2;
    /**
     * Marks the current shot as an art shot. Pots in the shooter's group then add art balls, and a
     * badge shows.
     */
    static boolean artShot;
    /**
     * Group that paintWorld rings on the table; -1 rings nothing.
     */
    public static byte targetGroup;

    public int cursorIndex = 0;
	/**
	 * Current aim turn per frame, which grows while a turn key is held. powerStep is the current
	 * growth of the power meter.
	 */
	static int aimTurnStep;
	static int powerStep;
	private boolean bannerVisible2;
	/**
	 * Cue drop value in fixed point. The drop stage lowers it from 0x20000 in ever larger steps
	 * until it reaches 0x16000.
	 */
	public int dropHeight = 131072;
	public static int bonus = 0;
	/**
	 * State that handleInput ran for most recently; releaseScreenAssets checks it.
	 */
	int lastHandledState;
	/**
	 * Frame counter and phase of the logo screen drawn by paintLoading.
	 */
	int loadingFadeCounter;
	int loadingState;
    static int ghostBallY;
    static int candidateCount;
	Image teamImage1;
	Image teamImage2;
	Sprite menuLogoSprite;
	Sprite introSprite;

    /**
     * Copy of opponentMasks[0]. The value 62 (bits 1 to 5) means the human has met all five
     * others, which advanceSeason treats as the end of the season.
     */
    public byte playerOpponentMask = 0;
    public byte duelCount;

    static Image backgroundImage;
	public int alertCounter = 1;
	public String message1 = "";
	Image loadingBg, loadingLogo;
	Image[] loadingImages = new Image[8];

    public GameScreen() {	
        soundSupported = true;
        frameInterval = 40; 
        // Starts on logo state 13, whose loadScreenAssets call loads the logo images. Nothing is
        // released, because releaseScreenAssets ignores state 0 in its default case.
        setGameState(13, false, true, true);
        for(int i = 0;i<6;i++) {
            players[i] = new Ball(0, 0, 0, 0);//	初始化六个玩家
        } 
        // Saved progress loads before the settings flag. A record that fails to read resets the
        // game to a fresh season.
        loadGame();
        loadSettings();
        try {
            font14.loadFont("/font/font14.dzk");
          	font12.loadFont("/font/font12.dzk");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Text tables for loading tips, tutorial bubbles and help pages. They must be loaded here,
        // before any state that reads them is entered.
        loadingTips = PropertyLoader.getInstance().loadProperties("/loading.property");           
        tutorialMessages = PropertyLoader.getInstance().loadProperties("/teach.property");
        helpStrings = PropertyLoader.getInstance().loadProperties("/help.property");
        // 不支持声音时，从两个菜单中去掉音乐项
        if (soundSupported == false) {
            int[] trimmed = new int[mainMenuItems.length - 1];
            int index = 0;
            int source = 0;
            while (index < trimmed.length) {
                if (mainMenuItems[source] == 4) {
                    index -= 1;
                } else {
                    trimmed[index] = mainMenuItems[source];
                }
                index += 1;
                source += 1;
            }
            mainMenuItems = trimmed;
            trimmed = new int[pauseMenuItems.length - 1];
            index = 0;
            source = 0;
            while (index < trimmed.length) {
                if (mainMenuItems[source] == 1) {
                    index -= 1;
                } else {
                    trimmed[index] = pauseMenuItems[source];
                }
                index += 1;
                source += 1;
            }
            pauseMenuItems = trimmed;
        }
        // Starts the game loop. run never returns, so this thread handles input and redraw
        // requests for as long as the canvas lives.
        new Thread(this).start();
        
        
    }

    /**
     * Acts only when sound is supported. With music on, an existing player is started; otherwise
     * one is created and the method calls itself once so that the new player gets started. With
     * music off, the player is stopped and dropped, so the next start builds a new one.
     */
    public void updateMenuSound() {
        if (soundSupported) {
            if (musicOn) {
                if (bgmPlayer != null) {
                    bgmPlayer.start();
                } else {
                    bgmPlayer = new SoundPlayer("/menusound.mid", "audio/midi");
                    updateMenuSound();
                }
            } else if (bgmPlayer != null) {
                bgmPlayer.stop();
                bgmPlayer = null;
            }
        }
    
    }

    
    
    
    /**
     * 设置游戏状态
     *
     * @param state 新状态
     * @param viaLoading 是否先经过临时状态 33
     * @param resetCounters 是否重置子状态与各计数器
     * @param notifyOldState 是否通知旧状态
     */
    public void setGameState(int state, boolean viaLoading, boolean resetCounters, boolean notifyOldState) {
        // paint translates by the shake offsets, so a new screen has to start unshaken.
        shakeY = 0;
        shakeX = 0;
        lastState = currentState;
        // Leaving the loading screen must not overwrite pendingState, so that it still names the
        // screen shown before the loading pass.
        if (currentState != 33) {
            pendingState = currentState;
        }
        // Loading path: the loading screen's own assets load and it becomes current, the old
        // screen is released, and then the target's assets load right away. currentState stays 33,
        // and stateAfterLoading tells handleInput case 33 where to go when the animation finishes.
        if (viaLoading) {
            loadScreenAssets(33);
            currentState = 33;
            if (notifyOldState) {
                releaseScreenAssets(lastState);
            }
            loadScreenAssets(state);
            stateAfterLoading = (byte)state;
        } else {
            // Direct path: the new screen's assets load before the old screen's are released, and
            // currentState switches at once.
            loadScreenAssets(state);
            currentState = (byte)state;
            if (notifyOldState) {
                System.out.println("s_OldGameState=====" + lastState);
                releaseScreenAssets(lastState);
            }
        }
        // The old subState is kept in menuReturnState before being zeroed, which is how pause and
        // in-game help later restore the gameplay step. Selection, scroll, page and the shared
        // timers reset as well.
        if (resetCounters) {
            menuReturnState = subState;
            subState = 0;
            selectedIndex = 0;
            helpPageIndex = 0;
            menuScrollTop = 0;
            resetRoundCounters();
        }
    }

    /**
     * 重置各状态的计数器
     */
    public void resetRoundCounters(){
        // These five fields are scratch timers shared by several screens, such as the menu
        // slide-in, score tally, season arrows and turn slide. Each screen change that resets
        // counters starts them from zero.
        bannerTimer = 0;
        leftArrowTimer = 0;
        frame = 0;
        offsetX = 0;
        slideY = 0;
    }

    /**
     * 将球存入格子中
     * @param ballType 球号
     */
    public void putInTray(int ballType) {
        // Called from paintWorld when a ball's explode animation ends, so the owner is whoever is
        // shooting at that moment.
        int owner = (shooter == 0 ? 0 : rival);
        int y = screenHeight - 9;
        // The radius shifted by 13 rather than 14 is the ball diameter in pixels, used as the slot
        // spacing; a radius of three pixels gives six-pixel steps.
        int scale = (Actor.radius >> 13);
        switch (gameMode) {
            case MODE_LEAGUE:
            case MODE_TWO_PLAYER: {
                int side;
                // Row choice: the black and balls in the owner's group go to the owner's row, and
                // other balls go to the other row. Row 0 belongs to player 0.
                if (ballType == 8) {
                    side = (owner == 0 ? 0 : 1);
                } else if ((players[owner].getBallType() & 1 << ballType) != 0) {
                    side = (owner == 0 ? 0 : 1);
                } else {
                    side = (owner == 0 ? 1 : 0);
                }
                // The first empty slot is filled. Row 0 steps right from offsetRange[0], and row 1
                // steps left from offsetRange[1]. When a row is full the ball is dropped without
                // being shown.
                for (int col = 0; col < trayBalls[side].length; col += 1) {
                    if (trayBalls[side][col] == null) {
                        trayBalls[side][col] = ValueBar.create(screenWidth >> 1, y,
                                                                 LayoutConstants.offsetRange[side] + (col * (side == 0 ? scale : -scale)),
                                ballSprites[ballType]);
                        return;
                    }
                }
                return;
            }
            case MODE_STAGE:
                // Stage mode has one owner, so all balls share row 0 and step right.
                for (int col = 0; col < trayBalls[0].length; col += 1) {
                    if (trayBalls[0][col] == null) {
                        trayBalls[0][col] = ValueBar.create(LayoutConstants.offsetRange[1], y,
                                                              LayoutConstants.offsetRange[0] + (col * scale),
                                ballSprites[ballType]);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * 清空格子
     */
    public void clearTray() {
        // Empties every slot, so putInTray fills from the first column again.
        for (int row = 0; row < trayBalls.length; row += 1) {
            for (int col = 0; col < trayBalls[row].length; col += 1) {
                trayBalls[row][col] = null;
            }
        }
    }

    /**
     * 画信息面板，内容为积分列表或排名列表
     *
     * @param g
     * @param name 标题图片
     * @param totalPlayers 0 画积分列表，1 画排名列表
     */
    public void drawInfoPanel(Graphics g, Image name, int x, int y, int width, int height, int totalPlayers) {
        // The panel is built from halves: images drawn with transform 2 are mirrored right halves
        // placed just after the left ones.
        int bgImageWidth = panelTileImage.getWidth();
        int bgImageHeight = panelTileImage.getHeight();
        int cornerImageWidth = panelBottomImage.getWidth();
        int arrowImageWidth = panelDividerImage.getWidth();
        int arrowImageX = x + (width >> 1) - arrowImageWidth;
        int cornerImageX = x + (width >> 1) - cornerImageWidth;
        // If two copies of the bottom strip are wider than the screen, the strip is centred on the
        // screen instead of on the panel.
        if (cornerImageWidth << 1 > screenWidth) {
            cornerImageX = (screenWidth >> 1) - cornerImageWidth;
        }
        int boxHeight = 0;
        // This clip stays set until resetClip at the end, so the lists and the bottom strip drawn
        // below are also limited to one tile's height from y.
        GraphicsUtil.setClip(g, x, y, width, bgImageHeight);
        // One extra tile covers the remainder: a 200-pixel panel with 64-pixel tiles draws 4
        // tiles, and the clip cuts the last one.
        for (int i = 0; i < width / bgImageWidth + 1; i++) {
            GraphicsUtil.drawImage(g, panelTileImage, x + (bgImageWidth * i), y, 0);
        }
        GraphicsUtil.drawImage(g, name, x + (width - name.getWidth() >> 1), y + LayoutConstants.slotGrid[0], 0);
        GraphicsUtil.drawImage(g, panelDividerImage, arrowImageX, y + LayoutConstants.slotGrid[0] + name.getHeight(), 0);
        GraphicsUtil.drawImageTransformed(g,
                panelDividerImage,
                arrowImageX + arrowImageWidth,
                y + LayoutConstants.slotGrid[0] + name.getHeight(),
                2,
                0);
        // The list draw returns the y just below its rows, where the bottom strip goes. Any other
        // selector leaves that y at 0.
        switch (totalPlayers) {
            case (0):
                boxHeight = drawScoreList(g, x + 20, y + LayoutConstants.slotGrid[0] + name.getHeight() + 5);
                break;
            case (1):
                boxHeight = drawRankList(g, x + LayoutConstants.bannerBounds[0], y + LayoutConstants.bannerBounds[1] + name.getHeight() + 5);
                break;
        }
        GraphicsUtil.drawImage(g, panelBottomImage, cornerImageX, boxHeight, 0);
        GraphicsUtil.drawImageTransformed(g,
                panelBottomImage,
                cornerImageX + cornerImageWidth,
                boxHeight,
                2,
                0);
        GraphicsUtil.resetClip(g);
    }

    /**
     * 画比分
     * @param g
     */
    public void drawScoreBoard(Graphics g) {
        //画分数板背景
        GraphicsUtil.resetClip(g);
        // Stage-mode result board: header halves, then two row frames (6 and 7 of the 8-frame row
        // strip) holding displayScore and roundScore, then a label frame that is 0 when the stage
        // was cleared and 1 otherwise.
        int x = mapOffsetX + LayoutConstants.labelRows[0];
        int y = LayoutConstants.labelRows[1];
        GraphicsUtil.drawImageTransformed(g, scoreHeaderImage, x, y, 0, 0);
        GraphicsUtil.drawImageTransformed(g, 
                                            scoreHeaderImage, 
                                            (x + scoreHeaderImage.getWidth()), 
                                            y, 
                                            2, 
                                            0);
        GraphicsUtil.drawVerticalFrame(g, rowImage, x + 20, y + (rowImage.getHeight() /8), 6, 8);
        GraphicsUtil.drawVerticalFrame(g, rowImage, x + 20, y + (rowImage.getHeight() / 4), 7, 8);
        // 画分数
        GraphicsUtil.drawSpriteText(g, digitFontImage, ""+displayScore, x + labelRows[2], y+(rowImage.getHeight() /8), 8, 0, 0, 12);
        GraphicsUtil.drawSpriteText(g, digitFontImage, ""+roundScore, x + labelRows[2], y+(rowImage.getHeight() / 4), 8, 0, 0, 12);
        
        GraphicsUtil.drawVerticalFrame(g, stageScoreTextImage, x + labelRows[3], y + labelRows[4], (stageCleared ?  0 : 1), 2);
    }
    
    
    /**
     * 画积分列表
     * @param g
     * @param x
     * @param y
     * @return 列表下方的 y 坐标
     */
    public int drawScoreList(Graphics g, int x, int y) {
        // Shows one more result row every ten paints. bannerTimer grows on each call, and a row's
        // figures appear once bannerTimer / 10 exceeds its index, so row 0 shows from paint 10 and
        // the last season row from paint 70.
        int rowSpacing = LayoutConstants.slotGrid[3];
        y += rowSpacing;
        int rowHeight = 0;
        int gap = LayoutConstants.slotGrid[4];
        // finalTotal is rebuilt on every paint from the rows already shown, so the sum in row 4 is
        // complete only once rows 0 to 3 are visible.
        int finalTotal = 0;
        bannerTimer++;
        for (int rowIndex = 0; rowIndex < 5; rowIndex++) {
            // Row 3's frame is drawn only after a win. Otherwise rowHeight keeps the previous
            // row's height, so the spacing stays even.
            if (rowIndex == 4) {
                //画方框为加数准备
                rowHeight = GraphicsUtil.drawVerticalFrame(g, rowImage, x, y, rowIndex, 8);
            }else if(rowIndex ==3){
                if(playerWon){
                    rowHeight = GraphicsUtil.drawVerticalFrame(g,rowImage,x,y,rowIndex,8);
                }
            }else {
                //其他各行背景方框
                rowHeight = GraphicsUtil.drawVerticalFrame(g, rowImage, x, y, rowIndex, 8);
            }
            if (bannerTimer / 10 > rowIndex) {
                switch (rowIndex) {
                    case 0: {
                        // The digit strip holds 12 glyphs, so the '*' sits one glyph to the right
                        // of the count and the multiplier two glyphs to the right.
                        int starsWidth = digitFontImage.getWidth() / 12;
                        // 画分数算术
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + players[0].getMaxStreak(), x + gap, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "*", x + gap + starsWidth, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + 100, x + gap + digitFontImage.getWidth() / 6, y + 2, 8, 0, 0, 12);
                        // 计入总额
                        finalTotal += players[0].getMaxStreak() * 100;
                        break;
                    }
                    case 1: {
                        int starsWidth = digitFontImage.getWidth() / 12;
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + players[0].getArtBalls(), x + gap, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "*", x + gap + starsWidth, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + 200, x + gap + digitFontImage.getWidth() / 6, y + 2, 8, 0, 0, 12);
                        finalTotal += players[0].getArtBalls() * 200;
                        break;
                    }
                    case 2: {
                        int starsWidth = digitFontImage.getWidth() / 12;
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + players[0].getDoubleHits(), x + gap, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "*", x + gap + starsWidth, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + 200, x + gap + digitFontImage.getWidth() / 6, y + 2, 8, 0, 0, 12);
                        finalTotal += players[0].getDoubleHits() * 200;
                        break;
                    }
                    case 3: {
                        int starsWidth = digitFontImage.getWidth() / 12;
                        if (playerWon) {
                            GraphicsUtil.drawSpriteText(g, digitFontImage, "+", x + gap + starsWidth, y + 2, 8, 0, 0, 12);
                            GraphicsUtil.drawSpriteText(g, digitFontImage, "" + 500, x + gap + digitFontImage.getWidth() / 6, y + 2, 8, 0, 0, 12);
                            finalTotal += 500;
                        }
                        // Written on each paint from row 3 on, so the match score that
                        // dealNewRound later adds to the season totals is the tallied total.
                        players[0].setMatchScore(finalTotal);
                        break;
                    }
                    case 4: 
                    {
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + finalTotal, x + gap, y + 2, 8, 0, 0, 12);
                        break;
                    }
                }
            }
            y += (rowHeight + rowSpacing);
        }
        // Two season rows follow: seasonPoints, captured from the total when the screen loaded,
        // and that value plus this match. The second row sets scoreTallyDone, which handleInput
        // case 20 waits for before it accepts FIRE.
        for (int i = 0; i < 2; i++) {
            rowHeight = GraphicsUtil.drawVerticalFrame(g, rowImage, x, y + 5 + (i * (rowHeight + rowSpacing)), 5 + i, 8);

            if (bannerTimer / 10 > 5 + i) {
                switch (i) {
                    case 0:
                        GraphicsUtil.drawSpriteText(g,digitFontImage,""+seasonPoints,x+gap, y + 5 + (i * (rowHeight + rowSpacing)) + 2,8,0,0,12);
                        break;
                    case 1:
                        GraphicsUtil.drawSpriteText(g,digitFontImage,""+(seasonPoints + finalTotal),x +gap,y+5+(i *(rowHeight + rowSpacing)) +2,8,0,0,12);
                        scoreTallyDone = true;
                        break;
                        
                }
             }
        }
        // The returned y is the top of the two season rows.
        return y;
    }
    
    
    
    
    /**
     * 画排名列表
     *
     * @param g
     * @param x
     * @param y
     * @return 列表下方的 y 坐标
     */
    public int drawRankList(Graphics g, int x, int y) {
        // Lists six places from scores, which sortRankings left in descending order. The highlight
        // bar goes behind the place that findPlayerRank reports for player 0, and each row
        // advances by the height drawSpriteText returns plus the gap.
        int gap = LayoutConstants.bannerBounds[2];
        y += gap;
        int rowHeight = 0;
        int rankIndex = findPlayerRank();
        for (int i = 0; i < 6; i++) {
            if (i == rankIndex) {
                GraphicsUtil.drawImage(g, rankSelImage, x - 25, y - ((rankSelImage.getHeight() - digitFontImage.getHeight()) >> 1), 0);
            }
            int t_height = GraphicsUtil.drawSpriteText(g, digitFontImage, "" + (i + 1), x, y, 8, 0, 0, 12);
            GraphicsUtil.drawSpriteText(g, digitFontImage, ("" + scores[i]), x + LayoutConstants.bannerBounds[3], y, 8, 0, 0, 12);
            y += t_height + gap;
        }
        return y;
    }

    /**
     * 释放资源，季节排名页资源
     */
    public void releaseSeasonImages() {
        // Drops every season-page image and the scrolling frame icons, then requests garbage
        // collection. releaseScreenAssets calls it when state 34 or 38 is left.
        for (int i = 0; i < cupImages.length; i++) {
            cupImages[i] = null;
        }
        frameIcons.removeAllElements();
        for (int i = 0; i < seasonButtonImages.length; i++) {
            seasonButtonImages[i] = null;
        }
        frameMaskImage = seasonBackImage = infoBackgroundImage = seaLightImage = seasonNumImage = seasonRankNumImage = null;
        System.gc();
    }
    
    /**
     * 加载季节排名页资源
     *
     */
    public void loadSeasonImages() {
        // The three frame images are shared in turn by gaugeBounds[3] icons laid out 40 pixels
        // apart from x = -20, so the icons sit at -20, 20, 60 and so on. scrollFrameIcons later
        // moves and recycles them.
        Image[] floatingImages = new Image[3];
        int floatingY = LayoutConstants.gaugeBounds[2];
        int floatingX = -20;
        //加载奖杯图片
        for (int i = 0; i < cupImages.length; i++) {
          cupImages[i] = StageLoader.loadImage(cupImages[i], "/season/cup" + i + ".png");
        }
        //加载边框图片，并按 40 像素间隔依次摆放
        for (int i = 0; i < floatingImages.length; i++) {
            floatingImages[i] = StageLoader.loadImage(floatingImages[i], "/season/frame" + i + ".png");
        }

        // frameIcons is appended to here and emptied only by releaseSeasonImages, so it holds a
        // single set as long as each load is paired with that release.
        for (int i = 0; i < LayoutConstants.gaugeBounds[3]; i++) {
            Icon icon = new Icon();
            icon.setImage(floatingImages[i % 3]);
            icon.setY(floatingY);
            icon.setX(floatingX);
            floatingX = floatingX + 40;
            frameIcons.addElement(icon);
        }
        for (int i = 0; i < seasonButtonImages.length; i++) {
            seasonButtonImages[i] = StageLoader.loadImage(seasonButtonImages[i], "/season/seasonbtn" + i + ".png");
        }
        //加载边框遮罩图片
        frameMaskImage = (StageLoader.loadImage(frameMaskImage, "/season/framemask.png"));
        //加载信息背景栏
        infoBackgroundImage = (StageLoader.loadImage(infoBackgroundImage, "/season/infobg.png"));
        //加载光效图片
        seaLightImage = (StageLoader.loadImage(seaLightImage, "/season/sealight.png"));
        //加载赛季数字图片
        seasonNumImage = (StageLoader.loadImage(seasonNumImage, "/season/seasonnum.png"));
        //加载排名数字图片
        seasonRankNumImage = (StageLoader.loadImage(seasonRankNumImage, "/season/ranknum.png"));
        //加载返回图片
        seasonBackImage = (StageLoader.loadImage(seasonBackImage, "/season/seasonback.png"));
    }

   /**
    * Draws the season page: the light and info background halves, the scrolling frame strip under
    * its mask, two arrow buttons, a back image and the status of the season being viewed.
    */
   public void drawSeasonPage(Graphics graphics) {
      GraphicsUtil.resetClip(graphics);
      GraphicsUtil.setColor(graphics, 0);
      GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
      if (this.seaLightImage != null) {
         GraphicsUtil.drawImageTransformed(graphics, this.seaLightImage, 0, 0, 0, 0);
         GraphicsUtil.drawImageTransformed(graphics, this.seaLightImage, this.seaLightImage.getWidth(), 0, 2, 0);
      }

      int panelX = (screenWidth >> 1) - this.infoBackgroundImage.getWidth();
      int panelY = gaugeBounds[0];
      GraphicsUtil.drawImageTransformed(graphics, this.infoBackgroundImage, panelX, panelY, 0, 0);
      GraphicsUtil.drawImageTransformed(graphics, this.infoBackgroundImage, panelX + this.infoBackgroundImage.getWidth(), panelY, 2, 0);
      this.scrollFrameIcons(graphics, this.bannerOffset, this.bannerSliding, this.bannerVisible);
      if (this.frameMaskImage != null) {
         GraphicsUtil.drawImageTransformed(graphics, this.frameMaskImage, 0, gaugeBounds[2], 0, 0);
         GraphicsUtil.drawImageTransformed(graphics, this.frameMaskImage, screenWidth - this.frameMaskImage.getWidth(), gaugeBounds[2], 2, 0);
      }

      // An arrow press lights its button (image 1) for arrowFlashFrames paints. The left arrow
      // counts in leftArrowTimer, and the right arrow reuses frame as its counter.
      if (this.leftArrowFlashing) {
         ++this.leftArrowTimer;
         if (this.leftArrowTimer > this.arrowFlashFrames) {
            this.leftArrowTimer = 0;
            this.leftArrowFlashing = false;
         }

         GraphicsUtil.drawImageTransformed(graphics, this.seasonButtonImages[1], 0, gaugeBounds[1], 2, 0);
      } else {
         GraphicsUtil.drawImageTransformed(graphics, this.seasonButtonImages[this.arrowIndex], 0, gaugeBounds[1], 2, 0);
      }

      if (this.rightArrowFlashing) {
         ++this.frame;
         if (this.frame > this.arrowFlashFrames) {
            this.frame = 0;
            this.rightArrowFlashing = false;
         }

         GraphicsUtil.drawImageTransformed(graphics, this.seasonButtonImages[1], screenWidth - this.seasonButtonImages[0].getWidth(), gaugeBounds[1], 0, 0);
      } else {
         GraphicsUtil.drawImageTransformed(graphics, this.seasonButtonImages[this.arrowIndex], screenWidth - this.seasonButtonImages[0].getWidth(), gaugeBounds[1], 0, 0);
      }

      GraphicsUtil.drawImage(graphics, this.seasonBackImage, screenWidth - this.seasonBackImage.getWidth() - 5, screenHeight - this.seasonBackImage.getHeight() - 5, 0);
      int iconX = 50;
      int iconY = 60;
      int textX = 150;
      int textY = 115;
      // A kind of 5, which advanceSeason adds when a season ends, marks a finished season, so its
      // cup and final place are shown. Any other kind shows the in-progress label and the current
      // season's number.
      if (PlayerState.instance.getKind() != 5) {
         GraphicsUtil.setColor(graphics, 16777215);
         font12.drawString("进行中", graphics, textX, textY, 16777215, 0);
         GraphicsUtil.drawSpriteText(graphics, this.seasonNumImage, "" + (this.firstSeasonYear + this.seasonIndex), textX, textY + 20, 7, 0, 0, 10);
      } else {
         int season = PlayerState.instance.getIndex();
         int rank = PlayerState.instance.getRank();
         // Places 0 to 2 each have their own cup image; every lower place reuses cup 2.
         switch(rank) {
         case 0:
         case 1:
         case 2:
            GraphicsUtil.drawImage(graphics, this.cupImages[rank], iconX, iconY, 0);
            GraphicsUtil.drawSpriteText(graphics, this.seasonRankNumImage, "+" + (rank + 1) + "*", textX, textY, 15, 0, 1, 11);
            break;
         default:
            GraphicsUtil.drawImage(graphics, this.cupImages[2], iconX, iconY, 0);
            GraphicsUtil.drawSpriteText(graphics, this.seasonRankNumImage, "+" + (rank + 1) + "*", textX, textY, 15, 0, 1, 11);
         }

         GraphicsUtil.drawSpriteText(graphics, this.seasonNumImage, "" + (this.firstSeasonYear + season), textX, textY + 20, 7, 0, 0, 10);
      }

   }

   /**
    * step is the bannerOffset value from before this call, and bannerOffset drops by one each
    * paint, so a scroll slows from 20 pixels a frame to 0. After bannerFrames + 1 paints it stops
    * and resets. The steps 20, 19, ..., 0 add up to 210 pixels per press.
    */
   public void scrollFrameIcons(Graphics graphics, int step, boolean toLeft, boolean moving) {
      if (moving) {
         ++this.bannerTimer;
         --this.bannerOffset;
         if (this.bannerTimer > this.bannerFrames) {
            this.bannerVisible = false;
            this.bannerTimer = 0;
            this.bannerOffset = 20;
         }
      }

      // Icons that scroll off one edge are moved to the other end of the list
      for(int i = 0; i < this.frameIcons.size(); ++i) {
         Icon icon = (Icon)this.frameIcons.elementAt(i);
         if (moving) {
            // Moving left, an icon past x = -80 jumps to 40 pixels after the last icon and moves
            // to the end of the list. i is decremented so that the icon which slid into this index
            // is still handled in this pass.
            if (toLeft) {
               if (icon.getX() < -80) {
                  icon.setX(((Icon)this.frameIcons.lastElement()).getX() + 40);
                  this.frameIcons.removeElementAt(i--);
                  this.frameIcons.addElement(icon);
                  continue;
               }

               icon.setX(icon.getX() - step);
            } else {
               // Moving right, an icon more than 60 pixels past the right edge jumps to 40 pixels
               // before the first icon and moves to the front. The removal and insertion leave the
               // next icon at i + 1, so no index fix is needed. A recycled icon is not drawn on
               // that paint.
               icon.setX(icon.getX() + step);
               if (icon.getX() > screenWidth + 40 + 20) {
                  icon.setX(((Icon)this.frameIcons.firstElement()).getX() - 40);
                  this.frameIcons.removeElementAt(i);
                  this.frameIcons.insertElementAt(icon, 0);
                  continue;
               }
            }
         }

         icon.draw(graphics);
      }

   }

   /**
    * Duel intro: both portraits are placed from duelPortraitPositions, which holds two values per
    * player index. rival must already be set, which loadPlayers does when state 32 loads.
    */
   public void drawPlayers(Graphics graphics) {
      GraphicsUtil.drawImage(graphics, this.duelLoadingImage, 0, 0, 0);
      players[rival].setPosition(duelPortraitPositions[rival * 2], duelPortraitPositions[rival * 2 + 1]);
      players[0].setPosition(duelPortraitPositions[0], duelPortraitPositions[1]);
      players[rival].draw(graphics);
      players[0].draw(graphics);
   }

   /**
    * With the pad, the labels use the bitmap font on the pad images in the bottom corners. Without
    * it they use the system font, with the right label measured so that it ends 5 pixels from the
    * edge.
    */
   public void drawSoftKeyLabels(Graphics graphics, String leftLabel, String rightLabel, boolean withPad) {
      GraphicsUtil.setColor(graphics, 16777215);
      if (withPad) {
         GraphicsUtil.drawImage(graphics, this.leftPadImage, 0, screenHeight - this.leftPadImage.getHeight() - 2, 0);
         GraphicsUtil.drawImageTransformed(graphics, this.leftPadImage, screenWidth - this.leftPadImage.getWidth(), screenHeight - this.leftPadImage.getHeight() - 2, 2, 0);
         font12.drawString(leftLabel, graphics, 5, screenHeight - this.leftPadImage.getHeight() + 5, 16777215, 0);
         font12.drawString(rightLabel, graphics, screenWidth - 5 - font12.getStringWidth(rightLabel), screenHeight - this.leftPadImage.getHeight() + 5, 16777215, 0);
      } else {
         GraphicsUtil.drawText(graphics, leftLabel, 5, screenHeight - lineHeight - 7, 0);
         GraphicsUtil.drawText(graphics, rightLabel, screenWidth - defaultFont.stringWidth(rightLabel) - 5, screenHeight - lineHeight - 7, 0);
      }

   }

   /**
    * Icons come from the four-frame menuPadImage strip; a frame of -1 leaves that corner empty.
    */
   public void drawSoftKeyIcons(Graphics graphics, int leftFrame, int rightFrame, boolean withPad) {
      GraphicsUtil.setColor(graphics, 16777215);
      if (withPad) {
         GraphicsUtil.drawImage(graphics, this.leftPadImage, 0, screenHeight - this.leftPadImage.getHeight() - 2, 0);
         GraphicsUtil.drawImageTransformed(graphics, this.leftPadImage, screenWidth - this.leftPadImage.getWidth(), screenHeight - this.leftPadImage.getHeight() - 2, 2, 0);
      }

      if (leftFrame > -1) {
         GraphicsUtil.drawVerticalFrame(graphics, this.menuPadImage, 7, screenHeight - 17, leftFrame, 4);
      }

      if (rightFrame > -1) {
         GraphicsUtil.drawVerticalFrame(graphics, this.menuPadImage, screenWidth - this.menuPadImage.getWidth() - 7, screenHeight - 17, rightFrame, 4);
      }

   }

   /**
    * Loads what the screen about to become current needs; setGameState calls it before the state
    * changes. Each image is passed to StageLoader.loadImage together with the field's current
    * value. A set of shared images is loaded after the switch for every state.
    */
   public void loadScreenAssets(int screen) {
      switch(screen) {
      // Sound prompt: the menu music player is prepared but not started.
      case 2:
         if (this.bgmPlayer == null) {
            this.bgmPlayer = new SoundPlayer("/menusound.mid", "audio/midi");
         }
         break;
      case 3:
      case 4:
         this.mainMenuImage = StageLoader.loadImage(this.mainMenuImage, "/menumen.png");
         this.overlayImage = StageLoader.loadImage(this.overlayImage, "/triangle.png");
         this.mainMenuTextImage = StageLoader.loadImage(this.mainMenuTextImage, "/menutxt.png");
         this.menuItemImage = StageLoader.loadImage(this.menuItemImage, "/menuitem.png");
         this.mainMenuTextSelImage = StageLoader.loadImage(this.mainMenuTextSelImage, "/menutxtsel.png");
         this.mainMenuBgImage = StageLoader.loadImage(this.mainMenuBgImage, "/menubg.png");
         break;
      // About screen: the text is wrapped with a margin as wide as two characters and split into
      // pages 135 pixels shorter than the screen.
      case 5:
         this.helpBgImage = StageLoader.loadImage(this.helpBgImage, "/ranklistbg.png");
         int topMargin = 135;
         this.wrappedLines = TextUtil.wrapByFont(ResourceLoader.aboutText, screenWidth - defaultFont.stringWidth("宽度"), '\n', defaultFont);
         System.out.println("wrappedLines=" + this.wrappedLines);
         this.helpPages = TextUtil.paginate(this.wrappedLines, screenHeight - topMargin, defaultFont);
         break;
      case 6:
      case 10:
         this.helpBgImage = StageLoader.loadImage(this.helpBgImage, "/ranklistbg.png");
         break;
      // Gameplay states 8 (match), 17 (stage) and 35 (tutorial): the search's end nodes are
      // rebuilt, 16 ball sprites are created and the aim is reset before StageLoader sets up the
      // table.
      case 8:
      case 17:
      case 35:
         this.overlayImage = null;
         aimActive = true;
         canAim = true;
         this.rebuildPaths();
         this.ballSprites = new Sprite[16];
         FixedMath.setVector(aimVector, defaultAim[0], defaultAim[1]);

         for(int i = 0; i < this.ballSprites.length; ++i) {
            this.ballSprites[i] = new Sprite("/ball/" + i + ".crd", "/ball/allball.png");
         }

         // Matches start through startMatch; stage and tutorial start through startStage.
         if (screen != 17 && screen != 35) {
            StageLoader.startMatch();
         } else {
            StageLoader.startStage();
         }

         powerDirection = 1;
         ScorePopup.setSpriteSheet(StageLoader.loadImage(null, "/stagenum.png"));
         this.comboNumImage = StageLoader.loadImage(this.comboNumImage, "/consnum.png");
         this.doubleHitNumImage = StageLoader.loadImage(this.doubleHitNumImage, "/doublehitnum.png");
         this.artBallImage = StageLoader.loadImage(this.artBallImage, "/artball.png");
         this.perfectBallImage = StageLoader.loadImage(this.perfectBallImage, "/pefectball.png");
         this.streakBallImage = StageLoader.loadImage(this.streakBallImage, "/consball.png");
         this.gameMenuImage = StageLoader.loadImage(this.gameMenuImage, "/gamemenu.png");
         this.gameMenuSelImage = StageLoader.loadImage(this.gameMenuSelImage, "/gamemenusel.png");
         this.gameMenuBgImage = StageLoader.loadImage(this.gameMenuBgImage, "/gamemenubg.png");
         // The win and fail animations are created once and only rewound on later loads; loops =
         // -1 is set before the first update.
         if (this.failAnim == null) {
            this.failAnim = new Sprite("/failani.crd", "/failani.png");
            this.failAnim.ticksPerFrame = 3;
            this.failAnim.loops = -1;
         }

         this.failAnim.update();
         this.failAnim.restartSequence();
         if (this.winAnim == null) {
            this.winAnim = new Sprite("/winani.crd", "/winani.png");
            this.winAnim.ticksPerFrame = 2;
            this.winAnim.loops = -1;
         }

         this.winAnim.update();
         this.winAnim.restartSequence();
         this.winAnimTicks = 0;
         this.scoreItemImage = StageLoader.loadImage(this.scoreItemImage, "/scoreitem.png");
         this.tableShadowImage = StageLoader.loadImage(this.tableShadowImage, "/destkshadow.png");
         this.backgroundTileImage = StageLoader.loadImage(this.backgroundTileImage, "/bgtild.png");
         this.stripesIconImage = StageLoader.loadImage(this.stripesIconImage, "/aball.png");
         this.solidsIconImage = StageLoader.loadImage(this.solidsIconImage, "/bball.png");
         this.openTableIconImage = StageLoader.loadImage(this.openTableIconImage, "/cball.png");
         this.trayImage = StageLoader.loadImage(this.trayImage, "/inballpool.png");
         this.ballShadowImage = StageLoader.loadImage(this.ballShadowImage, "/ballshadow.png");
         this.gameMenuItemImage = StageLoader.loadImage(this.gameMenuItemImage, "/gamemenuitem.png");
         tableImage = null;
         // Stage mode uses the blue table and its own background colour, which drawTable also uses
         // for the baulk line and arc.
         if (gameMode == MODE_STAGE) {
            backgroundColor = 8575709;
            tableImage = StageLoader.loadImage(tableImage, "/bluedesk.png");
         } else {
            backgroundColor = 13107119;
            tableImage = StageLoader.loadImage(tableImage, "/background.png");
         }

         this.indicatorImage = StageLoader.loadImage(this.indicatorImage, "/powerhand.png");
         this.powerPoolImage = StageLoader.loadImage(this.powerPoolImage, "/powerpool.png");
         cueImage = StageLoader.loadImage(cueImage, "/cue.png");
         this.xxImage = StageLoader.loadImage(this.xxImage, "/xx.png");

         for(int i = 0; i < this.streakSprites.length; ++i) {
            this.streakSprites[i] = new Sprite("/special/" + (i + 1) + ".crd", "/special/num.png");
            this.streakSprites[i].loops = 0;
         }

         // Every player's ball group goes back to open before play.
         this.resetBallGroups();
         // The tutorial does not pass through the duel intro, so its player portrait is loaded
         // here.
         if (screen == 35) {
            this.loadPlayers();
         }
         break;
      // Quit dialog: the question is wrapped for paintSlideIn, which sizes its panel from the
      // number of lines.
      case 11:
         this.wrappedLines = TextUtil.wrapByMetrics("本游戏不保存当前进度，是否返回主菜单？", screenWidth - 60, '\n', font12);
         break;
      case 13:
         this.loadLogoImages();
         break;
      case 14:
      case 15:
      case 40:
         this.exitImage = StageLoader.loadImage(this.exitImage, "/GG/exit.png");
         break;
      case 18:
      case 25:
         this.mainMenuImage = StageLoader.loadImage(this.mainMenuImage, "/menumen.png");
         this.menuItemImage = StageLoader.loadImage(this.menuItemImage, "/menuitem.png");
         this.pkMenuImage = StageLoader.loadImage(this.pkMenuImage, "/pkmenu.png");
         this.pkMenuSelImage = StageLoader.loadImage(this.pkMenuSelImage, "/pkmenusel.png");
         this.pkMenuBgImage = StageLoader.loadImage(this.pkMenuBgImage, "/pkmenubg.png");
         this.stageMenuBgImage = StageLoader.loadImage(this.stageMenuBgImage, "/stagemenubg.png");
         break;
      case 19:
         this.overlayImage = StageLoader.loadImage(this.overlayImage, "/triangle.png");
         this.menuItemImage = StageLoader.loadImage(this.menuItemImage, "/menuitem.png");
         this.stageMenuImage = StageLoader.loadImage(this.stageMenuImage, "/stagemenu.png");
         this.stageMenuSelImage = StageLoader.loadImage(this.stageMenuSelImage, "/stagemenuesl.png");
         this.stageMenuBgImage = StageLoader.loadImage(this.stageMenuBgImage, "/stagemenubg.png");
         break;
      // Score tally: seasonPoints captures the human's total before this match is added, and
      // drawScoreList shows it beside the new sum.
      case 20:
         this.seasonPoints = players[0].getTotal();
         this.panelBottomImage = StageLoader.loadImage(this.panelBottomImage, "/lightlen.png");
         this.panelDividerImage = StageLoader.loadImage(this.panelDividerImage, "/lightshort.png");
         this.scoreTitleImage = StageLoader.loadImage(this.scoreTitleImage, "/scorestatisticstitle.png");
         this.panelTileImage = StageLoader.loadImage(this.panelTileImage, "/scorestatisticsbg.png");
         this.digitFontImage = StageLoader.loadImage(this.digitFontImage, "/scorenum.png");
         this.rankTitleImage = StageLoader.loadImage(this.rankTitleImage, "/ranktitle.png");
         this.rankNumImage = StageLoader.loadImage(this.rankNumImage, "/ranknum.png");
         this.rowImage = StageLoader.loadImage(this.rowImage, "/scorestatistics.png");
         this.scoreHeaderImage = StageLoader.loadImage(this.scoreHeaderImage, "/stagescorebg.png");
         this.stageScoreTextImage = StageLoader.loadImage(this.stageScoreTextImage, "/stagescoretxt.png");
         this.stageScoreImage = StageLoader.loadImage(this.stageScoreImage, "/stagescore.png");
         break;
      case 23:
         this.rankSelImage = StageLoader.loadImage(this.rankSelImage, "/ranksel.png");
         break;
      case 32:
         this.duelLoadingImage = StageLoader.loadImage(this.duelLoadingImage, "/dueloading.png");
         this.loadPlayers();
         break;
      // Loading screen: the animation is created once and rewound. A random tip is picked by its
      // numeric key and wrapped with extra letter spacing, which handleInput case 33 resets when
      // loading ends.
      case 33:
         this.loadingTicks = 0;
         if (this.loadingAnim == null) {
            this.loadingAnim = new Sprite("/loading.crd", "/loading.png");
         }

         if (this.loadingAnim != null) {
            this.loadingAnim.update();
            this.loadingAnim.ticksPerFrame = 2;
            this.loadingAnim.restartSequence();
         }

         // Pick a random loading tip by its numeric key
         int tipKey = FixedMath.randomRange(1, this.loadingTips.size());
         font12.setSpacing(2, 0);
         this.wrappedLines = TextUtil.wrapByMetrics((String)this.loadingTips.get("" + tipKey), screenWidth - 40, '\n', font12);
         break;
      // Season pages start on the last season; viewedSeason is not changed here.
      case 34:
      case 38:
         this.loadSeasonImages();
         PlayerState.instance = (PlayerState)this.seasons.lastElement();
         break;
      case 36:
         this.helpBgImage = StageLoader.loadImage(this.helpBgImage, "/ranklistbg.png");
         this.digitFontImage = StageLoader.loadImage(this.digitFontImage, "/scorenum.png");
         break;
      default:
         break;
      }

      // Images used by several screens load whatever the state, and then the random generator is
      // seeded.
      soundToggleImage = StageLoader.loadImage(soundToggleImage, "/maintxtoffno.png");
      soundToggleSelImage = StageLoader.loadImage(soundToggleSelImage, "/maintxtoffnosel.png");
      this.leftPadImage = StageLoader.loadImage(this.leftPadImage, "/leftpad.png");
      Bubble.tailImage = StageLoader.loadImage(Bubble.tailImage, "/tip.png");
      this.targetTextImage = StageLoader.loadImage(this.targetTextImage, "/targettxt.png");
      this.targetNumImage = StageLoader.loadImage(this.targetNumImage, "/targetnum.png");
      this.menuPadImage = StageLoader.loadImage(this.menuPadImage, "/menupad.png");
      FixedMath.seedRng();
   }

   /**
    * Clears every portrait, then loads the ones the current mode needs.
    */
   public void loadPlayers() {
      for(int i = 0; i < players.length; ++i) {
         players[i].clearImage();
      }

      switch(gameMode) {
      case MODE_LEAGUE:
         // League: the human is paired with an opponent not yet met. If everyone has been met, all
         // pairing masks are cleared and pairing runs again. pairDuel also saves the game.
         rival = this.pairDuel(0);
         if (rival == -1) {
            for(int i = 0; i < this.opponentMasks.length; ++i) {
               this.opponentMasks[i] = 0;
            }

            rival = this.pairDuel(0);
         }

         Image playerImage = StageLoader.loadImage(null, "/player1.png");
         // League portrait files are numbered rival + 1, so rival 3 loads player4.png.
         Image opponentImage = StageLoader.loadImage(null, "/player" + (rival + 1) + ".png");
         players[0].setImage(playerImage);
         players[rival].setImage(opponentImage);
         break;
      case MODE_TWO_PLAYER:
         // Two players: a random opponent, whose portrait file number is the index itself.
         rival = FixedMath.randomRange(2, 6);
         Image ownImage = StageLoader.loadImage(null, "/player1.png");
         Image rivalImage = StageLoader.loadImage(null, "/player" + rival + ".png");
         players[0].setImage(ownImage);
         players[rival].setImage(rivalImage);
         break;
      case MODE_STAGE:
      case 3:
         Image soloImage = StageLoader.loadImage(null, "/player1.png");
         // Stage and tutorial: players[0] is replaced by a new Ball, so its in-memory totals and
         // streaks restart from zero.
         players[0] = new Ball(0, 0, 0, 0);
         players[0].setImage(soloImage);
         break;
      default:
         break;
      }

   }

   /**
    * frameCount counts paints. The whole state is drawn shifted by the shake offsets, and the
    * shift is undone afterwards so the next paint starts unshifted.
    */
   public void paint(Graphics graphics) {
      ++frameCount;
      super.paint(graphics);
      graphics.translate(shakeX, shakeY);
      this.paintState(graphics, currentState);
      graphics.translate(-shakeX, -shakeY);
   }

   /**
    * In-game menu: a mirrored background, then one mirrored item bar per label, 22 pixels apart
    * starting at y + 18. The selected row uses the highlight strip and gets a rounded outline.
    */
   public void drawOptionList(Graphics graphics, Image background, Image item, Image label, Image selectedLabel, int frames, int x, int y, int reserved, int[] labelFrames) {
      GraphicsUtil.drawImage(graphics, background, x, y + 2, 0);
      GraphicsUtil.drawImageTransformed(graphics, background, x + background.getWidth(), y + 2, 2, 0);
      int itemX = x + 5 + (background.getWidth() - item.getWidth() >> 1);
      int labelX = itemX + item.getWidth() - (selectedLabel.getWidth() >> 1);

      for(int row = 0; row < labelFrames.length; ++row) {
         GraphicsUtil.drawImage(graphics, item, itemX, y + 18 + row * 22, 0);
         GraphicsUtil.drawImageTransformed(graphics, item, itemX + item.getWidth(), y + 18 + row * 22, 2, 0);
         if (row == selectedIndex) {
            GraphicsUtil.drawVerticalFrame(graphics, selectedLabel, labelX, y + 19 + row * 22, labelFrames[row], frames);
         } else {
            GraphicsUtil.drawVerticalFrame(graphics, label, labelX, y + 19 + row * 22, labelFrames[row], frames);
         }

         // When the pause menu's highlight strip is used, row 1 also carries the music toggle,
         // drawn as frame 0 when music is on.
         if (selectedLabel == this.gameMenuSelImage && soundSupported && row == 1) {
            if (selectedIndex == 1) {
               GraphicsUtil.drawHorizontalFrame(graphics, soundToggleSelImage, itemX + 68, y + 20 + row * 22, musicOn ? 0 : 1, 2);
            } else {
               GraphicsUtil.drawHorizontalFrame(graphics, soundToggleImage, itemX + 68, y + 20 + row * 22, musicOn ? 0 : 1, 2);
            }
         }

         if (row == selectedIndex) {
            GraphicsUtil.setColor(graphics, GraphicsUtil.blendColor(64, 6913953, 16777215));
            GraphicsUtil.drawRoundRect(graphics, itemX, y + 18 + row * 22, item.getWidth() * 2, 19, 5, 5);
         }
      }

   }

    /**
     * Animated menu list driven by subState. Phase 0 slides the banner halves in from both edges,
     * phase 1 shakes the overlay for 8 frames, phase 2 reveals one row per frame and phase 3 draws
     * everything still. With animate false the list jumps straight to phase 3.
     */
    public void drawItemList(Graphics graphics, Image bannerImage, Image rowImage, Image labelImage, Image selectedLabelImage,
            int[] labels, int frames, int top, int visibleRows, int firstIndex, boolean animate) {
        int bannerX = (screenWidth >> 1) - bannerImage.getWidth();
        int rowX = (screenWidth >> 1) - rowImage.getWidth();
        int rowOffset = 15;
        int labelX = rowX + (rowImage.getWidth() * 2 - labelImage.getWidth() >> 1);
        if (!animate) {
            subState = 3;
        }

        // setGameState zeroes subState on entry, so an animated menu starts at phase 0 each time
        // it opens.
        switch (subState) {
            case 0:
                // leftArrowTimer acts as the speed and bannerTimer as the distance. Speeds 8, 16,
                // 24, 32 and 40 give distances 8, 24, 48, 80 and 120, so on a 240-pixel-wide
                // screen the halves meet at the centre on the fifth frame.
                leftArrowTimer += 8;
                bannerTimer += leftArrowTimer;
                if (bannerTimer >= screenWidth >> 1) {
                    bannerTimer = screenWidth >> 1;
                    frame = 8;
                    subState = 1;
                }

                GraphicsUtil.drawImage(graphics, bannerImage, -bannerImage.getWidth() + bannerTimer, top, 0);
                GraphicsUtil.drawImageTransformed(graphics, bannerImage, screenWidth - bannerTimer, top, 2, 0);
                break;
            case 1:
                // offsetX flips between 1 and -1 according to GraphicsUtil.phase, and paintState
                // draws the overlay image at offsetX, which makes it shake. After 8 frames the
                // counters clear for phase 2.
                frame--;
                if (frame > 0) {
                    if (GraphicsUtil.phase % 3 > 1) {
                        offsetX = 1;
                    } else {
                        offsetX = -1;
                    }
                } else {
                    bannerTimer = 0;
                    leftArrowTimer = 0;
                    frame = 0;
                    offsetX = 0;
                    subState = 2;
                }

                GraphicsUtil.drawImage(graphics, bannerImage, bannerX, top, 0);
                GraphicsUtil.drawImageTransformed(graphics, bannerImage, screenWidth >> 1, top, 2, 0);
                break;
            case 2: {
                // bannerTimer counts frames, and rows up to that count are drawn, so one more
                // appears each frame. The reveal ends once the count reaches the number of labels.
                ++bannerTimer;
                leftArrowTimer = bannerTimer;
                GraphicsUtil.drawImage(graphics, bannerImage, bannerX, top, 0);
                GraphicsUtil.drawImageTransformed(graphics, bannerImage, screenWidth >> 1, top, 2,
                        0);
                int row = 0;

                // Only visibleRows rows starting at firstIndex fit. item is the list position, so
                // the music toggle sits beside position 4 of the main menu.
                for (int item = firstIndex; item < labels.length && item <= leftArrowTimer; ++item) {
                    if (row <= visibleRows - 1)

                    {
                        GraphicsUtil.drawImage(graphics, rowImage, rowX, top + rowOffset + row * 22, 0);
                        GraphicsUtil.drawImageTransformed(graphics, rowImage, rowX + rowImage.getWidth(),
                                top + rowOffset + row * 22, 2, 0);
                        if (item == selectedIndex) {
                            GraphicsUtil.drawVerticalFrame(graphics, selectedLabelImage, labelX, top + rowOffset + 2 + row * 22, labels[item], frames);
                        } else {
                            GraphicsUtil.drawVerticalFrame(graphics, labelImage, labelX, top + rowOffset + 2 + row * 22, labels[item], frames);
                        }

                        if (selectedLabelImage == mainMenuTextSelImage && soundSupported && item == 4) {
                            if (selectedIndex == 4) {
                                GraphicsUtil.drawHorizontalFrame(graphics, soundToggleSelImage, labelX + 50, top + rowOffset + 3 + row * 22, musicOn ? 0 : 1, 2);
                            } else {
                                GraphicsUtil.drawHorizontalFrame(graphics, soundToggleImage, labelX + 50, top + rowOffset + 3 + row * 22, musicOn ? 0 : 1, 2);
                            }
                        }

                        if (item == selectedIndex) {
                            GraphicsUtil.setColor(graphics, GraphicsUtil.blendColor(63, 6913953, 13631477));
                            GraphicsUtil.drawRoundRect(graphics, rowX, top + rowOffset + row * 22, rowImage.getWidth() * 2, 19, 5, 5);
                        }

                        ++row;
                    }
                }

                if (leftArrowTimer >= labels.length) {
                    subState = 3;
                    bannerTimer = 0;
                    leftArrowTimer = 0;
                    frame = 0;
                    offsetX = 0;
                }
                break;
            }
            case 3: {
                GraphicsUtil.drawImage(graphics, bannerImage, bannerX, top, 0);
                GraphicsUtil.drawImageTransformed(graphics, bannerImage, screenWidth >> 1, top, 2, 0);
                int row = 0;

                for (int item = firstIndex; item < labels.length; ++item) {
                    if (row <= visibleRows - 1) {
                        GraphicsUtil.drawImage(graphics, rowImage, rowX, top + rowOffset + row * 22, 0);
                        GraphicsUtil.drawImageTransformed(graphics, rowImage, rowX + rowImage.getWidth(), top + rowOffset + row * 22, 2, 0);
                        if (item == selectedIndex) {
                            GraphicsUtil.drawVerticalFrame(graphics, selectedLabelImage, labelX, top + rowOffset + 2 + row * 22, labels[item], frames);
                        } else {
                            GraphicsUtil.drawVerticalFrame(graphics, labelImage, labelX, top + rowOffset + 2 + row * 22, labels[item], frames);
                        }

                        if (selectedLabelImage == mainMenuTextSelImage && soundSupported && item == 4) {
                            if (selectedIndex == 4) {
                                GraphicsUtil.drawHorizontalFrame(graphics, soundToggleSelImage, labelX + 50, top + rowOffset + 3 + row * 22, musicOn ? 0 : 1, 2);
                            } else {
                                GraphicsUtil.drawHorizontalFrame(graphics, soundToggleImage, labelX + 50, top + rowOffset + 3 + row * 22, musicOn ? 0 : 1, 2);
                            }
                        }

                        if (item == selectedIndex) {
                            GraphicsUtil.setColor(graphics, GraphicsUtil.blendColor(63, 6913953, 13631477));
                            GraphicsUtil.drawRoundRect(graphics, rowX, top + rowOffset + row * 22, rowImage.getWidth() * 2, 19, 5, 5);
                        }

                        ++row;
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Tiles the background with one extra tile in each direction, so partial tiles at the right
     * and bottom edges are covered.
     */
    public void drawBackground(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        int width = backgroundTileImage.getWidth();
        int height = backgroundTileImage.getHeight();

        for (int row = 0; row < (screenHeight / height) + 1; ++row) {
            for (int col = 0; col < (screenWidth / width) + 1; ++col) {
                graphics.drawImage(backgroundTileImage, col * width, row * height, 0);
            }
        }

    }

    /**
     * Stage and tutorial scene, drawn back to front: background, score frames, table, power bar,
     * portrait, title, group icon, tray, balls, aim line and preview, streak badges and placement
     * outlines, stage tokens, and finally score popups.
     */
    public void drawStageScene(Graphics graphics) {
        drawBackground(graphics);
        drawScoreItemFrames(graphics);
        drawTable(graphics);
        GraphicsUtil.resetClip(graphics);
        drawPowerBar(graphics);
        drawTurnAvatar(graphics);
        GraphicsUtil.resetClip(graphics);
        drawTitle(graphics);
        drawBallIcon(graphics);
        drawTray(graphics);

        paintWorld(mapOffsetX, mapOffsetY, graphics);
        drawAim(graphics);
        drawAimGuide(graphics);

        GraphicsUtil.resetClip(graphics);
        drawStreakBadges(graphics);
        drawPanels(graphics);

        if (panelActive && gameMode == 3) {
            drawTableArea(graphics);
        }

        // Tokens whose layer matches shotNumber % 11 are drawn, and each one that reports done is
        // removed from the array.
        if (StageLoader.tokenCount > 0) {
            for (int index = 0; index < StageLoader.tokens.length; ++index) {
                if (StageLoader.tokens[index] != null && (shotNumber % 11) == StageLoader.tokens[index].getLayer()) {
                    StageLoader.tokens[index].draw(graphics);
                    if (StageLoader.tokens[index].isDone()) {
                        StageLoader.tokens[index] = null;
                    }
                }
            }

        }

        GraphicsUtil.resetClip(graphics);

        drawFooter(graphics);
        ScorePopup.drawAll(graphics);
    }

    /**
     * Counts object balls still on the table by walking the actor chain from the cue ball until
     * the first actor with a slot above 15, so balls have to come first in that chain. The black
     * is included in the count.
     */
    public static int countBallsLeft() {
        int count = 0;

        for (Actor actor = cueBall; actor != null && actor.slot <= 15; actor = actor.next) {
            if (actor != cueBall && !actor.removed) {
                ++count;
            }
        }

        return count;
    }

    /**
     * onContact passes the potted ball's slot as count, so 0 means the cue ball went in, which
     * only flags a respot. freeCount is taken before any of this pot's effects.
     */
    public static void potStageBall(int count, int index, int player) {
        int freeCount = countBallsLeft();
        int handled = 0;
        if (count == 0) {
            respotCueBall = true;
            return;
        }

        ballPotted = true;
        // Live tokens (layer equal to shotNumber % 11) at this pocket decide the score. A type 0
        // token scores once, doubled into roundScore, and then starts moving so it cannot score
        // again. A type 1 token ends the streak and gives nothing. Any matching token suppresses
        // the plain score below.
        if (StageLoader.tokenCount > 0) {
            for (int entity = 0; entity < StageLoader.tokens.length; ++entity) {
                if (StageLoader.tokens[entity] != null && (shotNumber % 11) == StageLoader.tokens[entity].getLayer() && StageLoader.tokens[entity].getIndex() == index) {
                    switch (StageLoader.tokens[entity].getType()) {
                        case 0:
                            if (!StageLoader.tokens[entity].isMoving()) {
                                players[player].addStreak(1);
                                int streak = players[player].getStreak();
                                // The score grows with the streak after this pot is counted: 50
                                // for the first, then 10 more for each further pot. A third
                                // straight pot gives 70, or 140 into roundScore through a type 0
                                // token.
                                int score = 50;
                                if (streak > 0) {
                                    score += (streak - 1) * 10;
                                }

                                StageLoader.tokens[entity].setMoving(true);
                                roundScore += score * 2;
                                ScorePopup.spawn(1, score, index);
                                handled = 1;
                            }
                            break;
                        case 1:
                            players[player].resetStreak();
                            handled = 1;
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (handled == 0) {
            players[player].addStreak(1);
            int score = 50;
            int streak = players[player].getStreak();
            if (streak > 0) {
                score += (streak - 1) * 10;
            }

            roundScore += score;
            ScorePopup.spawn(0, score, index);
        }

        // A count of 1 at entry clears the stage: the stage number advances and the clear flags
        // are set for the score screen.
        if (freeCount == 1) {
            ++StageLoader.currentStage;
            stageClearedThisShot = true;
            stageCleared = true;
            scoreTallyDone = true;
        }

    }

    /**
     * Only the human's pots during a live shot count. Every pot after the first in one shot adds a
     * double hit, so three pots in one shot add two.
     */
    public static void countPot() {
        if (shooter == 0 && shotInProgress) {
            ++potsThisShot;
            if (potsThisShot >= 2) {
                players[0].addDoubleHits(1);
            }
        }

    }

    /**
     * Records one potted ball in shotFlags for the match modes; player is the shooter's players
     * index. A potted cue ball sets 0x10.
     */
    public static void potMatchBall(Actor actor, int player) {
        ballPotted = true;
        if (actor.slot == 0) {
            shotFlags |= 0x10;
        } else {
            // The black on the first shot sets 0x20, which resolveShotOutcome turns into an
            // instant win.
            if (shotNumber == 1 && actor.slot == 8) {
                shotFlags |= 0x20;
            }

            if (actor.slot == 8) {
                // The black after the cue ball has already gone in this shot ends a league game: a
                // loss when the human shot it, a win when the opponent did. In two-player it goes
                // to state 22. The test reads only the flags set so far, so the order of the two
                // pots matters.
                if ((shotFlags & 0x10) != 0) {
                    switch (gameMode) {
                        case MODE_LEAGUE:
                            if (player == 0) {
                                shotFlags |= 0x100;
                                activeDuelist = 1;
                                currentState = 22;
                                playerWon = false;
                            } else {
                                shotFlags |= 0x80;
                                activeDuelist = 0;
                                currentState = 21;
                                playerWon = true;
                            }
                            break;
                        case MODE_TWO_PLAYER:
                            currentState = 22;
                    }
                } else {
                    switch (gameMode) {
                        case MODE_LEAGUE:
                            if (players[player].getKind() != 8) {
                                shotFlags |= 0x40;
                                if (player == 0) {
                                    shotFlags |= 0x100;
                                    currentState = 22;
                                } else {
                                    shotFlags |= 0x80;
                                    currentState = 21;
                                }
                            } else if (player != 0) {
                                shotFlags |= 0x100;
                                currentState = 22;
                            } else {
                                countPot();
                                shotFlags |= 0x80;
                                currentState = 21;
                            }
                            break;
                        case MODE_TWO_PLAYER:
                            if (players[player].getKind() != 8) {
                                shotFlags |= 0x40;
                                currentState = 22;
                            } else {
                                countPot();
                                currentState = 21;
                            }
                    }
                }

                countdown = 0;
                artShot = false;
            } else {
                int number = actor.slot;
                // balls 1 to 7
                if ((1 << number & 254) != 0) {
                    if (players[player].getBallType() == 65278) {
                        assignGroups(0);
                        shotFlags |= POTTED_OWN_BALL;
                        if (artShot) {
                            players[player].addArtBalls(1);
                        }

                        players[player].addStreak(1);
                        countPot();
                    } else if (players[player].getBallType() == 65024) {
                        shotFlags |= POTTED_OPPONENT_BALL;
                    } else {
                        shotFlags |= POTTED_OWN_BALL;
                        if (artShot) {
                            players[player].addArtBalls(1);
                        }

                        players[player].addStreak(1);
                        countPot();
                    }
                // balls 9 to 15
                } else if ((1 << number & 65024) != 0) {
                    if (players[player].getBallType() == 65278) {
                        shotFlags |= POTTED_OWN_BALL;
                        if (artShot) {
                            players[player].addArtBalls(1);
                        }

                        assignGroups(1);
                        players[player].addStreak(1);
                        countPot();
                    } else if (players[player].getBallType() == 254) {
                        shotFlags |= POTTED_OPPONENT_BALL;
                    } else {
                        countPot();
                        shotFlags |= POTTED_OWN_BALL;
                        if (artShot) {
                            players[player].addArtBalls(1);
                        }

                        players[player].addStreak(1);
                    }
                }

            }
        }
    }

    private void drawTray(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        int barX = screenWidth - trayImage.getWidth() >> 1;
        int barY = screenHeight - trayImage.getHeight() - 2;
        GraphicsUtil.drawImage(graphics, trayImage, barX, barY, 0);

        for (int row = 0; row < trayBalls.length; ++row) {
            for (int col = 0; col < trayBalls[row].length; ++col) {
                if (trayBalls[row][col] != null) {
                    trayBalls[row][col].draw(graphics);
                }
            }
        }

    }

    private void drawPowerBar(Graphics graphics) {
        int barY = 71;
        int barX = screenWidth - powerPoolImage.getWidth();
        int transform = 0;
        int indicatorDx = 0;
        int indicatorDy = 7;
        GraphicsUtil.drawImageTransformed(graphics, powerPoolImage, barX, barY, transform, 0);
        GraphicsUtil.drawImage(graphics, indicatorImage, barX + indicatorDx + (powerPoolImage.getWidth() >> 1), barY + indicatorDy + aimPower * (powerPoolImage.getHeight() - 25) / 32768, 0);
    }

    private void drawTable(Graphics graphics) {
        if (tableShadowImage != null) {
            GraphicsUtil.drawImage(graphics, tableShadowImage, mapOffsetX + tableImage.getWidth() - (tableShadowImage.getWidth() >> 1), mapOffsetY, 0);
            GraphicsUtil.drawImageTransformed(graphics, tableShadowImage, mapOffsetX + tableImage.getWidth() - (tableShadowImage.getWidth() >> 1), mapOffsetY + tableImage.getHeight(), 1, 0);
        }

        GraphicsUtil.drawImage(graphics, tableImage, mapOffsetX, mapOffsetY, 0);
        GraphicsUtil.drawImageTransformed(graphics, tableImage, mapOffsetX, mapOffsetY + tableImage.getHeight(), 1, 0);
        GraphicsUtil.setClip(graphics, mapOffsetX + 1 + LayoutConstants.baulkLine[0], mapOffsetY + LayoutConstants.baulkLine[1], LayoutConstants.baulkLine[2], LayoutConstants.baulkLine[2] + 1);
        GraphicsUtil.setColor(graphics, backgroundColor);
        GraphicsUtil.drawLine(graphics, mapOffsetX + 1 + LayoutConstants.baulkLine[0], mapOffsetY + LayoutConstants.baulkLine[1], mapOffsetX + 1 + LayoutConstants.baulkLine[2], mapOffsetY + LayoutConstants.baulkLine[3]);
        GraphicsUtil.setColor(graphics, 1195017);
        GraphicsUtil.drawLine(graphics, mapOffsetX + 1 + LayoutConstants.baulkLine[0], mapOffsetY + LayoutConstants.baulkLine[1], mapOffsetX + 3 + LayoutConstants.baulkLine[0], mapOffsetY + LayoutConstants.baulkLine[1]);
        GraphicsUtil.drawLine(graphics, mapOffsetX + 1 + LayoutConstants.baulkLine[2], mapOffsetY + LayoutConstants.baulkLine[1], mapOffsetX - 1 + LayoutConstants.baulkLine[2], mapOffsetY + LayoutConstants.baulkLine[1]);
        GraphicsUtil.drawGlowCircle(graphics, mapOffsetX + LayoutConstants.baulkArc[0], mapOffsetY + LayoutConstants.baulkArc[1], LayoutConstants.baulkArc[2], backgroundColor, false);
    }

    private void drawTitle(Graphics g) {
        GraphicsUtil.resetClip(g);
        int panelLeft = mapOffsetX + LayoutConstants.tableSize[0];
        int centerX = panelLeft + (screenWidth - panelLeft >> 1);
        int top = 7;
        int gap = 3;

        switch (gameMode) {
            case MODE_LEAGUE:
                GraphicsUtil.drawVerticalFrame(g, targetTextImage, centerX - (targetTextImage.getWidth() >> 1), top, 0, 2);
                GraphicsUtil.drawSpriteText(g, targetNumImage, new StringBuffer().append("").append(players[0].getRank() + 1).toString(), centerX, top + gap + scoreItemImage.getHeight(), 6, 0, 0, 10);
                break;
            case MODE_TWO_PLAYER:
            default:
                break;
            case MODE_STAGE:
                GraphicsUtil.drawVerticalFrame(g, targetTextImage, centerX - (targetTextImage.getWidth() >> 1), top, 1, 2);
                GraphicsUtil.drawSpriteText(g, targetNumImage, new StringBuffer().append("").append(displayScore).toString(), centerX, top + gap + scoreItemImage.getHeight(), 6, 0, 0, 10);
        }

    }

    private void drawScoreItemFrames(Graphics g) {
        GraphicsUtil.resetClip(g);
        switch (gameMode) {
            case MODE_LEAGUE:
                g.drawImage(scoreItemImage, screenWidth - scoreItemImage.getWidth(), 2, 0);
                g.drawImage(scoreItemImage, screenWidth - scoreItemImage.getWidth(), 5 + scoreItemImage.getHeight(), 0);
                break;
            case MODE_TWO_PLAYER:
            default:
                break;
            case MODE_STAGE:
                g.drawImage(scoreItemImage, screenWidth - scoreItemImage.getWidth(), 2, 0);
                g.drawImage(scoreItemImage, screenWidth - scoreItemImage.getWidth(), 5 + scoreItemImage.getHeight(), 0);
        }

    }

    private void drawBallIcon(Graphics graphics) {
        int bottom = 71;
        int iconX = screenWidth - solidsIconImage.getWidth();
        int player = shooter == 0 ? 0 : rival;
        if (players[player].getBallType() == 254) {
            GraphicsUtil.drawImage(graphics, solidsIconImage, iconX, bottom - solidsIconImage.getHeight(), 0);
        } else if (players[player].getBallType() == 65024) {
            GraphicsUtil.drawImage(graphics, stripesIconImage, iconX, bottom - stripesIconImage.getHeight(), 0);
        } else {
            GraphicsUtil.drawImage(graphics, openTableIconImage, iconX, bottom - openTableIconImage.getHeight(), 0);
        }

    }

    private void drawAim(Graphics g) {
        if (aimActive && !switchingTurn) {
            FixedMath.normalizeVector(aimVector);
            int x = (cueBall.posX >> 14) + mapOffsetX;
            int y = (-cueBall.posY >> 14) + mapOffsetY;
            GraphicsUtil.drawSolidLine(g, x, y, x - ((aimVector[0] * 80) >> 14), y + ((aimVector[1] * 80) >> 14), 16711680);
        }

    }

    private void drawAimGuide(Graphics graphics) {
        if (canAim && !switchingTurn) {
            Actor.update();
            drawAimPreview(graphics);
        }

    }

    private void drawStreakBadges(Graphics graphics) {
        int player = shooter == 0 ? 0 : rival;
        if (countdown > 0) {
            --countdown;
            if (countdown <= 0) {
                return;
            }

            int x;
            int y;
            if (players[player].getStreak() > 0) {
                x = LayoutConstants.tableSize[0] - streakBallImage.getWidth() >> 1;
                y = LayoutConstants.tableSize[1] - streakBallImage.getHeight() >> 1;
                streakSprites[players[player].getStreak() - 1].update();
                streakSprites[players[player].getStreak() - 1].draw(graphics, mapOffsetX + x + 12, mapOffsetY + y + 5);
                GraphicsUtil.drawImage(graphics, streakBallImage, mapOffsetX + x, mapOffsetY + y, 0);
            }

            if (artShot) {
                if (countdown <= 0) {
                    artShot = false;
                }

                x = LayoutConstants.tableSize[0] - artBallImage.getWidth() >> 1;
                y = (LayoutConstants.tableSize[1] >> 1) + streakBallImage.getHeight() - 10;
                GraphicsUtil.drawSpriteText(graphics, doubleHitNumImage, "1", mapOffsetX + x + artBallImage.getWidth() + 4, mapOffsetY + y, 9, 0, 1, 9);
                GraphicsUtil.drawImage(graphics, artBallImage, mapOffsetX + x + 4, mapOffsetY + y - 2, 0);
            }
        }
    }

    private void drawPanels(Graphics graphics) {
        if (gameMode != MODE_STAGE) {
            panelDrawn = false;
            if (inGame) {
                panelDrawn = true;
                drawBaulkArea(graphics);
            }

            if (panelActive) {
                panelDrawn = true;
                drawTableArea(graphics);
            }
        }

    }

    private void resetTurn() {
        currentState = 8;
        if (respotCueBall) {
            respotCueBall = false;
            panelActive = true;
            subState = -1;
            aimActive = false;
            canAim = false;
            if (gameMode == MODE_TWO_PLAYER || gameMode == MODE_LEAGUE) {
                respotCueBall = false;
                panelActive = true;
                subState = -1;
                aimActive = false;
                canAim = false;
                cueBall.removed = false;
                ballSprites[cueBall.slot].setSequenceIndex(0);
                cueBall.finished = false;
                cueBall.posX = StageLoader.startX << 14;
                cueBall.posY = -StageLoader.startY << 14;
            }
        }

        collectTargets();
        aimAtNextTarget(1, false);
    }

    private void drawTurnAvatar(Graphics graphics) {
        int player = shooter == 0 ? 0 : rival;
        if (switchingTurn) {
            players[player].setPosition(LayoutConstants.portraitPositions[player][0] + bannerTimer, LayoutConstants.portraitPositions[player][1]);
            if (slideDirection > 0) {
                bannerTimer = FixedMath.min(bannerTimer += 5, slideTarget);
                if (bannerTimer >= slideTarget) {
                    slideDirection = -1;
                    shooter = shooter == 0 ? rival : 0;
                }
            } else {
                bannerTimer = FixedMath.max(bannerTimer -= 5, slideTarget - slideRange);
                if (bannerTimer <= slideTarget - slideRange) {
                    slideDirection = 1;
                    switchingTurn = false;
                    resetTurn();
                    if (shooter == 0) {
                        announceHit(lastSelection);
                    }
                }
            }
        } else {
            players[player].setPosition(LayoutConstants.portraitPositions[player][0], LayoutConstants.portraitPositions[player][1]);
        }

        players[player].draw(graphics);
    }

    public static void announceHit(int kind) {
        if (announcePending) {
            announcePending = false;
            switch (kind) {
                case 0:
                case 1:
                    Bubble.addBubble(Bubble.createWrapped(new StringBuffer().append("我方击打").append(players[shooter].getBallName()).toString()));
                    break;
                case 2:
                    Bubble.addBubble(Bubble.createWrapped("击打黑色8号球"));
            }
        }

    }

    public static void announceTargetGroup() {
        targetGroup = -1;
        if (Bubble.bubbles.size() == 0) {
            Bubble.addBubble(Bubble.createWrapped(new StringBuffer().append("击打").append(players[shooter].getBallName()).toString()));
            switch (players[shooter].getBallType()) {
                case 254:
                    targetGroup = 1;
                    break;
                case 256:
                    targetGroup = 3;
                    break;
                case 65024:
                    targetGroup = 2;
                    break;
                default:
                    targetGroup = 4;
            }
        }

    }

    public void drawMatchScene(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        drawBackground(graphics);
        drawScoreItemFrames(graphics);
        drawTable(graphics);
        drawTitle(graphics);
        GraphicsUtil.resetClip(graphics);
        drawPowerBar(graphics);
        drawTurnAvatar(graphics);
        GraphicsUtil.resetClip(graphics);
        drawBallIcon(graphics);
        drawTray(graphics);

        paintWorld(mapOffsetX, mapOffsetY, graphics);
        drawAim(graphics);
        drawAimGuide(graphics);

        GraphicsUtil.resetClip(graphics);
        drawPanels(graphics);
        drawFooter(graphics);
        drawStreakBadges(graphics);
    }

    private void drawFooter(Graphics graphics) {
    }

    /**
     * Moves the cue ball in hand within its area by the arrow keys; FIRE places it
     * @return whether the ball moved
     */
    public boolean moveBallInHand() {
        boolean moved = false;
        int minX, maxX, minY, maxY;
        int ballRadius = Actor.radius >> 14;
        if (panelActive) {
            minX = tableArea[0] + ballRadius;
            maxX = tableArea[0] + tableArea[2] - ballRadius - ballRadius;
            minY = tableArea[1] + ballRadius + ballRadius;
            maxY = tableArea[1] + tableArea[3] - ballRadius;
        } else {
            minX = baulkArea[0] + ballRadius;
            maxX = baulkArea[0] + baulkArea[2] - ballRadius;
            minY = baulkArea[1] + ballRadius;
            maxY = baulkArea[1] + baulkArea[3] - ballRadius;
        }

        if ((justPressed & 0x2040) == 0 && (longPressed & 0x2040) == 0) {
            if ((justPressed & 0x1010) == 0 && (longPressed & 0x1010) == 0) {
                if ((justPressed & 0x0404) == 0 && (longPressed & 0x0404) == 0) {
                    if ((justPressed & 0x0900) == 0 && (longPressed & 0x0900) == 0) {
                        if (((justPressed & 0x4020) != 0) && !Actor.isOverlapping(cueBall)) {
                            moved = false;
                            panelDrawn = false;
                            subState = 0;
                            aimActive = true;
                            canAim = true;
                            panelActive = true;
                            inGame = false;
                            cueBall.screenX = cueBall.posX >> 14;
                            cueBall.screenY = -cueBall.posY >> 14;

                            if (gameMode == 3 && tutorialStep == 1) {
                                tutorialStep = 2;
                                Bubble.addBubble(Bubble.createList(TextUtil
                                        .wrapByMetrics(
                                                (String) tutorialMessages.get("3"),
                                                135, '\n', font12)));
                                Bubble.addBubble(Bubble.createList(TextUtil
                                        .wrapByMetrics(
                                                (String) tutorialMessages.get("4"),
                                                135, '\n', font12)));
                            }
                            resetTurnState();
                        }
                    } else {
                        // Move down
                        if (cueBall.posY >= -(maxY << 14)) {
                            cueBall.posY -= moveStep;
                            moved = true;
                        }
                    }
                } else {
                    // Move up
                    if (cueBall.posY <= -minY << 14) {
                        cueBall.posY += moveStep;
                        moved = true;
                    }
                }
            } else {
                // Move left
                if (cueBall.posX >= minX << 14) {
                    cueBall.posX -= moveStep;
                    moved = true;
                }
            }
        } else {
            // Move right
            if (cueBall.posX <= maxX << 14) {
                cueBall.posX += moveStep;
                moved = true;
            }
        }
        return moved;
    }

    public void drawBaulkArea(Graphics g) {
        g.setColor(GraphicsUtil.blendColor(63, 0, 0xFFFFFF));
        g.drawRect(mapOffsetX + baulkArea[0], baulkArea[1] + mapOffsetY,
                baulkArea[2], baulkArea[3]);
    }

    public void drawTableArea(Graphics g) {
        g.setColor(GraphicsUtil.blendColor(63, 0, 0xFFFFFF));
        g
                .drawRect(mapOffsetX + tableArea[0], mapOffsetY + tableArea[1],
                        tableArea[2], tableArea[3]);
    }

    /**
     * Main render function for game-play.
     * 
     * @param baseX
     * @param baseY
     * @param g
     */
    public void paintWorld(int baseX, int baseY, Graphics g) {

        int shadowOffset = 2;
        int shadowX = 0;
        int shadowY = 0;
        g.setClip(baseX + tableArea[0], baseY + tableArea[1], tableArea[2],
                tableArea[3]);

        // Shadow
        Actor ball = cueBall;
        while (ball != null) {
            if (ball.slot <= 15) {
                if (!ball.removed) {
                    int bearing[] = getShadowDirection(sizeMedium[0], sizeMedium[1],
                            ball);
                    shadowOffset = 1;
                    if (bearing[1] > 50) {
                        shadowOffset = 3;
                    } else if (bearing[1] > 20) {
                        shadowOffset = 2;
                    }
                    switch (bearing[0]) {
                    case 1:
                        shadowX = (ball.posX >> 14) + baseX + shadowOffset;
                        shadowY = (ball.posY >> 14) - baseY + shadowOffset;
                        break;
                    case 2:
                        shadowX = (ball.posX >> 14) + baseX + shadowOffset;
                        shadowY = (ball.posY >> 14) - baseY - shadowOffset;
                        break;
                    case 3:
                        shadowX = (ball.posX >> 14) + baseX - shadowOffset;
                        shadowY = (ball.posY >> 14) - baseY - shadowOffset;
                        break;
                    case 4:
                        shadowX = (ball.posX >> 14) + baseX - shadowOffset;
                        shadowY = (ball.posY >> 14) - baseY + shadowOffset;
                        break;
                    case 5:
                        shadowX = (ball.posX >> 14) + baseX;
                        shadowY = (ball.posY >> 14) - baseY - shadowOffset;
                        break;
                    case 6:
                        shadowX = (ball.posX >> 14) + baseX;
                        shadowY = (ball.posY >> 14) - baseY + shadowOffset;
                        break;
                    case 7:
                        shadowX = (ball.posX >> 14) + baseX + shadowOffset;
                        shadowY = (ball.posY >> 14) - baseY;
                        break;
                    case 8:
                        shadowX = (ball.posX >> 14) + baseX - shadowOffset;
                        shadowY = (ball.posY >> 14) - baseY;
                        break;
                    default:
                        shadowX = (ball.posX >> 14) + baseX;
                        shadowY = (ball.posY >> 14) - baseY;
                        break;
                    }
                    GraphicsUtil.drawImage(g, ballShadowImage, shadowX, -shadowY,
                            Graphics.VCENTER | Graphics.HCENTER);
                }
                ball = ball.next;
            } else {
                break;
            }
        }

        // Body
        ball = cueBall;
        while (ball != null) {

            if (ball.slot <= 15) {
                // Exploding animation
                if (ball.exploding) {
                    if (ballSprites[ball.slot].sequenceIndex != 9) {
                        ballSprites[ball.slot].restartSequence();
                        ballSprites[ball.slot].setSequenceIndex(9);
                        ballSprites[ball.slot].ticksPerFrame = 3;
                    }
                }

                // Exploding over
                if (ballSprites[ball.slot].sequenceIndex == 9 && ball.exploding) {
                    if (ballSprites[ball.slot].frameIndex >= (ballSprites[ball.slot].sequence
                            .getFrameCount() - 1)) {
                        ball.exploding = false;
                        putInTray(ball.slot);
                    }
                }

                if (!ball.removed || ball.exploding) {
                    if (ball != cueBall) {
                        // Call update() for others
                        if (currentState != 9) {
                            ballSprites[ball.slot].update();
                        }
                        ballSprites[ball.slot].draw(g, (ball.posX >> 14) + baseX,
                                -(ball.posY >> 14) + baseY);
                    }
                }
            } else {
                break;
            }

            ball = ball.next;
        }

        // Draw cueball
        if (!cueBall.removed) {
            if (currentState != 9) {
                ballSprites[0].update();
            }
            ballSprites[0].draw(g, (cueBall.posX >> 14) + baseX, -(cueBall
                    .posY >> 14)
                    + baseY);
        }

        // Hints
        ball = cueBall;
        while (ball != null) {
            // Pick out hints
            if (ball.slot <= 15) {
                if (!ball.removed || ball.exploding) {

                    boolean yes = false;
                    int ballIndex = ball.slot;

                    switch (targetGroup) {
                    case 1:
                        if ((0xFE & (1 << ballIndex)) != 0) {
                            yes = true;
                        }
                        break;
                    case 2:
                        if ((0xFE00 & (1 << ballIndex)) != 0) {
                            yes = true;
                        }
                        break;
                    case 3:
                        if (ballIndex == 8) {
                            yes = true;
                        }
                        break;
                    case 4:
                        if ((ballIndex != 8) && (ballIndex != 0)) {
                            yes = true;
                        }
                        break;
                    }

                    if (yes) {
                        int color = GraphicsUtil.blendColor(64, 0, 0xFFFFFF);
                        int ra = Actor.radius >> 14;
                        GraphicsUtil.drawGlowCircle(g,
                                (ball.posX >> 14) - 1 + baseX, -(ball.posY >> 14)
                                        - 1 + baseY, ra, color, false);
                    }
                }
            } else {
                break;
            }
            ball = ball.next;
        }
    }

    public void keyPressed(int keysRaw) {
        if (currentState == 37) {
            super.keyPressed(keysRaw);
            return;
        }

        if (Bubble.bubbles.size() > 0 || countdown > 0) {
            return;
        } else {
            super.keyPressed(keysRaw);
        }
    }

    public void keyRepeated(int keysRaw) {
        if (currentState == 37) {
            super.keyRepeated(keysRaw);
            return;
        }

        if (Bubble.bubbles.size() > 0 || countdown > 0) {
            return;
        } else {
            super.keyRepeated(keysRaw);
        }
    }

    public void keyReleased(int keysRaw) {
        super.keyReleased(keysRaw);
    }

    private void handleBottomEdge(int mx, int my) {
        handleBottomLeft(mx, my);
        handleBottomRight(mx, my);
    }

    private void handleBottomLeft(int mx, int my) {
        // regions
        if (my > (screenHeight - 20)) {
            if (mx < 40) {
                keyPressed(6);
            }
        }
    }

    private void handleBottomRight(int mx, int my) {
        if (my > (screenHeight - 20)) {
            if (mx > (screenWidth - 40)) {
                keyPressed(7);
            }
        }
    }

    public void pointerPressed(int mx, int my) {
        switch (currentState) {
        case 2:
        case 12:
        case 13:
        case 14:
        case 15:
        case 40: {
            handleBottomEdge(mx, my);
            break;
        }
        case 3:
        case 37: {
            keyPressed(5);
            break;
        }
        case 5: {
            handleBottomRight(mx, my);
            break;
        }
        case 6:
        case 10: {
            handleBottomRight(mx, my);
            break;
        }
        case 8:
        case 17:
        case 35: {
            handleBottomLeft(mx, my);
            switch (subState) {
            case -1: {
                // Touch around the cue ball: centre fires, sides steer
                int ballX = mapOffsetX + (cueBall.posX >> 14) - 5;
                int ballY = mapOffsetY - (cueBall.posY >> 14) - 5;
                if (my > ballY - 10 && my < ballY + 10
                        && mx > ballX - 10 && mx < ballX + 10) {
                    keyPressed(5);
                    return;
                }
                if (my > ballY - 10 && my < ballY + 10) {
                    if (mx < ballX && mx > ballX - 50) {
                        keyPressed(3);
                    }
                    if (mx > ballX && mx < ballX + 50) {
                        keyPressed(4);
                    }
                }
                if (mx > ballX - 10 && mx < ballX + 10) {
                    if (my > ballY && my < ballY + 50) {
                        keyPressed(2);
                    }
                    if (my > ballY - 50 && my < ballY) {
                        keyPressed(1);
                    }
                }
                break;
            }
            case 0: {
                handleBottomRight(mx, my);
                break;
            }
            }
            break;
        }
        case 11: {
            if (my > 160 && my < 240) {
                for (int i = 0; i < (quitDialogOptions.length); i++) {
                    if (my > 160 + (20 * i)
                            && my < 160 + (20 * (i + 1))) {
                        // Correct selection => select
                        if (cursorIndex == i) {
                            switch (cursorIndex) {
                            case 0: {
                                setGameState(4, true, true, true);
                                break;
                            }
                            case 1: {
                                setGameState(9, false, false, false);
                                break;
                            }
                            }
                        } else {
                            cursorIndex = i;
                        }
                    }
                }
            }
            break;
        }
        case 20: {
            keyPressed(5);
            break;
        }
        case 21: {
            keyPressed(5);
            break;
        }
        case 22: {
            keyPressed(5);
            break;
        }
        case 23: {
            keyPressed(5);
            break;
        }
        case 24: {
            keyPressed(5);
            break;
        }
        case 32: {
            keyPressed(5);
            break;
        }
        case 34: {
            handleBottomRight(mx, my);
            break;
        }
        case 36: {
            handleBottomRight(mx, my);
            break;
        }
        }
    }

    public void pointerReleased(int mx, int my) {
        keyReleased(1);
        keyReleased(2);
        keyReleased(3);
        keyReleased(4);
        keyReleased(6);
        keyReleased(7);
        keyReleased(5);
    }

    public void showNotify() {
    }

    public void hideNotify() {
        if (currentState != 37) {
            setGameState(37, false, false, false);
        }

        if (bgmPlayer != null && soundSupported) {
            bgmPlayer.stop();
            bgmPlayer = null;
        }
    }

    public void run() {
        while (true) {
            loopCount++;

            if (idleTimerActive && soundSupported) {
                // Check to see if inactivity has passed
                currentTime = System.currentTimeMillis();
                if (currentTime - lastActivityTime >= 8000) {
                    idleTimerActive = false;
                    if (lastState != 13 && soundSupported) {
                        updateMenuSound();
                    }
                }
            }
         
            now = System.currentTimeMillis();
            updateKeys();
            handleInput(currentState);
            requestRedraw();
            lastFrameTime = (int) (System.currentTimeMillis() - now);

            try {
                if ((frameInterval - lastFrameTime) > 0) {
                    Thread.sleep(frameInterval - lastFrameTime);
                }
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Carries out the chosen main menu entry
     */
    public void selectMainMenuEntry(int entry) {
        switch (entry) {
        case 0: {
            gameMode = entry;
            beginSeason(true);
            if (gameLoaded) {
                setGameState(18, false, true, true);
            } else {
                setGameState(25, false, true, true);
            }
            break;
        }
        case 1: {
            gameMode = entry;
            setGameState(32, true, true, true);
            break;
        }
        case 2: {
            gameMode = entry;
            loadPlayers();
            setGameState(19, false, true, true);
            break;
        }
        case 3: {
            gameMode = entry;
            tutorialStep = 0;
            initLevel(gameMode);
            break;
        }
        case 4: {
            if (soundSupported) {
                musicOn = !musicOn;
                updateMenuSound();
            } else {
                setGameState(6, false, true, true);
            }
            break;
        }
        case 5: {
            if (soundSupported) {
                setGameState(6, false, true, true);
            } else {
                setGameState(5, false, true, true);
            }
            break;
        }
        case 6: {
            if (soundSupported) {
                setGameState(5, false, true, true);
            } else {
                currentState = 40;
            }
            break;
        }
        case 7: {
            if (soundSupported) {
                currentState = 40;
            } else {
                setGameState(15, false, true, true);
            }
            break;
        }
        case 8: {
            setGameState(15, false, true, true);
            break;
        }
        }
    }

    /**
     * Switch gameplay mode
     * 
     * @param mode
     */
    public void initLevel(int mode) {
        panelActive = false;
        inGame = false;
        respotCueBall = false;
        shooter = 0;

        switch (mode) {
        case 0: {
            gameLoaded = true;
            setGameState(8, false, true, true);
            subState = -1;
            aimActive = false;
            inGame = true;
            canAim = false;
            vsComputer = true;
            break;
        }
        case 1: {
            setGameState(8, false, true, true);
            subState = -1;
            aimActive = false;
            inGame = true;
            canAim = false;
            vsComputer = false;
            break;
        }
        case 2: {
            shooter = 0;

            if (StageLoader.currentStage >= 9 && StageLoader.currentStage != 99) {
                commitScore();
                StageLoader.currentStage = 1;
                setGameState(36, true, true, true);
            } else {
                try {
                    StageLoader.loadStage(StageLoader.currentStage);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                setGameState(17, true, true, true);
                subState = 0;
                vsComputer = false;
                collectTargets();
            }
            break;
        }
        case 3: {
            shooter = 0;
            try {
                StageLoader.loadStage(StageLoader.tutorialStage);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            setGameState(35, true, true, true);
            subState = -1;
            aimActive = false;
            inGame = true;
            canAim = false;
            vsComputer = false;
            break;
        }
        }
    }

	public void handleInput(int key) {
		switch (key) {
		default:
			break;
		case 2: {
			if ((justPressed & 0x8000) != 0) {
				musicOn = true;
				updateMenuSound();
				setGameState(3, false, true, true);
			}
			if ((justPressed & 0x10000) != 0) {
				musicOn = false;
				updateMenuSound();
				setGameState(3, false, true, true);
			}
			break;
		}
		case 3: {
			if ((justPressed & 0xffffff) != 0) {
				if (!menuOpened) {
					menuOpened = true;
					saveSettings();
					tutorialStep = 0;
					gameMode = 3;
					initLevel(gameMode);
				} else {
					setGameState(4, false, true, true);
				}
			}
			break;
		}
		case 4: {
			if ((justPressed & 0x10000) != 0) {
				setGameState(3, false, true, true);
			}
			if ((justPressed & 0x404) != 0) {
				selectedIndex--;
				if (selectedIndex < menuScrollTop) {
					if (menuScrollTop > 0) {
						menuScrollTop--;
					} else {
						selectedIndex = mainMenuItems.length - 1;
						menuScrollTop = mainMenuItems.length - visibleMenuItems;
					}
				}
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex++;
				if (selectedIndex > menuScrollTop + visibleMenuItems - 1) {
					menuScrollTop++;
					if(selectedIndex > mainMenuItems.length - 1) {
						selectedIndex = 0;
						menuScrollTop = 0;
					}
				}
			}
			if ((justPressed & 0x4020) != 0 
					|| (justPressed & 0x8000) != 0) {
				selectMainMenuEntry(selectedIndex);
			}
			break;
		}
		case 5: {		
			if ((justPressed & 0x10000) != 0) {
				setGameState(4, false, true, true);
			}
			if ((justPressed & 0x1010) != 0) {
				helpPageIndex = --helpPageIndex < 0 
						? helpPages.length - 1 : helpPageIndex;
			}
			if ((justPressed & 0x2040) != 0) {
				helpPageIndex = ++helpPageIndex >= helpPages.length 
						? 0 : helpPageIndex;
			}
			break;
		}
		case 6:
		case 10: {
			switch (subState) {
			default:
				break;
			case 0: {
				int wrapWidth = 135;
				if ((justPressed & 0x10000) != 0) {
					if (currentState == 10) {
						subState = menuReturnState;
						setGameState(9, false, false, true);
					} else {
						setGameState(4, false, true, true);
					}
				}
				if ((justPressed & 0x404) != 0) {
					selectedIndex = --selectedIndex < 0 
							? helpTopics.length - 1 
							: selectedIndex;
				}
				if ((justPressed & 0x900) != 0) {
					selectedIndex = ++selectedIndex >= helpTopics.length
							? 0 : selectedIndex;
				}
				if ((justPressed & 0x4020) != 0) {
					wrappedLines = TextUtil.wrapByFont(
							(String) helpStrings.get("" + selectedIndex),
							screenWidth - defaultFont.stringWidth("\u5bbd\u5ea6"),
							'\n', defaultFont);
					helpPages = TextUtil.paginate(wrappedLines, 
							screenHeight - wrapWidth, defaultFont);
					wrappedLines = null;
					subState = 1;
				}
				break;
			}
			case 1: {
				if ((justPressed & 0x10000) != 0) {
					subState = 0;
				}
				if ((justPressed & 0x1010) != 0) {
					helpPageIndex = --helpPageIndex < 0 
							? helpPages.length - 1 : helpPageIndex;
				}
				if ((justPressed & 0x2040) != 0) {
					helpPageIndex = ++helpPageIndex >= helpPages.length
							? 0 : helpPageIndex;
				}
				break;
			}
			}
			break;
		}
		case 8:
		case 17:
		case 35: {
			if (switchingTurn) {
				return;
			}
			if ((justPressed & 0x8000) != 0) {
				if (subState == 1) {
					playerTurnDone = true;
				}
				setGameState(9, false, true, true);
				return;
			}
			switch (subState) {
			default:
				break;
			case -1: {
				if (vsComputer && shooter != 0) {
					currentState = 39;
					subState = 0;
				} else {
					aimActive = false;
					canAim = false;
					if (moveBallInHand()) {
						moveStep += 0x2000;
					} else {
						moveStep = 0x4000;
					}
					moveStep = moveStep >= 0xc000 ? 0xc000 : moveStep;
				}
				break;
			}
			case 0: {
				if ((shooter == 0 && gameMode == MODE_LEAGUE) || gameMode == MODE_TWO_PLAYER) {
					if ((justPressed & 0x10000) != 0 && !(switchingTurn)) {
						announceTargetGroup();
					}
				}
				if (shooter == 0 || gameMode == MODE_TWO_PLAYER) {
					if (previewHitBall != null 
							&& previewHitBall.type == 1
							&& tutorialStep == 2 && gameMode == 3) {
						tutorialStep = 3;
						Bubble.addBubble(Bubble.createList(
								TextUtil.wrapByMetrics((String) tutorialMessages.get("5"),
								135, '\n', font12)));
						tutorialStep = 4;
						Bubble.addBubble(Bubble.createList(
								TextUtil.wrapByMetrics((String) tutorialMessages.get("6"),
								135, '\n', font12)));
					}
					aimPreviewDirty = true;
					int delta = 0;
					if ((justPressed & 0x2040) != 0 
							|| (longPressed & 0x2040) != 0) {
						delta = -aimTurnStep;
					} else {
						if ((justPressed & 0x1010) != 0 
								|| (longPressed & 0x1010) != 0) {
							delta = aimTurnStep;
						} else {
							if ((justPressed & 0x80) != 0 
									|| (longPressed & 0x80) != 0) {
								aimAtNextTarget(-1, false);
							} else {
								if ((justPressed & 0x200) != 0 
										|| (longPressed & 0x200) != 0) {
									aimAtNextTarget(1, false);
								} else {
									if ((justPressed & 2) != 0 
											|| (longPressed & 2) != 0) {
										delta = aimTurnStep / 2;
									} else {
										if ((justPressed & 8) != 0 
												|| (longPressed & 8) != 0) {
											delta = -aimTurnStep / 2;
										}
									}
								}
							}
						}
					}
					// holding a key speeds the aim up to a step of 50
					if (delta != 0) {
						aimTurnStep += 2;
						aimTurnStep = aimTurnStep >= 0x32 ? 0x32 : aimTurnStep;
						rotateAim(delta);
					} else {
						aimTurnStep = 2;
					}
				}
				if ((justPressed & 0x4020) != 0 
						|| (vsComputer && shooter != 0)) {
					bannerVisible2 = false;
					shotFlags = 9;
					int player = shooter == 0 ? 0 : rival;
					if (vsComputer && shooter != 0) {
						if (countdown <= 0) {
							runPhase(actionQueue[angleIndex], 1, true);
							if (actionQueue[angleIndex] == -1) {
								if (!ballPotted) {
									players[player].resetStreak();
								}
								subState = 3;
								awaitingFirstBallHit = true;
								awaitingFirstContact = true;
								artShot = false;
								contactMade = false;
								cushionHit = false;
								ballPotted = false;
								firstContact = null;
								aimLocked = true;
								shootBall(cueBall, false);
								Actor.clearAim();
								return;
							}
						}
					} else {
						if (!ballPotted) {
							players[player].resetStreak();
						}
						targetGroup = -1;
						ballPotted = false;
						subState = 1;
						awaitingFirstBallHit = true;
						awaitingFirstContact = true;
						artShot = false;
						firstContact = null;
						contactMade = false;
						cushionHit = false;
						aimLocked = true;
					}
				}
				break;
			}
			case 1: {
				shotInProgress = false;
				potsThisShot = 0;
				if ((justPressed & 0x10000) != 0) {
					subState = 0;
					aimLocked = false;
					dropHeight = 0x20000;
					aimPower = 0;
					powerStep = 1;
					powerDirection = 1;
				}
				// power bar swings between 0 and 0x8000
				powerStep += powerDirection << 1;
				if (powerStep <= 1) {
					powerStep = 1;
				}
				aimPower += powerDirection * (0x6270 * powerStep >> 10);
				if (aimPower > 0x8000) {
					aimPower = 0x8000;
					powerDirection = -1;
				}
				if (aimPower < 0) {
					aimPower = 0;
					powerStep = 0;
					powerDirection = 1;
				}
				if ((justPressed & 0x4020) != 0) {
					powerStep = 0;
					int height = aimPower * powerPoolImage.getHeight() / 0x8000;
					if (height < 100 && height < 75 && height < 50) {
						aimPower >>= 1;
					}
					subState = 2;
					aimLocked = false;
					shootBall(cueBall, false);
					Actor.clearAim();
				}
				break;
			}
			case 2: {
				if (!cueReady) {
					subState = 3;
					shotInProgress = true;
					break;
				} else {
					bonus++;
					dropHeight -= aimPower * bonus;
					if (dropHeight <= 0x16000) {
						dropHeight = 0x16000;
						subState = 3;
					}
				}
				shotInProgress = true;
				break;
			}
			case 3: {
				aimActive = false;
				canAim = false;
				stepBalls();
				int count = 0;
				for (Actor current = cueBall; current != null 
						&& current.slot <= 0xf; 
						current = current.next) {
					if (!current.removed) {
						int sector = getVelocitySector(current);
						if (sector >= 0) {
							ballSprites[current.slot].setSequenceIndex(sector);
						} else {
							ballSprites[current.slot].setSequenceIndex(0);
						}
						if (current.magnitude > 2000000) {
							count++;
							ballSprites[current.slot].ticksPerFrame = 1;
						} else { 
							if (current.magnitude > 1200000) {
								count++;
								ballSprites[current.slot].ticksPerFrame = 2;
							} else { 
								if (current.magnitude > 800000) {
									count++;
									ballSprites[current.slot].ticksPerFrame = 3;
								} else { 
									if (current.magnitude > 0x400) {
										count++;
										ballSprites[current.slot].ticksPerFrame = 4;
									}
								}
							}
						}
						if (current.magnitude < 0x400) {
							ballSprites[current.slot].setSequenceIndex(0);
						}
					}
				}
				if (count == 0) {
					if (gameMode < MODE_STAGE) {
						resolveShotOutcome();
					}
					if (Bubble.bubbles.size() == 0) {
						shotNumber++;
						if (gameMode == MODE_LEAGUE && shooter == 0) {
							announceHit(lastSelection);
						}
						if ((gameMode == MODE_STAGE || gameMode == 3) && respotCueBall) {
							respotCueBall = false;
							if (gameMode == 3) {
								panelActive = true;
								subState = -1;
								aimActive = false;
								canAim = false;
							}
							cueBall.removed = false;
							cueBall.finished = false;
							cueBall.originX = StageLoader.startX;
							cueBall.originY = StageLoader.startY;
							ballSprites[cueBall.slot].setSequenceIndex(0);
							cueBall.setPosition(StageLoader.startX << 14,
									-StageLoader.startY << 14);
						}
						if (!panelActive) {
							subState = 0;
							aimActive = true;
							canAim = true;
							resolveTurn();
							resetTurnState();
							if (vsComputer && shooter != 0) {
								angleIndex = 0;
								actionQueue[0] = 0;
								runPhase(0, 0, false);
							}
						}
						if (gameMode == MODE_STAGE) {
							if (stageClearedThisShot) {
								stageClearedThisShot = false;
								setGameState(20, false, true, true);
								displayScore += roundScore;
							} else {
								stageCleared = false;
								scoreTallyDone = true;
								StageLoader.currentStage = StageLoader.currentStage + 1;
								setGameState(20, false, true, true);
								displayScore += roundScore;
							}
						}
						if (gameMode == 3 && tutorialDone) {
							tutorialDone = false;
							setGameState(4, true, true, true);
						}
					}
				}
				break;
			}
			}
			break;
		}
		case 9: {
			if ((justPressed & 0x404) != 0) {
				selectedIndex = --selectedIndex < 0 
						? pauseMenuItems.length - 1 : selectedIndex;
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex = ++selectedIndex >= pauseMenuItems.length ? 0 : selectedIndex;
			}
			if ((justPressed & 0x4020) != 0) {
				applyPauseMenuSelection();
			}
			break;
		}
		case 11: {
			if ((justPressed & 0x404) != 0) {
				cursorIndex = --cursorIndex < 0 ? 1 : cursorIndex;
			}
			if ((justPressed & 0x900) != 0) {
				cursorIndex = ++cursorIndex >= 2 ? 0 : cursorIndex;
			}
			if (subState == 1 && (justPressed & 0x4020) != 0) {
				switch (cursorIndex) {
				case 0:
					setGameState(4, true, true, true);
					break;
				case 1:
					setGameState(9, false, false, false);
					break;
				}
				GraphicsUtil.clearCache();
			}
			break;
		}
		case 12: {
			if ((justPressed & 0x10000) != 0) {
				setGameState(4, false, true, true);
			}
			if ((justPressed & 0x8000) != 0) {
				Snooker.exit();
			}
			break;
		}
		case 13: {
			if (loadingState == 0) {
				if ((justPressed & 0x10000) != 0) {
					musicOn = false;
					loadingState = 1;
					loadingFadeCounter = 0;
				}
				if ((justPressed & 0x8000) != 0) {
					musicOn = true;
					loadingState = 1;
					loadingFadeCounter = 0;
				}
			}
			break;
		}
		case 14: {
			if ((justPressed & 0x8000) != 0) {
				Snooker.INSTANCE.gotoURL(ResourceLoader.channelUrl);
				Snooker.exit();
			}
			if ((justPressed & 0x10000) != 0) {
				Snooker.exit();
			}
			break;
		}
		case 15: {
			if ((justPressed & 0x10000) != 0) {
				setGameState(4, false, true, true);
			}
			if ((justPressed & 0x8000) != 0) {
				setGameState(14, false, true, true);
			}
			break;
		}
		case 18: {
			if ((justPressed & 0x404) != 0) {
				selectedIndex = --selectedIndex < 0 ? seasonMenuItems.length - 1
						: selectedIndex;
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex = ++selectedIndex >= seasonMenuItems.length ? 0 : selectedIndex;
			}
			if ((justPressed & 0x4020) != 0) {
				if (selectedIndex == 0) {
					setGameState(32, true, true, true);
				}
				if (selectedIndex == 1) {
					resetGame();
					setGameState(25, false, false, true);
				}
				if (selectedIndex == 2) {
					setGameState(34, true, true, true);
				}
				if (selectedIndex == 3) {
					setGameState(4, false, true, true);
				}
			}
			break;
		}
		case 19: {
			if ((justPressed & 0x404) != 0) {
				selectedIndex = --selectedIndex < 0 ? stageMenuItems.length - 1
						: selectedIndex;
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex = ++selectedIndex >= stageMenuItems.length ? 0 : selectedIndex;
			}
			if ((justPressed & 0x4020) != 0) {
				gameMode = MODE_STAGE;
				if (selectedIndex == 0) {
					initLevel(2);
				}
				if (selectedIndex == 1) {
					setGameState(36, true, true, true);
				}
				if (selectedIndex == 2) {
					setGameState(4, false, true, true);
				}
			}
			break;
		}
		case 20: {
			if ((justPressed & 0x4020) != 0
					&& scoreTallyDone) {
				scoreTallyDone = false;
				switch (gameMode) {
				default:
					break;
				case MODE_LEAGUE: {
					dealNewRound();
					setGameState(23, false, true, true);
					break;
				}
				case MODE_TWO_PLAYER: {
					StageLoader.placeBalls(gameMode, 0);
					setGameState(8, true, true, true);
					break;
				}
				case MODE_STAGE: {
					if (stageCleared) {
						stageCleared = false;
						initLevel(gameMode);
					} else {
						initLevel(gameMode);
					}
					saveGame();
					roundScore = 0;
					break;
				}
				}
			}
			break;
		}
		case 21:
			winAnimTicks++;
			if (gameMode == MODE_TWO_PLAYER) {
				winAnim.update();
				if (winAnimTicks >= 13) {	
					setGameState(8, true, true, true);
				}
			} else {
				winAnim.update();
				if (winAnimTicks >= 13) {
					lastFrameName = "LastFrame(";
					setGameState(20, false, true, true);
					displayScore += roundScore;
				}
			}
			break;
		case 22:
			if (gameMode == MODE_TWO_PLAYER) {
				if (Bubble.bubbles.size() <= 0) {
					failAnim.update();
				}
				if (failAnim.isFinished()) {
					setGameState(8, false, true, true);
				}
			} else {
				if (Bubble.bubbles.size() <= 0) {
					failAnim.update();
				}
				if (failAnim.isFinished()) {
					setGameState(20, false, true, true);
					displayScore += roundScore; 
				}
			}
			break;
		case 23: {
			if ((justPressed & 0xffffff) != 0) {
				StageLoader.placeBalls(gameMode, 0);
				switch (gameMode) {
				default:
					break;
				case MODE_LEAGUE: {
					if (advanceSeason()) {
						setGameState(38, true, true, true);
					} else {
						setGameState(32, true, true, true);
					}
					saveGame();
					break;
				}
				case MODE_TWO_PLAYER: {
					currentState = 8;
					break;
				}
				case MODE_STAGE: {
					currentState = 17;
					break;
				}
				}
			}
			break;
		}
		case 25: {
			if ((justPressed & 0x404) != 0) {
				selectedIndex = --selectedIndex < 0 ? newSeasonMenuItems.length - 1
						: selectedIndex;
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex = ++selectedIndex >= newSeasonMenuItems.length ? 0 : selectedIndex;
			}
			if ((justPressed & 0x4020) != 0) {
				if (selectedIndex == 0) {
					setGameState(32, true, true, true);
				}
				if (selectedIndex == 1) {
					setGameState(34, true, true, true);
				}
				if (selectedIndex == 2) {
					setGameState(4, false, true, true);
				}
			}
			break;
		}
		case 32: {
			duelIntroTicks++;
			if (duelIntroTicks > 20) {
				duelIntroTicks = 0;
				initLevel(gameMode);
			}
			if ((justPressed & 0xffffff) != 0) {
				initLevel(gameMode);
			}
			break;
		}
		case 33: {
			loadingTicks++;
			loadingAnim.update();
			if (loadingAnim.isFinished()) {
				font12.setSpacing(0, 0);
				currentState = stateAfterLoading;
				if (gameMode == 3 && tutorialStep == 0) {
					tutorialStep = 1;
					Bubble.addBubble(Bubble.createList(
							TextUtil.wrapByMetrics((String) tutorialMessages.get("1"),
							135, '\n', font12)));
					Bubble.addBubble(Bubble.createList(
							TextUtil.wrapByMetrics((String) tutorialMessages.get("2"),
							135, '\n', font12)));
				}
			}
			break;
		}
		case 34:
		case 38: {
			if(currentState == 34) {
				if ((justPressed & 0x10000) != 0) {
					if (gameLoaded) {
						setGameState(18, true, true, true);
					} else {
						setGameState(25, true, true, true);
					}
				}
			}
			if(currentState == 38) {
				if ((justPressed & 0x10000) != 0) {
					setGameState(4, true, true, true);
				}
			}
			if ((justPressed & 0x1010) != 0) {
				bannerVisible = true;
				bannerSliding = true;
				leftArrowFlashing = true;
				viewedSeason = --viewedSeason < 0 ? 0 : viewedSeason;
			}
			if ((justPressed & 0x2040) != 0) {
				bannerVisible = true;
				bannerSliding = false;
				rightArrowFlashing = true;
				viewedSeason = ++viewedSeason >= seasons.size() - 1 ? seasons.size() - 1 : viewedSeason;
			}
			PlayerState.instance = (PlayerState) seasons.elementAt(viewedSeason);
			break;
		}
		case 36: {
			if ((justPressed & 0x10000) != 0) {
				setGameState(19, false, true, true);
			}
			break;
		}
		case 37: {
			if ((justPressed & 0xffffff) != 0) {
				currentState = lastState;
				resetKeys();
				if (lastState != 13 && soundSupported) {
					updateMenuSound();
				}
				lastActivityTime = System.currentTimeMillis();
				idleTimerActive = true;
			}
			break;
		}
		case 39: {
			if (subState == 0) {
				resetTurnState();
				angleIndex = 0;
				actionQueue[0] = 0;
				runPhase(0, 0, false);
				subState = 1;
				aiPlacingCueBall = true;
			}
			if (subState == 1) {
				runPhase(actionQueue[angleIndex], 1, true);
				if (actionQueue[angleIndex] == -1) {
					if (!Actor.isOverlapping(cueBall)) {
						aiPlacingCueBall = false;
						currentState = 8;
						subState = 0;
					} else {
						cueBall.posX += 0x4000;
						cueBall.posY += 0x4000;
					}
				}
			}
			break;
		}
		case 40: {
			if ((justPressed & 0x10000) != 0) {
				setGameState(4, false, true, true);
			}
			if ((justPressed & 0x8000) != 0) {
				Snooker.INSTANCE.gotoURL(ResourceLoader.channelUrl);
				Snooker.exit();
			}
			break;
		}
		}
		lastHandledState = key;
	}

	private void applyPauseMenuSelection() {
		switch (selectedIndex) {
		case 0: 
			subState = menuReturnState;
			if (playerTurnDone) {
				playerTurnDone = false;
				subState = 1;
			}
			currentState = 8;
			break;
		case 1: 
			if (soundSupported) {
				musicOn = !musicOn;
				updateMenuSound();
			} else {
				setGameState(10, false, false, true);
				subState = 0;
			}
			break;
		case 2: 
			if (soundSupported) {
				setGameState(10, false, false, true);
				subState = 0;
			} else {
				setGameState(11, false, true, true);
			}
			break;
		case 3: 
			setGameState(11, false, false, true);
			subState = 0;
			break;
		}
	}

    public static int[] getShadowDirection(int originX, int originY, Actor actor) {
        int[] result = new int[2];
        result[1] = FixedMath.abs(actor.screenY - originY) + FixedMath.abs(actor.screenX - originX) >> 1;
        if (actor.screenX > originX - 20 && actor.screenX < originX + 20) {
            if (actor.screenY > originY + 20) {
                result[0] = 5;
            }

            if (actor.screenY < originY - 20) {
                result[0] = 6;
            }
        } else if (actor.screenY > originY - 20 && actor.screenY < originY + 20) {
            if (actor.screenX > originX + 20) {
                result[0] = 7;
            }

            if (actor.screenX < originX - 20) {
                result[0] = 8;
            }
        } else if (actor.screenX > originX) {
            if (actor.screenY < originY) {
                result[0] = 1;
            } else {
                result[0] = 2;
            }
        } else if (actor.screenX < originX) {
            if (actor.screenY < originY) {
                result[0] = 4;
            } else {
                result[0] = 3;
            }
        }

        return result;
    }

    public static int getVelocitySector(Actor actor) {
        if (actor.velocity[1] > 16000) {
            return 2;
        } else if (actor.velocity[1] < -16000) {
            return 6;
        } else if (actor.velocity[0] < -16000) {
            return 8;
        } else if (actor.velocity[0] > 16000) {
            return 4;
        } else if (actor.velocity[0] > 0 && actor.velocity[1] > 0) {
            return 3;
        } else if (actor.velocity[0] < 0 && actor.velocity[1] < 0) {
            return 7;
        } else if (actor.velocity[0] < 0 && actor.velocity[1] > 0) {
            return 1;
        } else {
            return actor.velocity[0] > 0 && actor.velocity[1] < 0 ? 5 : -1;
        }
    }

    private static boolean stepBalls() {
        Actor.step(50);

        Actor actor;
        for (int index = 0; index < ballList.length && (actor = ballList[index]) != null; ++index) {
            if ((actor.posX + Actor.radius < -16384 || actor.posX - Actor.radius > LayoutConstants.tableSize[0] << 14 || -actor.posY + Actor.radius < 32768 || -actor.posY - Actor.radius > LayoutConstants.tableSize[1] << 14) && !actor.removed) {
                actor.finished = true;
                actor.removed = true;
                actor.active = false;
            }
        }

        return false;
    }

    private static void rotateAim(int angle) {
        FixedMath.rotateVector(aimVector, angle);
        targetIndex = -1;
        aimPreviewDirty = true;
    }

    private static void aimAtNextTarget(int step, boolean jitter) {
        if (candidateCount <= 0) {
            return;
        }
        if (targetIndex < 0) {
            int angle = FixedMath.angleOf(aimVector[1], aimVector[0]);
            targetIndex = 0;

            while (targetIndex < candidateCount && angle > candidates[targetIndex][0]) {
                ++targetIndex;
            }

            targetIndex += step;
            if (step > 0) {
                --targetIndex;
            }
        } else {
            targetIndex += step;
        }

        targetIndex = (targetIndex + candidateCount) % candidateCount;
        Actor target = ballList[candidates[targetIndex][1]];
        FixedMath.setVector(aimVector, target.posX - cueBall.posX, target.posY - cueBall.posY);
        if (jitter) {
            // Add a random jitter to the aim angle.
            int angle = FixedMath.angleOf(aimVector[1], aimVector[0]) + (int)((FixedMath.randomRange(0, 24) - 12) * 11.37F);
            aimVector[0] = FixedMath.sinFixed(angle);
            aimVector[1] = FixedMath.cosFixed(angle);
        }

        aimPreviewDirty = true;
    }

    public static void drawAimPreview(Graphics graphics) {
        int lookAhead = 70 * LayoutConstants.levelThresholds[2] / 100;
        int[] trail = new int[300];
        int trailLength = 0;
        if (aimPreviewDirty) {
            int hits = 0;
            int scanLimit = 10;
            shootBall(cueBall.target, true);
            int offsetX = 0;
            int offsetY = 0;
            int startX = cueBall.target.posX >> 14;
            int startY = -cueBall.target.posY >> 14;
            trail[trailLength++] = startX;
            trail[trailLength++] = startY;
            previewHitBall = null;

            while (hits < 1 && trailLength < 298) {
                int pointX = cueBall.target.posX >> 14;
                int pointY = -cueBall.target.posY >> 14;
                int distanceSq = (pointX - trail[trailLength - 2]) * (pointX - trail[trailLength - 2]) + (pointY - trail[trailLength - 1]) * (pointY - trail[trailLength - 1]);
                if (trailLength < 298 && distanceSq > 16) {
                    trail[trailLength++] = pointX;
                    trail[trailLength++] = pointY;
                }

                scanLimit = Actor.scanNearest(Actor.simulationList, scanLimit, true);
                if (cueBall.target.removed) {
                    break;
                }

                if (scanLimit >= 0) {
                    if (Actor.hitActor.type == 1) {
                        previewHitBall = Actor.hitActor;
                        aimX = (previewHitBall.posX + previewHitBall.velocity[0] * lookAhead) >> 14;
                        aimY = -(previewHitBall.posY + previewHitBall.velocity[1] * lookAhead) >> 14;
                        if (previewHitBall.posX < cueBall.target.posX) {
                            ++offsetX;
                        }

                        if (previewHitBall.screenY < cueBall.screenY) {
                            ++offsetY;
                        }

                        if (previewHitBall.screenY > cueBall.screenY) {
                            --offsetY;
                        }

                        if (previewHitBall.posY < cueBall.target.posY || previewHitBall.posY >> 14 == cueBall.target.posY >> 14) {
                            ++offsetY;
                        }
                    } else {
                        previewHitBall = null;
                    }

                    if (Actor.hitActor.type != 1 && Actor.hitActor.type != 8 && Actor.hitActor.type != 16) {
                        hits = 1;
                    } else {
                        shotFlag = Actor.hitActor.type == 8 || Actor.hitActor.type == 16;
                    }

                    ++hits;
                } else {
                    scanLimit = 10;
                }
            }

            paused = false;
            aimPreviewDirty = false;
            ghostBallX = cueBall.target.posX >> 14;
            ghostBallY = -cueBall.target.posY >> 14;
            ghostBallX += offsetX;
            ghostBallY += offsetY;
            Actor target = cueBall.target;
            if (target.magnitude > 16384) {
                lineX = (target.posX + target.velocity[0] * lookAhead) >> 14;
                lineY = -(target.posY + target.velocity[1] * lookAhead) >> 14;
            } else {
                lineX = ghostBallX;
                lineY = ghostBallY;
            }
        }

        graphics.setClip(mapOffsetX + LayoutConstants.tableArea[0], mapOffsetY + LayoutConstants.tableArea[1], LayoutConstants.tableArea[2], LayoutConstants.tableArea[3]);
        drawLine(graphics, cueBall.screenX + mapOffsetX, cueBall.screenY + mapOffsetY, ghostBallX + mapOffsetX, ghostBallY + mapOffsetY, 16777215, 255, 255);
        if (Actor.hitActor != null && (Actor.hitActor.type == 1 || Actor.hitActor.type == 8 || Actor.hitActor.type == 16)) {
            drawLine(graphics, ghostBallX + mapOffsetX, ghostBallY + mapOffsetY, lineX + mapOffsetX, lineY + mapOffsetY, 16777215, 255, 0);
            if (previewHitBall != null) {
                int group = previewHitBall.slot;
                int color = GraphicsUtil.blendColor(64, LayoutConstants.ballColors[group], 16777215);
                GraphicsUtil.drawSmoothLine(graphics, previewHitBall.screenX + mapOffsetX, previewHitBall.screenY + mapOffsetY, aimX + mapOffsetX, aimY + mapOffsetY, color, 255, 0, true);
            }

            GraphicsUtil.resetClip(graphics);
            GraphicsUtil.drawGlowCircle(graphics, ghostBallX + mapOffsetX, ghostBallY + mapOffsetY, Actor.radius >> 14, 16777215, false);
        }

        cueBall.target.magnitude = 0;
    }

    private static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int color, int startAlpha, int endAlpha) {
        drawLineSegment(graphics, x1, y1, x2, y2, color, startAlpha, endAlpha, true);
    }

    private static void drawLineSegment(Graphics graphics, int x1, int y1, int x2, int y2, int color, int startAlpha, int endAlpha, boolean visible) {
        int[] direction = FixedMath.makeVector(x2 - x1 << 14, y2 - y1 << 14);
        FixedMath.normalizeVector(direction);
        // Shorten the segment by a ball radius at both ends.
        int insetX = Actor.radius * direction[0] >> 14;
        int insetY = Actor.radius * direction[1] >> 14;
        int startX = (x1 << 14) + insetX;
        int startY = (y1 << 14) + insetY;
        int endX = (x2 << 14) - insetX;
        int endY = (y2 << 14) - insetY;
        if (visible) {
            GraphicsUtil.drawSmoothLine(graphics, startX >> 14, startY >> 14, endX >> 14, endY >> 14, color, startAlpha, endAlpha, true);
        }

    }

    public static void shootBall(Actor ball, boolean preview) {
        moving = false;
        paused = preview;
        int power;
        if (preview) {
            power = 8692;
        } else {
            power = aimPower * 60 / 100;
        }

        FixedMath.normalizeVector(aimVector);
        FixedMath.assignVector(ball.velocity, aimVector);
        ball.magnitude = (int) (power * 4915200L >> 14);
        pathCount = 0;

        for (int index = 0; index < ballSpeeds.length; ++index) {
            ballSpeeds[index] = 0;
        }

        pending = false;
        resolved = false;
    }

    private void resetTurnState() {
        contactCount = 0;
        dropHeight = 131072;
        aimPower = 0;
        bonus = 0;
        if (panelActive) {
            panelActive = false;
            FixedMath.setVector(aimVector, LayoutConstants.defaultAim[0], LayoutConstants.defaultAim[1]);
        }

        rotateAim(0);
        collectTargets();
        byte matchCount = 0;
        byte lastMatch = 0;
        int side = shooter == 0 ? 0 : rival;

        if (canAim) {
            for (int index = 1; index < 16 && matchCount <= 1; ++index) {
                if (!ballList[index].removed && (players[side].getBallType() & 1 << ballList[index].slot) != 0) {
                    ++matchCount;
                    lastMatch = (byte) index;
                }
            }

            if (matchCount == 1) {
                activeTarget = lastMatch;
                return;
            }
            activeTarget = 0;
        }
    }

    private static void collectTargets() {
        candidateCount = 0;
        targetIndex = -1;
        int side = shooter == 0 ? 0 : rival;

        for (int index = 0; index < 16; ++index) {
            Actor ball = ballList[index];
            if (!ball.removed && ball != cueBall && (players[side].getBallType() & 1 << ball.slot) != 0) {
                int angle = FixedMath.angleOf(ball.posY - cueBall.posY, ball.posX - cueBall.posX);
                candidates[candidateCount][1] = index;
                candidates[candidateCount][0] = angle;
                ++candidateCount;
            }
        }

        if (candidateCount == 0 && !blackBall.removed) {
            int angle = FixedMath.angleOf(blackBall.posY - cueBall.posY, blackBall.posX - cueBall.posX);
            candidates[candidateCount][1] = 8;
            candidates[candidateCount][0] = angle;
            ++candidateCount;
            players[side].setKind(8);
            if (!blackBallAnnounced) {
                blackBallAnnounced = true;
                announceHit(2);
            }
        }

        // Sort the candidates by angle.
        for (int index = 0; index < candidateCount; ++index) {
            int smallest = index;

            for (int other = index + 1; other < candidateCount; ++other) {
                if (candidates[other][0] < candidates[smallest][0]) {
                    smallest = other;
                }
            }

            int[] swap = candidates[index];
            candidates[index] = candidates[smallest];
            candidates[smallest] = swap;
        }

    }

    public void resolveTurn() {
        switch (gameMode) {
            case MODE_LEAGUE:
            case MODE_TWO_PLAYER:
                {
                    int side = shooter == 0 ? 0 : rival;
                    if (!turnOver && (cushionHit || ballPotted) && contactMade && ballPotted) {
                        collectTargets();
                        aimAtNextTarget(1, false);
                        countdown = 20;
                        break;
                    }

                    turnOver = false;
                    Logger.info("\u4e0b\u4e2a\u5bf9\u624b");
                    switchingTurn = true;
                    slideTarget = screenWidth - LayoutConstants.portraitPositions[side][0];
                    slideRange = screenWidth - LayoutConstants.portraitPositions[side == 0 ? rival : 0][0];
                    players[side].resetStreak();
                    if (shooter == 0) {
                        frame = players[0].getImageWidth();
                    }
                    break;
                }
            default:
                break;
        }
    }

    public static void onContact(Actor ball, Actor other) {
        contactMade = true;
        int side = shooter == 0 ? 0 : rival;

        if (ball.type == 1 && ball.slot == 0 && awaitingFirstContact) {
            awaitingFirstContact = false;
            firstContact = other;
        }

        if (firstContact != null && firstContact.type == 8) {
            artShot = true;
        }

        if (ball == firstContact && other.type != 2 && other.type != 16) {
            artShot = true;
        }

        switch (other.type) {
            case 1:
                if ((shotFlags & 1) != 0) {
                    shotFlags ^= 1;
                }

                if (ball.slot == 0 && awaitingFirstBallHit) {
                    int otherGroup = other.slot;
                    awaitingFirstBallHit = false;
                    lastDir = ball.slot;
                    if (otherGroup == 8) {
                        if (players[side].getKind() == 8) {
                            return;
                        }

                        shotFlags |= 4;
                    }

                    if ((1 << otherGroup & 254) != 0 && players[side].getBallType() == 65024) {
                        shotFlags |= 4;
                    }

                    if ((1 << otherGroup & 0xfe00) != 0 && players[side].getBallType() == 254) {
                        shotFlags |= 4;
                    }
                }
                break;
            case 2:
                if ((shotFlags & 8) != 0) {
                    shotFlags ^= 8;
                }

                switch (gameMode) {
                    case MODE_LEAGUE:
                    case MODE_TWO_PLAYER:
                        potMatchBall(ball, side);
                        return;
                    case MODE_STAGE:
                        potStageBall(ball.slot, other.pocketIndex, side);
                        return;
                    case 3:
                        if (ball.slot == 0) {
                            respotCueBall = true;
                        }

                        if (countBallsLeft() == 1 && ball.slot != 0) {
                            if (tutorialStep == 5) {
                                tutorialStep = 6;
                                Bubble.addBubble(Bubble.createList(TextUtil.wrapByMetrics((String) tutorialMessages.get("8"), 135, '\n', font12)));
                            }

                            tutorialDone = true;
                        }

                        if (tutorialStep == 4 && ball.slot != 0) {
                            tutorialStep = 5;
                            Bubble.addBubble(Bubble.createList(TextUtil.wrapByMetrics((String) tutorialMessages.get("7"), 135, '\n', font12)));
                        }
                        return;
                    default:
                        return;
                }
            case 8:
            case 16:
                if ((shotFlags & 8) != 0) {
                    shotFlags ^= 8;
                }

                cushionHit = true;
                break;
            default:
                break;
        }

    }

    private static void assignGroups(int sideIndex) {
        switch (gameMode) {
            case MODE_LEAGUE:
            case MODE_TWO_PLAYER:
                {
                    int side = shooter == 0 ? 0 : rival;
                    players[side].setBallType(groupMasks[sideIndex]);
                    players[side == 0 ? rival : 0].setBallType(groupMasks[sideIndex == 0 ? 1 : 0]);
                    announcePending = true;
                    lastSelection = 0;
                    break;
                }
            default:
                break;
        }
    }

    private void resetBallGroups() {
        switch (gameMode) {
            case MODE_LEAGUE:
            case MODE_TWO_PLAYER:
                for (int index = 0; index < players.length; ++index) {
                    players[index].setBallType(65278);
                }
                break;
            case MODE_STAGE:
            case 3:
                players[0].setBallType(65278);
                break;
            default:
                break;
        }
    }

    private void buildPathTable() {
        int lastSlot = 0;
        int[] weights = new int[]{16384, 0, 1638, 16384};
        pathSlot = 0;

        for (Actor actor = Actor.listStart; actor != null; actor = actor.next) {
            lastSlot = addPathEntry(actor, actor.start, null, weights, null);
        }

        pathTable[0][0] = 0;
        pathTable[0][1] = lastSlot;
    }

    private int addPathEntry(Actor actor, int[] position, int[] direction, int[] weights, Object[] extra) {
        Object[] entry = pathEntries[pathSlot];
        entry[0] = actor;
        if (entry[1] == null) {
            entry[1] = new int[2];
        }

        if (entry[2] == null) {
            entry[2] = new int[2];
        }

        if (position != null) {
            FixedMath.assignVector((int[]) entry[1], position);
        } else {
            FixedMath.setVector((int[]) entry[1], 0, 0);
        }

        if (direction != null) {
            FixedMath.assignVector((int[]) entry[2], direction);
        } else {
            FixedMath.setVector((int[]) entry[2], 0, 0);
        }

        entry[3] = extra;
        entry[4] = weights;
        return pathSlot++;
    }

    public void rebuildPaths() {
        buildPathTable();
    }

    // Event 0 enters the given phase, event 1 advances it.
    private void runPhase(int state, int event, boolean ready) {
        int side = shooter == 0 ? 0 : rival;

        switch (state) {
            case 0:
                if (event == 1) {
                    if (!ready) {
                        return;
                    }

                    if (autoMode && !panelActive) {
                        runPhase(actionQueue[angleIndex], 2, false);
                        actionQueue[angleIndex] = 1;
                        runPhase(1, 0, false);
                    } else {
                        runPhase(actionQueue[angleIndex], 2, false);
                        actionQueue[angleIndex] = -1;
                        runPhase(-1, 0, false);
                    }
                }

                if (event == 0) {
                    if (!autoMode) {
                        FixedMath.setVector(aimVector, LayoutConstants.defaultAim[0], LayoutConstants.defaultAim[1]);
                        aimPower = 16384;
                    } else if (panelActive) {
                        if (currentState == 39) {
                            cueBall.posY = -StageLoader.startY << 14;
                            cueBall.posX = StageLoader.startX << 14;
                        }

                        int[] direction = FixedMath.makeVector(1384448 - cueBall.posX, -1638400 - cueBall.posY);
                        FixedMath.setVector(aimVector, direction[0], direction[1]);
                        aimPower = jitterPower(16384);
                    }

                    buildPathTable();
                    retryCount = 0;
                    forceAll = false;
                    attemptCount = 0;
                    escapeFlag = false;
                    return;
                }
                return;
            case 1:
                if (event == 1) {
                    advancePhases(2);
                    if (ready) {
                        if (!aiPlacingCueBall) {
                            if (searchStage >= 9 || bestScore >= 8192 || pathSlot >= 60 || ballsQueued >= 8) {
                                actionQueue[angleIndex] = 5;
                                runPhase(5, 0, false);
                                return;
                            }
                        } else if (searchStage >= 2 || bestScore >= 8192 || pathSlot >= 60 || ballsQueued >= 8) {
                            if ((attemptCount == -1 || bestScore >= 8192) && attemptCount != 0) {
                                actionQueue[angleIndex] = 5;
                                runPhase(5, 0, false);
                                return;
                            }

                            replayShot();
                            if (attemptCount != -1) {
                                ++attemptCount;
                                queueShots(1, false);
                                return;
                            }
                        }
                    }
                    return;
                }

                if (event == 0) {
                    phaseKind = 0;
                    if (retryCount == 1) {
                        tryBankShots = false;
                        tryComboShots = true;
                    } else if (retryCount == 2) {
                        tryBankShots = true;
                        tryComboShots = false;
                    } else {
                        tryBankShots = false;
                        tryComboShots = false;
                    }

                    ballsQueued = 0;
                    pathSlot = pathTable[0][1] + 1;
                    searchStage = 0;
                    nodeCount = 0;
                    bestIndex = -1;
                    bestScore = 0;

                    for (int index = 1; index < 5; ++index) {
                        pathTable[index][0] = 0;
                        pathTable[index][1] = 0;
                    }

                    Actor.relink();
                    cursorUnit = Actor.listHead;
                    return;
                }
                return;
            case 3:
                if (event == 1) {
                    queueShots(1, false);
                    if (ready) {
                        actionQueue[angleIndex] = 5;
                        runPhase(5, 0, false);
                        return;
                    }
                    return;
                }

                if (event == 0) {
                    phaseKind = 1;
                    ballsQueued = 0;
                    pathSlot = pathTable[0][1] + 1;
                    pathTable[1][0] = pathSlot;
                    Actor.relink();
                    cursorUnit = Actor.listHead;

                    while (cursorUnit != null) {
                        if (!cursorUnit.removed) {
                            int group = cursorUnit.slot;
                            if ((players[side].getBallType() & 1 << group) != 0) {
                                // Aim point just behind the ball, seen from the cue ball.
                                int[] position = FixedMath.makeVector(cursorUnit.posX - cueBall.posX, cursorUnit.posY - cueBall.posY);
                                FixedMath.normalizeVector(position);
                                FixedMath.scaleVector(position, -Actor.radius << 1);
                                position[0] = cursorUnit.posX + position[0];
                                position[1] = cursorUnit.posY + position[1];
                                int[] weights = new int[]{16384, 0, 3276, 16384};
                                addPathEntry(cursorUnit, position, null, weights, null);
                            }
                        }
                        cursorUnit = cursorUnit.next;
                    }

                    if (pathTable[1][0] == pathSlot) {
                        pathTable[1][0] = 0;
                        pathTable[1][1] = 0;
                    } else {
                        pathTable[1][1] = pathSlot - 1;
                    }

                    bestScore = 0;
                    return;
                }
                return;
            case 5:
                if (event == 1) {
                    chosenIndex = bestIndex;
                    if (ready) {
                        if (chosenIndex < 0 && retryCount < 3 && phaseKind == 1) {
                            ++retryCount;
                            runPhase(actionQueue[angleIndex], 2, false);
                            actionQueue[angleIndex] = 1;
                            runPhase(1, 0, false);
                            return;
                        }

                        if (chosenIndex < 0 && phaseKind != 1) {
                            forceAll = false;
                            actionQueue[angleIndex] = 3;
                            runPhase(3, 0, false);
                            return;
                        }

                        if (advanceFlag && chosenIndex < 0) {
                            escapeFlag = true;
                            runPhase(actionQueue[angleIndex], 2, false);
                            actionQueue[angleIndex] = -1;
                            runPhase(-1, 0, false);
                            return;
                        }

                        actionQueue[angleIndex] = 6;
                        runPhase(6, 0, false);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                if (event == 1) {
                    if (ready) {
                        runPhase(actionQueue[angleIndex], 2, false);
                        actionQueue[angleIndex] = -1;
                        runPhase(-1, 0, false);
                        return;
                    }
                    return;
                }

                if (event != 0) {
                    return;
                }

                if (chosenIndex >= 0) {
                    aimAtShot(chosenIndex);
                    break;
                }

                aimPower = 12288 + FixedMath.randomRange(0, 20480);
                cursorUnit = Actor.listHead;

                while (cursorUnit != null && cursorUnit.slot <= 15) {
                    if (cursorUnit != null && !cursorUnit.removed) {
                        int group = cursorUnit.slot;
                        if ((players[side].getBallType() & 1 << group) != 0) {
                            int[] direction = FixedMath.makeVector(cursorUnit.posX - cueBall.posX, cursorUnit.posY - cueBall.posY);
                            FixedMath.setVector(aimVector, direction[0], direction[1]);
                        }
                    }

                    cursorUnit = cursorUnit.next;
                }
                break;
            default:
                break;
        }

    }

	private int jitterPower(int speed) {
		int power = speed;
		int jitter = (int)(8192L * ((FixedMath.nextXorshift() & 1023) << 14 >> 10) >> 14);
		power += jitter;
		if (power < 0) {
			power = 819;
		} else if (power > 16384) {
			power = 16384;
		}

		return power;
	}

	// 把白球放到第一类路径首节点的球位，再沿其方向推开直到不与其他球重叠
	private void replayShot() {
		int first = pathTable[1][0];
		if (first != 0) {
			Object[] entry = pathEntries[first];
			int last;
			if ((last = first + attemptCount) > pathTable[1][1]) {
				attemptCount = -1;
				return;
			}

			Actor target = (Actor)entry[0];
			int[] step = FixedMath.copyVector((int[]) entry[2]);
			FixedMath.normalizeVector(step);
			FixedMath.scaleVector(step, Actor.radius << 2);
			if (step[0] == 0 && step[1] == 0) {
				step[0] = Actor.radius;
				step[1] = Actor.radius;
			}

			cueBall.setPosition(target.posX, target.posY);

			do {
				if (step == null || attemptCount == -1) {
					break;
				}

				cueBall.posX += step[0];
				cueBall.posY += step[1];
			} while(Actor.isOverlapping(cueBall));
		}

		attemptCount = -1;
	}

	private void advancePhases(int n) {
		// 按阶段逐步生成候选击球路径
		int done = 0;
		while(done < n) {
			int added = 0;
			switch(searchStage) {
				case 0:
					queueShotsBetween(1, 0, false);
					++added;
					break;
				case 1:
					queueShots(1, false);
					++added;
					break;
				case 2:
					if(tryBankShots) {
						queueShots(1, true);
						++added;
					}
					break;
				case 3:
					if(tryBankShots) {
						queueShotsBetween(2, 0, true);
						++added;
					}
					break;
				case 4:
					if(tryBankShots) {
						queueShots(2, false);
						++added;
					}
					break;
				case 5:
					if(tryComboShots) {
						queueShotsBetween(3, 1, false);
						++added;
					}
					break;
				case 6:
					if(tryComboShots) {
						queueShots(3, false);
						++added;
					}
					break;
				case 7:
					if(tryComboShots && tryBankShots) {
						queueShots(3, true);
						++added;
					}
					break;
				case 8:
					if(tryComboShots && tryBankShots) {
						queueShotsBetween(4, 1, true);
						++added;
					}
					break;
				case 9:
					if(tryComboShots && tryBankShots) {
						queueShots(4, false);
						++added;
					}
			}

			done += added;
			if(searchStage >= 9) {
				done = n;
				++searchStage;
			}

			if(added == 0) {
				++searchStage;
			}
		}

	}

	private void queueShots(int cat, boolean st) {
		int team = shooter == 0 ? 0 : rival;
		if(pathTable[cat][0] != 0) {
			for(int index = pathTable[cat][0]; index <= pathTable[cat][1] && pathSlot < 60 && ballsQueued < 8; ++index) {
				Object[] entry = pathEntries[index];
				Actor actor = (Actor)entry[0];
				int number;
				if(actor.type == 1) {
					number = actor.slot;
					if(players[team].getKind() == 8) {
						if(number != 8) {
							continue;
						}
					} else if((players[team].getBallType() & 1 << number) == 0) {
						continue;
					}
				}

				if(entry[0] != Actor.cushion) {
					planDirectShot(cueBall, entry);
				}
			}
		}

		++searchStage;
		nodeCount = 0;
	}

	private void aimAtShot(int shot) {
		Object[] entry = pathEntries[shotScores[shot * 3]];
		int[] cached = (int[])entry[4];
		if(aiPlacingCueBall) {
			Object[] previous = (Object[])entry[3];
			if(previous != null) {
				Actor target = (Actor)previous[0];
				FixedMath.setVector(aimVector, target.posX - cueBall.posX, target.posY - cueBall.posY);
			} else {
				FixedMath.assignVector(aimVector, (int[])entry[2]);
			}
		} else {
			FixedMath.assignVector(aimVector, (int[])entry[2]);
		}

		aimPower = jitterPower(cached[2]);
	}

	private void queueShotsBetween(int toTier, int fromTier, boolean viaCushion) {
		int team = shooter == 0 ? 0 : rival;
		if(nodeCount == 0) {
			pathTable[toTier][0] = pathSlot;
		}

		int entryIndex = nodeCount + pathTable[fromTier][0];
		if(pathTable[fromTier][0] != 0 || fromTier == 0) {
			Object[] entry = pathEntries[entryIndex];
			int bit = 1;
			cursorUnit = Actor.listHead;

			for(; cursorUnit != null; cursorUnit = cursorUnit.next) {
				bit <<= 1;
				int number = cursorUnit.slot;
				if((cursorUnit.removed || (bit & blockedMask) != 0 || cursorUnit == entry[0] || fromTier == 0 && number == 0) && !forceAll) {
					continue;
				}

				if(players[team].getKind() == 8) {
					if(cursorUnit.slot != 8) {
						continue;
					}
				} else {
					Actor target = (Actor)entry[0];
					if(target == null) {
						continue;
					}

					if(target.type == 1) {
						int targetNumber = target.slot;
						if(number == 0 && (players[team].getBallType() & 1 << targetNumber) != 0) {
							blockedMask |= bit;
							continue;
						}
					}

					if(fromTier == 0 && (players[team].getBallType() & 1 << number) == 0) {
						blockedMask |= bit;
						continue;
					}
				}

				if(pathSlot >= 60 || ballsQueued >= 8) {
					break;
				}

				if(viaCushion) {
					planBounceShot(cursorUnit, entry);
				} else {
					planDirectShot(cursorUnit, entry);
				}
			}
		}

		if(entryIndex >= pathTable[fromTier][1]) {
			if(pathTable[toTier][0] == pathSlot) {
				pathTable[toTier][0] = 0;
				pathTable[toTier][1] = 0;
			} else {
				pathTable[toTier][1] = pathSlot - 1;
			}

			++searchStage;
			nodeCount = 0;
			blockedMask = 0;
		} else {
			++nodeCount;
		}
	}

	private void planBounceShot(Actor actor, Object[] entry) {
		actor.probe.posX = actor.posX;
		actor.probe.posY = actor.posY;
		actor.probe.velocity[0] = 0;
		actor.probe.velocity[1] = 0;
		int[] target = (int[])entry[1];
		int minX = (tableArea[0] << 14) + Actor.radius;
		int maxX = tableArea[0] + tableArea[2] << 14;
		maxX += Actor.radius;
		int minY = -(tableArea[1] + tableArea[3] << 14);
		minY -= Actor.radius;
		int maxY = -(tableArea[1] << 14);
		maxY -= Actor.radius;
		if(target[0] >= minX && target[0] <= maxX && target[1] >= minY && target[1] <= maxY) {
			int[] hit = new int[2];

			// 依次尝试四条台边的反弹点
			for(int side = 0; side < 4; ++side) {
				if(pathSlot >= 58) {
					actor.probe.velocity[0] = 0;
					actor.probe.velocity[1] = 0;
					return;
				}

				actor.probe.setPosition(actor.posX, actor.posY);
				switch(side) {
					case 0: {
						int dy = target[1] - actor.probe.posY;
						int dx = minX - actor.probe.posX;
						int span = dx + minX - target[0];
						hit[0] = minX;
						hit[1] = actor.probe.posY + (int)((long)dy * (int)(((long)dx << 28) / span >> 14) >> 14);
						break;
					}
					case 1: {
						int dx = target[0] - actor.probe.posX;
						int dy = maxY - actor.probe.posY;
						int span = dy + maxY - target[1];
						hit[0] = actor.probe.posX + (int)((long)dx * (int)(((long)dy << 28) / span >> 14) >> 14);
						hit[1] = maxY;
						break;
					}
					case 2: {
						int dy = target[1] - actor.probe.posY;
						int dx = maxX - actor.probe.posX;
						int span = dx + maxX - target[0];
						hit[0] = maxX;
						hit[1] = actor.probe.posY + (int)((long)dy * (int)(((long)dx << 28) / span >> 14) >> 14);
						break;
					}
					case 3: {
						int dx = target[0] - actor.probe.posX;
						int dy = minY - actor.probe.posY;
						int span = dy + (minY - target[1]);
						hit[0] = actor.probe.posX + (int)((long)dx * (int)(((long)dy << 28) / span >> 14) >> 14);
						hit[1] = minY;
						break;
					}
				}

				if(side != 0 && side != 2 || hit[1] <= -458752 && (hit[1] >= -2228224 || hit[1] <= -2654208) && hit[1] >= -4423680) {
					if(side != 1 && side != 3 || hit[0] >= 425984 && hit[0] <= 2359296) {
						if(hit[0] >= minX && hit[0] <= maxX && hit[1] >= minY && hit[1] <= maxY) {
							FixedMath.setVector(actor.probe.velocity, hit[0] - actor.probe.posX, hit[1] - actor.probe.posY);
							if(hit[0] > 278528 && hit[0] < 2490368 && hit[1] > -4620288 && hit[1] < -327680 && isPathClear(actor)) {
								actor.probe.setPosition(hit[0], hit[1]);
								FixedMath.setVector(actor.probe.velocity, target[0] - hit[0], target[1] - hit[1]);
								if(isPathClear(actor)) {
									actor.probe.setPosition(hit[0], hit[1]);
									FixedMath.setVector(actor.probe.velocity, target[0] - hit[0], target[1] - hit[1]);
									int bankEntry = addPathEntry(Actor.cushion, hit, actor.probe.velocity, null, entry);
									actor.probe.setPosition(actor.posX, actor.posY);
									FixedMath.setVector(actor.probe.velocity, hit[0] - actor.probe.posX, hit[1] - actor.probe.posY);
									int shotEntry = addPathEntry(actor, null, actor.probe.velocity, null, pathEntries[bankEntry]);
									if(actor == cueBall && ballsQueued < 8) {
										int queued = pushShot(shotEntry);
										int score = scoreShot(queued);
										if(score == 0) {
											--ballsQueued;
											pathSlot -= 2;
										} else if(bestScore < score) {
											bestScore = score;
											bestIndex = queued;
										}
									} else {
										int[] exitPoint = (int[])pathEntries[shotEntry][1];
										FixedMath.setVector(actor.probe.velocity, hit[0] - actor.probe.posX, hit[1] - actor.probe.posY);
										actor.probe.posX = actor.posX;
										actor.probe.posY = actor.posY;
										FixedMath.assignVector(exitPoint, actor.probe.velocity);
										FixedMath.normalizeVector(exitPoint);
										FixedMath.scaleVector(exitPoint, -Actor.radius << 1);
										FixedMath.setVector(exitPoint, actor.probe.posX + exitPoint[0], actor.probe.posY + exitPoint[1]);
										if(exitPoint[0] < minX || exitPoint[0] > maxX || exitPoint[1] < minY || exitPoint[1] > maxY) {
											pathSlot -= 2;
										}
									}
								}
							}
						} else {
							FixedMath.setVector(actor.probe.velocity, 0, 0);
						}
					} else {
						FixedMath.setVector(actor.probe.velocity, 0, 0);
					}
				} else {
					FixedMath.setVector(actor.probe.velocity, 0, 0);
				}
			}

			actor.probe.posX = actor.posX;
			actor.probe.posY = actor.posY;
			FixedMath.setVector(actor.probe.velocity, 0, 0);
		}
	}

	private void planDirectShot(Actor actor, Object[] entry) {
		actor.probe.posX = actor.posX;
		actor.probe.posY = actor.posY;
		actor.probe.velocity[0] = 0;
		actor.probe.velocity[1] = 0;
		int[] target = (int[])entry[1];
		FixedMath.setVector(actor.probe.velocity, target[0] - actor.probe.posX, target[1] - actor.probe.posY);
		if(isPathClear(actor)) {
			int entryIndex = addPathEntry(actor, null, actor.probe.velocity, null, entry);

			if(actor == cueBall) {
				int queued = pushShot(entryIndex);
				int score = scoreShot(queued);
				if(score == 0) {
					--ballsQueued;
					--pathSlot;
				} else if(bestScore < score) {
					bestScore = score;
					bestIndex = queued;
				}
			} else {
				int minX = (tableArea[0] << 14) + Actor.radius;
				int maxX = tableArea[0] + tableArea[2] << 14;
				maxX += Actor.radius;
				int minY = -(tableArea[1] + tableArea[3] << 14);
				minY -= Actor.radius;
				int maxY = -(tableArea[1] << 14);
				maxY -= Actor.radius;
				int[] exitPoint = (int[])pathEntries[entryIndex][1];
				exitPoint[0] = actor.probe.velocity[0];
				exitPoint[1] = actor.probe.velocity[1];
				FixedMath.normalizeVector(exitPoint);
				FixedMath.scaleVector(exitPoint, -Actor.radius << 1);
				exitPoint[0] = actor.probe.posX + exitPoint[0];
				exitPoint[1] = actor.probe.posY + exitPoint[1];
				if(exitPoint[0] < minX || exitPoint[0] > maxX || exitPoint[1] < minY || exitPoint[1] > maxY) {
					--pathSlot;
				}
			}
		}

		actor.probe.velocity[0] = 0;
		actor.probe.velocity[1] = 0;
	}

	private boolean isPathClear(Actor actor) {
		actor.probe.probeMode = 1;
		int result = Actor.simulate(Actor.simulationList, 1024, false, true, false);
		actor.probe.probeMode = 0;
		return result >= 800;
	}

	private int pushShot(int index) {
		shotScores[ballsQueued * 3] = index;
		return ballsQueued++;
	}

	private int scoreShot(int index) {
		Object[] entry = pathEntries[shotScores[index * 3]];
		Actor previous = (Actor)((Object[])entry[3])[0];
		shotScores[index * 3 + 1] = evaluatePath(entry);
		if(shotScores[index * 3 + 1] == 0) {
			shotScores[index * 3 + 2] = 0;
			return 0;
		} else {
			boolean halveScore = false;
			int segments = -1;
			int distance = 0;
			contactCount = 0;
			entry = pathEntries[shotScores[index * 3]];

			for(Actor current = null; entry != null; entry = (Object[])entry[3]) {
				current = (Actor)entry[0];
				distance += FixedMath.vectorLength((int[])entry[2]);
				++segments;
				if(current.type == 8) {
					halveScore = true;
				}

				if(previous != null && current != null && current.type != 1) {
					current = previous;
				}

				previous = current;
			}

			shotScores[index * 3 + 2] = 16384;
			if(halveScore) {
				shotScores[index * 3 + 1] = (int)(shotScores[index * 3 + 1] * 8192L >> 14);
			}

			if(distance > 0) {
				int penalty = (int)(((long)distance << 28) / (screenHeight << 3 << 14) >> 14);
				shotScores[index * 3 + 1] = (int)((long)shotScores[index * 3 + 1] * (16384 - penalty) >> 14);
			}

			if(segments > 1) {
				int factor = (int)(4398046511104L / (segments - 1 << 14) >> 14);
				shotScores[index * 3 + 1] = (int)((long)shotScores[index * 3 + 1] * factor >> 14);
			}

			return (int)((long)shotScores[index * 3 + 1] * shotScores[index * 3 + 2] >> 14);
		}
	}

	public void resolveShotOutcome() {
		if(gameMode == MODE_TWO_PLAYER && (currentState == 21 || currentState == 22)) {
			shotFlags = 0;
			return;
		}

		if((shotFlags & 1) != 0 && (shotFlags & 0x10) == 0) {
			Bubble.addBubble(Bubble.createWrapped("犯规：没有碰到我方目标球"));
			Bubble.addBubble(Bubble.createWrapped("对手获得自由球"));
			respotCueBall = true;
			turnOver = true;
		} else if((shotFlags & 0x10) != 0) {
			if((shotFlags & 0x100) != 0) {
				setGameState(22, false, true, true);
				activeDuelist = 1;
				currentState = 22;
				playerWon = false;
			} else if((shotFlags & 0x80) != 0) {
				setGameState(21, false, true, true);
				activeDuelist = 0;
				currentState = 21;
				playerWon = true;
			} else {
				Bubble.addBubble(Bubble.createWrapped("犯规：白球入袋"));
				Bubble.addBubble(Bubble.createWrapped("对手获得自由球"));
				respotCueBall = true;
				turnOver = true;
			}
		} else if((shotFlags & 4) != 0) {
			if((shotFlags & 0x100) == 0 && (shotFlags & 0x80) == 0) {
				Bubble.addBubble(Bubble.createWrapped("犯规：没有先碰到我方目标球"));
				Bubble.addBubble(Bubble.createWrapped("对手获得自由球"));
				respotCueBall = true;
				turnOver = true;
			} else {
				setGameState(22, false, true, true);
				activeDuelist = 1;
				currentState = 22;
				playerWon = false;
			}
		} else if((shotFlags & 0x40) != 0) {
			if((shotFlags & 0x100) != 0) {
				setGameState(22, false, true, true);
				activeDuelist = 1;
				currentState = 22;
				playerWon = false;
			} else if((shotFlags & 0x80) != 0) {
				setGameState(21, false, true, true);
				activeDuelist = 0;
				currentState = 21;
				playerWon = true;
			} else {
				Bubble.addBubble(Bubble.createWrapped("犯规：比赛中黑球入袋"));
				Bubble.addBubble(Bubble.createWrapped("对手直接赢得比赛"));
				setGameState(22, false, true, true);
			}
		} else if((shotFlags & 8) != 0) {
			Bubble.addBubble(Bubble.createWrapped("犯规：没有任何球弹边或入袋"));
			Bubble.addBubble(Bubble.createWrapped("对手获得自由球"));
			respotCueBall = true;
			turnOver = true;
		} else if((shotFlags & 0x20) != 0) {
			Bubble.addBubble(Bubble.createWrapped("提示：完美一杆"));
			Bubble.addBubble(Bubble.createWrapped("直接赢得比赛"));
			setGameState(21, false, true, true);
		} else if((shotFlags & POTTED_OPPONENT_BALL) != 0) {
			if(currentState != 21 && (shotFlags & POTTED_OWN_BALL) == 0) {
				turnOver = true;
			}
		} else if((shotFlags & 0x100) != 0) {
			setGameState(22, false, true, true);
			activeDuelist = 1;
			currentState = 22;
			playerWon = false;
		} else if((shotFlags & 0x80) != 0) {
			setGameState(21, false, true, true);
			activeDuelist = 0;
			currentState = 21;
			playerWon = true;
		}

		shotFlags = 0;
	}

	private static int evaluatePath(Object[] entry) {
		int[] result;
		int[] cached;
		if((cached = (int[])entry[4]) != null) {
			return cached[0];
		} else {
			result = new int[4];
			entry[4] = result;
			Object[] previous = (Object[])entry[3];
			result[0] = evaluatePath(previous);
			if(result[0] == 0) {
				result[0] = 0;
				return 0;
			} else {
				int[] previousResult = (int[])previous[4];
				Actor previousActor = (Actor)previous[0];
				int[] previousDir = FixedMath.copyVector((int[])previous[2]);
				int[] dir = FixedMath.copyVector((int[])entry[2]);
				result[1] = FixedMath.vectorLength(dir);
				result[2] = previousResult[2];
				FixedMath.normalizeVector(dir);
				FixedMath.normalizeVector(previousDir);
				int cosine = 16384;
				if(previousActor.type == 8) {
					result[2] = (int)(((long)previousResult[2] << 28) / 8192L >> 14);
				} else if(previousActor.type == 1) {
					if(previousDir[0] != 0 || previousDir[1] != 0) {
						cosine = FixedMath.dotProduct(dir, previousDir);
					}

					if(cosine <= 0) {
						result[0] = 0;
						return 0;
					}

					result[2] = (int)(((long)result[2] << 28) / cosine >> 14);
					result[0] = (int)((long)previousResult[0] * cosine >> 14);
				}

				result[2] = Actor.powerForDistance(result[2], result[1]);
				result[1] += previousResult[1];
				if(result[2] > 32768) {
					result[0] = 0;
				}

				entry[4] = result;
				return result[0];
			}
		}
	}

	public void releaseGameAssets() {
		wrappedLines = null;

		for(int index = 0; index < players.length; ++index) {
			players[index].clearImage();
		}

		if(menuLogoSprite != null) {
			menuLogoSprite.release();
		}

		if(introSprite != null) {
			introSprite.release();
		}

		if(ballSprites != null) {
			for(int index = 0; index < ballSprites.length; ++index) {
				ballSprites[index].release();
				ballSprites[index] = null;
			}
		}

		ballSprites = null;
		menuLogoSprite = null;
		introSprite = null;
		tableImage = null;
		teamImage2 = null;
		teamImage1 = null;
		Sprite.clearCaches();
		System.gc();
	}

    public void releaseScreenAssets(int eventCode) {
        switch (eventCode) {
            case 17:
            case 35:
            case 9:
            case 8:
                cushionPointIndex = 0;
                railSegmentCount = 0;
                jawSegmentCount = 0;
                ballChainTail = null;
                cushionCornerCount = 0;
                lastCushionPoint = null;
                if (lastHandledState != 8) {
                    comboNumImage = null;
                    backgroundImage = null;
                    duelLoadingImage = null;
                }
                break;

            case 32:
                mainMenuTextImage = null;
                menuItemImage = null;
                mainMenuTextSelImage = null;
                mainMenuBgImage = null;
                overlayImage = null;
                helpBgImage = null;
                break;

            case 34:
            case 38:
                releaseSeasonImages();
                break;

            case 5:
            case 6:
            case 10:
                helpBgImage = null;
                break;

            case 36:
                releaseGameAssets();
                return;

            default:
        }
    }

    public int pairDuel(int duelist) {
        saveGame();
        byte[] candidates = {
                0, 0, 0, 0, 0, 0
        };
        byte count = 0;
        // each entry's bits mark the opponents that entry has already faced
        for (byte i = 0; i < 6; i++) {
            if (i == duelist || (duelist != 0 && i == 0) || (1 << duelist & opponentMasks[i]) != 0) {
                continue;
            }
            candidates[count] = i;
            count++;
        }
        byte partner;
        if (count == 0) {
            partner = -1;
        } else {

            partner = candidates[FixedMath.randomRange(0, count)];
            opponentMasks[partner] |= (1 << duelist);
            opponentMasks[duelist] |= (1 << partner);
            duelCount++;
            if (duelist == 0) {
                rival = partner;
                playerOpponentMask = opponentMasks[0];
            }
        }

        System.out.println("duelId=" + partner);
        return partner;
    }

    public boolean advanceSeason() {
        // 62: entry 0 has faced all five opponents
        if (playerOpponentMask == 62) {
            int total = players[0].getTotal();
            players[0].setSeasonTotal(total);
            PlayerState.instance = (PlayerState) seasons.lastElement();
            PlayerState.instance.setTotal(players[0].getTotal());
            PlayerState.instance.setRank(findPlayerRank());
            PlayerState.instance.addKind(5);
            viewedSeason = seasons.size() - 1;
            duelCount = 0;
            playerOpponentMask = 0;
            seasonIndex++;
            for (int i = 0; i < opponentMasks.length; i++) {
                opponentMasks[i] = 0;
            }
            return true;
        }
        return false;
    }

    public void commitScore() {
        int slot = -1;
        for (int i = 0; i < highScores.length; i++) {
            if (displayScore > highScores[i]) {
                slot = i;
                break;
            }
        }
        if (slot > -1) {
            for (int i = highScores.length - 1; i > 0; i--) {
                if (i > slot && i > 0) {
                    highScores[i] = highScores[i - 1];
                }
            }
            highScores[slot] = displayScore;
        }
        displayScore = 0;
    }

    public int findPlayerRank() {
        for (int i = 0; i < rankOrder.length; i++) {
            if (rankOrder[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    public void sortRankings() {
        for (int i = 0; i < rankOrder.length; i++) {
            rankOrder[i] = i;
        }
        for (int i = 0; i < 6; i++) {
            scores[i] = players[i].getTotal();
        }
        for (int i = 0; i < scores.length; i++) {
            for (int j = i + 1; j < scores.length; j++) {
                if (scores[j] > scores[i]) {
                    int tempRank = rankOrder[i];
                    rankOrder[i] = rankOrder[j];
                    rankOrder[j] = tempRank;
                    int tempScore = scores[i];
                    scores[i] = scores[j];
                    scores[j] = tempScore;
                }
            }
        }
        for (int i = 0; i < rankOrder.length; i++) {
            players[rankOrder[i]].setRank(i);
        }
    }

    public void dealNewRound() {
        players[activeDuelist].addTotal(players[activeDuelist].getMatchScore());
        players[activeDuelist == 0 ? rival : 0].addTotal(players[activeDuelist == 0 ? rival : 0].getMatchScore());
        int dealt = 0;
        while (dealt < 2) {
            int duelist = FixedMath.randomRange(1, 5);
            int opponent = pairDuel(duelist);
            if (opponent < 0) {
                continue;
            }
            dealt++;
            int side = FixedMath.randomRange(1, 2);
            int highBid = 900 + FixedMath.randomRange(0, 4) * 100;
            int lowBid = 400 + FixedMath.xorRange(0, 4) * 100;
            players[side == 1 ? duelist : opponent].setMatchScore(highBid);
            players[side == 1 ? opponent : duelist].setMatchScore(lowBid);
            players[duelist].addTotal(players[duelist].getMatchScore());
            players[opponent].addTotal(players[opponent].getMatchScore());
        }
        sortRankings();
    }

    public void beginSeason(boolean regen) {
        if (!hasCurrentSeason()) {
            PlayerState.instance = new PlayerState(seasonIndex);
            seasons.addElement(PlayerState.instance);
            for (int i = 0; i < players.length; i++) {
                players[i].resetSeason();
            }
            for (int i = 0; i < opponentMasks.length; i++) {
                opponentMasks[i] = 0;
            }
            saveGame();
        }
    }

    public boolean hasCurrentSeason() {
        for (int i = 0; i < seasons.size(); i++) {
            if (((PlayerState) seasons.elementAt(i)).getIndex() == seasonIndex) {
                return true;
            }
        }
        return false;
    }

    public void paintSlideIn(Graphics graphics, int height) {
        switch (subState) {
            case 0:
                slideY += 5;
                GraphicsUtil.setColor(graphics, 0);
                GraphicsUtil.setClip(graphics, 0, screenHeight - slideY >> 1, screenWidth, slideY);
                GraphicsUtil.fillTranslucentRect(graphics, 0, screenHeight - height >> 1, screenWidth, height, 4880236, 127);
                if (slideY > height) {
                    slideY = height;
                    subState = 1;
                }
                break;
            case 1:
                int top = screenHeight - height >> 1;
                int textY = top + 10;
                GraphicsUtil.setColor(graphics, 0);
                GraphicsUtil.fillTranslucentRect(graphics, 0, top, screenWidth, height, 0x4a776c, 0x7f);
                for (int i = 0; i < wrappedLines.length; i++) {
                    font12.drawOutlined(wrappedLines[i], graphics, screenWidth - font12.getStringWidth(wrappedLines[i]) >> 1, textY, 0xffffff, 0);
                    textY += 20;
                }
                textY += 3;
                GraphicsUtil.setColor(graphics, 0x4a776c);
                GraphicsUtil.fillRect(graphics, 0, textY + cursorIndex * 20, screenWidth, 16);
                textY += 2;
                font12.drawOutlined("是", graphics, screenWidth - font12.getStringWidth("是") >> 1, textY, 0xffff00, 0);
                textY += 20;
                font12.drawOutlined("否", graphics, screenWidth - font12.getStringWidth("否") >> 1, textY, 0xffff00, 0);
                break;
        }
    }

    public void paintState(Graphics graphics, int state) {
        switch (state) {
            case 2:
                GraphicsUtil.setColor(graphics, 0);
                GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                GraphicsUtil.setColor(graphics, 0xffffff);
                GraphicsUtil.drawText(graphics, "是否开启声音", screenWidth >> 1, screenHeight - 30 >> 1, 33);
                drawSoftKeyLabels(graphics, "是", "否", false);
                break;
            case 3:
                GraphicsUtil.drawImage(graphics, overlayImage, 0, 0, 0);
                if (GraphicsUtil.phase % 10 > 5) {
                    GraphicsUtil.setColor(graphics, 0xffffff);
                    GraphicsUtil.drawText(graphics, "按任意键继续！", screenWidth - defaultFont.stringWidth("按任意键继续！") >> 1, screenHeight - 40, 0);
                }
                break;
            case 37:
                GraphicsUtil.setColor(graphics, 0);
                GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                GraphicsUtil.setColor(graphics, 0xffffff);
                GraphicsUtil.drawText(graphics, "按任意键返回！", screenWidth >> 1, screenHeight - 40 >> 1, 33);
                break;
            case 5:
                GraphicsUtil.clearScreen(graphics, 0);
                if (helpBgImage != null) {
                    GraphicsUtil.drawImage(graphics, helpBgImage, 0, 0, 0);
                } else {
                    GraphicsUtil.setColor(graphics, 0x0d878d);
                    GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                }
                GraphicsUtil.setColor(graphics, 0xffffff);
                int titleY = 30;
                GraphicsUtil.drawText(graphics, "关于", screenWidth >> 1, titleY, 65);
                for (int i = 0; i < helpPages[helpPageIndex].length; i++) {
                    if (helpPages[helpPageIndex][i] != null) {
                        GraphicsUtil.drawText(graphics, helpPages[helpPageIndex][i].trim(), screenWidth >> 1, titleY + 25 + lineHeight * (i + 1), 65);
                    }
                }
                GraphicsUtil.drawText(graphics, "←" + (helpPageIndex + 1) + "/" + helpPages.length + "→", screenWidth >> 1, screenHeight - lineHeight, 65);
                drawSoftKeyIcons(graphics, -1, 2, false);
                break;
            case 8:
            case 9:
            case 11:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 35:
            case 39:
                switch (gameMode) {
                    case MODE_LEAGUE:
                    case MODE_TWO_PLAYER:
                        drawMatchScene(graphics);
                        break;
                    case MODE_STAGE:
                    case 3:
                        drawStageScene(graphics);
                        break;
                }
                if (currentState != 22 && currentState != 21 && currentState != 20 && currentState != 23 && currentState != 9 && currentState != 11) {
                    if (subState == 1 && currentState != 9) {
                        drawSoftKeyIcons(graphics, 0, 2, true);
                    } else {
                        switch (gameMode) {
                            case MODE_LEAGUE:
                            case MODE_TWO_PLAYER:
                                switch (subState) {
                                    case -1:
                                        drawSoftKeyIcons(graphics, 0, -1, true);
                                        break;
                                    case 0:
                                        bannerVisible2 = true;
                                        drawSoftKeyIcons(graphics, 0, 3, true);
                                        break;
                                    default:
                                        drawSoftKeyIcons(graphics, 0, -1, true);
                                        break;
                                }
                                break;
                            case MODE_STAGE:
                            case 3:
                                bannerVisible2 = true;
                                drawSoftKeyIcons(graphics, 0, -1, true);
                                break;
                        }
                    }
                }
                if (currentState == 9 || currentState == 11) {
                    drawOptionList(graphics, gameMenuBgImage, gameMenuItemImage, gameMenuImage, gameMenuSelImage, 4, mapOffsetX + 23, 70, 4, pauseMenuItems);
                }
                if (currentState == 11) {
                    paintSlideIn(graphics, wrappedLines.length * 20 + 60);
                }
                if (currentState == 20) {
                    switch (gameMode) {
                        case MODE_LEAGUE:
                        case MODE_TWO_PLAYER:
                            drawInfoPanel(graphics, scoreTitleImage, rectTop[0], rectTop[1], rectTop[2], rectTop[3], 0);
                            break;
                        case MODE_STAGE:
                            drawScoreBoard(graphics);
                            break;
                    }
                }
                if (currentState == 23) {
                    drawInfoPanel(graphics, rankTitleImage, rectTop[0], rectTop[1], rectTop[2], rectTop[3], 1);
                }
                break;
            case 12:
                GraphicsUtil.setColor(graphics, 0);
                GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                GraphicsUtil.setColor(graphics, 0xffffff);
                GraphicsUtil.drawText(graphics, "是否退出?", screenWidth - defaultFont.stringWidth("是否退出?") >> 1, screenHeight >> 1, 0);
                drawSoftKeyLabels(graphics, "确认", "返回", false);
                break;
            case 13:
                paintLoading(graphics);
                break;
            case 32:
                drawPlayers(graphics);
                break;
            case 14: {
                GraphicsUtil.clearScreen(graphics, 0);
                if (exitImage == null) {
                    exitImage = StageLoader.loadImage(exitImage, "/GG/exit.png");
                }
                if (exitImage != null) {
                    GraphicsUtil.drawImage(graphics, exitImage, screenWidth - exitImage.getWidth() >> 1, screenHeight - exitImage.getHeight() >> 1, 0);
                }
                GraphicsUtil.setColor(graphics, 0xffffff);
                int y = screenHeight - (lineHeight * 3) >> 1;
                GraphicsUtil.drawText(graphics, "更多精彩游戏", screenWidth - defaultFont.stringWidth("更多精彩游戏") >> 1, y, 0);
                GraphicsUtil.drawText(graphics, "尽在游戏频道", screenWidth - defaultFont.stringWidth("尽在游戏频道") >> 1, y + lineHeight, 0);
                GraphicsUtil.drawText(graphics, "wap.mobilegames.example", screenWidth - defaultFont.stringWidth("wap.mobilegames.example") >> 1, y + 2 * lineHeight, 0);
                drawSoftKeyLabels(graphics, "确认", "退出", false);
                break;
            }
            case 15:
                GraphicsUtil.clearScreen(graphics, 0);
                if (exitImage == null) {
                    exitImage = StageLoader.loadImage(exitImage, "/GG/exit.png");
                }
                if (exitImage != null) {
                    GraphicsUtil.drawImage(graphics, exitImage, screenWidth - exitImage.getWidth() >> 1, screenHeight - exitImage.getHeight() >> 1, 0);
                }
                GraphicsUtil.setColor(graphics, 0xffffff);
                GraphicsUtil.drawText(graphics, "确认退出", screenWidth - defaultFont.stringWidth("确认退出") >> 1, screenHeight - lineHeight >> 1, 0);
                drawSoftKeyLabels(graphics, "是", "否", false);
                break;
            case 18:
                GraphicsUtil.drawImage(graphics, overlayImage, offsetX, offsetX, 0);
                paintOverlay(graphics);
                drawItemList(graphics, pkMenuBgImage, menuItemImage, pkMenuImage, pkMenuSelImage, seasonMenuItems, 5, screenHeight - pkMenuBgImage.getHeight() >> 1, 5, 0, false);
                break;
            case 25:
                GraphicsUtil.drawImage(graphics, overlayImage, offsetX, offsetX, 0);
                paintOverlay(graphics);
                drawItemList(graphics, stageMenuBgImage, menuItemImage, pkMenuImage, pkMenuSelImage, newSeasonMenuItems, 5, screenHeight - stageMenuBgImage.getHeight() >> 1, newSeasonMenuItems.length, 0, false);
                break;
            case 19:
                GraphicsUtil.drawImage(graphics, overlayImage, offsetX, offsetX, 0);
                paintOverlay(graphics);
                drawItemList(graphics, stageMenuBgImage, menuItemImage, stageMenuImage, stageMenuSelImage, stageMenuItems, 3, screenHeight - stageMenuBgImage.getHeight() >> 1, stageMenuItems.length, 0, false);
                break;
            case 4:
                GraphicsUtil.drawImage(graphics, overlayImage, offsetX, offsetX, 0);
                paintOverlay(graphics);
                drawItemList(graphics, mainMenuBgImage, menuItemImage, mainMenuTextImage, mainMenuTextSelImage, mainMenuItems, 9, screenHeight - mainMenuBgImage.getHeight() - 10, visibleMenuItems, menuScrollTop, true);
                break;
            case 6:
            case 10:
                GraphicsUtil.clearScreen(graphics, 0);
                if (helpBgImage != null) {
                    GraphicsUtil.drawImage(graphics, helpBgImage, 0, 0, 0);
                } else {
                    GraphicsUtil.setColor(graphics, 0x0d878d);
                    GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                }
                int top = 20;
                switch (subState) {
                    case 0:
                        helpPageIndex = 0;
                        GraphicsUtil.setColor(graphics, 0xffffff);
                        GraphicsUtil.drawText(graphics, "帮助", screenWidth - defaultFont.stringWidth("帮助") >> 1, top, 0);
                        for (int i = 0; i < helpTopics.length; i++) {
                            if (selectedIndex == i) {
                                GraphicsUtil.setColor(graphics, 0x8bf6fa);
                            } else {
                                GraphicsUtil.setColor(graphics, 0xcf7409);
                            }
                            GraphicsUtil.drawText(graphics, helpTopics[i], screenWidth - defaultFont.stringWidth(helpTopics[i]) >> 1, 100 + (i * 28), 0);
                        }
                        drawSoftKeyIcons(graphics, -1, 2, false);
                        break;
                    case 1:
                        int lineY = top + 20;
                        GraphicsUtil.setColor(graphics, 0xcdfafb);
                        GraphicsUtil.drawText(graphics, helpPages[0][0], screenWidth - defaultFont.stringWidth(helpPages[0][0]) >> 1, top, 0);
                        for (int j = 0; j < helpPages[helpPageIndex].length; j++) {
                            if (helpPages[helpPageIndex][j] != null) {
                                if (helpPageIndex == 0) {
                                    if (j != 0) {
                                        GraphicsUtil.drawText(graphics, helpPages[helpPageIndex][j].trim(), charWidth, lineY + 10 + lineHeight * j, 0);
                                    }
                                } else {
                                    GraphicsUtil.drawText(graphics, helpPages[helpPageIndex][j].trim(), charWidth, lineY + lineHeight * (j + 1), 0);
                                }
                            }
                        }
                        GraphicsUtil.setColor(graphics, 0xffffff);
                        GraphicsUtil.drawText(graphics, "←" + (helpPageIndex + 1) + "/" + helpPages.length + "→", screenWidth >> 1, screenHeight - 20, 65);
                        drawSoftKeyIcons(graphics, -1, 2, false);
                        break;
                }
                break;
            case 33:
                GraphicsUtil.setColor(graphics, 0);
                GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                if (loadingAnim != null) {
                    loadingAnim.draw(graphics, screenWidth - 55, screenHeight - 25);
                    String progressText = loadingAnim.getProgress() + "%";
                    font12.drawString(progressText, graphics, (screenWidth - 15) - 55 - font12.getStringWidth(progressText), screenHeight - 29, 0xffffff, 0);
                    if (wrappedLines != null) {
                        for (int i = 0; i < wrappedLines.length; i++) {
                            font12.drawStringSpaced(wrappedLines[i], graphics, 20, (i * 20) + 50, -1, 0, 0xffffff, 0xaff7, 1);
                        }
                    }
                }
                break;
            case 34:
            case 38:
                drawSeasonPage(graphics);
                break;
            case 36:
                if (helpBgImage != null) {
                    GraphicsUtil.drawImage(graphics, helpBgImage, 0, 0, 0);
                } else {
                    GraphicsUtil.setColor(graphics, 0x0d878d);
                    GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                }
                GraphicsUtil.setColor(graphics, 0xffffff);
                GraphicsUtil.drawText(graphics, "排行榜", screenWidth >> 1, 30, 33);
                int rank = 0;
                for (int y = 60; rank < highScores.length && y <= screenHeight - 40; y += 22) {
                    GraphicsUtil.drawSpriteText(graphics, digitFontImage, "" + (rank + 1), (screenWidth >> 1) - 40, y, 8, 0, 0, 12);
                    GraphicsUtil.drawSpriteText(graphics, digitFontImage, "" + highScores[rank], (screenWidth >> 1) + 30, y, 8, 0, 0, 12);
                    rank++;
                }
                drawSoftKeyIcons(graphics, -1, 2, false);
                break;
            case 40:
                GraphicsUtil.clearScreen(graphics, 0);
                int y = screenHeight - (lineHeight * 3) >> 1;
                if (exitImage == null) {
                    exitImage = StageLoader.loadImage(exitImage, "/GG/exit.png");
                }
                if (exitImage != null) {
                    GraphicsUtil.drawImage(graphics, exitImage, screenWidth - exitImage.getWidth() >> 1, screenHeight - exitImage.getHeight() >> 1, 0);
                }
                GraphicsUtil.setColor(graphics, 0xffffff);
                GraphicsUtil.drawText(graphics, "您确定要访问", screenWidth - defaultFont.stringWidth("您确定要访问") >> 1, y, 0);
                GraphicsUtil.drawText(graphics, "游戏频道并退", screenWidth - defaultFont.stringWidth("游戏频道并退") >> 1, y + lineHeight, 0);
                GraphicsUtil.drawText(graphics, " 出游戏吗？", screenWidth - defaultFont.stringWidth(" 出游戏吗？") >> 1, y + lineHeight * 2, 0);
                drawSoftKeyLabels(graphics, "确定", "返回", false);
                break;
        }
        if (currentState == 22) {
            System.out.println("failureAni.currentStep=" + failAnim.frameIndex);
            failAnim.draw(graphics, screenWidth >> 1, screenHeight >> 1);
        }
        if (currentState == 21) {
            winAnim.draw(graphics, screenWidth >> 1, screenHeight >> 1);
        }
        if (currentState != 37 && countdown <= 0 && Bubble.bubbles.size() > 0) {
            Bubble.active = (Bubble) Bubble.bubbles.firstElement();
            Bubble.active.draw(graphics);
            if (Bubble.active.isFinished()) {
                Bubble.bubbles.removeElementAt(0);
                Bubble.elapsed = 0;
                Bubble.tick = 0;
            }
        }
    }

    private void paintOverlay(Graphics graphics) {

    }

  public void saveGame() {
   DataOutputStream dos = null;
    ByteArrayOutputStream baos = null;
    RecordStore rs = null;
    byte[] b = null;
    try {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      for (int i = 0; i < this.opponentMasks.length; i++) {
        dos.writeByte(this.opponentMasks[i]);
      }
      dos.writeByte(this.duelCount);
      dos.writeInt(rival);
      dos.writeByte(this.playerOpponentMask);
      dos.writeInt(this.seasonIndex);
      dos.writeInt(this.seasons.size());
	  for (int i = 0; i < this.seasons.size(); i++) {
	  	((PlayerState)this.seasons.elementAt(i)).writeState(dos);
	  }
	  for( int i = 0; i < this.highScores.length; i++) {
		  dos.writeInt(this.highScores[i]);
	  }
      dos.writeInt(StageLoader.currentStage);
      rs = RecordStore.openRecordStore(gameStoreName, true);
      b = baos.toByteArray();

      if (rs.getNumRecords() > 0) {
        rs.setRecord(1, b, 0, b.length);
      }
      else {
        rs.addRecord(b, 0, b.length);
      }

      if (rs != null) {
        rs.closeRecordStore();
      }
      if (dos != null) {
        dos.close();
      }
      if (baos != null) {
        baos.close();
      }
      dos = null;
      baos = null;
      rs = null;
      b = null;

    } catch (Exception ex) {
      ex.printStackTrace();
      try { if (rs != null) rs.closeRecordStore(); } catch (Exception e) { }
    }
  }

  public void saveSettings() {
	    DataOutputStream dos = null;
	    ByteArrayOutputStream baos = null;
	    RecordStore rs = null;
	    try {
	      baos = new ByteArrayOutputStream();
	      dos = new DataOutputStream(baos);
	      dos.writeBoolean(this.menuOpened);
	      rs = RecordStore.openRecordStore(settingsStoreName, true);
	      if (rs.getNumRecords() > 0) {
	        rs.setRecord(1, baos.toByteArray(), 0, baos.toByteArray().length);
	      }
	      else {
	        rs.addRecord(baos.toByteArray(), 0, baos.toByteArray().length);
	      }
	      if (rs != null) {
	        rs.closeRecordStore();
	      }

	      if (dos != null) {
	        dos.close();
	      }
	      if (baos != null) {
	        baos.close();
	      }
	      dos = null;
	      baos = null;
	      rs = null;
	    }
	    catch (Exception ex) {
	      ex.printStackTrace();
	      try { if (rs != null) rs.closeRecordStore(); } catch (Exception e) { }
	    }
	  }
  
  public void loadSettings(){
	  RecordStore rs = null;
	    DataInputStream dis = null;
	    ByteArrayInputStream bais = null;
	    byte[] b = null;
	    try {
	      rs = RecordStore.openRecordStore(settingsStoreName, true);
	      int num = rs.getNumRecords();
	      if (num > 0) {
	        b = rs.getRecord(1);
	        bais = new ByteArrayInputStream(b);
	        dis = new DataInputStream(bais);
	        this.menuOpened = dis.readBoolean();
	      }

	      if (rs != null) {
	        rs.closeRecordStore();
	      }
	      if (bais != null) {
	        bais.close();
	      }
	      if (dis != null) {
	        dis.close();
	      }
	      dis = null;
	      bais = null;
	      b = null;
	      rs = null;
	    }
	    catch (Exception ex) {
	      ex.printStackTrace();

	    }
  }
  
  public void resetGame() {
    try {
      RecordStore.deleteRecordStore(this.gameStoreName);
    }
    catch (Exception e) {
    	this.message1 = "删除异常";
    }
    for (int i = 0; i < this.opponentMasks.length; i++) {
      this.opponentMasks[i] = 0;
    }
    this.seasons.removeAllElements();
    this.seasonIndex = 0;
    this.firstSeasonYear = 2010;
    this.alertCounter = 1;
    this.viewedSeason = 0;
    PlayerState.instance = new PlayerState(this.seasonIndex);
    this.seasons.addElement(PlayerState.instance);
    this.gameLoaded = false;
    players[0].reset();
  }

  public void loadGame()
  {
    RecordStore rs = null;
    try
    {
      DataInputStream dis = null;
      ByteArrayInputStream bais = null;
      byte[] b = null;
      rs = RecordStore.openRecordStore(this.gameStoreName, true);
      int num = rs.getNumRecords();
      if (num > 0)
      {
        b = rs.getRecord(1);
        bais = new ByteArrayInputStream(b);
        dis = new DataInputStream(bais);
        for (int i = 0; i < this.opponentMasks.length; i++) {
          this.opponentMasks[i] = dis.readByte();
        }
       
        this.duelCount = dis.readByte();
        this.rival = dis.readInt();
        this.playerOpponentMask = dis.readByte();
        
        this.seasonIndex = dis.readInt();
        int num2 = dis.readInt();
        for(int i = 0; i < num2; i++){
        	PlayerState ps = new PlayerState();
        	ps.readState(dis);
        	this.seasons.addElement(ps);
        }
        for( int i = 0; i < this.highScores.length; i++){
        	this.highScores[i] = dis.readInt();
        }
        StageLoader.currentStage = dis.readInt();
        this.gameLoaded = true;
      }

      if (rs != null) {
        rs.closeRecordStore();
      }
      if (bais != null) {
        bais.close();
      }
      if(dis != null){
    	  dis.close();
      }
      dis = null;
      bais = null;
      b = null;
      rs = null;
    }
    catch (Exception ex)
    {
      try { if (rs != null) rs.closeRecordStore(); } catch (Exception e) { }
      resetGame(); // a record that can't be read whole starts a new game
    }

  }

  public void loadLogoImages() {
      try {
        this.loadingFadeCounter = 0;
        this.loadingBg = Image.createImage("/GG/bg.png");
        this.loadingLogo = Image.createImage("/GG/gameLogo.png");
        for (int i = 0; i < this.loadingImages.length; i++) {
          this.loadingImages[i] = Image.createImage("/GG/logo" + i + ".png");
        }
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  
  public void releaseLogoImages() {
	    this.loadingBg = null;
	    this.loadingLogo = null;
	    for (int i = 0; i < this.loadingImages.length; i++) {
	      this.loadingImages[i] = null;
	    }
	  }

  // State 0 shows the logo and the sound prompt, state 1 the logo animation;
  // after 70 frames the screen moves on to the next game state.
  public void paintLoading(Graphics g) {
      if(this.loadingFadeCounter>70){
      	return;
      }
      g.setColor(0);
      g.fillRect(0, 0, screenWidth, screenHeight);
      int dx = 0;
      int dy = 0;

      if (this.loadingBg != null) {
        dx = screenWidth - this.loadingBg.getWidth() >> 1;
        dy = (screenHeight - this.loadingBg.getHeight() >> 1) - 20;
      }
      g.translate(dx, dy);
      int xOffset = 0;
      int yOffset = 0;
      int startX = 34;
      int startY = 90;

      int xOff = 0;
      int yOff = 10;
      int spacing = 52;

      if (this.loadingState == 0) {


        if (this.loadingLogo != null) {
          int sumY = (screenHeight - this.loadingBg.getHeight()) / 2;

          g.drawImage(this.loadingLogo, -(this.loadingLogo.getWidth() -
            this.loadingBg.getWidth() >> 1), 20, 0);
          g.translate( -dx, -dy);
          g.drawImage(this.loadingImages[0], screenWidth -
                      this.loadingImages[0].getWidth() >> 1,
                      sumY + this.loadingLogo.getHeight() + 20 - 3, 0);

          if (this.soundSupported) {
        		g.setColor(0xffffff);
                g.drawString("是否开启声音?",
                             (screenWidth >> 1) + 2,
                             sumY + this.loadingLogo.getHeight() +
                             this.loadingImages[0].getHeight() + 40, Graphics.BASELINE | Graphics.HCENTER);
        		
          		this.drawSoftKeyLabels(g, "是", "否", false);
          }

            this.loadingFadeCounter++;
            if (this.loadingFadeCounter > 30) {
              this.loadingFadeCounter = 0;
              if (!this.soundSupported) {
                this.loadingState = 1;
                this.loadingFadeCounter = 0;
              }
            }
        }
      }
      else if (this.loadingState == 1) {
        if (this.loadingBg != null) {
          g.drawImage(this.loadingBg, 0, 0, 0);
        }

        if (this.loadingImages != null) {
          if (this.loadingImages[0] != null &&
        		  this.loadingImages[1] != null && this.loadingImages[2] != null) {

            if (this.loadingFadeCounter < 20) {
              for (int i = 0; i < 3; i++) {
                g.drawImage(this.loadingImages[i],
                		 xOffset + startX + i * spacing, yOff + yOffset + startY,
                            Graphics.VCENTER | Graphics.HCENTER);
              }
            }
            else if (this.loadingFadeCounter >= 20 &&
                     this.loadingFadeCounter < 21) {
              for (int i = 0; i < 3; i++) {
                g.drawImage(this.loadingImages[i],
                		 xOffset + startX + i * spacing, yOff + yOffset + startY + 3,
                            Graphics.VCENTER | Graphics.HCENTER);
              }
            }
            else if (this.loadingFadeCounter >= 21 &&
                     this.loadingFadeCounter < 40) {
              g.drawImage(this.loadingImages[5 + this.loadingFadeCounter % 3],
                             xOff + 35 + 0 * spacing, yOff + yOffset + startY,
                             Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[5 + (this.loadingFadeCounter + 1) % 3],
                             xOff + 35 + 1 * spacing, yOff + yOffset + startY,
                             Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[5 + (this.loadingFadeCounter + 2) % 3],
                             xOff + 35 + 2 * spacing, yOff + yOffset + startY,
                             Graphics.VCENTER | Graphics.HCENTER);

            }
            else if (this.loadingFadeCounter >= 40 &&
                     this.loadingFadeCounter < 41) {
              g.drawImage(this.loadingImages[0],
            		      xOffset + startX + 0 * spacing,
                             yOff + yOffset + startY + 3,
                             Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[5 + (this.loadingFadeCounter + 1) % 3],
                             xOff + 35 + 1 * spacing, yOff + yOffset + startY,
                             Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[5 + (this.loadingFadeCounter + 2) % 3],
                             xOff + 35 + 2 * spacing, yOff + yOffset + startY,
                             Graphics.VCENTER | Graphics.HCENTER);

            }
            else if (this.loadingFadeCounter >= 41 &&
                     this.loadingFadeCounter < 42) {
              g.drawImage(this.loadingImages[4],
            		              xOffset + startX + 0 * spacing,
                             yOff + yOffset + startY,
                             Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[0], xOffset + startX + 1 * spacing,
                             yOff + yOffset + startY + 3,
                             Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[5 + (this.loadingFadeCounter + 2) % 3],
                             xOff + 35 + 2 * spacing, yOff + yOffset + startY,
                             Graphics.VCENTER | Graphics.HCENTER);

            }
            else if (this.loadingFadeCounter >= 42 &&
                     this.loadingFadeCounter < 43) {
              g.drawImage(this.loadingImages[4], xOffset + startX + 0 * spacing,
                             yOff + yOffset + startY, Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[0], xOffset + startX + 1 * spacing,
                             yOff + yOffset + startY, Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[3], xOffset + startX + 2 * spacing,
                             yOff + yOffset + startY + 3,
                             Graphics.VCENTER | Graphics.HCENTER);

            }
            else if (this.loadingFadeCounter >= 43 &&
                     this.loadingFadeCounter < 70) {
              g.drawImage(this.loadingImages[4], xOffset + startX + 0 * spacing,
                             yOff + yOffset + startY, Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[0], xOffset + startX + 1 * spacing,
                             yOff + yOffset + startY, Graphics.VCENTER | Graphics.HCENTER);
              g.drawImage(this.loadingImages[3], xOffset + startX + 2 * spacing,
                             yOff + yOffset + startY, Graphics.VCENTER | Graphics.HCENTER);

            }

          }
        }
        
        g.translate( -dx, -dy);
      }
      this.loadingFadeCounter++;
      if (this.loadingFadeCounter > 70) {
        this.loadingState = 2;
        this.loadingFadeCounter = 0;
        this.releaseLogoImages();
        this.setGameState(3, false, true, true);
        this.updateMenuSound();
      }

  }
}
