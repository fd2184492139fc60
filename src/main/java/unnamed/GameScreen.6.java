package unnamed;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public class GameScreen extends BaseCanvas implements LayoutConstants, Runnable {
    public static byte currentState;
    public static byte defaultState;
    public static boolean inMain;
    // Player states, indexed by the active player.
    public static Ball[] players = new Ball[6];
    public static int countdown;
    public static int gameMode;
    public int frame;
    public static int player1MaterialId;
    public static int player2MaterialId;
    public static Actor[] ballList = new Actor[16];
    public static int difficulty = 1;
    public static int bonusCount = 0;
    public static BitmapFont font2 = new BitmapFont();
    public static Hashtable messages;
    public int helpPageIndex;
    public static Actor cueBall;
    static Actor fallbackTarget;
    static int[] aimVector = new int[2];
    static boolean canAim;
    static boolean aimLocked;
    public boolean menuOpened;
    static int targetIndex;
    static boolean cursorDirty;
    static int mapOffsetX = 3;
    static int mapOffsetY = 4;
    static Actor firstBall;
    static int aimX;
    static int aimY;
    static int markX;
    static int markY;
    static int lineX;
    static int lineY;
    static int phase;
    static boolean moving;
    static boolean paused;
    public static int aimPower;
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
    static int candidateCount;
    static int[][] candidates = new int[15][2];
    static boolean canAttack;
    static boolean firstShot;
    static boolean lockedTarget;
    static boolean gameOver;
    static boolean ballInHand;
    static boolean isFoul;
    static boolean isPaused;
    static int lastDir;
    static Actor focusUnit = null;
    static boolean bubbleVisible;
    static boolean endFlag;
    public static int cueTimer = 9;
    private static int[] sideMasks = {254, 65024};
    private static boolean announcePending;
    private static byte lastSelection;
    private static boolean helpShown;
    static int[] actionQueue = new int[8];
    static int angleIndex;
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
    static boolean aiRunning;
    static int phaseKind;
    static int chosenIndex;
    static boolean flagA;
    static boolean flagB;
    static int nodeCount;
    Object[][] pathEntries = new Object[60][5];
    static int pathSlot;
    static int[][] pathTable = new int[5][2];
    boolean autoMode = true;
    public static int activePlayer = -1;
    public static int slideTarget;
    public static int slideRange;
    public int dropHeight = 131072;
    public static int bonus = 0;

    public static int[] getBearingSector(int originX, int originY, Actor actor) {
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

    private static boolean cullOffMapUnits() {
        Actor.step(50);

        Actor actor;
        for (int index = 0; index < ballList.length && (actor = ballList[index]) != null; ++index) {
            if ((actor.worldX + Actor.timeStep < -16384 || actor.worldX - Actor.timeStep > LayoutConstants.panelBounds[0] << 14 || -actor.worldY + Actor.timeStep < 32768 || -actor.worldY - Actor.timeStep > LayoutConstants.panelBounds[1] << 14) && !actor.removed) {
                actor.finished = true;
                actor.removed = true;
                actor.active = false;
            }
        }

        return false;
    }

    private static void resetCursor(int angle) {
        FixedMath.rotateVector(aimVector, angle);
        targetIndex = -1;
        cursorDirty = true;
    }

    private static void moveCursor(int step, boolean jitter) {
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
        FixedMath.setVector(aimVector, target.worldX - cueBall.worldX, target.worldY - cueBall.worldY);
        if (jitter) {
            // Add a random jitter to the aim angle.
            int angle = FixedMath.angleOf(aimVector[1], aimVector[0]) + (int)((float)(FixedMath.randomRange(0, 24) - 12) * 11.37F);
            aimVector[0] = FixedMath.sinFixed(angle);
            aimVector[1] = FixedMath.cosFixed(angle);
        }

        cursorDirty = true;
    }

    public static void paintMinimap(Graphics graphics) {
        int lookAhead = 70 * LayoutConstants.levelThresholds[2] / 100;
        int[] trail = new int[300];
        int trailLength = 0;
        if (cursorDirty) {
            int hits = 0;
            int scanLimit = 10;
            startMove(cueBall.target, true);
            int offsetX = 0;
            int offsetY = 0;
            int startX = cueBall.target.worldX >> 14;
            int startY = -cueBall.target.worldY >> 14;
            trail[trailLength++] = startX;
            trail[trailLength++] = startY;
            firstBall = null;

            while (hits < 1 && trailLength < 298) {
                int pointX = cueBall.target.worldX >> 14;
                int pointY = -cueBall.target.worldY >> 14;
                int distanceSq = (pointX - trail[trailLength - 2]) * (pointX - trail[trailLength - 2]) + (pointY - trail[trailLength - 1]) * (pointY - trail[trailLength - 1]);
                if (trailLength < 298 && distanceSq > 16) {
                    trail[trailLength++] = pointX;
                    trail[trailLength++] = pointY;
                }

                scanLimit = Actor.scanNearest(Actor.actorList, scanLimit, true);
                if (cueBall.target.removed) {
                    break;
                }

                if (scanLimit >= 0) {
                    if (Actor.hitActor.type == 1) {
                        firstBall = Actor.hitActor;
                        aimX = (firstBall.worldX + firstBall.velocity[0] * lookAhead) >> 14;
                        aimY = -(firstBall.worldY + firstBall.velocity[1] * lookAhead) >> 14;
                        if (firstBall.worldX < cueBall.target.worldX) {
                            ++offsetX;
                        }

                        if (firstBall.screenY < cueBall.screenY) {
                            ++offsetY;
                        }

                        if (firstBall.screenY > cueBall.screenY) {
                            --offsetY;
                        }

                        if (firstBall.worldY < cueBall.target.worldY || firstBall.worldX >> 14 == cueBall.target.worldY >> 14) {
                            ++offsetY;
                        }
                    } else {
                        firstBall = null;
                    }

                    if (Actor.hitActor.group != 1 && Actor.hitActor.group != 8 && Actor.hitActor.group != 16) {
                        hits = 1;
                    } else {
                        shotFlag = Actor.hitActor.group == 8 || Actor.hitActor.group == 16;
                    }

                    ++hits;
                } else {
                    scanLimit = 10;
                }
            }

            paused = false;
            cursorDirty = false;
            markX = cueBall.target.worldX >> 14;
            markY = -cueBall.target.worldY >> 14;
            markX += offsetX;
            markY += offsetY;
            Actor target = cueBall.target;
            if (target.timer > 16384) {
                lineX = (target.worldX + target.velocity[0] * lookAhead) >> 14;
                lineY = -(target.worldY + target.velocity[1] * lookAhead) >> 14;
            } else {
                lineX = markX;
                lineY = markY;
            }
        }

        graphics.setClip(mapOffsetX + LayoutConstants.rectMid[0], mapOffsetY + LayoutConstants.rectMid[1], LayoutConstants.rectMid[2], LayoutConstants.rectMid[3]);
        drawLine(graphics, cueBall.screenX + mapOffsetX, cueBall.screenY + mapOffsetY, markX + mapOffsetX, markY + mapOffsetY, 16777215, 255, 255);
        if (Actor.hitActor != null && (Actor.hitActor.type == 1 || Actor.hitActor.type == 8 || Actor.hitActor.type == 16)) {
            drawLine(graphics, markX + mapOffsetX, markY + mapOffsetY, lineX + mapOffsetX, lineY + mapOffsetY, 16777215, 255, 0);
            if (firstBall != null) {
                int group = firstBall.group;
                int color = GraphicsUtil.blendColor(64, LayoutConstants.paletteColors[group], 16777215);
                GraphicsUtil.drawSmoothLine(graphics, firstBall.screenX + mapOffsetX, firstBall.screenY + mapOffsetY, aimX + mapOffsetX, aimY + mapOffsetY, color, 255, 0, true);
            }

            GraphicsUtil.resetClip(graphics);
            GraphicsUtil.drawGlowCircle(graphics, markX + mapOffsetX, markY + mapOffsetY, Actor.timeStep >> 14, 16777215, false);
        }

        cueBall.target.timer = 0;
    }

    private static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2, int color, int startAlpha, int endAlpha) {
        drawLineSegment(graphics, x1, y1, x2, y2, color, startAlpha, endAlpha, true);
    }

    private static void drawLineSegment(Graphics graphics, int x1, int y1, int x2, int y2, int color, int startAlpha, int endAlpha, boolean visible) {
        int[] direction = FixedMath.makeVector(x2 - x1 << 14, y2 - y1 << 14);
        FixedMath.normalizeVector(direction);
        // Shorten the segment at both ends.
        int insetX = 73728 * direction[0] >> 14;
        int insetY = 73728 * direction[1] >> 14;
        int startX = (x1 << 14) + insetX;
        int startY = (y1 << 14) + insetY;
        int endX = (x2 << 14) - insetX;
        int endY = (y2 << 14) - insetY;
        if (visible) {
            GraphicsUtil.drawSmoothLine(graphics, startX >> 14, startY >> 14, endX >> 14, endY >> 14, color, startAlpha, endAlpha, true);
        }

    }

    public static void startMove(Actor ball, boolean preview) {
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
        ball.timer = (int) (power * 4915200L >> 14);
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
            FixedMath.setVector(aimVector, LayoutConstants.scaleRange[0], LayoutConstants.scaleRange[1]);
        }

        resetCursor(0);
        byte matchCount = 0;
        byte lastMatch = 0;
        int side = aimMode == 0 ? 0 : activePlayer;

        if (canAim) {
            for (int index = 1; index < 16 && matchCount <= 1; ++index) {
                if (!ballList[index].removed && (players[side].getBallType() & 1 << ballList[index].group) != 0) {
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
        int side = aimMode == 0 ? 0 : activePlayer;

        for (int index = 0; index < 16; ++index) {
            Actor ball = ballList[index];
            if (!ball.removed && ball != cueBall && (players[side].getBallType() & 1 << ball.group) != 0) {
                int angle = FixedMath.angleOf(ball.worldY - cueBall.worldY, ball.worldX - cueBall.worldX);
                candidates[candidateCount][1] = index;
                candidates[candidateCount][0] = angle;
                ++candidateCount;
            }
        }

        if (candidateCount == 0 && !fallbackTarget.removed) {
            int angle = FixedMath.angleOf(fallbackTarget.worldY - cueBall.worldY, fallbackTarget.worldX - cueBall.worldX);
            candidates[candidateCount][1] = 8;
            candidates[candidateCount][0] = angle;
            ++candidateCount;
            players[side].setKind(8);
            if (!helpShown) {
                helpShown = true;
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

    public void onTurnTick() {
        switch (gameMode) {
            case 0:
            case 1:
                {
                    int side = aimMode == 0 ? 0 : activePlayer;
                    if (!gameOver && (ballInHand || canAttack) && isFoul && canAttack) {
                        collectTargets();
                        moveCursor(1, false);
                        countdown = 20;
                        break;
                    }

                    gameOver = false;
                    Logger.info("\u4e0b\u4e2a\u5bf9\u624b");
                    isPaused = true;
                    slideTarget = screenWidth - LayoutConstants.matrixColors[side][0];
                    slideRange = screenWidth - LayoutConstants.matrixColors[side == 0 ? activePlayer : 0][0];
                    players[side].resetStreak();
                    if (aimMode == 0) {
                        frame = players[0].getImageWidth();
                    }
                    break;
                }
            default:
                break;
        }
    }

    public static void onUnitHit(Actor ball, Actor other) {
        int group = ball.group;
        isFoul = true;
        int side = aimMode == 0 ? 0 : activePlayer;

        if (ball.type == 1 && ball.group == 0 && lockedTarget) {
            lockedTarget = false;
            focusUnit = other;
        }

        if (focusUnit != null && focusUnit.type == 8) {
            bubbleVisible = true;
        }

        if (ball == focusUnit && other.type != 2 && other.type != 16) {
            bubbleVisible = true;
        }

        switch (other.type) {
            case 1:
                if ((cueTimer & 1) != 0) {
                    cueTimer ^= 1;
                }

                if (ball.group == 0 && firstShot) {
                    int otherGroup = other.group;
                    firstShot = false;
                    lastDir = ball.group;
                    if (otherGroup == 8) {
                        if (players[side].getKind() == 8) {
                            return;
                        }

                        cueTimer |= 4;
                    }

                    if ((1 << otherGroup & 254) != 0 && players[side].getBallType() == 65024) {
                        cueTimer |= 4;
                    }

                    if ((1 << otherGroup & 0xfe00) != 0 && players[side].getBallType() == 254) {
                        cueTimer |= 4;
                    }
                }
                break;
            case 2:
                if ((cueTimer & 8) != 0) {
                    cueTimer ^= 8;
                }

                switch (gameMode) {
                    case 0:
                    case 1:
                        onBallLanded(ball, side);
                        return;
                    case 2:
                        collectSlot(ball.group, other.slot, side);
                        return;
                    case 3:
                        if (ball.group == 0) {
                            flagT = true;
                        }

                        if (countFreeActors() == 1 && ball.group != 0) {
                            if (phase == 5) {
                                phase = 6;
                                Bubble.addBubble(Bubble.createList(TextWrapper.wrapByMetrics((String) messages.get("8"), 135, '\n', font2)));
                            }

                            endFlag = true;
                        }

                        if (phase == 4 && ball.group != 0) {
                            phase = 5;
                            Bubble.addBubble(Bubble.createList(TextWrapper.wrapByMetrics((String) messages.get("7"), 135, '\n', font2)));
                        }
                        return;
                    default:
                        return;
                }
            case 8:
            case 16:
                if ((cueTimer & 8) != 0) {
                    cueTimer ^= 8;
                }

                ballInHand = true;
                break;
            default:
                break;
        }

    }

    private static void applyWeaponSet(int sideIndex) {
        switch (gameMode) {
            case 0:
            case 1:
                {
                    int side = aimMode == 0 ? 0 : activePlayer;
                    players[side].setBallType(sideMasks[sideIndex]);
                    players[side == 0 ? activePlayer : 0].setBallType(sideMasks[sideIndex == 0 ? 1 : 0]);
                    announcePending = true;
                    lastSelection = 0;
                    break;
                }
            default:
                break;
        }
    }

    private void resetMatchState() {
        switch (gameMode) {
            case 0:
            case 1:
                for (int index = 0; index < players.length; ++index) {
                    players[index].setBallType(65278);
                }
                break;
            case 2:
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

        for (Actor actor = Actor.listStart; actor != null; actor = actor.nextActor) {
            lastSlot = addPathEntry(actor, actor.startPos, null, weights, null);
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
        int side = aimMode == 0 ? 0 : activePlayer;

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
                        FixedMath.setVector(aimVector, LayoutConstants.scaleRange[0], LayoutConstants.scaleRange[1]);
                        aimPower = 16384;
                    } else if (panelActive) {
                        if (currentState == 39) {
                            cueBall.worldY = -StageLoader.startY << 14;
                            cueBall.worldX = StageLoader.startX << 14;
                        }

                        int[] direction = FixedMath.makeVector(1384448 - cueBall.worldX, -1638400 - cueBall.worldY);
                        FixedMath.setVector(aimVector, direction[0], direction[1]);
                        aimPower = clampPower(16384);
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
                        if (!aiRunning) {
                            if (chainCount >= 9 || bestScore >= 8192 || pathSlot >= 60 || ballsQueued >= 8) {
                                actionQueue[angleIndex] = 5;
                                runPhase(5, 0, false);
                                return;
                            }
                        } else if (chainCount >= 2 || bestScore >= 8192 || pathSlot >= 60 || ballsQueued >= 8) {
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
                        flagA = false;
                        flagB = true;
                    } else if (retryCount == 2) {
                        flagA = true;
                        flagB = false;
                    } else {
                        flagA = false;
                        flagB = false;
                    }

                    ballsQueued = 0;
                    pathSlot = pathTable[0][1] + 1;
                    chainCount = 0;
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
                            int group = cursorUnit.group;
                            if ((players[side].getBallType() & 1 << group) != 0) {
                                // Aim point just behind the ball, seen from the cue ball.
                                int[] position = FixedMath.makeVector(cursorUnit.worldX - cueBall.worldX, cursorUnit.worldY - cueBall.worldY);
                                FixedMath.normalizeVector(position);
                                FixedMath.scaleVector(position, -Actor.timeStep << 1);
                                position[0] = cursorUnit.worldX + position[0];
                                position[1] = cursorUnit.worldY + position[1];
                                int[] weights = new int[]{16384, 0, 3276, 16384};
                                addPathEntry(cursorUnit, position, null, weights, null);
                            }
                        }
                        cursorUnit = cursorUnit.nextActor;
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

                while (cursorUnit != null && cursorUnit.group <= 15) {
                    if (cursorUnit != null && !cursorUnit.removed) {
                        int group = cursorUnit.group;
                        if ((players[side].getBallType() & 1 << group) != 0) {
                            int[] direction = FixedMath.makeVector(cursorUnit.worldX - cueBall.worldX, cursorUnit.worldY - cueBall.worldY);
                            FixedMath.setVector(aimVector, direction[0], direction[1]);
                        }
                    }

                    cursorUnit = cursorUnit.nextInList;
                }
                break;
            default:
                break;
        }

    }
}
