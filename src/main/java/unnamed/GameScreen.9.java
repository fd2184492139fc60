package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameScreen
  extends BaseCanvas implements Layout, Runnable {

	public String setStoreName = "deskpool_Set";
	public String gamePropertyName = "deskpool_Game";
	public static boolean gameLoaded = false;
	public static byte gameState;
	public static Ball[] players = new Ball[6];
	public static int gamePhase;
	public static boolean gameOver = true;
	public int paintCounter;
	public int[] highScores = new int[10];
	static boolean menuActive;
	public boolean gameFinished;
	public int displayScore = 0;
	public int loadCounter = 2010;
	public int alertCounter = 1;
	public static int animCounter;
	public byte[] players2 = {0, 0, 0, 0, 0, 0};
	public byte savedState = 0;
	public byte forceState;
	public static int frameCounter2 = -1;
	public Vector ballLifes = new Vector();
	public String message1 = "";
	int loadingFadeCounter;
	int loadingState;
	Image loadingBg, loadingLogo;
	Image[] loadingImages = new Image[8];

  public void saveGame() {
   DataOutputStream dos = null;
    ByteArrayOutputStream baos = null;
    RecordStore rs = null;
    byte[] b = null;
    try {
      baos = new ByteArrayOutputStream();
      dos = new DataOutputStream(baos);
      for (int i = 0; i < this.players2.length; i++) {
        dos.writeByte(this.players2[i]);
      }
      dos.writeByte(this.forceState);
      dos.writeInt(frameCounter2);
      dos.writeByte(this.savedState);
      dos.writeInt(this.displayScore);
      dos.writeInt(this.ballLifes.size());
	  for (int i = 0; i < this.ballLifes.size(); i++) {
	  	((PlayerState)this.ballLifes.elementAt(i)).writeState(dos);
	  }
	  for( int i = 0; i < this.highScores.length; i++) {
		  dos.writeInt(this.highScores[i]);
	  }
      dos.writeInt(StageLoader.phase);
      rs = RecordStore.openRecordStore(gamePropertyName, true);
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
    }
  }

  public void saveSettings() {
	    DataOutputStream dos = null;
	    ByteArrayOutputStream baos = null;
	    RecordStore rs = null;
	    try {
	      baos = new ByteArrayOutputStream();
	      dos = new DataOutputStream(baos);
	      dos.writeBoolean(this.gameFinished);
	      rs = RecordStore.openRecordStore(setStoreName, true);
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
	    }
	  }
  
  public void loadSettings(){
	  RecordStore rs = null;
	    DataInputStream dis = null;
	    ByteArrayInputStream bais = null;
	    byte[] b = null;
	    try {
	      rs = RecordStore.openRecordStore(setStoreName, true);
	      int num = rs.getNumRecords();
	      if (num > 0) {
	        b = rs.getRecord(1);
	        bais = new ByteArrayInputStream(b);
	        dis = new DataInputStream(bais);
	        this.gameFinished = dis.readBoolean();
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
      RecordStore.deleteRecordStore(this.gamePropertyName);
    }
    catch (Exception e) {
    	this.message1 = "删除异常";
    }
    for (int i = 0; i < this.players2.length; i++) {
      this.players2[i] = 0;
    }
    this.ballLifes.removeAllElements();
    this.displayScore = 0;
    this.loadCounter = 2010;
    this.alertCounter = 1;
    this.animCounter = 0;
    PlayerState.instance = new PlayerState(this.displayScore);
    this.ballLifes.addElement(PlayerState.instance);
    this.gameLoaded = false;
    players[0].reset();
  }

  public void game()
  {

    try
    {
      RecordStore rs = null;
      DataInputStream dis = null;
      ByteArrayInputStream bais = null;
      byte[] b = null;
      rs = RecordStore.openRecordStore(this.gamePropertyName, true);
      int num = rs.getNumRecords();
      if (num > 0)
      {
        b = rs.getRecord(1);
        bais = new ByteArrayInputStream(b);
        dis = new DataInputStream(bais);
        for (int i = 0; i < this.players2.length; i++) {
          this.players2[i] = dis.readByte();
        }
       
        this.forceState = dis.readByte();
        this.frameCounter2 = dis.readInt();
        this.savedState = dis.readByte();
        
        this.displayScore = dis.readInt();
        int num2 = dis.readInt();
        for(int i = 0; i < num2; i++){
        	PlayerState ps = new PlayerState();
        	ps.readState(dis);
        	this.ballLifes.addElement(ps);
        }
        for( int i = 0; i < this.highScores.length; i++){
        	this.highScores[i] = dis.readInt();
        }
        StageLoader.phase = dis.readInt();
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
    }

  }

  public void loadImages() {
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
  
  public void releaseImages2() {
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
          int sumX = (screenWidth - this.loadingBg.getWidth()) / 2;
          int sumY = (screenHeight - this.loadingBg.getHeight()) / 2;

          g.drawImage(this.loadingLogo, -(this.loadingLogo.getWidth() -
            this.loadingBg.getWidth() >> 1), 20, 0);
          g.translate( -dx, -dy);
          g.drawImage(this.loadingImages[0], screenWidth -
                      this.loadingImages[0].getWidth() >> 1,
                      sumY + this.loadingLogo.getHeight() + 20 - 3, 0);

          if (this.gameOver) {
        		g.setColor(0xffffff);
                g.drawString("是否开启声音?",
                             (screenWidth >> 1) + 2,
                             sumY + this.loadingLogo.getHeight() +
                             this.loadingImages[0].getHeight() + 40, Graphics.BASELINE | Graphics.HCENTER);
        		
          		this.drawResultBar(g, "是", "否", false);
          }

            this.loadingFadeCounter++;
            if (this.loadingFadeCounter > 30) {
              this.loadingFadeCounter = 0;
              if (!this.gameOver) {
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
        this.releaseImages2();
        this.setGameState(3, false, true, true);
        this.updateMenuSound();
      }

  }



}
