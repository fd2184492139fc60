package unnamed;
import javax.microedition.lcdui.Image;

/* 游戏主画面 - 负责显示球桌、处理瞄准、模拟物理和管理游戏规则 */
public class GameScreen extends BaseCanvas implements LayoutConstants, Runnable {

	public static byte gameSubMode;

	public static int gameMode;
	public static byte currentState;
	public static final int[] fourthMenuItems = {0, 3, 4};

	public String[] wrappedLines;
	public int helpPageIndex;

	public static Actor cueBall;
	static int[] aimVector = new int[2];
	static Image tableImage;
	static boolean aimLocked;
	static boolean paused;
	public static int aimPower;
	static int contactCount;
	static boolean superTurn;
	static int aimMode;
	static boolean gameOver;
	// 本杆结果标志位，由 processEvents 判定犯规与胜负
	public static int cueTimer = 9;
	static boolean forceAll;
	static int attemptCount;
	static int chainCount;
	static int bestScore;
	static int ballsQueued;
	static int bestIndex;
	static Actor cursorUnit;
	static boolean aiRunning;
	static boolean firstHitBonus;
	static boolean forceFreeze;
	static int nodeCount;
	// 路径节点：[0]球 [1]目标点 [2]方向 [3]上一节点 [4]评估缓存
	Object[][] pathEntries = new Object[60][5];
	static int pathSlot;
	static int[][] pathTable = new int[5][2];
	int[] shotScores = new int[24];
	int blockedMask = 0;
	public static Ball[] players = new Ball[6];
	public static int _activeTeam = -1;
	public static byte _currentSide;
	Sprite[] sprites;
	Image teamImage1;
	Image teamImage2;
	Sprite menuLogoSprite;
	Sprite introSprite;
	public static boolean soundPlaying;

	private int clampPower(int speed) {
		int power = (int)((long)speed * 16384L);
		int jitter = (int)(8192L * ((FixedMath.random() & 1023) << 14 >> 10) >> 14);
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
			switch(chainCount) {
				case 0:
					queueShotsBetween(1, 0, false);
					++added;
					break;
				case 1:
					queueShots(1, false);
					++added;
					break;
				case 2:
					if(firstHitBonus) {
						queueShots(1, true);
						++added;
					}
					break;
				case 3:
					if(firstHitBonus) {
						queueShotsBetween(2, 0, true);
						++added;
					}
					break;
				case 4:
					if(firstHitBonus) {
						queueShots(2, false);
						++added;
					}
					break;
				case 5:
					if(forceFreeze) {
						queueShotsBetween(3, 1, false);
						++added;
					}
					break;
				case 6:
					if(forceFreeze) {
						queueShots(3, false);
						++added;
					}
					break;
				case 7:
					if(forceFreeze && firstHitBonus) {
						queueShots(3, true);
						++added;
					}
					break;
				case 8:
					if(forceFreeze && firstHitBonus) {
						queueShotsBetween(4, 1, true);
						++added;
					}
					break;
				case 9:
					if(forceFreeze && firstHitBonus) {
						queueShots(4, false);
						++added;
					}
			}

			done += added;
			if(chainCount >= 9) {
				done = n;
				++chainCount;
			}

			if(added == 0) {
				++chainCount;
			}
		}

	}

	private void queueShots(int cat, boolean st) {
		int team = aimMode == 0 ? 0 : _activeTeam;
		if(pathTable[cat][0] != 0) {
			for(int index = pathTable[cat][0]; index <= pathTable[cat][1] && pathSlot < 60 && ballsQueued < 8; ++index) {
				Object[] entry = pathEntries[index];
				Actor actor = (Actor)entry[0];
				int number;
				if(actor.type == 1) {
					number = actor.number;
					if(players[team].getKind() == 8) {
						if(number != 8) {
							continue;
						}
					} else if((players[team].getBallType() & 1 << number) == 0) {
						continue;
					}
				}

				if((Actor)entry[0] != Actor.cushion) {
					planDirectShot(cueBall, entry);
				}
			}
		}

		++chainCount;
		nodeCount = 0;
	}

	private void aimAtShot(int cat) {
		Object[] entry = pathEntries[shotScores[cat * 3]];
		int[] cached = (int[])entry[4];
		if(aiRunning) {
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

		aimPower = clampPower(cached[2]);
	}

	private void queueShotsBetween(int dcat, int scat, boolean muk) {
		int team = aimMode == 0 ? 0 : _activeTeam;
		if(nodeCount == 0) {
			pathTable[dcat][0] = pathSlot;
		}

		int entryIndex = nodeCount + pathTable[scat][0];
		if(pathTable[scat][0] != 0 || scat == 0) {
			Object[] entry = pathEntries[entryIndex];
			int bit = 1;
			cursorUnit = Actor.first;

			for(; cursorUnit != null; cursorUnit = cursorUnit.next) {
				bit <<= 1;
				int number = cursorUnit.number;
				if((cursorUnit.pocketed || (bit & blockedMask) != 0 || cursorUnit == entry[0] || scat == 0 && number == 0) && !forceAll) {
					continue;
				}

				if(players[team].getKind() == 8) {
					if(cursorUnit.number != 8) {
						continue;
					}
				} else {
					Actor target = (Actor)entry[0];
					if(target == null) {
						continue;
					}

					if(target.type == 1) {
						int targetNumber = target.number;
						if(number == 0 && (players[team].getBallType() & 1 << targetNumber) != 0) {
							blockedMask |= bit;
							continue;
						}
					}

					if(scat == 0 && (players[team].getBallType() & 1 << number) == 0) {
						blockedMask |= bit;
						continue;
					}
				}

				if(pathSlot >= 60 || ballsQueued >= 8) {
					break;
				}

				if(muk) {
					planBounceShot(cursorUnit, entry);
				} else {
					planDirectShot(cursorUnit, entry);
				}
			}
		}

		if(entryIndex >= pathTable[scat][1]) {
			if(pathTable[dcat][0] == pathSlot) {
				pathTable[dcat][0] = 0;
				pathTable[dcat][1] = 0;
			} else {
				pathTable[dcat][1] = pathSlot - 1;
			}

			++chainCount;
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
		int minX = (rectMid[0] << 14) + Actor.radius;
		int maxX = rectMid[0] + rectMid[2] << 14;
		maxX += Actor.radius;
		int minY = -(rectMid[1] + rectMid[3] << 14);
		minY -= Actor.radius;
		int maxY = -(rectMid[1] << 14);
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
							if(hit[0] > 278528 && hit[0] < 2490368 && hit[1] > -4620288 && hit[1] < -327680 && hasEnoughSpeed(actor)) {
								actor.probe.setPosition(hit[0], hit[1]);
								FixedMath.setVector(actor.probe.velocity, target[0] - hit[0], target[1] - hit[1]);
								if(hasEnoughSpeed(actor)) {
									actor.probe.setPosition(hit[0], hit[1]);
									FixedMath.setVector(actor.probe.velocity, target[0] - hit[0], target[1] - hit[1]);
									int bankEntry = addPathEntry(Actor.cushion, hit, actor.probe.velocity, (int[])null, entry);
									actor.probe.setPosition(actor.posX, actor.posY);
									FixedMath.setVector(actor.probe.velocity, hit[0] - actor.probe.posX, hit[1] - actor.probe.posY);
									int shotEntry = addPathEntry(actor, (int[])null, actor.probe.velocity, (int[])null, (Object[])pathEntries[bankEntry]);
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
		if(hasEnoughSpeed(actor)) {
			int entryIndex = addPathEntry(actor, (int[])null, actor.probe.velocity, (int[])null, entry);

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
				int minX = (rectMid[0] << 14) + Actor.radius;
				int maxX = rectMid[0] + rectMid[2] << 14;
				maxX += Actor.radius;
				int minY = -(rectMid[1] + rectMid[3] << 14);
				minY -= Actor.radius;
				int maxY = -(rectMid[1] << 14);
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

	private boolean hasEnoughSpeed(Actor actor) {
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
		shotScores[index * 3 + 1] = computeSpeed(entry);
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

	public void processEvents() {
		if(gameMode == 1 && (currentState == 21 || currentState == 22)) {
			cueTimer = 0;
			return;
		}

		if((cueTimer & 1) != 0 && (cueTimer & 0x10) == 0) {
			Bubble.addBubble(Bubble.createWrapped("犯规：没有碰到我方目标球"));
			Bubble.addBubble(Bubble.createWrapped("对手获得自由球"));
			superTurn = true;
			gameOver = true;
		} else if((cueTimer & 0x10) != 0) {
			if((cueTimer & 0x100) != 0) {
				setGameState(22, false, true, true);
				_currentSide = 1;
				currentState = 22;
				soundPlaying = false;
			} else if((cueTimer & 0x80) != 0) {
				setGameState(21, false, true, true);
				_currentSide = 0;
				currentState = 21;
				soundPlaying = true;
			} else {
				Bubble.addBubble(Bubble.createWrapped("犯规：白球入袋"));
				Bubble.addBubble(Bubble.createWrapped("对手获得自由球"));
				superTurn = true;
				gameOver = true;
			}
		} else if((cueTimer & 4) != 0) {
			if((cueTimer & 0x100) == 0 && (cueTimer & 0x80) == 0) {
				Bubble.addBubble(Bubble.createWrapped("犯规：没有先碰到我方目标球"));
				Bubble.addBubble(Bubble.createWrapped("对手获得自由球"));
				superTurn = true;
				gameOver = true;
			} else {
				setGameState(22, false, true, true);
				_currentSide = 1;
				currentState = 22;
				soundPlaying = false;
			}
		} else if((cueTimer & 0x40) != 0) {
			if((cueTimer & 0x100) != 0) {
				setGameState(22, false, true, true);
				_currentSide = 1;
				currentState = 22;
				soundPlaying = false;
			} else if((cueTimer & 0x80) != 0) {
				setGameState(21, false, true, true);
				_currentSide = 0;
				currentState = 21;
				soundPlaying = true;
			} else {
				Bubble.addBubble(Bubble.createWrapped("犯规：比赛中黑球入袋"));
				Bubble.addBubble(Bubble.createWrapped("对手直接赢得比赛"));
				setGameState(22, false, true, true);
			}
		} else if((cueTimer & 8) != 0) {
			Bubble.addBubble(Bubble.createWrapped("犯规：没有任何球弹边或入袋"));
			Bubble.addBubble(Bubble.createWrapped("对手获得自由球"));
			superTurn = true;
			gameOver = true;
		} else if((cueTimer & 0x20) != 0) {
			Bubble.addBubble(Bubble.createWrapped("提示：完美一杆"));
			Bubble.addBubble(Bubble.createWrapped("直接赢得比赛"));
			setGameState(21, false, true, true);
		} else if((cueTimer & 0x200) != 0) {
			if(currentState != 21 && (cueTimer & 0x400) == 0) {
				gameOver = true;
			}
		} else if((cueTimer & 0x100) != 0) {
			setGameState(22, false, true, true);
			_currentSide = 1;
			currentState = 22;
			soundPlaying = false;
		} else if((cueTimer & 0x80) != 0) {
			setGameState(21, false, true, true);
			_currentSide = 0;
			currentState = 21;
			soundPlaying = true;
		}

		cueTimer = 0;
	}

	private static int computeSpeed(Object[] entry) {
		int[] result;
		int[] cached;
		if((cached = (int[])entry[4]) != null) {
			return cached[0];
		} else {
			result = new int[4];
			entry[4] = result;
			Object[] previous = (Object[])entry[3];
			result[0] = computeSpeed(previous);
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

	public void reset() {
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

		if(sprites != null) {
			for(int index = 0; index < sprites.length; ++index) {
				sprites[index].release();
				sprites[index] = null;
			}
		}

		sprites = null;
		menuLogoSprite = null;
		introSprite = null;
		tableImage = null;
		teamImage2 = null;
		teamImage1 = null;
		Sprite.clearCaches();
		System.gc();
	}
}
