package unnamed;

import com.mellerio.midlet.Snooker;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public class GameScreen extends BaseCanvas implements Layout, Runnable  {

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
	public static int moveStep = 0x4000;
	public static boolean hintEnabled = true;
	static int dragStep;
	public static int[] ballIndexes = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	public static int[] pocketIndexes = { 0, 1, 2, 3 };
	public static final int[] thirdMenuItems = { 1, 2, 3, 4 };
	public static final int[] fourthMenuItems = { 0, 3, 4 };
	public static final int[] fifthMenuItems = { 0, 1, 2 };
	public static final String[] menuLabels = {
			"\u6a21\u5f0f",
			"\u89c4\u5219",
			"\u64cd\u4f5c"
	};
	public static int maxMenuItems = 7;
	public static int selectedIndex;
	public static int cursor;
	public static Actor[] ballList = new Actor[16];
	public static int difficulty = 1;
	public static boolean animating = false;
	public static int bonusCount = 0;

	public static BitmapFont font2 = new BitmapFont();

	public static Hashtable messages;

	public Hashtable helpStrings;

	public String[] wrappedLines;

	public String[][] helpPages;

	public int helpPageIndex;
	public static Actor cueBall;
	static Actor ballCandidate;
	static boolean aimActive;
	static boolean canAim;
	static boolean aimLocked;
	static boolean isAiMode;
	public boolean menuOpened;
	static boolean cursorDirty;
	static Actor firstBall;
	static int phase;
	static boolean paused;
	public static int aimPower;
	static int powerDirection;
	static int ballSpeeds[] = new int[16];
	static boolean panelActive;
	static boolean flagT;
	static int aimMode;
	static int powerStep;
	static boolean canAttack;
	static boolean firstShot;
	static boolean lockedTarget;
	static boolean ballInHand;
	static boolean isFoul;
	static boolean isPaused;
	static Actor focusUnit = null;
	static boolean bubbleVisible;
	static boolean endFlag;
	public static int cueTimer = 9;
	private static byte announceCode;
	static int[] actionQueue = new int[8];
	static int angleIndex;
	static boolean aiRunning;
	public static int displayScore , roundScore, counter;
	public static int activePlayer = -1;
	public Vector menuEntries = new Vector();
	public int cursorIndex = 0;
	Sprite[] actors;
	Image powerPoolImage;
	Sprite introAnim;
	int introTicks;
	Sprite cuePath;
	Sprite aimPath;
	static boolean loadingPending;
	public static boolean menuRequest = false;
	public boolean bannerVisible;
	public boolean bannerSliding;
	public boolean leftArrowFlashing;
	public boolean rightArrowFlashing;
	public static boolean restartRequested;
	public static boolean cursorBlink = false;
	private int idleFrames = 0;
	static String lastFrameName = "nolast";
	private boolean cueReady = true;
	public static byte cueAngle;
	private boolean bannerVisible2;
	public int dropHeight = 131072;
	public static int bonus = 0;
	public long currentTime;
	public boolean idleTimerActive;
	int lastKeyCode;
	int frameCounter;
	int menuState;

	public void handleInput(int key) {
		switch (key) {
		default:
			break;
		case 2: {
			if ((justPressed & 0x8000) != 0) {
				cursorBlink = true;
				updateMenuSound();
				setGameState(3, false, true, true);
			}
			if ((justPressed & 0x10000) != 0) {
				cursorBlink = false;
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
					phase = 0;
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
				if (selectedIndex < cursor) {
					if (cursor > 0) {
						cursor--;
					} else {
						selectedIndex = ballIndexes.length - 1;
						cursor = ballIndexes.length - maxMenuItems;
					}
				}
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex++;
				if (selectedIndex > cursor + maxMenuItems - 1) {
					cursor++;
					if(selectedIndex > ballIndexes.length - 1) {
						selectedIndex = 0;
						cursor = 0;
					}
				}
			}
			if ((justPressed & 0x4020) != 0 
					|| (justPressed & 0x8000) != 0) {
				setState(selectedIndex);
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
							? menuLabels.length - 1 
							: selectedIndex;
				}
				if ((justPressed & 0x900) != 0) {
					selectedIndex = ++selectedIndex >= menuLabels.length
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
			if (isPaused) {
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
				if (isAiMode && aimMode != 0) {
					currentState = 39;
					subState = 0;
				} else {
					aimActive = false;
					canAim = false;
					if (handleBoundaries()) {
						moveStep += 0x2000;
					} else {
						moveStep = 0x4000;
					}
					moveStep = moveStep >= 0xc000 ? 0xc000 : moveStep;
				}
				break;
			}
			case 0: {
				if ((aimMode == 0 && gameMode == 0) || gameMode == 1) {
					if ((justPressed & 0x10000) != 0 && !(isPaused)) {
						updateShotType();
					}
				}
				if (aimMode == 0 || gameMode == 1) {
					if (firstBall != null 
							&& firstBall.state == 1
							&& phase == 2 && gameMode == 3) {
						phase = 3;
						Bubble.addBubble(Bubble.createList(
								TextUtil.wrapByMetrics((String) messages.get("5"),
								135, '\n', font2)));
						phase = 4;
						Bubble.addBubble(Bubble.createList(
								TextUtil.wrapByMetrics((String) messages.get("6"),
								135, '\n', font2)));
					}
					cursorDirty = true;
					int delta = 0;
					if ((justPressed & 0x2040) != 0 
							|| (longPressed & 0x2040) != 0) {
						delta = -dragStep;
					} else {
						if ((justPressed & 0x1010) != 0 
								|| (longPressed & 0x1010) != 0) {
							delta = dragStep;
						} else {
							if ((justPressed & 0x80) != 0 
									|| (longPressed & 0x80) != 0) {
								moveCursor(-1, false);
							} else {
								if ((justPressed & 0x200) != 0 
										|| (longPressed & 0x200) != 0) {
									moveCursor(1, false);
								} else {
									if ((justPressed & 2) != 0 
											|| (longPressed & 2) != 0) {
										delta = dragStep / 2;
									} else {
										if ((justPressed & 8) != 0 
												|| (longPressed & 8) != 0) {
											delta = -dragStep / 2;
										}
									}
								}
							}
						}
					}
					// holding a key speeds the cursor up to a step of 50
					if (delta != 0) {
						dragStep += 2;
						dragStep = dragStep >= 0x32 ? 0x32 : dragStep;
						resetCursor(delta);
					} else {
						dragStep = 2;
					}
				}
				if ((justPressed & 0x4020) != 0 
						|| (isAiMode && aimMode != 0)) {
					bannerVisible2 = false;
					cueTimer = 9;
					int player = aimMode == 0 ? 0 : activePlayer;
					if (isAiMode && aimMode != 0) {
						if (countdown <= 0) {
							runPhase(actionQueue[angleIndex], 1, true);
							if (actionQueue[angleIndex] == -1) {
								if (!canAttack) {
									players[player].resetStreak();
								}
								subState = 3;
								firstShot = true;
								lockedTarget = true;
								bubbleVisible = false;
								isFoul = false;
								ballInHand = false;
								canAttack = false;
								focusUnit = null;
								aimLocked = true;
								startMove(cueBall, false);
								Actor.clearAim();
								return;
							}
						}
					} else {
						if (!canAttack) {
							players[player].resetStreak();
						}
						cueAngle = -1;
						canAttack = false;
						subState = 1;
						firstShot = true;
						lockedTarget = true;
						bubbleVisible = false;
						focusUnit = null;
						isFoul = false;
						ballInHand = false;
						aimLocked = true;
					}
				}
				break;
			}
			case 1: {
				animating = false;
				bonusCount = 0;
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
					startMove(cueBall, false);
					Actor.clearAim();
				}
				break;
			}
			case 2: {
				if (!cueReady) {
					subState = 3;
					animating = true;
					break;
				} else {
					bonus++;
					dropHeight -= aimPower * bonus;
					if (dropHeight <= 0x16000) {
						dropHeight = 0x16000;
						subState = 3;
					}
				}
				animating = true;
				break;
			}
			case 3: {
				aimActive = false;
				canAim = false;
				cullOffMapUnits();
				int count = 0;
				for (Actor current = cueBall; current != null 
						&& current.actorIndex <= 0xf; 
						current = current.nextActor) {
					if (!current.hidden) {
						int sector = getVelocitySector(current);
						if (sector >= 0) {
							actors[current.actorIndex].setSequenceIndex(sector);
						} else {
							actors[current.actorIndex].setSequenceIndex(0);
						}
						if (current.magnitude > 2000000) {
							count++;
							actors[current.actorIndex].ticksPerFrame = 1;
						} else { 
							if (current.magnitude > 1200000) {
								count++;
								actors[current.actorIndex].ticksPerFrame = 2;
							} else { 
								if (current.magnitude > 800000) {
									count++;
									actors[current.actorIndex].ticksPerFrame = 3;
								} else { 
									if (current.magnitude > 0x400) {
										count++;
										actors[current.actorIndex].ticksPerFrame = 4;
									}
								}
							}
						}
						if (current.magnitude < 0x400) {
							actors[current.actorIndex].setSequenceIndex(0);
						}
					}
				}
				if (count == 0) {
					if (gameMode < 2) {
						processEvents();
					}
					if (Bubble.bubbles.size() == 0) {
						difficulty++;
						if (gameMode == 0 && aimMode == 0) {
							announceHit(announceCode);
						}
						if ((gameMode == 2 || gameMode == 3) && flagT) {
							flagT = false;
							if (gameMode == 3) {
								panelActive = true;
								subState = -1;
								aimActive = false;
								canAim = false;
							}
							cueBall.hidden = false;
							cueBall.ballCandidate = false;
							cueBall.spawnX = StageLoader.startX;
							cueBall.spawnY = StageLoader.startY;
							actors[cueBall.actorIndex].setSequenceIndex(0);
							cueBall.moveTo(StageLoader.startX << 14,
									-StageLoader.startY << 14);
						}
						if (!panelActive) {
							subState = 0;
							aimActive = true;
							canAim = true;
							beginTurn();
							resetTurnState();
							if (isAiMode && aimMode != 0) {
								angleIndex = 0;
								actionQueue[0] = 0;
								runPhase(0, 0, false);
							}
						}
						if (gameMode == 2) {
							if (restartRequested) {
								restartRequested = false;
								setGameState(20, false, true, true);
								displayScore += roundScore;
							} else {
								loadingPending = false;
								menuRequest = true;
								StageLoader.phase = StageLoader.phase + 1;
								setGameState(20, false, true, true);
								displayScore += roundScore;
							}
						}
						if (gameMode == 3 && endFlag) {
							endFlag = false;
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
						? pocketIndexes.length - 1 : selectedIndex;
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex = ++selectedIndex >= pocketIndexes.length ? 0 : selectedIndex;
			}
			if ((justPressed & 0x4020) != 0) {
				applyMenuSelection();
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
			if (menuState == 0) {
				if ((justPressed & 0x10000) != 0) {
					cursorBlink = false;
					menuState = 1;
					frameCounter = 0;
				}
				if ((justPressed & 0x8000) != 0) {
					cursorBlink = true;
					menuState = 1;
					frameCounter = 0;
				}
			}
			break;
		}
		case 14: {
			if ((justPressed & 0x8000) != 0) {
				Snooker.INSTANCE.gotoURL(ResourceLoader.subtitleText);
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
				selectedIndex = --selectedIndex < 0 ? thirdMenuItems.length - 1
						: selectedIndex;
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex = ++selectedIndex >= thirdMenuItems.length ? 0 : selectedIndex;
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
				selectedIndex = --selectedIndex < 0 ? fifthMenuItems.length - 1
						: selectedIndex;
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex = ++selectedIndex >= fifthMenuItems.length ? 0 : selectedIndex;
			}
			if ((justPressed & 0x4020) != 0) {
				gameMode = 2;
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
					&& menuRequest) {
				menuRequest = false;
				switch (gameMode) {
				default:
					break;
				case 0: {
					dealNewRound();
					setGameState(23, false, true, true);
					break;
				}
				case 1: {
					StageLoader.placeBalls(gameMode, 0);
					setGameState(8, true, true, true);
					break;
				}
				case 2: {
					if (loadingPending) {
						loadingPending = false;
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
			idleFrames++;
			if (gameMode == 1) {
				cuePath.update();
				if (idleFrames >= 13) {	
					setGameState(8, true, true, true);
				}
			} else {
				cuePath.update();
				if (idleFrames >= 13) {
					lastFrameName = "LastFrame(";
					setGameState(20, false, true, true);
					displayScore += roundScore;
				}
			}
			break;
		case 22:
			if (gameMode == 1) {
				if (Bubble.bubbles.size() <= 0) {
					aimPath.update();
				}
				if (aimPath.isFinished()) {
					setGameState(8, false, true, true);
				}
			} else {
				if (Bubble.bubbles.size() <= 0) {
					aimPath.update();
				}
				if (aimPath.isFinished()) {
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
				case 0: {
					if (advanceRound()) {
						setGameState(38, true, true, true);
					} else {
						setGameState(32, true, true, true);
					}
					saveGame();
					break;
				}
				case 1: {
					currentState = 8;
					break;
				}
				case 2: {
					currentState = 17;
					break;
				}
				}
			}
			break;
		}
		case 25: {
			if ((justPressed & 0x404) != 0) {
				selectedIndex = --selectedIndex < 0 ? fourthMenuItems.length - 1
						: selectedIndex;
			}
			if ((justPressed & 0x900) != 0) {
				selectedIndex = ++selectedIndex >= fourthMenuItems.length ? 0 : selectedIndex;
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
			idleCounter++;
			if (idleCounter > 20) {
				idleCounter = 0;
				initLevel(gameMode);
			}
			if ((justPressed & 0xffffff) != 0) {
				initLevel(gameMode);
			}
			break;
		}
		case 33: {
			introTicks++;
			introAnim.update();
			if (introAnim.isFinished()) {
				font2.setSpacing(0, 0);
				currentState = defaultState;
				if (gameMode == 3 && phase == 0) {
					phase = 1;
					Bubble.addBubble(Bubble.createList(
							TextUtil.wrapByMetrics((String) messages.get("1"),
							135, '\n', font2)));
					Bubble.addBubble(Bubble.createList(
							TextUtil.wrapByMetrics((String) messages.get("2"),
							135, '\n', font2)));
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
				counter = --counter < 0 ? 0 : counter;
			}
			if ((justPressed & 0x2040) != 0) {
				bannerVisible = true;
				bannerSliding = false;
				rightArrowFlashing = true;
				counter = ++counter >= menuEntries.size() - 1 ? menuEntries.size() - 1 : counter;
			}
			PlayerState.instance = (PlayerState) menuEntries.elementAt(counter);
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
				if (lastState != 13 && hintEnabled) {
					updateMenuSound();
				}
				currentTime = System.currentTimeMillis();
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
				aiRunning = true;
			}
			if (subState == 1) {
				runPhase(actionQueue[angleIndex], 1, true);
				if (actionQueue[angleIndex] == -1) {
					if (!Actor.isInPlay(cueBall)) {
						aiRunning = false;
						currentState = 8;
						subState = 0;
					} else {
						cueBall.offsetX += 0x4000;
						cueBall.offsetY += 0x4000;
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
				Snooker.INSTANCE.gotoURL(ResourceLoader.subtitleText);
				Snooker.exit();
			}
			break;
		}
		}
		lastKeyCode = key;
	}

	private void applyMenuSelection() {
		switch (selectedIndex) {
		case 0: 
			subState = menuReturnState;
			if (playerTurnDone) {
				playerTurnDone = false;
				subState = 1;
			}
			currentState = (byte) 8;
			break;
		case 1: 
			if (hintEnabled) {
				cursorBlink = !cursorBlink;
				updateMenuSound();
			} else {
				setGameState(10, false, false, true);
				subState = 0;
			}
			break;
		case 2: 
			if (hintEnabled) {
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

}
