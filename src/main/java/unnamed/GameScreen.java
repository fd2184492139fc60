package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏主界面
 *
 */
public class GameScreen extends BaseCanvas implements LayoutConstants, Runnable{
    public static int frameInterval ;
    public String setStoreName = "deskpool_Set";
    public String gamePropertyName = "deskpool_Game";
    public static boolean gameLoaded = false;
    public static byte currentState;
    public static byte lastState;
    public static byte pendingState;
    public static byte defaultState;
    public static byte subState;
    public static boolean playerTurnDone;
    public static byte menuReturnState;
    public static Ball[] players = new Ball[6];
    public static int countdown;
    public static int idleCounter;
    public static int gameMode;
    public static boolean endFlag;
    public static int moveStep = 16384;
    public static boolean hintEnabled = true;
    public int bannerTimer;
    public int leftArrowTimer;
    public int frame;
    public int offsetX;
    public int slideY;
    static int aimStep ;
    public static int[] ballIndexes = {0,1,2,3,4,5,6,7,8};
    public static int[] pocketIndexes = {0,1,2,3};
    public static final int[] thirdMenuItems = {1,2,3,4};
    public static final int[] fourthMenuItems = {0,3,4};
    public static final int[] fifthMenuItems = {0,1,2};
    public static final int[] options = {0,1};
    public static final String[] menuLabels = {"模式","规则","操作"};
    public static int maxMenuItems = 7;
    public static int selectedIndex;
    public static int cursor;
    public static Actor[] ballList = new Actor[16];
    public static Actor[] pocketSprites = new Actor[6];
    public static int difficulty = 1;
    public static boolean aiRunning = false;
    public static int bonusCount = 0;
    public int[] highScores = new int[10];
    public static BitmapFont smallFont = new BitmapFont();
    public static BitmapFont font2 = new BitmapFont();
    public Hashtable loadingStrings;
    public static Hashtable messages; 
    public Hashtable helpStrings;
    public String[] wrappedLines;
    public String[][] helpPages;
    public int helpPageIndex;
    static Actor primaryTarget;
    public static Actor cueBall;
    static Actor fallbackTarget;
    static Actor ballCandidate;
    static Actor secondaryTarget;
    static int[] roundData;
    static int pendingScore1 = 0;
    static int pendingScore2 = 0;
    static int pendingScore3 = 0;
    static int pendingScore4 = 0;
    static int[] aimVector = new int[2];
    static Image cueImage;
    static Image tableImage;
    static int backgroundColor;
    static boolean aimActive;
    static boolean canAim;
    static boolean aimLocked;
    static boolean isAiMode;
    public boolean menuOpened;
    static int targetIndex;
    static boolean cursorDirty;
    static int mapOffsetX = 3;
    static int mapOffsetY = 4;
    static Actor firstBall;
    static int aimX;
    static int aimY;
    static int markX;
    static int sideCount;
    static int lineX;
    static int lineY;
    static int phase;
    static boolean moving;
    static boolean paused ;
    public static int aimPower;
    static int lastFrameTime;
    static int powerDirection;
    public static boolean shotFlag;
    static int pathCount;
    static int[] ballSpeeds = new int[16];
    static boolean pending = false;
    static boolean resolved;
    static int contactCount;
    static boolean panelActive;
    static boolean flagT;
    static int aimMode;
    static int activeTarget;
    static long frameCount2;
    static int tickCount;
    static int tickLimit;
    static int[][] candidates = new int[15][2];
    static boolean canAttack;
    static boolean firstShot;
    static boolean lockedTarget;
    static boolean gameOver;
    static boolean ballInHand;
    static boolean isFoul;
    static boolean isPaused;
    static int moveSign = 1;
    static int lastDir;
    static Actor focusUnit = null;
    static boolean shotReady;
    static boolean shotTaken;
    public static int cueTimer = 9;
    private static int[] sideMasks = {
        0xfe,
        0xfe00
    };
    private static boolean announcePending;
    private static byte lastSelection ;
    private static boolean helpShown;
    static int[] actionQueue = new int[8];
    static int angleIndex;
    static int[] scoreBuffer = new int[2];
    static byte retryCount;
    static boolean forceAll;
    static int attemptCount;
    static boolean escapeFlag;
    static int chainCount;
    static int bestScore;
    static int ballsQueued;
    static int bestIndex;
    static Actor cursorUnit;
    static boolean advanceFlag;
    static boolean animating;
    static boolean tutorialDone = false;
    static int phaseKind;
    static int chosenIndex;
    static boolean flagA;
    static boolean flagB;
    static int nodeCount;
    Object[][] pathEntries = new Object[60][5]; 
    static int pathSlot;
    static int[][] pathTable = new int[5][2];
    boolean cueReady = true;
    int[] shotScores = new int[24];
    int shotIndex = 0;
    public static int displayScore;
    public static int roundScore;
    public int recordIndex = 0;
    public int recordYear = 2010;
    public int recordMonth = 1;
    public static int frameCount;
    public byte[] rankLevels = {0, 0, 0, 0, 0, 0};
    public byte rankCursor = 0;
    public byte rankCount;
    public static int activePlayer = -1;
    public int[] scores = new int[6];
    public int[] rankOrder = {0, 1, 2, 3, 4, 5};
    public Vector rankEntries = new Vector();
    public static byte activeDuelist;
    public int duelRound = 0;
    Sprite[] actors;
    ValueBar[][] cellGrid = new ValueBar[2][8];
    Sprite[] phaseSprites = new Sprite[8];
    static Image aimArrow01;
    Image indicatorImage;
    Image titleImage2;
    Image ballImage2;    
    Image bottomBarImage;
    Image aBallImage;
    Image bBallImage;
    Image ballImage;
    Image capImage;
    Image helpImage;
    Image leftPadImage;
    Image mainMenuImage;
    Image menuItemImage;
    Image roleImage;
    Image musicImage;
    Image allBallImage;
    Image specialBallImage;
    Image powerPoolImage;
    Image menuPadImage;
    Image comboRowImage;
    Image cardImageB;
    Image cardImageA;
    Image gameMenuImage;
    Image gameMenuSelImage;
    Image bubbleImage;
    Image cueStickImage;
    Image powerBarImage;
    Image powerFillImage;
    Image spinBallImage;
    Image spinDotImage;
    Image pocketImage;
    Image shadowImage;
    Image guideArrowImage;
    Image hintImage;
    Image targetMarkImage;
    Sprite introAnim;
    int introTicks;
    Image rankSelImage;
    Image scoreTitleImage;
    Image panelTileImage;
    Image rowImage;
    Image digitFontImage;
    Image panelBottomImage;
    Image panelDividerImage;
    Image rankTitleImage;
    Image resultWinImage;
    Image resultLoseImage;
    static Image spriteA;
    static Image spriteB;
    Image bgImage2;
    Sprite trailSprite;
    Sprite aimPath;
    Image pauseMenuImage;
    Image pauseMenuSelImage;
    Image scoreHeaderImage;
    Image stageScoreTextImage;
    Image stageTitleImage;
    static boolean loadingPending;
    public static boolean menuRequest = false;
    public Image[] comboImages = new Image[3];
    public Vector floatingSprites = new Vector();
    public Image bottomBannerImage;
    public Image cornerImage;
    public Image infoBackgroundImage;
    public Image seaLightImage;
    public Image[] seasonButtonImages = new Image[2];
    public Image scoreTextImage;
    public Image comboTextImage;
    public int arrowIndex = 0;
    public boolean menuState;
    public int menuWidth = 20;
    public int menuHeight = 20;
    public boolean leftArrowFlashing;
    public boolean rightArrowFlashing;
    public boolean confirmFlashing;
    public int menuPageNum = 3;
    public static boolean restartRequested;
    public static boolean soundMuted;
    public static boolean cursorBlink = false;
    /**
     * 音乐相关
     */
    public SoundPlayer bgmPlayer;
    int extraScore;
    private int blockedMask = 0;
    static String lastFrameName = "nolast";
    private boolean autoMode = true;
    private static int shakeX;
    private static int shakeY;
    public static int slideRange;
    public static int slideTarget;
    public static int slideSpeed;
    public static byte dropStyle;
    private boolean bubbleVisible2;
    private boolean panelDrawn;
    public int slideStepSize = 131072;
    public static int counter = 0;
    public long lastActivityTime; 
    public long currentTime;
    public boolean idleTimerActive;
    int idleFrames;
    public String statusText = "";
    int winnerID;
    int startSelect;
    Image idleTipImage;
    Image idleBgImage;
    Image idleArrowImage;
    Image[] frameImages = new Image[8];

    public GameScreen() {	
        hintEnabled = true;
        frameInterval = 40; 
        setGameState(13, false, true, true);
        for(int oo = 0;oo<6;oo++) {
            players[oo] = new Ball(0, 0, 0, 0);//	初始化六个玩家
        } 
        loadGame();
        loadSettings();
        try {
            smallFont.loadFont("/font/font14.dzk");
          	font2.loadFont("/font/font12.dzk");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        loadingStrings = ResourceLoader2.getInstance().loadProperties("/loading.property");           
        messages = ResourceLoader2.getInstance().loadProperties("/teach.property");
        helpStrings = ResourceLoader2.getInstance().loadProperties("/help.property");
        // 关闭提示时，从两个列表中去掉对应项
        if (hintEnabled == false) {
            int[] el = new int[ballIndexes.length - 1];
            int index = 0;
            int i2 = 0;
            while (index < el.length) {
                if (ballIndexes[i2] == 4) {
                    index -= 1;
                } else {
                    el[index] = ballIndexes[i2];
                }
                index += 1;
                i2 += 1;
            }
            ballIndexes = null;
            ballIndexes = el;
            el = new int[pocketIndexes.length - 1];
            index = 0;
            i2 = 0;
            while (index < el.length) {
                if (ballIndexes[i2] == 1) {
                    index -= 1;
                } else {
                    el[index] = pocketIndexes[i2];
                }
                index += 1;
                i2 += 1;
            }
            pocketIndexes = null;
            pocketIndexes = el;
        }
        new Thread(this).start();
        
        
    }

    public void updateMenuSound() {
        if (hintEnabled) {
            if (cursorBlink) {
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
     * @param param2 是否先经过临时状态 33
     * @param param3 是否重置子状态与各计数器
     * @param param4 是否通知旧状态
     */
    public void setGameState(int state, boolean param2, boolean param3, boolean param4) {
        shakeY = 0;
        shakeX = 0;
        lastState = currentState;
        if (currentState != 33) {
            pendingState = currentState;
        }
        if (param2) {
            loadScreenAssets(33);
            currentState = 33;
            if (param4) {
                onScreenEvent(lastState);
            }
            loadScreenAssets((byte)state);
            defaultState = (byte)state;
        } else {
            loadScreenAssets((byte)state);
            currentState = (byte)state;
            if (param4) {
                System.out.println("s_OldGameState=====" + lastState);
                onScreenEvent(lastState);
            }
        }
        if (param3) {
            menuReturnState = subState;
            subState = 0;
            selectedIndex = 0;
            helpPageIndex = 0;
            cursor = 0;
            resetRoundCounters();
        }
    }

    /**
     * 重置各状态的计数器
     */
    public void resetRoundCounters(){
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
    public void keyToMask(int ballType) {
        int owner = (aimMode == 0 ? 0 : activePlayer);
        int y = screenHeight - 9;
        int scale = (Actor.unitScale >> 13);
        int noSlot = -1;
        switch (gameMode) {
            case (0):
            case (1): {
                int side;
                if (ballType == 8) {
                    side = (owner == 0 ? 0 : 1);
                } else if ((players[owner].getBallType() & 1 << ballType) != 0) {
                    side = (owner == 0 ? 0 : 1);
                } else {
                    side = (owner == 0 ? 1 : 0);
                }
                for (int col = 0; col < cellGrid[side].length; col += 1) {
                    if (cellGrid[side][col] == null) {
                        cellGrid[side][col] = ValueBar.create(screenWidth >> 1, y,
                                                                 LayoutConstants.offsetRange[side] + (col * (side == 0 ? scale : -scale)),
                                actors[ballType]);
                        return;
                    }
                }
                return;
            }
            case (2):
                for (int col = 0; col < cellGrid[0].length; col += 1) {
                    if (cellGrid[0][col] == null) {
                        cellGrid[0][col] = ValueBar.create(LayoutConstants.offsetRange[1], y,
                                                              LayoutConstants.offsetRange[0] + (col * scale),
                                actors[ballType]);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * 清空格子
     */
    public void clearSprites() {
        for (int row = 0; row < cellGrid.length; row += 1) {
            for (int col = 0; col < cellGrid[row].length; col += 1) {
                cellGrid[row][col] = null;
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
        int bgImageWidth = panelTileImage.getWidth();
        int bgImageHeight = panelTileImage.getHeight();
        int cornerImageWidth = panelBottomImage.getWidth();
        int arrowImageWidth = panelDividerImage.getWidth();
        int arrowImageX = x + (width >> 1) - arrowImageWidth;
        int cornerImageX = x + (width >> 1) - cornerImageWidth;
        if (cornerImageWidth << 1 > screenWidth) {
            cornerImageX = (screenWidth >> 1) - cornerImageWidth;
        }
        int boxHeight = 0;
        GraphicsUtil.setClip(g, x, y, width, bgImageHeight);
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
        int x = mapOffsetX + LayoutConstants.labelRows[0];
        int y = LayoutConstants.labelRows[1];
        GraphicsUtil.drawImageTransformed(g, scoreHeaderImage, x, y, 0, 0);
        GraphicsUtil.drawImageTransformed(g, 
                                            scoreHeaderImage, 
                                            (x + scoreHeaderImage.getWidth()), 
                                            y, 
                                            2, 
                                            0);
        GraphicsUtil.drawVerticalFrame(g, rowImage, x + 20, y + ((rowImage.getHeight() /8) * 1), 6, 8);
        GraphicsUtil.drawVerticalFrame(g, rowImage, x + 20, y + (rowImage.getHeight() / 4), 7, 8);
        // 画分数
        GraphicsUtil.drawSpriteText(g, digitFontImage, ""+displayScore, x + labelRows[2], y+((rowImage.getHeight() /8) * 1), 8, 0, 0, 12);
        GraphicsUtil.drawSpriteText(g, digitFontImage, ""+roundScore, x + labelRows[2], y+(rowImage.getHeight() / 4), 8, 0, 0, 12);
        
        GraphicsUtil.drawVerticalFrame(g, stageScoreTextImage, x + labelRows[3], y + labelRows[4], (loadingPending ?  0 : 1), 2);
    }
    
    
    /**
     * 画积分列表
     * @param g
     * @param x
     * @param y
     * @return 列表下方的 y 坐标
     */
    public int drawScoreList(Graphics g, int x, int y) {
        int rowSpacing = LayoutConstants.slotGrid[3];
        y += rowSpacing;
        int rowHeight = 0;
        int gap = LayoutConstants.slotGrid[4];
        int finalTotal = 0;
        bannerTimer++;
        for (int rowIndex = 0; rowIndex < 5; rowIndex++) {
            if (rowIndex == 4) {
                //画方框为加数准备
                rowHeight = GraphicsUtil.drawVerticalFrame(g, rowImage, x, y, rowIndex, 8);
            }else if(rowIndex ==3){
                if(soundMuted){
                    rowHeight = GraphicsUtil.drawVerticalFrame(g,rowImage,x,y,rowIndex,8);
                }
            }else {
                //其他各行背景方框
                rowHeight = GraphicsUtil.drawVerticalFrame(g, rowImage, x, y, rowIndex, 8);
            }
            if (bannerTimer / 10 > rowIndex) {
                switch (rowIndex) {
                    case 0: {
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
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + players[0].getCushions(), x + gap, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "*", x + gap + starsWidth, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + 200, x + gap + digitFontImage.getWidth() / 6, y + 2, 8, 0, 0, 12);
                        finalTotal += players[0].getCushions() * 200;
                        break;
                    }
                    case 2: {
                        int starsWidth = digitFontImage.getWidth() / 12;
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + players[0].getFouls(), x + gap, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "*", x + gap + starsWidth, y + 2, 8, 0, 0, 12);
                        GraphicsUtil.drawSpriteText(g, digitFontImage, "" + 200, x + gap + digitFontImage.getWidth() / 6, y + 2, 8, 0, 0, 12);
                        finalTotal += players[0].getFouls() * 200;
                        break;
                    }
                    case 3: {
                        int starsWidth = digitFontImage.getWidth() / 12;
                        if (soundMuted) {
                            GraphicsUtil.drawSpriteText(g, digitFontImage, "+", x + gap + starsWidth, y + 2, 8, 0, 0, 12);
                            GraphicsUtil.drawSpriteText(g, digitFontImage, "" + 500, x + gap + digitFontImage.getWidth() / 6, y + 2, 8, 0, 0, 12);
                            finalTotal += 500;
                        }
                        players[0].setLastValue(finalTotal);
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
        for (int i = 0; i < 2; i++) {
            rowHeight = GraphicsUtil.drawVerticalFrame(g, rowImage, x, y + 5 + (i * (rowHeight + rowSpacing)), 5 + i, 8);

            if (bannerTimer / 10 > 5 + i) {
                switch (i) {
                    case 0:
                        GraphicsUtil.drawSpriteText(g,digitFontImage,""+extraScore,x+gap, y + 5 + (i * (rowHeight + rowSpacing)) + 2,8,0,0,12);
                        break;
                    case 1:
                        GraphicsUtil.drawSpriteText(g,digitFontImage,""+(extraScore + finalTotal),x +gap,y+5+(i *(rowHeight + rowSpacing)) +2,8,0,0,12);
                        menuRequest = true;
                        break;
                        
                }
             }
        }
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
        int gap = LayoutConstants.bannerBounds[2];
        y += gap;
        int rowHeight = 0;
        int rankIndex = findFreeSlot();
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
    public void releaseImages() {
        for (int i = 0; i < comboImages.length; i++) {
            comboImages[i] = null;
        }
        floatingSprites.removeAllElements();
        for (int i = 0; i < seasonButtonImages.length; i++) {
            seasonButtonImages[i] = null;
        }
        bottomBannerImage = cornerImage = infoBackgroundImage = seaLightImage = scoreTextImage = comboTextImage = null;
        System.gc();
    }
    
    /**
     * 加载季节排名页资源
     *
     */
    public void loadSeasonImages() {
        Image[] floatingImages = new Image[3];
        Object sprite = null;
        int floatingY = LayoutConstants.gaugeBounds[2];
        int floatingX = -20;
        //加载奖杯图片
        for (int i = 0; i < comboImages.length; i++) {
          comboImages[i] = StageLoader.loadImage(comboImages[i], "/season/cup" + i + ".png");
        }
        //加载边框图片，并按 40 像素间隔依次摆放
        for (int i = 0; i < floatingImages.length; i++) {
            floatingImages[i] = StageLoader.loadImage(floatingImages[i], "/season/frame" + i + ".png");
        }

        for (int i = 0; i < LayoutConstants.gaugeBounds[3]; i++) {
            Icon icon = new Icon();
            icon.setImage(floatingImages[i % 3]);
            icon.setY(floatingY);
            icon.setX(floatingX);
            floatingX = floatingX + 40;
            floatingSprites.addElement(icon);
        }
        for (int i = 0; i < seasonButtonImages.length; i++) {
            seasonButtonImages[i] = StageLoader.loadImage(seasonButtonImages[i], "/season/seasonbtn" + i + ".png");
        }
        //加载边框遮罩图片
        bottomBannerImage = (StageLoader.loadImage(bottomBannerImage, "/season/framemask.png"));
        //加载信息背景栏
        infoBackgroundImage = (StageLoader.loadImage(infoBackgroundImage, "/season/infobg.png"));
        //加载光效图片
        seaLightImage = (StageLoader.loadImage(seaLightImage, "/season/sealight.png"));
        //加载赛季数字图片
        scoreTextImage = (StageLoader.loadImage(scoreTextImage, "/season/seasonnum.png"));
        //加载排名数字图片
        comboTextImage = (StageLoader.loadImage(comboTextImage, "/season/ranknum.png"));
        //加载返回图片
        cornerImage = (StageLoader.loadImage(cornerImage, "/season/seasonback.png"));
    }

}
