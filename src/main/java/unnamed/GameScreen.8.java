package unnamed;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseCanvas implements LayoutConstants, Runnable {
    public static boolean gameLoaded = false;
    public static byte currentState;
    public static byte defaultState;
    public static byte subState;
    public static Ball[] players = new Ball[6];
    public static int pendingDelay;
    public static int idleCounter;
    public static int gameMode;
    public int auxValue;
    public int offsetX;
    public int slideY;

    public static int[] ballIndexes = {
            0, 1, 2, 3, 4, 5, 6, 7, 8
    };
    public static int[] pocketIndexes = {
            0, 1, 2, 3
    };
    public static final int[] thirdMenuItems = {
            1, 2, 3, 4
    };
    public static final int[] fourthMenuItems = {
            0, 3, 4
    };
    public static final int[] fifthMenuItems = {
            0, 1, 2
    };
    public static final String[] helpMenuItems = {
            "模式", "规则", "操作"
    };

    public static int maxMenuItems = 7;

    public static int selectedIndex;
    public static int cursor;

    public int[] highScores = new int[10];

    public static BitmapFont font2 = new BitmapFont();

    public String[] wrappedLines;
    public String[][] helpPages;
    public int helpPageIndex;
    static Actor ballCandidate;
    static int[] roundData;

    static int pendingScore1 = 0;
    static int pendingScore2 = 0;
    static int pendingScore3 = 0;
    static int pendingScore4 = 0;

    static boolean aimLocked;
    static int mapOffsetX = 3;
    static boolean paused;
    public static int displayScore;

    public int extraScore2 = 0;

    public static int counter;

    public byte[] ballCounts = {
            0, 0, 0, 0, 0, 0
    };

    public byte cueType = 0;
    public byte pairCount;

    public static int activePlayer = -1;

    public int[] scores = new int[6];

    public int[] rankOrder = {
            0, 1, 2, 3, 4, 5
    };

    public Vector menuEntries = new Vector();

    public static byte activeDuelist;

    public int cursorIndex = 0;

    static Image backgroundImage;

    Image cardBackImage;

    Image menuItemImage;

    Image gameMenuBgImage;
    Image gameMenuItemImage;

    Image bgImage;
    Image pkMenuBgImage;
    Image spriteB;
    Image frameA;
    Image frameB;

    Image frameC;
    Image frameD;
    Image gameMenuImage;
    Image gameMenuSelImage;
    Image cardImageA;
    Image cardImageB;
    Sprite introAnim;
    Image panelImage;
    Image digitFontImage;
    Image badgeImage;
    Image duelLoadingImage;
    Sprite cuePath;
    Sprite aimPath;
    Image helpBgImage;
    Image overlayImage;

    private boolean bannerVisible2;

    int lastKeyCode;
    Image exitImage;

    public void onScreenEvent(int eventCode) {
        switch (eventCode) {
            case 17:
            case 35:
            case 9:
            case 8:
                pendingScore1 = 0;
                pendingScore2 = 0;
                pendingScore3 = 0;
                ballCandidate = null;
                pendingScore4 = 0;
                roundData = null;
                if (lastKeyCode != 8) {
                    bgImage = null;
                    backgroundImage = null;
                    duelLoadingImage = null;
                }
                break;

            case 32:
                cardImageA = null;
                menuItemImage = null;
                cardImageB = null;
                cardBackImage = null;
                overlayImage = null;
                helpBgImage = null;
                break;

            case 34:
            case 38:
                releaseImages();
                break;

            case 5:
            case 6:
            case 10:
                helpBgImage = null;
                break;

            case 36:
                reset();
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
        int found = -1;
        // each entry's bits mark the opponents that entry has already faced
        for (byte i = 0; i < 6; i++) {
            if (i == duelist || (duelist != 0 && i == 0) || (1 << duelist & ballCounts[i]) != 0) {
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
            ballCounts[partner] |= (1 << duelist);
            ballCounts[duelist] |= (1 << partner);
            pairCount++;
            if (duelist == 0) {
                activePlayer = partner;
                cueType = ballCounts[0];
            }
        }

        System.out.println("duelId=" + partner);
        return partner;
    }

    public boolean advanceRound() {
        // 62: entry 0 has faced all five opponents
        if (cueType == 62) {
            int total = players[0].getTotal();
            players[0].setGroup(total);
            PlayerState.instance = (PlayerState) menuEntries.lastElement();
            PlayerState.instance.setExtra(players[0].getTotal());
            PlayerState.instance.setValue(findFreeSlot());
            PlayerState.instance.addKind(5);
            counter = menuEntries.size() - 1;
            pairCount = 0;
            cueType = 0;
            extraScore2++;
            for (int i = 0; i < ballCounts.length; i++) {
                ballCounts[i] = 0;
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

    public int findFreeSlot() {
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
            players[rankOrder[i]].setMark(i);
        }
    }

    public void dealNewRound() {
        players[activeDuelist].addStreak(players[activeDuelist].getLastValue());
        players[activeDuelist == 0 ? activePlayer : 0].addStreak(players[activeDuelist == 0 ? activePlayer : 0].getLastValue());
        int placed = 0;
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
            players[side == 1 ? duelist : opponent].setLastValue(highBid);
            players[side == 1 ? opponent : duelist].setLastValue(lowBid);
            players[duelist].addStreak(players[duelist].getLastValue());
            players[opponent].addStreak(players[opponent].getLastValue());
        }
        sortRankings();
    }

    public void beginRound(boolean regen) {
        if (!hasCurrentRound()) {
            PlayerState.instance = new PlayerState(extraScore2);
            menuEntries.addElement(PlayerState.instance);
            for (int i = 0; i < players.length; i++) {
                players[i].resetMarks();
            }
            for (int i = 0; i < ballCounts.length; i++) {
                ballCounts[i] = 0;
            }
            saveGame();
        }
    }

    public boolean hasCurrentRound() {
        Object unused = null;
        for (int i = 0; i < menuEntries.size(); i++) {
            if (((PlayerState) menuEntries.elementAt(i)).getIndex() == extraScore2) {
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
                    font2.drawOutlined(wrappedLines[i], graphics, screenWidth - font2.getStringWidth(wrappedLines[i]) >> 1, textY, 0xffffff, 0);
                    textY += 20;
                }
                textY += 3;
                GraphicsUtil.setColor(graphics, 0x4a776c);
                GraphicsUtil.fillRect(graphics, 0, textY + cursorIndex * 20, screenWidth, 16);
                textY += 2;
                font2.drawOutlined("是", graphics, screenWidth - font2.getStringWidth("是") >> 1, textY, 0xffff00, 0);
                textY += 20;
                font2.drawOutlined("否", graphics, screenWidth - font2.getStringWidth("否") >> 1, textY, 0xffff00, 0);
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
                drawResultBar(graphics, "是", "否", false);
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
                drawTurnArrows(graphics, -1, 2, false);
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
                    case 0:
                    case 1:
                        paintAll(graphics);
                        break;
                    case 2:
                    case 3:
                        drawScene(graphics);
                        break;
                }
                if (currentState != 22 && currentState != 21 && currentState != 20 && currentState != 23 && currentState != 9 && currentState != 11) {
                    if (subState == 1 && currentState != 9) {
                        drawTurnArrows(graphics, 0, 2, true);
                    } else {
                        switch (gameMode) {
                            case 0:
                            case 1:
                                switch (subState) {
                                    case -1:
                                        drawTurnArrows(graphics, 0, -1, true);
                                        break;
                                    case 0:
                                        bannerVisible2 = true;
                                        drawTurnArrows(graphics, 0, 3, true);
                                        break;
                                    default:
                                        drawTurnArrows(graphics, 0, -1, true);
                                        break;
                                }
                                break;
                            case 2:
                            case 3:
                                bannerVisible2 = true;
                                drawTurnArrows(graphics, 0, -1, true);
                                break;
                        }
                    }
                }
                if (currentState == 9 || currentState == 11) {
                    drawOptionList(graphics, gameMenuBgImage, gameMenuItemImage, gameMenuImage, gameMenuSelImage, 4, mapOffsetX + 23, 70, 4, pocketIndexes);
                }
                if (currentState == 11) {
                    paintSlideIn(graphics, wrappedLines.length * 20 + 60);
                }
                if (currentState == 20) {
                    switch (gameMode) {
                        case 0:
                        case 1:
                            drawInfoPanel(graphics, panelImage, rectTop[0], rectTop[1], rectTop[2], rectTop[3], 0);
                            break;
                        case 2:
                            drawScoreBoard(graphics);
                            break;
                    }
                }
                if (currentState == 23) {
                    drawInfoPanel(graphics, badgeImage, rectTop[0], rectTop[1], rectTop[2], rectTop[3], 1);
                }
                break;
            case 12:
                GraphicsUtil.setColor(graphics, 0);
                GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                GraphicsUtil.setColor(graphics, 0xffffff);
                GraphicsUtil.drawText(graphics, "是否退出?", screenWidth - defaultFont.stringWidth("是否退出?") >> 1, screenHeight >> 1, 0);
                drawResultBar(graphics, "确认", "返回", false);
                break;
            case 13:
                paintIntro(graphics);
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
                drawResultBar(graphics, "确认", "退出", false);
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
                drawResultBar(graphics, "是", "否", false);
                break;
            case 18:
                GraphicsUtil.drawImage(graphics, overlayImage, offsetX, offsetX, 0);
                paintOverlay(graphics);
                drawItemList(graphics, pkMenuBgImage, menuItemImage, frameA, frameB, thirdMenuItems, 5, screenHeight - pkMenuBgImage.getHeight() >> 1, 5, 0, false);
                break;
            case 25:
                GraphicsUtil.drawImage(graphics, overlayImage, offsetX, offsetX, 0);
                paintOverlay(graphics);
                drawItemList(graphics, spriteB, menuItemImage, frameA, frameB, fourthMenuItems, 5, screenHeight - spriteB.getHeight() >> 1, fourthMenuItems.length, 0, false);
                break;
            case 19:
                GraphicsUtil.drawImage(graphics, overlayImage, offsetX, offsetX, 0);
                paintOverlay(graphics);
                drawItemList(graphics, spriteB, menuItemImage, frameC, frameD, fifthMenuItems, 3, screenHeight - spriteB.getHeight() >> 1, fifthMenuItems.length, 0, false);
                break;
            case 4:
                GraphicsUtil.drawImage(graphics, overlayImage, offsetX, offsetX, 0);
                paintOverlay(graphics);
                drawItemList(graphics, cardBackImage, menuItemImage, cardImageA, cardImageB, ballIndexes, 9, screenHeight - cardBackImage.getHeight() - 10, maxMenuItems, cursor, true);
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
                        for (int i = 0; i < helpMenuItems.length; i++) {
                            if (selectedIndex == i) {
                                GraphicsUtil.setColor(graphics, 0x8bf6fa);
                            } else {
                                GraphicsUtil.setColor(graphics, 0xcf7409);
                            }
                            GraphicsUtil.drawText(graphics, helpMenuItems[i], screenWidth - defaultFont.stringWidth(helpMenuItems[i]) >> 1, 100 + (i * 28), 0);
                        }
                        drawTurnArrows(graphics, -1, 2, false);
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
                        drawTurnArrows(graphics, -1, 2, false);
                        break;
                }
                break;
            case 33:
                GraphicsUtil.setColor(graphics, 0);
                GraphicsUtil.fillRect(graphics, 0, 0, screenWidth, screenHeight);
                Object obj = null;
                if (introAnim != null) {
                    introAnim.draw(graphics, screenWidth - 55, screenHeight - 25);
                    String progressText = introAnim.getProgress() + "%";
                    font2.drawString(progressText, graphics, (screenWidth - 15) - 55 - font2.getStringWidth(progressText), screenHeight - 29, 0xffffff, 0);
                    if (wrappedLines != null) {
                        for (int i = 0; i < wrappedLines.length; i++) {
                            font2.drawStringSpaced(wrappedLines[i], graphics, 20, (i * 20) + 50, -1, 0, 0xffffff, 0xaff7, 1);
                        }
                    }
                }
                break;
            case 34:
            case 38:
                drawOverlay(graphics);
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
                drawTurnArrows(graphics, -1, 2, false);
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
                drawResultBar(graphics, "确定", "返回", false);
                break;
        }
        if (currentState == 22) {
            System.out.println("failureAni.currentStep=" + aimPath.frameIndex);
            aimPath.draw(graphics, screenWidth >> 1, screenHeight >> 1);
        }
        if (currentState == 21) {
            cuePath.draw(graphics, screenWidth >> 1, screenHeight >> 1);
        }
        if (currentState != 37 && pendingDelay <= 0 && Bubble.bubbles.size() > 0) {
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

}
