package unnamed;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseCanvas implements LayoutConstants, Runnable {
   public static byte currentState;
   public static byte defaultState;
   public static Ball[] players = new Ball[6];
   public static int gameMode = 0;
   public static boolean hintEnabled = true;
   public int bannerTimer = 0;
   public int leftArrowTimer = 0;
   public int frame = 0;
   public static int selectedIndex;
   public static int difficulty = 1;
   public static BitmapFont font2 = new BitmapFont();
   public Hashtable loadingStrings;
   public String[] splitTemp1;
   public String[][] pagedHelp;
   static int[] vecTmp = new int[2];
   static Image cueImage;
   static Image tableImage;
   static int backgroundColor;
   static boolean aimActive;
   static boolean canAim;
   static boolean paused;
   static int powerDirection;
   public int extraScore2 = 0;
   public int baseScore = 2010;
   public byte[] ballCounts = {0, 0, 0, 0, 0, 0};
   public static int activePlayer = -1;
   public Vector menuEntries = new Vector();
   Sprite[] actors;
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
   Image leftPadImage;
   Image mainMenuImage;
   Image cardBackImage;
   Image menuItemImage;
   Image gameMenuBgImage;
   Image gameMenuItemImage;
   Image ballShadowImage;
   Image artBallImage;
   Image perfectBallImage;
   Image bubbleImage;
   Image bgImage;
   Image pkMenuBgImage;
   Image spriteB;
   Image doubleHitNumImage;
   Image xxImage;
   Image targetTextImage;
   Image targetNumImage;
   Image frameA;
   Image frameB;
   Image frameC;
   Image frameD;
   Image gameMenuImage;
   Image gameMenuSelImage;
   Image cardImageA;
   Image cardImageB;
   Sprite introAnim;
   int introTicks;
   Image rankSelImage;
   Image panelImage;
   Image scoreStatsBgImage;
   Image rowImage;
   Image digitFontImage;
   Image lightLongImage;
   Image lightShortImage;
   Image badgeImage;
   Image rankNumImage;
   Image duelLoadingImage;
   static Image hintImage;
   static Image hintImageAlt;
   Image menuPadImage;
   Sprite cuePath;
   Sprite aimPath;
   Image helpBgImage;
   Image overlayImage;
   Image scoreHeaderImage;
   Image stageScoreTextImage;
   Image stageScoreImage;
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
   public boolean bannerVisible;
   public int bannerFrames = 20;
   public int bannerOffset = 20;
   public boolean bannerSliding;
   public boolean leftArrowFlashing;
   public boolean rightArrowFlashing;
   public int arrowFlashFrames = 3;
   public static boolean cursorBlink = false;
   public SoundPlayer bgmPlayer;
   int extraScore;
   private int idleFrames = 0;
   private static int shakeX;
   private static int shakeY;
   public static int frameCount;
   Image exitImage;

   public void drawOverlay(Graphics graphics) {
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
      this.scrollBanners(graphics, this.bannerOffset, this.bannerSliding, this.bannerVisible);
      if (this.bottomBannerImage != null) {
         GraphicsUtil.drawImageTransformed(graphics, this.bottomBannerImage, 0, gaugeBounds[2], 0, 0);
         GraphicsUtil.drawImageTransformed(graphics, this.bottomBannerImage, screenWidth - this.bottomBannerImage.getWidth(), gaugeBounds[2], 2, 0);
      }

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

      GraphicsUtil.drawImage(graphics, this.cornerImage, screenWidth - this.cornerImage.getWidth() - 5, screenHeight - this.cornerImage.getHeight() - 5, 0);
      int iconX = 50;
      int iconY = 60;
      int textX = 150;
      int textY = 115;
      if (PlayerState.instance.getKind() != 5) {
         GraphicsUtil.setColor(graphics, 16777215);
         font2.drawString("进行中", graphics, textX, textY, 16777215, 0);
         GraphicsUtil.drawSpriteText(graphics, this.scoreTextImage, "" + (this.baseScore + this.extraScore2), textX, textY + 20, 7, 0, 0, 10);
      } else {
         int index = PlayerState.instance.getIndex();
         int value = PlayerState.instance.getValue();
         switch(value) {
         case 0:
         case 1:
         case 2:
            GraphicsUtil.drawImage(graphics, this.comboImages[value], iconX, iconY, 0);
            GraphicsUtil.drawSpriteText(graphics, this.comboTextImage, "+" + (value + 1) + "*", textX, textY, 15, 0, 1, 11);
            break;
         default:
            GraphicsUtil.drawImage(graphics, this.comboImages[2], iconX, iconY, 0);
            GraphicsUtil.drawSpriteText(graphics, this.comboTextImage, "+" + (value + 1) + "*", textX, textY, 15, 0, 1, 11);
         }

         GraphicsUtil.drawSpriteText(graphics, this.scoreTextImage, "" + (this.baseScore + index), textX, textY + 20, 7, 0, 0, 10);
      }

   }

   public void scrollBanners(Graphics graphics, int step, boolean toLeft, boolean moving) {
      Object unusedIcon = null;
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
      for(int i = 0; i < this.floatingSprites.size(); ++i) {
         Icon icon = (Icon)this.floatingSprites.elementAt(i);
         if (moving) {
            if (toLeft) {
               if (icon.getX() < -80) {
                  icon.setX(((Icon)this.floatingSprites.lastElement()).getX() + 40);
                  this.floatingSprites.removeElementAt(i);
                  this.floatingSprites.addElement(icon);
                  continue;
               }

               icon.setX(icon.getX() - step);
            } else {
               icon.setX(icon.getX() + step);
               if (icon.getX() > screenWidth + 40 + 20) {
                  icon.setX(((Icon)this.floatingSprites.firstElement()).getX() - 40);
                  this.floatingSprites.removeElementAt(i);
                  this.floatingSprites.insertElementAt(icon, 0);
                  continue;
               }
            }
         }

         icon.draw(graphics);
      }

   }

   public void drawPlayers(Graphics graphics) {
      GraphicsUtil.drawImage(graphics, this.duelLoadingImage, 0, 0, 0);
      players[activePlayer].setPosition(pathCoords[activePlayer * 2], pathCoords[activePlayer * 2 + 1]);
      players[0].setPosition(pathCoords[0], pathCoords[1]);
      players[activePlayer].draw(graphics);
      players[0].draw(graphics);
   }

   public void drawResultBar(Graphics graphics, String leftLabel, String rightLabel, boolean withPad) {
      GraphicsUtil.setColor(graphics, 16777215);
      if (withPad) {
         GraphicsUtil.drawImage(graphics, this.leftPadImage, 0, screenHeight - this.leftPadImage.getHeight() - 2, 0);
         GraphicsUtil.drawImageTransformed(graphics, this.leftPadImage, screenWidth - this.leftPadImage.getWidth(), screenHeight - this.leftPadImage.getHeight() - 2, 2, 0);
         font2.drawString(leftLabel, graphics, 5, screenHeight - this.leftPadImage.getHeight() + 5, 16777215, 0);
         font2.drawString(rightLabel, graphics, screenWidth - 5 - font2.getStringWidth(rightLabel), screenHeight - this.leftPadImage.getHeight() + 5, 16777215, 0);
      } else {
         GraphicsUtil.drawText(graphics, leftLabel, 5, screenHeight - lineHeight - 7, 0);
         GraphicsUtil.drawText(graphics, rightLabel, screenWidth - defaultFont.stringWidth(rightLabel) - 5, screenHeight - lineHeight - 7, 0);
      }

   }

   public void drawTurnArrows(Graphics graphics, int leftFrame, int rightFrame, boolean withPad) {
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

   public void loadScreenAssets(int screen) {
      switch(screen) {
      case 2:
         if (this.bgmPlayer == null) {
            this.bgmPlayer = new SoundPlayer("/menusound.mid", "audio/midi");
         }
         break;
      case 3:
      case 4:
         this.mainMenuImage = StageLoader.loadImage(this.mainMenuImage, "/menumen.png");
         this.overlayImage = StageLoader.loadImage(this.overlayImage, "/triangle.png");
         this.cardImageA = StageLoader.loadImage(this.cardImageA, "/menutxt.png");
         this.menuItemImage = StageLoader.loadImage(this.menuItemImage, "/menuitem.png");
         this.cardImageB = StageLoader.loadImage(this.cardImageB, "/menutxtsel.png");
         this.cardBackImage = StageLoader.loadImage(this.cardBackImage, "/menubg.png");
         break;
      case 5:
         this.helpBgImage = StageLoader.loadImage(this.helpBgImage, "/ranklistbg.png");
         int topMargin = 135;
         this.splitTemp1 = TextUtil.wrapByFont(ResourceLoader.finalText, screenWidth - defaultFont.stringWidth("宽度"), '\n', defaultFont);
         System.out.println("splitTemp1=" + this.splitTemp1);
         this.pagedHelp = TextUtil.paginate(this.splitTemp1, screenHeight - topMargin, defaultFont);
         break;
      case 6:
      case 10:
         this.helpBgImage = StageLoader.loadImage(this.helpBgImage, "/ranklistbg.png");
         break;
      case 8:
      case 17:
      case 35:
         this.overlayImage = null;
         aimActive = true;
         canAim = true;
         this.rebuildPaths();
         this.actors = new Sprite[16];
         FixedMath.setVector(vecTmp, scaleRange[0], scaleRange[1]);

         for(int i = 0; i < this.actors.length; ++i) {
            this.actors[i] = new Sprite("/ball/" + i + ".crd", "/ball/allball.png");
         }

         if (screen != 17 && screen != 35) {
            StageLoader.startAttract();
         } else {
            StageLoader.startGame();
         }

         powerDirection = 1;
         ScorePopup.setSpriteSheet(StageLoader.loadImage((Image)null, "/stagenum.png"));
         this.bgImage = StageLoader.loadImage(this.bgImage, "/consnum.png");
         this.doubleHitNumImage = StageLoader.loadImage(this.doubleHitNumImage, "/doublehitnum.png");
         this.artBallImage = StageLoader.loadImage(this.artBallImage, "/artball.png");
         this.perfectBallImage = StageLoader.loadImage(this.perfectBallImage, "/pefectball.png");
         this.bubbleImage = StageLoader.loadImage(this.bubbleImage, "/consball.png");
         this.gameMenuImage = StageLoader.loadImage(this.gameMenuImage, "/gamemenu.png");
         this.gameMenuSelImage = StageLoader.loadImage(this.gameMenuSelImage, "/gamemenusel.png");
         this.gameMenuBgImage = StageLoader.loadImage(this.gameMenuBgImage, "/gamemenubg.png");
         if (this.aimPath == null) {
            this.aimPath = new Sprite("/failani.crd", "/failani.png");
            this.aimPath.ticksPerFrame = 3;
            this.aimPath.loops = -1;
         }

         this.aimPath.update();
         this.aimPath.restartSequence();
         if (this.cuePath == null) {
            this.cuePath = new Sprite("/winani.crd", "/winani.png");
            this.cuePath.ticksPerFrame = 2;
            this.cuePath.loops = -1;
         }

         this.cuePath.update();
         this.cuePath.restartSequence();
         this.idleFrames = 0;
         this.iconImage = StageLoader.loadImage(this.iconImage, "/scoreitem.png");
         this.capImage = StageLoader.loadImage(this.capImage, "/destkshadow.png");
         this.ballImage2 = StageLoader.loadImage(this.ballImage2, "/bgtild.png");
         this.aBallImage = StageLoader.loadImage(this.aBallImage, "/aball.png");
         this.bBallImage = StageLoader.loadImage(this.bBallImage, "/bball.png");
         this.ballImage = StageLoader.loadImage(this.ballImage, "/cball.png");
         this.bottomBarImage = StageLoader.loadImage(this.bottomBarImage, "/inballpool.png");
         this.ballShadowImage = StageLoader.loadImage(this.ballShadowImage, "/ballshadow.png");
         this.gameMenuItemImage = StageLoader.loadImage(this.gameMenuItemImage, "/gamemenuitem.png");
         tableImage = null;
         if (gameMode == 2) {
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

         for(int i = 0; i < this.pieceSprites.length; ++i) {
            this.pieceSprites[i] = new Sprite("/special/" + (i + 1) + ".crd", "/special/num.png");
            this.pieceSprites[i].loops = 0;
         }

         this.resetPlayerStates();
         if (screen == 35) {
            this.loadPlayers();
         }
         break;
      case 11:
         this.splitTemp1 = TextUtil.wrapByMetrics("本游戏不保存当前进度，是否返回主菜单？", screenWidth - 60, '\n', font2);
         break;
      case 13:
         this.loadImages();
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
         this.frameA = StageLoader.loadImage(this.frameA, "/pkmenu.png");
         this.frameB = StageLoader.loadImage(this.frameB, "/pkmenusel.png");
         this.pkMenuBgImage = StageLoader.loadImage(this.pkMenuBgImage, "/pkmenubg.png");
         this.spriteB = StageLoader.loadImage(this.spriteB, "/stagemenubg.png");
         break;
      case 19:
         this.overlayImage = StageLoader.loadImage(this.overlayImage, "/triangle.png");
         this.menuItemImage = StageLoader.loadImage(this.menuItemImage, "/menuitem.png");
         this.frameC = StageLoader.loadImage(this.frameC, "/stagemenu.png");
         this.frameD = StageLoader.loadImage(this.frameD, "/stagemenuesl.png");
         this.spriteB = StageLoader.loadImage(this.spriteB, "/stagemenubg.png");
         break;
      case 20:
         this.extraScore = players[0].getTotal();
         this.lightLongImage = StageLoader.loadImage(this.lightLongImage, "/lightlen.png");
         this.lightShortImage = StageLoader.loadImage(this.lightShortImage, "/lightshort.png");
         this.panelImage = StageLoader.loadImage(this.panelImage, "/scorestatisticstitle.png");
         this.scoreStatsBgImage = StageLoader.loadImage(this.scoreStatsBgImage, "/scorestatisticsbg.png");
         this.digitFontImage = StageLoader.loadImage(this.digitFontImage, "/scorenum.png");
         this.badgeImage = StageLoader.loadImage(this.badgeImage, "/ranktitle.png");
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
      case 33:
         this.introTicks = 0;
         if (this.introAnim == null) {
            this.introAnim = new Sprite("/loading.crd", "/loading.png");
         }

         if (this.introAnim != null) {
            this.introAnim.update();
            this.introAnim.ticksPerFrame = 2;
            this.introAnim.restartSequence();
         }

         // Pick a random loading tip by its numeric key
         int tipKey = FixedMath.randomRange(1, this.loadingStrings.size());
         font2.setSpacing(2, 0);
         this.splitTemp1 = TextUtil.wrapByMetrics((String)this.loadingStrings.get("" + tipKey), screenWidth - 40, '\n', font2);
         break;
      case 34:
      case 38:
         this.loadSeasonImages();
         PlayerState.instance = (PlayerState)this.menuEntries.lastElement();
         break;
      case 36:
         this.helpBgImage = StageLoader.loadImage(this.helpBgImage, "/ranklistbg.png");
         this.digitFontImage = StageLoader.loadImage(this.digitFontImage, "/scorenum.png");
         break;
      default:
         break;
      }

      hintImage = StageLoader.loadImage(hintImage, "/maintxtoffno.png");
      hintImageAlt = StageLoader.loadImage(hintImageAlt, "/maintxtoffnosel.png");
      this.leftPadImage = StageLoader.loadImage(this.leftPadImage, "/leftpad.png");
      Bubble.tailImage = StageLoader.loadImage(Bubble.tailImage, "/tip.png");
      this.targetTextImage = StageLoader.loadImage(this.targetTextImage, "/targettxt.png");
      this.targetNumImage = StageLoader.loadImage(this.targetNumImage, "/targetnum.png");
      this.menuPadImage = StageLoader.loadImage(this.menuPadImage, "/menupad.png");
      FixedMath.seedRng();
   }

   public void loadPlayers() {
      Image oldPlayerImage = null;
      Image oldOpponentImage = null;

      for(int i = 0; i < players.length; ++i) {
         players[i].clearImage();
      }

      switch(gameMode) {
      case 0:
         activePlayer = this.pairDuel(0);
         if (activePlayer == -1) {
            for(int i = 0; i < this.ballCounts.length; ++i) {
               this.ballCounts[i] = 0;
            }

            activePlayer = this.pairDuel(0);
         }

         Image playerImage = StageLoader.loadImage(oldPlayerImage, "/player1.png");
         Image opponentImage = StageLoader.loadImage(oldOpponentImage, "/player" + (activePlayer + 1) + ".png");
         players[0].setImage(playerImage);
         players[activePlayer].setImage(opponentImage);
         break;
      case 1:
         activePlayer = FixedMath.randomRange(2, 6);
         Image ownImage = StageLoader.loadImage(oldPlayerImage, "/player1.png");
         Image rivalImage = StageLoader.loadImage(oldOpponentImage, "/player" + activePlayer + ".png");
         players[0].setImage(ownImage);
         players[activePlayer].setImage(rivalImage);
         break;
      case 2:
      case 3:
         Image soloImage = StageLoader.loadImage(oldPlayerImage, "/player1.png");
         players[0] = new Ball(0, 0, 0, 0);
         players[0].setImage(soloImage);
         break;
      default:
         break;
      }

   }

   public void paint(Graphics graphics) {
      ++frameCount;
      super.paint(graphics);
      graphics.translate(shakeX, shakeY);
      this.paintState(graphics, currentState);
      graphics.translate(-shakeX, -shakeY);
   }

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

         if (selectedLabel == this.gameMenuSelImage && hintEnabled && row == 1) {
            if (selectedIndex == 1) {
               GraphicsUtil.drawHorizontalFrame(graphics, hintImageAlt, itemX + 68, y + 20 + row * 22, cursorBlink ? 0 : 1, 2);
            } else {
               GraphicsUtil.drawHorizontalFrame(graphics, hintImage, itemX + 68, y + 20 + row * 22, cursorBlink ? 0 : 1, 2);
            }
         }

         if (row == selectedIndex) {
            GraphicsUtil.setColor(graphics, GraphicsUtil.blendColor(64, 6913953, 16777215));
            GraphicsUtil.drawRoundRect(graphics, itemX, y + 18 + row * 22, item.getWidth() * 2, 19, 5, 5);
         }
      }

   }
}
