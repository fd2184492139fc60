package unnamed;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state and logic for the actual game and gameplay.
 */
public class GameScreen extends BaseCanvas implements LayoutConstants,
        Runnable {
    // Runtime stuff
    public static boolean inGame = false;
    static boolean canAim = false;
    public static boolean gameLoaded = false;
    public static boolean hintEnabled = true;
    public static boolean cursorBlink = false;
    static long frameCount2;

    // Messages
    public static Hashtable messages;

    // Render params
    static int mapOffsetX = 3;
    static int mapOffsetY = 4;
    public static int moveStep = (int) (0x0001 << 14);
    static boolean aimActive = false;
    static boolean panelActive = false;

    // Game data
    public static int gameMode;
    public static int gameScore;
    static int phase = 0;
    static int aimMode = 0;
    public static Actor cueBall;

    public final static int[] options = { 0, 1 };

    // Temp
    static boolean flagT = false;
    static boolean isAiMode = false;

    public int cursorIndex = 0;

    static int lastFrameTime; // The last runtime of a frame

    // Frame control
    public static int frameInterval;
    public long currentTime;
    public boolean idleTimerActive;
    public long lastActivityTime;

    // Description
    public static byte currentState;
    public static byte cueAngle;
    public static byte lastState;
    public static byte defaultState;
    public static byte subState = 0;
    public static int playWait = 0;

    Sprite actors[];

    Image ballShadowImage;
    public SoundPlayer bgmPlayer;
    private boolean panelDrawn;

    public static BitmapFont font2 = new BitmapFont();

    /**
     * Update cueball position if boundaries are touched 
     */
    public boolean handleBoundaries() {
        boolean hasClashed;
        int boundariesX, boundariesW, boundariesY, boundariesH;
        hasClashed = (boundariesX = boundariesY = boundariesW = boundariesH = 0) != 0;
        int ballWidth = Actor.ballRadius >> 14;
        if (panelActive) {
            boundariesX = rectMid[0] + ballWidth;
            boundariesW = rectMid[0] + rectMid[2] - ballWidth - ballWidth;
            boundariesY = rectMid[1] + ballWidth + ballWidth;
            boundariesH = rectMid[1] + rectMid[3] - ballWidth;
        } else {
            boundariesX = rectBottom[0] + ballWidth;
            boundariesW = rectBottom[0] + rectBottom[2] - ballWidth;
            boundariesY = rectBottom[1] + ballWidth;
            boundariesH = rectBottom[1] + rectBottom[3] - ballWidth;
        }

        if ((justPressed & 0x2040) == 0 && (longPressed & 0x2040) == 0) {
            if ((justPressed & 0x1010) == 0 && (longPressed & 0x1010) == 0) {
                if ((justPressed & 0x0404) == 0 && (longPressed & 0x0404) == 0) {
                    if ((justPressed & 0x0900) == 0 && (longPressed & 0x0900) == 0) {
                        if (((justPressed & 0x4020) != 0) && !Actor.isStuck(cueBall)) {
                            hasClashed = false;
                            panelDrawn = false;
                            subState = 0;
                            aimActive = true;
                            canAim = true;
                            panelActive = true;
                            inGame = false;
                            cueBall.screenX = cueBall.fixedX >> 14;
                            cueBall.screenY = -cueBall.fixedY >> 14;

                            if (gameMode == 3 && phase == 1) {
                                phase = 2;
                                Bubble.addBubble(Bubble.createWrapped(TextUtil
                                        .wrapByMetrics(
                                                (String) messages.get("3"),
                                                135, '\n', font2)));
                                Bubble.addBubble(Bubble.createWrapped(TextUtil
                                        .wrapByMetrics(
                                                (String) messages.get("4"),
                                                135, '\n', font2)));
                            }
                            resetTurnState();
                        }
                    } else {
                        // Move down
                        if (cueBall.fixedY >= -(boundariesH << 14)) {
                            cueBall.fixedY -= moveStep;
                            hasClashed = true;
                        }
                    }
                } else {
                    // Move up
                    if (cueBall.fixedY <= -boundariesY << 14) {
                        cueBall.fixedY += moveStep;
                        hasClashed = true;
                    }
                }
            } else {
                // Move left
                if (cueBall.fixedX >= boundariesX << 14) {
                    cueBall.fixedX -= moveStep;
                    hasClashed = true;
                }
            }
        } else {
            // Move right
            if (cueBall.fixedX <= boundariesW << 14) {
                cueBall.fixedX += moveStep;
                hasClashed = true;
            }
        }
        return hasClashed;
    }

    public void drawFrameC(Graphics g) {
        g.setColor(GraphicsUtil.blendColor(63, 0, 0xFFFFFF));
        g.drawRect(mapOffsetX + rectBottom[0], rectBottom[1] + mapOffsetY,
                rectBottom[2], rectBottom[3]);
    }

    public void drawFrameB(Graphics g) {
        g.setColor(GraphicsUtil.blendColor(63, 0, 0xFFFFFF));
        g
                .drawRect(mapOffsetX + rectMid[0], mapOffsetY + rectMid[1],
                        rectMid[2], rectMid[3]);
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
        int t_x = 0;
        int t_y = 0;
        g.setClip(baseX + rectMid[0], baseY + rectMid[1], rectMid[2],
                rectMid[3]);

        // Shadow
        Actor ball = cueBall;
        while (ball != null) {
            if (ball.index <= 15) {
                if (!ball.hidden) {
                    int tmp[] = getBearingSector(sizeMedium[0], sizeMedium[1],
                            ball);
                    shadowOffset = 1;
                    if (tmp[1] > 50) {
                        shadowOffset = 3;
                    } else if (tmp[1] > 20) {
                        shadowOffset = 2;
                    }
                    switch (tmp[0]) {
                    case 1:
                        t_x = (ball.fixedX >> 14) + baseX + shadowOffset;
                        t_y = (ball.fixedY >> 14) - baseY + shadowOffset;
                        break;
                    case 2:
                        t_x = (ball.fixedX >> 14) + baseX + shadowOffset;
                        t_y = (ball.fixedY >> 14) - baseY - shadowOffset;
                        break;
                    case 3:
                        t_x = (ball.fixedX >> 14) + baseX - shadowOffset;
                        t_y = (ball.fixedY >> 14) - baseY - shadowOffset;
                        break;
                    case 4:
                        t_x = (ball.fixedX >> 14) + baseX - shadowOffset;
                        t_y = (ball.fixedY >> 14) - baseY + shadowOffset;
                        break;
                    case 5:
                        t_x = (ball.fixedX >> 14) + baseX;
                        t_y = (ball.fixedY >> 14) - baseY - shadowOffset;
                        break;
                    case 6:
                        t_x = (ball.fixedX >> 14) + baseX;
                        t_y = (ball.fixedY >> 14) - baseY + shadowOffset;
                        break;
                    case 7:
                        t_x = (ball.fixedX >> 14) + baseX + shadowOffset;
                        t_y = (ball.fixedY >> 14) - baseY;
                        break;
                    case 8:
                        t_x = (ball.fixedX >> 14) + baseX - shadowOffset;
                        t_y = (ball.fixedY >> 14) - baseY;
                        break;
                    default:
                        t_x = (ball.fixedX >> 14) + baseX;
                        t_y = (ball.fixedY >> 14) - baseY;
                        break;
                    }
                    GraphicsUtil.drawImage(g, ballShadowImage, t_x, -t_y,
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

            if (ball.index <= 15) {
                // Exploding animation
                if (ball.exploding) {
                    if (actors[ball.index].sequenceIndex != 9) {
                        actors[ball.index].restartSequence();
                        actors[ball.index].setSequenceIndex(9);
                        actors[ball.index].ticksPerFrame = 3;
                    }
                }

                // Exploding over
                if (actors[ball.index].sequenceIndex == 9 && ball.exploding) {
                    if (actors[ball.index].frameIndex >= (actors[ball.index].sequence
                            .frameCount() - 1)) {
                        ball.exploding = false;
                        keyToMask(ball.index);
                    }
                }

                if (!ball.hidden || ball.exploding) {
                    if (ball != cueBall) {
                        // Call update() for others
                        if (currentState != 9) {
                            actors[ball.index].update();
                        }
                        actors[ball.index].draw(g, (ball.fixedX >> 14) + baseX,
                                -(ball.fixedY >> 14) + baseY);
                    }
                }
            } else {
                break;
            }

            ball = ball.next;
        }

        // Draw cueball
        if (!cueBall.hidden) {
            if (currentState != 9) {
                actors[0].update();
            }
            actors[0].draw(g, (cueBall.fixedX >> 14) + baseX, -(cueBall
                    .fixedY >> 14)
                    + baseY);
        }

        // Hints
        ball = cueBall;
        while (ball != null) {
            // Pick out hints
            if (ball.index <= 15) {
                if (!ball.hidden || ball.exploding) {

                    boolean yes = false;
                    int ballIndex = ball.index;

                    switch (cueAngle) {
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
                        int ra = Actor.ballRadius >> 14;
                        GraphicsUtil.drawGlowCircle(g,
                                (ball.fixedX >> 14) - 1 + baseX, -(ball.fixedY >> 14)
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

        if (Bubble.bubbles.size() > 0 || playWait > 0) {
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

        if (Bubble.bubbles.size() > 0 || playWait > 0) {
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
                int ballX = mapOffsetX + (cueBall.fixedX >> 14) - 5;
                int ballY = mapOffsetY - (cueBall.fixedY >> 14) - 5;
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
                for (int i = 0; i < (options.length); i++) {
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

        if (bgmPlayer != null && hintEnabled) {
            bgmPlayer.stop();
            bgmPlayer = null;
        }
    }

    public void run() {
        while (true) {
            frameCount2++;

            if (idleTimerActive && hintEnabled) {
                // Check to see if inactivity has passed
                currentTime = System.currentTimeMillis();
                if (currentTime - lastActivityTime >= 8000) {
                    idleTimerActive = false;
                    if (lastState != 13 && hintEnabled) {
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
     * Start a mode
     */
    public void setState(int state) {
        switch (state) {
        case 0: {
            gameMode = state;
            beginRound(true);
            if (gameLoaded) {
                setGameState(18, false, true, true);
            } else {
                setGameState(25, false, true, true);
            }
            break;
        }
        case 1: {
            gameMode = state;
            setGameState(32, true, true, true);
            break;
        }
        case 2: {
            gameMode = state;
            loadPlayers();
            setGameState(19, false, true, true);
            break;
        }
        case 3: {
            gameMode = state;
            phase = 0;
            initLevel(gameMode);
            break;
        }
        case 4: {
            if (hintEnabled) {
                cursorBlink = !cursorBlink;
                updateMenuSound();
            } else {
                setGameState(6, false, true, true);
            }
            break;
        }
        case 5: {
            if (hintEnabled) {
                setGameState(6, false, true, true);
            } else {
                setGameState(5, false, true, true);
            }
            break;
        }
        case 6: {
            if (hintEnabled) {
                setGameState(5, false, true, true);
            } else {
                currentState = 40;
            }
            break;
        }
        case 7: {
            if (hintEnabled) {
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
        flagT = false;
        aimMode = 0;

        switch (mode) {
        case 0: {
            gameLoaded = true;
            setGameState(8, false, true, true);
            subState = -1;
            aimActive = false;
            inGame = true;
            canAim = false;
            isAiMode = true;
            break;
        }
        case 1: {
            setGameState(8, false, true, true);
            subState = -1;
            aimActive = false;
            inGame = true;
            canAim = false;
            isAiMode = false;
            break;
        }
        case 2: {
            aimMode = 0;

            if (StageLoader.phase >= 9 && StageLoader.phase != 99) {
                commitScore();
                StageLoader.phase = 1;
                setGameState(36, true, true, true);
            } else {
                try {
                    StageLoader.loadStage(StageLoader.phase);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                setGameState(17, true, true, true);
                subState = 0;
                isAiMode = false;
            }
            break;
        }
        case 3: {
            aimMode = 0;
            try {
                StageLoader.loadStage(StageLoader.timeLimit);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            setGameState(35, true, true, true);
            subState = -1;
            aimActive = false;
            inGame = true;
            canAim = false;
            isAiMode = false;
            break;
        }
        }
    }
}
