/*
 * Sets up the table's actors and loads per-stage ball layouts. loadStage reads a stage resource
 * into static arrays. On the first call only, startStage or startMatch builds six pockets and the
 * cushion outline through buildTable, then spawns 16 balls from either the stage arrays or the
 * default layout and links them into GameScreen's ball chain. Later calls skip construction and
 * let placeBalls walk that chain from the cue ball to reset state and reposition the existing
 * balls. Coordinates are kept as plain table values and converted to fixed point by a 14-bit left
 * shift with y negated.
 */
package unnamed;

import com.mellerio.midlet.Snooker;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class StageLoader {
	public static int stageParam;
	public static int levelType;                                             
	public static int currentStage = 1;
	public static int tutorialStage = 99;
	public static Token[] tokens = null;
	/**
	 * Parallel with stageStartX and stageStartY: entry i gives a ball slot and its start
	 * coordinates, all sized by the stage file's first byte.
	 */
	public static int[] stageBallIds;
	public static int[] stageStartX;
	public static int[] stageStartY;
	/**
	 * Unscaled start of the slot 0 ball, written whenever that ball is placed.
	 */
	static int startX,startY;
	public static int tokenCount;
	/**
	 * Set by the first startStage or startMatch so the table and balls are built only once.
	 */
	public static boolean initialized = false;
	public static int loadedImageCount = 0;
	/**
	 * Creates the image only when the one passed in is null; a failed load logs and yields null.
	 * The counter rises on every call, including calls that reuse the given image.
	 */
	public static Image loadImage(Image image, String path) {
		if (image == null) {
			try {
				image = Image.createImage(path);
			} catch (Exception e) {
				image = null;
				Logger.error("读取图片错误" + path);
			}
		}
		loadedImageCount++;
		return image;
	}

	
	public static void loadStage(int stageId) throws IOException {
		// Resource path is /stage/<id>.dk, for example /stage/3.dk for stage 3.
		InputStream inputStream = "o".getClass().getResourceAsStream(new StringBuffer().append("/stage/").append(stageId).append(".dk").toString());
		DataInputStream dataInputStream = new DataInputStream(inputStream);
		// Layout: ball count byte, then per ball a slot byte and x and y shorts; then level type
		// byte, token count int, stage parameter int, and three bytes per token.
		stageBallIds = new int[dataInputStream.readByte()];
		stageStartX = new int[stageBallIds.length];
		stageStartY = new int[stageBallIds.length];
		for (int i = 0; i < stageBallIds.length; i++) {
			stageBallIds[i] = dataInputStream.readByte();
			stageStartX[i] = dataInputStream.readShort();
			stageStartY[i] = dataInputStream.readShort();
		}
		levelType = dataInputStream.readByte();
		tokenCount = dataInputStream.readInt();
		stageParam = dataInputStream.readInt();
		// With a count of zero or less, tokens keeps whatever array an earlier stage left.
		if (tokenCount > 0) {
			tokens = new Token[tokenCount];
			for (int i = 0; i < tokens.length; i++) {
				tokens[i] = new Token();
				tokens[i].setLayer(dataInputStream.readByte());
				tokens[i].setIndex(dataInputStream.readByte());
				tokens[i].setType(dataInputStream.readByte());
				tokens[i].setMoving(false);
				// Type 0 gets its own star sprite, type 1 shares the main screen's image, and
				// other types get no content.
				switch (tokens[i].getType()) {
				case 0:
					Sprite sprite = new Sprite("/star.crd", "/star.png");
					tokens[i].setContent(sprite);
					break;
				case 1:
					tokens[i].setContent(Snooker.s_MainScreen.xxImage);
					break;
				}
			}
		}
		dataInputStream.close();
		dataInputStream = null;
		inputStream = null;
	}
	
	//开场,按关卡数据放置16个球
	public static void startStage() {
		// fromStage 1 places each ball from the loaded stage arrays, so loadStage must have run
		// first.
		if (!initialized) {
			initialized = true;
			buildTable();
			for (int slot = 0; slot < 16; slot++) {
				spawnObject(4, slot, slot, 1);
			}
		} else {
			// Reuses the balls already built; the current game mode picks default or stage
			// positions.
			placeBalls(GameScreen.gameMode, 0);
		}
	}
	
	//开场,按默认位置放置16个球
		public static void startMatch() {
			if (!initialized) {
				initialized = true;
				buildTable();
				for (int slot = 0; slot < 16; slot++) {
					// fromStage 0 uses the default ballStartXY layout and needs no stage data.
					spawnObject(4, slot, slot, 0);
				}
				
			} else {
				placeBalls(GameScreen.gameMode, 0);
			}
		}
	
	public static void buildTable() {
		// Pockets come first, and the 25 cushion points must be spawned in order because each
		// segment joins the previous point to the current one.
		for (int i = 0; i < 6; i++) {
			spawnObject(0, i, 25, 0);
		}
		for (int i = 0; i < 25; i++) {
			spawnObject(1, i, 26, 0);
		}
		// Kept apart in slot 24 and never appended to the ball chain.
		GameScreen.bufferEntity = new Actor(512);
		GameScreen.bufferEntity.slot = 24;
	}
	
	
	private static void resetState() {
		for (int j =0; j < Snooker.s_MainScreen.ballSprites.length; ++j) {
			Sprite actor = Snooker.s_MainScreen.ballSprites[j];
			actor.setSequenceIndex(0);
		}
		for (int k = 0; k < GameScreen.players.length; ++k) {
			Ball player = GameScreen.players[k];
			if (player != null) {
				player.reset();
			}
		}
		GameScreen.aimPreviewDirty = true;
		GameScreen.shotNumber = 1;
		GameScreen.playerWon = false;
		GameScreen.powerStep = 1;
		GameScreen.powerDirection = 1;
		GameScreen.aimPower = 0;
		GameScreen.activeTarget = 0;

		Snooker.s_MainScreen.clearTray();
	}
	
	//把已生成的球重新放回开场位置
	public static void placeBalls(int mode, int extra) {
		resetState();
		switch (mode) {
		case 0:
		case 1:
			// Balls were appended in slot order 0 to 15, so walking from the cue ball visits each
			// one and stops at the first actor past slot 15.
			for (Actor actor = GameScreen.cueBall; actor != null && actor.slot <= 15; actor = actor.next) {
				int slot = actor.slot;
				if (slot == 0) {
					startX = ballStartXY[slot * 2];
					startY = ballStartXY[slot * 2 + 1];
				}
				// Example: slot 0 reads (86, 232), giving position (1409024, -3801088) as 86 << 14
				// and (-232) << 14; the other 15 default spots form rows of 1 to 5 balls.
				actor.setPosition(ballStartXY[slot * 2] << 14, -ballStartXY[slot * 2 + 1] << 14);
				FixedMath.setVector(actor.start, ballStartXY[slot * 2] << 14, -ballStartXY[slot * 2 + 1] << 14);
				actor.tick = 0;
				actor.originX = ballStartXY[slot * 2];
				actor.originY = ballStartXY[slot * 2 + 1];
				actor.moving = false;
				actor.priority = 1;
				actor.visible = true;
				actor.collidable = false;
				actor.removed = false;
				actor.frozen = false;
				actor.hasHome = true;
				actor.visible = false;
				actor.attachment = null;
				actor.removed = false;
			}
			break;
		case 2:
		case 3:
			for (Actor actor = GameScreen.cueBall; actor != null && actor.slot <= 15; actor = actor.next) {
				int slot = actor.slot;
				actor.hasHome = true;
				int m = 0;
				int k = 0;
				// If a slot appears more than once in the stage list, the last entry wins; an
				// unlisted slot is hidden, marked removed and parked at the origin.
				for (int i = 0; i < stageBallIds.length; i++) {
					if (slot == stageBallIds[i]) {
						m = 1;
						k = i;
					}
				}
				if (m == 1) {
					if (slot == 0) {
						startX = stageStartX[k];
						startY = stageStartY[k];
					}
					actor.setPosition(stageStartX[k] << 14, -stageStartY[k] << 14);
					FixedMath.setVector(actor.start, stageStartX[k] << 14, -stageStartY[k] << 14);
					actor.originX = stageStartX[k];
					actor.originY = stageStartY[k];
					actor.visible = true;
					actor.hasHome = true;
					actor.removed = false;
				} else {
					actor.hasHome = false;
					actor.visible = false;
					actor.removed = true;
					actor.setPosition(0, 0);
					FixedMath.setVector(actor.start, 0, 0);
					actor.originX = 0;
					actor.originY = 0;
				}
				actor.moving = false;
				actor.priority = 1;
				actor.collidable = false;
				actor.frozen = false;
				actor.attachment = null;
			}
			break;
		}
		Actor.refreshAll();
		FixedMath.setVector(GameScreen.aimVector, LayoutConstants.defaultAim[0], LayoutConstants.defaultAim[1]);
	}
	
	
	/**
	 * Dispatches on slot: 25 makes a pocket, 26 a cushion point, 0 to 15 a ball; index selects the
	 * coordinate pair, and only balls reach the chain append at the end.
	 */
	public static void spawnObject(int kind, int index, int slot,int fromStage) {
		Actor actor = null;
		if (slot == 25) {//给角落的点的类型
	        actor = new Actor(2);
	        actor.slot = slot;
	        actor.pocketIndex = index;
	        // Pair index*2 in pocketXY; for example, index 2 gives (12, 147).
	        actor.setPosition(pocketXY[index*2] << 14, -pocketXY[index*2 + 1] << 14);
	        FixedMath.setVector(actor.start, pocketXY[index*2] << 14, -pocketXY[index*2 + 1] << 14);
	        GameScreen.pockets[index] = actor;
	        return;
	    }
		if (slot == 26) {//给边输出
			
	        // When a previous point exists, a segment actor is built from it to this point.
	        if (GameScreen.lastCushionPoint != null) {
	            actor = new Actor(8);
	            actor.slot = slot;
	            FixedMath.assignVector(actor.start, GameScreen.lastCushionPoint);
	            FixedMath.setVector(actor.end, cushionXY[index * 2] << 14, -cushionXY[index * 2 + 1] << 14);
	            // The running point counter decides where it is stored: a count of 1 mod 4 goes to
	            // the rail list from index 18, any other count to the jaw list from 0.
	            if (GameScreen.cushionPointIndex % 4 == 1) {
	                Actor.cushionSegments[18 + GameScreen.railSegmentCount++] = actor;
	            } else {
	                Actor.cushionSegments[GameScreen.jawSegmentCount++] = actor;
	            }
	            // Direction is end minus start, normalized; the normal is that direction turned 90
	            // degrees.
	            FixedMath.assignVector(actor.direction, actor.end);
	            FixedMath.subtractVector(actor.direction, GameScreen.lastCushionPoint);
	            FixedMath.normalizeVector(actor.direction);
	            FixedMath.assignVector(actor.normal, actor.direction);
	            FixedMath.rotateVector90(actor.normal);
	        } 
	        GameScreen.cushionPointIndex++;
	        // Flag bit 2 suppresses a corner actor; with the table's flags 12 of the 25 points get
	        // corners, and the final point, which repeats (29, 17), gets none.
	        if ((cushionFlags[index] & 2) == 0) {
	            actor = new Actor(16);
	            actor.slot = slot;
	            actor.setPosition(cushionXY[index * 2] << 14, -cushionXY[index * 2 + 1] << 14);
	            Actor.cushionCorners[GameScreen.cushionCornerCount++] = actor;
	        }
	        // Becomes the start of the next segment.
	        GameScreen.lastCushionPoint = FixedMath.makeVector(cushionXY[index * 2] << 14, -cushionXY[index * 2 + 1] << 14);
	        return;
	    }
		
		if (slot >= 0 && slot <= 15) {
			
			//按关卡数据放置
			if (fromStage == 1){
				// m marks that the slot was found in the stage list, and k holds its entry index.
				int m = 0;
				int k = 0;
				for (int i = 0; i < stageBallIds.length; i++){
					
					if(slot == stageBallIds[i]){
						m = 1;
						k = i;
					}
				}
				actor = new Actor(1);
				
				if (m == 1){
			        	if(slot == 0){
			        		startX = stageStartX[k];
			        		startY = stageStartY[k];
			        	}
			            actor.setPosition(stageStartX[k] << 14, -stageStartY[k] << 14);
			            FixedMath.setVector(actor.start, stageStartX[k] << 14, -stageStartY[k] << 14);
			            actor.originX = stageStartX[k];
			            actor.originY = stageStartY[k];
			            actor.visible = true;	
			            actor.hasHome = true;
				}else{
		        	actor.visible = false;
		        	actor.hasHome = false;
		        	actor.removed = true;		        	
		        	actor.setPosition(0, 0);
		            FixedMath.setVector(actor.start, 0, 0);
		            actor.originX = 0;
		            actor.originY = 0;
		        }
				actor.priority = 1;
	            actor.slot = actor.typeId = slot;
	            actor.collidable = false;
	            actor.frozen = false;
				actor.visible = false;
	            actor.attachment = null;
	            
				GameScreen.ballList[slot] = actor;
				
			}else{
		        // Default layout: index selects the pair in ballStartXY, and startX and startY
		        // record the cue ball's spot.
		        if (slot == 0) {
		        	
		        	startX = ballStartXY[index*2];
		        	startY = ballStartXY[index*2 + 1];
		        }
		        actor = new Actor(1);
		        actor.setPosition(ballStartXY[index*2] << 14, -ballStartXY[index*2 + 1] << 14);
		        FixedMath.setVector(actor.start, ballStartXY[index*2] << 14, -ballStartXY[index*2 + 1] << 14);
		        actor.originX = ballStartXY[index*2];
		        actor.originY = ballStartXY[index*2 + 1];
		        actor.priority = 1;
		        actor.slot = actor.typeId = slot;
		        actor.visible = true;
		        actor.collidable = false;
		        actor.frozen = false;
                actor.removed = false;
                actor.attachment = null;
		        GameScreen.ballList[slot] = actor;
			}
        }
		
		// Appends to the singly linked ball chain; the first ball becomes both head and tail.
		if (GameScreen.ballChainTail == null) {
			GameScreen.ballChainHead = actor;
			GameScreen.ballChainTail = GameScreen.ballChainHead;
			actor.next = null;
		} else {
			GameScreen.ballChainTail.next = actor;
			actor.next = null;
			GameScreen.ballChainTail = actor;
		}
		// Slots 0 and 8 are also kept as the cue and black ball references.
		switch (slot) {
		case 0:
			GameScreen.cueBall = actor;
			return;

		case 8:
			GameScreen.blackBall = actor;
			return;
		}
	}

	
	//表位置
	static int[] pocketXY = { 12, 12, 155, 12, 12, 147, 160, 147, 12, 281, 155, 281 };
	/**
	 * 25 points tracing the cushion outline; the last repeats the first to close the loop.
	 */
	public static int[] cushionXY = { 
	29, 17, 
	139, 17,
	152, 5,
	163, 16, 
	152, 27, 
	152, 136, 
	162, 142, 
	162, 155,
	152, 160, 
	152, 267, 
	163, 278, 
	152, 290, 
	138, 277,	
	29, 277, 
	17, 290, 
	6, 279,
	17, 267, 
	17, 161, 
	3, 152, 
	3, 143, 
	17, 134,
	17, 28, 
	6, 16, 
	17, 5,
	29, 17  };
	//球的位置
	public static int[] ballStartXY = { 
	86, 232, 
	86, 84, 
	81, 75,
	72, 57, 
	103, 48, 
	85, 48,
	94, 66,
	90, 57,
	85, 66,
	90, 75,
	76, 66,
	81, 57,
	94, 48,
	67, 48, 
	99, 57,
	76, 48 };
	/**
	 * One flag per cushion point; value 2 means no corner actor is created there.
	 */
	public static int[] cushionFlags = {
	        0,
	        0,
	        2,
	        2,
	        0,
	        0,
	        2,
	        2,
	        0,
	        0,
	        2,
	        2,
	        0,
	        0,
	        2,
	        2,
	        0,
	        0,
	        2,
	        2,
	        0,
	        0,
	        2,
	        2,
	        2 };
}
