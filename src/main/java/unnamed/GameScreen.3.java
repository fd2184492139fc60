package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseCanvas implements LayoutConstants, Runnable {
    public static byte currentState;
    public static byte defaultState;
    public static byte subState;
    public static Ball[] players = new Ball[6];
    public static int countdown;
    public static int idleCounter;
    public static int gameMode;
    public static boolean inGame;
    public static boolean hintEnabled = true;
    public int bannerTimer;
    public int leftArrowTimer;
    public int frame;
    public int offsetX;
    static int aimStep;
    public static int selectedIndex;
    public static int cursor;
    private static final int TURN_COLLECT = 512;
    private static final int TURN_FOUL = 1024;
    private static final int MODE_SOLO = 0;
    private static final int MODE_VS_CPU = 1;
    private static final int MODE_TEST = 2;
    public static int difficulty = 1;
    public static boolean animating = false;
    public static int bonusCount = 0;
    public static Actor cueBall;
    static int[] aimVector = new int[2];
    static Image tableImage;
    static int backgroundColor;
    static boolean aimActive;
    static boolean canAim;
    static boolean aimLocked;
    static int mapOffsetX = 3;
    static int mapOffsetY = 4;
    static boolean paused;
    public static int aimPower;
    static boolean panelActive;
    static boolean flagT;
    static int aimMode;
    static boolean canAttack;
    static boolean isPaused;
    static int moveSign = 1;
    static boolean bubbleVisible;
    public static int cueTimer = 9;
    private static boolean announcePending;
    private static byte lastSelection;
    public static int displayScore;
    public static int roundScore;
    public static int activePlayer = -1;
    public static byte activeDuelist;
    Sprite[] actors;
    ValueBar[][] cellGrid = new ValueBar[2][8];
    Sprite[] pieceSprites = new Sprite[8];
    Image indicatorImage;
    Image powerPoolImage;
    Image bottomBarImage;
    Image aBallImage;
    Image bBallImage;
    Image ballImage;
    Image ballImage2;
    Image capImage;
    Image iconImage;
    Image artBallImage;
    Image bubbleImage;
    Image doubleHitNumImage;
    Image targetTextImage;
    Image targetNumImage;
    Image cardImageB;
    static Image hintImage;
    static Image hintImageAlt;
    static boolean loadingPending;
    public static boolean menuRequest = false;
    public static boolean restartRequested;
    public static boolean soundMuted;
    public static boolean cursorBlink = false;
    public static int slideTarget;
    public static int slideRange;
    public static byte cueAngle;
    private boolean panelDrawn;

    public void drawItemList(Graphics graphics, Image bannerImage, Image rowImage, Image labelImage, Image selectedLabelImage,
            int[] labels, int frames, int top, int visibleRows, int firstIndex, boolean animate) {
        int bannerX = (screenWidth >> 1) - bannerImage.getWidth();
        int rowX = (screenWidth >> 1) - rowImage.getWidth();
        int rowOffset = 15;
        int labelX = rowX + (rowImage.getWidth() * 2 - labelImage.getWidth() >> 1);
        if (!animate) {
            subState = 3;
        }

        switch (subState) {
            case 0:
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
                ++bannerTimer;
                leftArrowTimer = bannerTimer / 1;
                GraphicsUtil.drawImage(graphics, bannerImage, bannerX, top, 0);
                GraphicsUtil.drawImageTransformed(graphics, bannerImage, screenWidth >> 1, top, 2,
                        0);
                int row = 0;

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

                        if (selectedLabelImage == cardImageB && hintEnabled && item == 4) {
                            if (selectedIndex == 4) {
                                GraphicsUtil.drawHorizontalFrame(graphics, hintImageAlt, labelX + 50, top + rowOffset + 3 + row * 22, cursorBlink ? 0 : 1, 2);
                            } else {
                                GraphicsUtil.drawHorizontalFrame(graphics, hintImage, labelX + 50, top + rowOffset + 3 + row * 22, cursorBlink ? 0 : 1, 2);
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

                        if (selectedLabelImage == cardImageB && hintEnabled && item == 4) {
                            if (selectedIndex == 4) {
                                GraphicsUtil.drawHorizontalFrame(graphics, hintImageAlt, labelX + 50, top + rowOffset + 3 + row * 22, cursorBlink ? 0 : 1, 2);
                            } else {
                                GraphicsUtil.drawHorizontalFrame(graphics, hintImage, labelX + 50, top + rowOffset + 3 + row * 22, cursorBlink ? 0 : 1, 2);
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

    public void drawBackground(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        int width = ballImage2.getWidth();
        int height = ballImage2.getHeight();

        for (int row = 0; row < (screenHeight / height) + 1; ++row) {
            for (int col = 0; col < (screenWidth / width) + 1; ++col) {
                graphics.drawImage(ballImage2, col * width, row * height, 0);
            }
        }

    }

    public void drawScene(Graphics graphics) {
        drawBackground(graphics);
        drawLives(graphics);
        drawTopBar(graphics);
        GraphicsUtil.resetClip(graphics);
        drawRightPanel(graphics);
        updateActiveBall(graphics);
        GraphicsUtil.resetClip(graphics);
        drawTitle(graphics);
        drawBallIcon(graphics);
        drawBottomBar(graphics);

        paintWorld(mapOffsetX, mapOffsetY, graphics);
        drawAim(graphics);
        drawSpecial(graphics);

        GraphicsUtil.resetClip(graphics);
        drawBubble(graphics);
        drawPanels(graphics);

        if (panelActive && gameMode == 3) {
            drawFrameB(graphics);
        }

        if (StageLoader.resourceCount > 0) {
            for (int index = 0; index < StageLoader.entities.length; ++index) {
                if (StageLoader.entities[index] != null && (difficulty % 11) == StageLoader.entities[index].getLayer()) {
                    StageLoader.entities[index].draw(graphics);
                    if (StageLoader.entities[index].isDone()) {
                        StageLoader.entities[index] = null;
                    }
                }
            }

        }

        GraphicsUtil.resetClip(graphics);

        drawFooter(graphics);
        ScorePopup.drawAll(graphics);
    }

    public static int countFreeActors() {
        int count = 0;

        for (Actor actor = cueBall; actor != null && actor.number <= 15; actor = actor.next) {
            if (actor != cueBall && !actor.pocketed) {
                ++count;
            }
        }

        return count;
    }

    public static void collectSlot(int count, int index, int player) {
        int freeCount = countFreeActors();
        int handled = 0;
        int unusedScore = 0;
        int unusedCount = 0;
        if (count == 0) {
            flagT = true;
            return;
        }

        canAttack = true;
        if (StageLoader.resourceCount > 0) {
            for (int entity = 0; entity < StageLoader.entities.length; ++entity) {
                if (StageLoader.entities[entity] != null && (difficulty % 11) == StageLoader.entities[entity].getLayer() && StageLoader.entities[entity].getIndex() == index) {
                    switch (StageLoader.entities[entity].getType()) {
                        case 0:
                            if (!StageLoader.entities[entity].isMoving()) {
                                players[player].addFouls(1);
                                int streak = players[player].getStreak();
                                int score = 50;
                                if (streak > 0) {
                                    score += (streak - 1) * 10;
                                }

                                StageLoader.entities[entity].setMoving(true);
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
            players[player].addFouls(1);
            int score = 50;
            int streak = players[player].getStreak();
            if (streak > 0) {
                score += (streak - 1) * 10;
            }

            roundScore += score;
            ScorePopup.spawn(0, score, index);
        }

        if (freeCount == 1) {
            ++StageLoader.phase;
            restartRequested = true;
            loadingPending = true;
            menuRequest = true;
        }

    }

    public static void addBonus() {
        if (aimMode == 0 && animating) {
            ++bonusCount;
            if (bonusCount >= 2) {
                players[0].addCushions(1);
            }
        }

    }

    public static void onBallLanded(Actor actor, int player) {
        int unusedFlag = 0;
        canAttack = true;
        if (actor.number == 0) {
            cueTimer |= 0x10;
        } else {
            if (difficulty == 1 && actor.number == 8) {
                cueTimer |= 0x20;
            }

            if (actor.number == 8) {
                if ((cueTimer & 0x10) != 0) {
                    switch (gameMode) {
                        case MODE_SOLO:
                            if (player == 0) {
                                cueTimer |= 0x100;
                                activeDuelist = 1;
                                currentState = 22;
                                soundMuted = false;
                            } else {
                                cueTimer |= 0x80;
                                activeDuelist = 0;
                                currentState = 21;
                                soundMuted = true;
                            }
                            break;
                        case MODE_VS_CPU:
                            currentState = 22;
                    }
                } else {
                    switch (gameMode) {
                        case MODE_SOLO:
                            if (players[player].getKind() != 8) {
                                cueTimer |= 0x40;
                                if (player == 0) {
                                    cueTimer |= 0x100;
                                    currentState = 22;
                                } else {
                                    cueTimer |= 0x80;
                                    currentState = 21;
                                }
                            } else if (player != 0) {
                                cueTimer |= 0x100;
                                currentState = 22;
                            } else {
                                addBonus();
                                cueTimer |= 0x80;
                                currentState = 21;
                            }
                            break;
                        case MODE_VS_CPU:
                            if (players[player].getKind() != 8) {
                                cueTimer |= 0x40;
                                currentState = 22;
                            } else {
                                addBonus();
                                currentState = 21;
                            }
                    }
                }

                countdown = 0;
                bubbleVisible = false;
            } else {
                int number = actor.number;
                // balls 1 to 7
                if ((1 << number & 254) != 0) {
                    if (players[player].getBallType() == 65278) {
                        applyWeaponSet(0);
                        cueTimer |= TURN_FOUL;
                        if (bubbleVisible) {
                            players[player].addTotal(1);
                        }

                        players[player].addFouls(1);
                        addBonus();
                    } else if (players[player].getBallType() == 65024) {
                        cueTimer |= TURN_COLLECT;
                    } else {
                        cueTimer |= TURN_FOUL;
                        if (bubbleVisible) {
                            players[player].addTotal(1);
                        }

                        players[player].addFouls(1);
                        addBonus();
                    }
                // balls 9 to 15
                } else if ((1 << number & 65024) != 0) {
                    if (players[player].getBallType() == 65278) {
                        cueTimer |= TURN_FOUL;
                        if (bubbleVisible) {
                            players[player].addTotal(1);
                        }

                        applyWeaponSet(1);
                        players[player].addFouls(1);
                        addBonus();
                    } else if (players[player].getBallType() == 254) {
                        cueTimer |= TURN_COLLECT;
                    } else {
                        addBonus();
                        cueTimer |= TURN_FOUL;
                        if (bubbleVisible) {
                            players[player].addTotal(1);
                        }

                        players[player].addFouls(1);
                    }
                }

            }
        }
    }

    private void drawBottomBar(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        int barX = screenWidth - bottomBarImage.getWidth() >> 1;
        int barY = screenHeight - bottomBarImage.getHeight() - 2;
        GraphicsUtil.drawImage(graphics, bottomBarImage, barX, barY, 0);

        for (int row = 0; row < cellGrid.length; ++row) {
            for (int col = 0; col < cellGrid[row].length; ++col) {
                if (cellGrid[row][col] != null) {
                    cellGrid[row][col].draw(graphics);
                }
            }
        }

    }

    private void drawRightPanel(Graphics graphics) {
        int barY = 71;
        int barX = screenWidth - powerPoolImage.getWidth();
        int transform = 0;
        int indicatorDx = 0;
        int indicatorDy = 7;
        GraphicsUtil.drawImageTransformed(graphics, powerPoolImage, barX, barY, transform, 0);
        GraphicsUtil.drawImage(graphics, indicatorImage, barX + indicatorDx + (powerPoolImage.getWidth() >> 1), barY + indicatorDy + aimPower * (powerPoolImage.getHeight() - 25) / 32768, 0);
    }

    private void drawTopBar(Graphics graphics) {
        if (capImage != null) {
            GraphicsUtil.drawImage(graphics, capImage, mapOffsetX + tableImage.getWidth() - (capImage.getWidth() >> 1), mapOffsetY, 0);
            GraphicsUtil.drawImageTransformed(graphics, capImage, mapOffsetX + tableImage.getWidth() - (capImage.getWidth() >> 1), mapOffsetY + tableImage.getHeight(), 1, 0);
        }

        GraphicsUtil.drawImage(graphics, tableImage, mapOffsetX, mapOffsetY, 0);
        GraphicsUtil.drawImageTransformed(graphics, tableImage, mapOffsetX, mapOffsetY + tableImage.getHeight(), 1, 0);
        GraphicsUtil.setClip(graphics, mapOffsetX + 1 + LayoutConstants.boxLarge[0], mapOffsetY + LayoutConstants.boxLarge[1], LayoutConstants.boxLarge[2], LayoutConstants.boxLarge[2] + 1);
        GraphicsUtil.setColor(graphics, backgroundColor);
        GraphicsUtil.drawLine(graphics, mapOffsetX + 1 + LayoutConstants.boxLarge[0], mapOffsetY + LayoutConstants.boxLarge[1], mapOffsetX + 1 + LayoutConstants.boxLarge[2], mapOffsetY + LayoutConstants.boxLarge[3]);
        GraphicsUtil.setColor(graphics, 1195017);
        GraphicsUtil.drawLine(graphics, mapOffsetX + 1 + LayoutConstants.boxLarge[0], mapOffsetY + LayoutConstants.boxLarge[1], mapOffsetX + 3 + LayoutConstants.boxLarge[0], mapOffsetY + LayoutConstants.boxLarge[1]);
        GraphicsUtil.drawLine(graphics, mapOffsetX + 1 + LayoutConstants.boxLarge[2], mapOffsetY + LayoutConstants.boxLarge[1], mapOffsetX - 1 + LayoutConstants.boxLarge[2], mapOffsetY + LayoutConstants.boxLarge[1]);
        GraphicsUtil.drawGlowCircle(graphics, mapOffsetX + LayoutConstants.boxSmall[0], mapOffsetY + LayoutConstants.boxSmall[1], LayoutConstants.boxSmall[2], backgroundColor, false);
    }

    private void drawTitle(Graphics g) {
        GraphicsUtil.resetClip(g);
        int panelLeft = mapOffsetX + LayoutConstants.panelBounds[0];
        int centerX = panelLeft + (screenWidth - panelLeft >> 1);
        int top = 7;
        int gap = 3;

        switch (gameMode) {
            case MODE_SOLO:
                GraphicsUtil.drawVerticalFrame(g, targetTextImage, centerX - (targetTextImage.getWidth() >> 1), top, 0, 2);
                GraphicsUtil.drawSpriteText(g, targetNumImage, new StringBuffer().append("").append(players[0].getMark() + 1).toString(), centerX, top + gap + iconImage.getHeight(), 6, 0, 0, 10);
                break;
            case MODE_VS_CPU:
            default:
                break;
            case MODE_TEST:
                GraphicsUtil.drawVerticalFrame(g, targetTextImage, centerX - (targetTextImage.getWidth() >> 1), top, 1, 2);
                GraphicsUtil.drawSpriteText(g, targetNumImage, new StringBuffer().append("").append(displayScore).toString(), centerX, top + gap + iconImage.getHeight(), 6, 0, 0, 10);
        }

    }

    private void drawLives(Graphics g) {
        GraphicsUtil.resetClip(g);
        int rightEdge = screenWidth - 40;
        switch (gameMode) {
            case MODE_SOLO:
                g.drawImage(iconImage, screenWidth - iconImage.getWidth(), 2, 0);
                g.drawImage(iconImage, screenWidth - iconImage.getWidth(), 5 + iconImage.getHeight(), 0);
                break;
            case MODE_VS_CPU:
            default:
                break;
            case MODE_TEST:
                g.drawImage(iconImage, screenWidth - iconImage.getWidth(), 2, 0);
                g.drawImage(iconImage, screenWidth - iconImage.getWidth(), 5 + iconImage.getHeight(), 0);
        }

    }

    private void drawBallIcon(Graphics graphics) {
        int bottom = 71;
        int iconX = screenWidth - bBallImage.getWidth();
        int player = aimMode == 0 ? 0 : activePlayer;
        if (players[player].getBallType() == 254) {
            GraphicsUtil.drawImage(graphics, bBallImage, iconX, bottom - bBallImage.getHeight(), 0);
        } else if (players[player].getBallType() == 65024) {
            GraphicsUtil.drawImage(graphics, aBallImage, iconX, bottom - aBallImage.getHeight(), 0);
        } else {
            GraphicsUtil.drawImage(graphics, ballImage, iconX, bottom - ballImage.getHeight(), 0);
        }

    }

    private void drawAim(Graphics g) {
        if (aimActive && !isPaused) {
            FixedMath.normalizeVector(aimVector);
            int x = (cueBall.posX >> 14) + mapOffsetX;
            int y = (-cueBall.posY >> 14) + mapOffsetY;
            GraphicsUtil.drawSolidLine(g, x, y, x - ((aimVector[0] * 80) >> 14), y + ((aimVector[1] * 80) >> 14), 16711680);
        }

    }

    private void drawSpecial(Graphics graphics) {
        if (canAim && !isPaused) {
            Actor.update();
            paintMinimap(graphics);
        }

    }

    private void drawBubble(Graphics graphics) {
        int player = aimMode == 0 ? 0 : activePlayer;
        if (countdown > 0) {
            --countdown;
            if (countdown <= 0) {
                return;
            }

            int x;
            int y;
            if (players[player].getStreak() > 0) {
                x = LayoutConstants.panelBounds[0] - bubbleImage.getWidth() >> 1;
                y = LayoutConstants.panelBounds[1] - bubbleImage.getHeight() >> 1;
                pieceSprites[players[player].getStreak() - 1].update();
                pieceSprites[players[player].getStreak() - 1].draw(graphics, mapOffsetX + x + 12, mapOffsetY + y + 5);
                GraphicsUtil.drawImage(graphics, bubbleImage, mapOffsetX + x, mapOffsetY + y, 0);
            }

            if (bubbleVisible) {
                if (countdown <= 0) {
                    bubbleVisible = false;
                }

                x = LayoutConstants.panelBounds[0] - artBallImage.getWidth() >> 1;
                y = (LayoutConstants.panelBounds[1] >> 1) + bubbleImage.getHeight() - 10;
                GraphicsUtil.drawSpriteText(graphics, doubleHitNumImage, "1", mapOffsetX + x + artBallImage.getWidth() + 4, mapOffsetY + y, 9, 0, 1, 9);
                GraphicsUtil.drawImage(graphics, artBallImage, mapOffsetX + x + 4, mapOffsetY + y - 2, 0);
            }
        }
    }

    private void drawPanels(Graphics graphics) {
        if (gameMode != 2) {
            panelDrawn = false;
            if (inGame) {
                panelDrawn = true;
                drawFrameC(graphics);
            }

            if (panelActive) {
                panelDrawn = true;
                drawFrameB(graphics);
            }
        }

    }

    private void resetTurn() {
        int player = aimMode == 0 ? 0 : activePlayer;
        currentState = 8;
        if (flagT) {
            flagT = false;
            panelActive = true;
            subState = -1;
            aimActive = false;
            canAim = false;
            if (gameMode == 1 || gameMode == 0) {
                flagT = false;
                panelActive = true;
                subState = -1;
                aimActive = false;
                canAim = false;
                cueBall.pocketed = false;
                actors[cueBall.number].setSequenceIndex(0);
                cueBall.inHand = false;
                cueBall.posX = StageLoader.startX << 14;
                cueBall.posY = -StageLoader.startY << 14;
            }
        }

        collectTargets();
        moveCursor(1, false);
    }

    private void updateActiveBall(Graphics graphics) {
        int player = aimMode == 0 ? 0 : activePlayer;
        if (isPaused) {
            players[player].setPosition(LayoutConstants.matrixColors[player][0] + bannerTimer, LayoutConstants.matrixColors[player][1]);
            if (moveSign > 0) {
                bannerTimer = FixedMath.min(bannerTimer += 5, slideTarget);
                if (bannerTimer >= slideTarget) {
                    moveSign = -1;
                    aimMode = aimMode == 0 ? activePlayer : 0;
                }
            } else {
                bannerTimer = FixedMath.max(bannerTimer -= 5, slideTarget - slideRange);
                if (bannerTimer <= slideTarget - slideRange) {
                    moveSign = 1;
                    isPaused = false;
                    resetTurn();
                    if (aimMode == 0) {
                        announceHit(lastSelection);
                    }
                }
            }
        } else {
            players[player].setPosition(LayoutConstants.matrixColors[player][0], LayoutConstants.matrixColors[player][1]);
        }

        players[player].draw(graphics);
    }

    public static void announceHit(int kind) {
        if (announcePending) {
            announcePending = false;
            switch (kind) {
                case 0:
                case 1:
                    EventQueue.enqueue(EventQueue.createEvent(new StringBuffer().append("我方击打").append(players[aimMode].getBallName()).toString()));
                    break;
                case 2:
                    EventQueue.enqueue(EventQueue.createEvent("击打黑色8号球"));
            }
        }

    }

    public static void updateShotType() {
        cueAngle = -1;
        if (EventQueue.pending.size() == 0) {
            EventQueue.enqueue(EventQueue.createEvent(new StringBuffer().append("击打").append(players[aimMode].getBallName()).toString()));
            switch (players[aimMode].getBallType()) {
                case 254:
                    cueAngle = 1;
                    break;
                case 256:
                    cueAngle = 3;
                    break;
                case 65024:
                    cueAngle = 2;
                    break;
                default:
                    cueAngle = 4;
            }
        }

    }

    public void paintAll(Graphics graphics) {
        GraphicsUtil.resetClip(graphics);
        drawBackground(graphics);
        drawLives(graphics);
        drawTopBar(graphics);
        drawTitle(graphics);
        GraphicsUtil.resetClip(graphics);
        drawRightPanel(graphics);
        updateActiveBall(graphics);
        GraphicsUtil.resetClip(graphics);
        drawBallIcon(graphics);
        drawBottomBar(graphics);

        paintWorld(mapOffsetX, mapOffsetY, graphics);
        drawAim(graphics);
        drawSpecial(graphics);

        GraphicsUtil.resetClip(graphics);
        drawPanels(graphics);
        drawFooter(graphics);
        drawBubble(graphics);
    }

    private void drawFooter(Graphics graphics) {
        int top = 7;
    }
}
