/*
 * Drives the MIDlet through one job per test, from launch, using key presses, touches, frame steps
 * and restarts from Play. Results are checked in GameScreen states, StageLoader data and the
 * record stores. The state numbers the assertions rely on include 13 for the sound question, 4 for
 * the main menu, 8 for play, 9 for pause and 21 or 22 for a finished match. playBlack plays whole
 * matches for the league and two-player tests, and touch turns one tap into a press frame and a
 * release frame.
 */
package unnamed;

import static org.junit.Assert.*;

import com.mellerio.midlet.Snooker;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;

/** One test for each job of JOBS.md, played through the keys from the start of the MIDlet. */
@RunWith(Phone.class)
public class JobsTest extends Play {
    @Test
    public void startUp() throws Exception {
        // These values are already loaded at launch, before any frame runs.
        assertEquals("http://wap.mobilegames.example/", ResourceLoader.channelUrl);
        assertEquals("欢迎来到新手教学！跟着提示一步步学会打台球。", GameScreen.tutorialMessages.get("1"));
        assertEquals(3, s.helpStrings.size());
        assertEquals(7, s.loadingTips.size());
        assertEquals(13, GameScreen.currentState);
        assertNotNull(s.loadingLogo);
        // Forty frames go by with no key pressed, and the state stays on the sound question.
        frames(40);
        assertEquals("the sound question waits", 13, GameScreen.currentState);
        key(SOFT_L);
        assertTrue(GameScreen.musicOn);
        until(3);
        assertNull("the logo is released", s.loadingLogo);
        // On the first run, LEFT from state 3 leads into the tutorial, which is game mode 3. The
        // second launch answers the sound question with the right soft key instead.
        key(LEFT);
        until(35);
        assertEquals("first run: the tutorial", 3, GameScreen.gameMode);
        restart();
        assertEquals(13, GameScreen.currentState);
        key(SOFT_R);
        assertFalse(GameScreen.musicOn);
        until(3);
        key(FIRE);
        until(4);
    }

    @Test
    public void mainMenu() {
        menu();
        // With nine entries, 0 to 8, and seven visible rows, selecting entry 8 puts the top row at
        // 8 - 6 = 2.
        for (int i = 0; i < 8; i++) {
            key(DOWN);
        }
        assertEquals(8, GameScreen.selectedIndex);
        assertEquals("seven entries visible, scrolled by two", 2, GameScreen.menuScrollTop);
        key(DOWN);
        assertEquals("wraps", 0, GameScreen.selectedIndex);
        assertEquals(0, GameScreen.menuScrollTop);
        key(UP);
        assertEquals(8, GameScreen.selectedIndex);
        assertEquals(2, GameScreen.menuScrollTop);
        // Two taps are made, each a press or release of LEFT followed by two frames. Bit 12 of
        // releasedMask is sampled on every frame, and the total must be 2.
        int released = 0;
        for (int i = 0; i < 4; i++) {
            if (i % 2 == 0) {
                s.keyPressed(LEFT);
            } else {
                s.keyReleased(LEFT);
            }
            for (int f = 0; f < 2; f++) {
                frames(1);
                released += BaseCanvas.releasedMask >> 12 & 1;
            }
        }
        assertEquals("a quick second tap is released once", 2, released);
        key(FIRE);
        assertEquals("8: exit", 15, GameScreen.currentState);
        key(SOFT_R);
        assertEquals(4, GameScreen.currentState);
        key(SOFT_R);
        assertEquals(3, GameScreen.currentState);
    }

    @Test
    public void tutorial() throws Exception {
        key(SOFT_R);
        until(3);
        key(FIRE);
        until(35);
        assertEquals(99, StageLoader.tutorialStage);
        assertArrayEquals(new int[] {0, 1, 9}, StageLoader.stageBallIds);
        assertEquals(-1, GameScreen.subState);
        // subState -1 means the ball is in hand; FIRE places the ball and sets subState to 0.
        int x = GameScreen.cueBall.posX;
        key(RIGHT);
        assertTrue("ball in hand moves", GameScreen.cueBall.posX > x);
        key(FIRE);
        assertEquals("placed", 0, GameScreen.subState);
        Actor one = GameScreen.ballList[1], nine = GameScreen.ballList[9];
        // Key codes 55 and 57 are the MIDP keypad keys 7 and 9. Key 7 may pick either target ball
        // first, so key 9 is checked against whichever ball key 7 did not choose.
        key(55);
        boolean atOne = offAim(one) < 0.01;
        assertTrue("7 aims at a target ball", atOne || offAim(nine) < 0.01);
        key(57);
        assertEquals("9 at the other one", 0, offAim(atOne ? nine : one), 0.01);
        aimPot(1, 4);
        // scanNearest reports a ball contact through that ball's target ghost, so the preview hit
        // equals ballList[1].target, not the ball itself.
        assertSame("the aim preview meets ball 1", GameScreen.ballList[1].target, GameScreen.previewHitBall);
        shoot(30);
        settle();
        assertTrue(GameScreen.ballList[1].removed);
        aimPot(9, 5);
        shoot(30);
        until(4);
        // Each message in heard is followed by "|". This lets indexOf and endsWith find whole
        // messages.
        for (int i = 1; i <= 8; i++) {
            assertTrue(i + " shown", heard.indexOf((String) GameScreen.tutorialMessages.get("" + i) + "|") >= 0);
        }
        assertTrue("the last one at the last pot", heard.toString().endsWith(GameScreen.tutorialMessages.get("8") + "|"));
        assertArrayEquals("tutorial seen", new byte[] {1}, record("deskpool_Set"));
    }

    /**
     * Set by playBlack whenever the computer's shot reaches subState 3.
     */
    private boolean computerShot;
    /** a shot the computer planned went with less than the full power */
    private boolean plannedPower;

    /** The player shoots at the black until the match ends (the computer plays its own turns). */
    private void playBlack() {
        // The loop stops after 5000 iterations or when the match ends in state 21 or 22. The
        // player shoots only on a quiet table: in play, its own turn, no turn switch, no bubbles
        // and no countdown. In a two-player game the shooter check is skipped, so both sides shoot
        // through this branch.
        for (int i = 0; i < 5000 && GameScreen.currentState != 21 && GameScreen.currentState != 22; i++) {
            if (GameScreen.currentState == 8 && (GameScreen.shooter == 0 || !GameScreen.vsComputer) && !GameScreen.switchingTurn
                    && GameScreen.subState <= 0 && Bubble.bubbles.size() == 0 && GameScreen.countdown <= 0) {
                // With the ball in hand, FIRE first places it where it stands, and then the shot
                // is aimed.
                if (GameScreen.subState < 0) {
                    key(FIRE);
                }
                aimPot(8, 0);
                shoot(30);
            } else {
                if (GameScreen.vsComputer && GameScreen.shooter != 0 && GameScreen.subState == 3) {
                    computerShot = true;
                    // chosenIndex >= 0 marks a planned shot; an aimPower below 16384 shows that
                    // its power was reduced.
                    plannedPower |= GameScreen.chosenIndex >= 0 && GameScreen.aimPower < 16384;
                }
                frames(1);
            }
        }
    }

    @Test
    public void league() throws Exception {
        menu();
        open(0);
        assertEquals(25, GameScreen.currentState);
        key(FIRE);
        until(32);
        int rival = GameScreen.rival;
        assertTrue(rival > 0 && rival < 6);
        key(FIRE);
        until(8);
        assertTrue(GameScreen.vsComputer);
        playBlack();
        assertTrue(computerShot);
        assertTrue("the computer's power follows the shot it plans", plannedPower);
        assertTrue("won or lost", GameScreen.currentState == 21 || GameScreen.currentState == 22);
        until(20);
        frames(80);
        key(FIRE);
        assertEquals("ranking", 23, GameScreen.currentState);
        // rankOrder must list the players by total, highest first.
        for (int i = 1; i < 6; i++) {
            assertTrue(GameScreen.players[s.rankOrder[i - 1]].getTotal() >= GameScreen.players[s.rankOrder[i]].getTotal());
        }
        key(FIRE);
        until(32);
        assertNotEquals("next duel", rival, GameScreen.rival);
        // The first byte of the game record holds opponent bits. Masking with 1 << rival checks
        // only the beaten rival's bit; for example, rival 3 tests the value 8.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(record("deskpool_Game")));
        assertEquals(1 << rival, in.readByte() & 1 << rival);
        restart();
        menu();
        open(0);
        assertEquals("season under way", 18, GameScreen.currentState);
        assertTrue((s.opponentMasks[0] & 1 << rival) != 0);
    }

    @Test
    public void twoPlayers() {
        match(1);
        assertFalse(GameScreen.vsComputer);
        int rival = GameScreen.rival;
        assertTrue(GameScreen.players[rival].getImageWidth() > 0);
        key(FIRE);
        // This is the break shot. After it settles, the turn passes to the rival's index and the
        // cue ball is not in hand.
        aim(86, 30);
        shoot(30);
        settle();
        assertEquals("the other side plays from the keypad", rival, GameScreen.shooter);
        assertEquals("a legal break: no ball in hand", 0, GameScreen.subState);
        key(57);
        // Key 9 must aim at the target ball named by candidates[targetIndex][1], and that ball
        // must still be on the table.
        Actor t = GameScreen.ballList[GameScreen.candidates[GameScreen.targetIndex][1]];
        assertFalse(t.removed);
        assertEquals("9 aims at a target ball", 0, offAim(t), 0.01);
        playBlack();
        assertTrue("won or lost", GameScreen.currentState == 21 || GameScreen.currentState == 22);
        until(8);
        assertEquals("a new rack", 15, GameScreen.countBallsLeft());
    }

    @Test
    public void stages() throws Exception {
        menu();
        open(2);
        assertEquals(19, GameScreen.currentState);
        key(FIRE);
        until(17);
        assertArrayEquals(new int[] {0, 1}, StageLoader.stageBallIds);
        aimPot(1, 2);
        shoot(30);
        until(20);
        // The single shot pots ball 1 on stage 1, and the score asserted is 100.
        assertEquals("a star pocket doubles", 100, GameScreen.roundScore);
        assertNotNull(ScorePopup.items[0]);
        // Stages 2 to 8 are each played with a single unaimed shot; only the advance to the next
        // stage is checked.
        for (int stage = 2; stage <= 8; stage++) {
            key(FIRE);
            until(17);
            assertEquals(stage, StageLoader.currentStage);
            shoot(30);
            until(20);
        }
        int total = GameScreen.displayScore;
        assertTrue(total >= 100);
        key(FIRE);
        until(36);
        assertEquals(total, s.highScores[0]);
        byte[] saved = record("deskpool_Game");
        // The last 44 bytes of the game record begin with the top high score as an int.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(saved, saved.length - 44, 44));
        assertEquals(total, in.readInt());
        key(SOFT_R);
        assertEquals(19, GameScreen.currentState);
    }

    @Test
    public void pauseMenu() {
        match(1);
        key(SOFT_L);
        assertEquals(9, GameScreen.currentState);
        // From the top of the pause menu, DOWN and FIRE toggle the music on. A second DOWN and
        // FIRE open help, and a third lead to state 11, where choosing the lower row returns to
        // the pause menu.
        key(DOWN);
        key(FIRE);
        assertTrue("music", GameScreen.musicOn);
        key(DOWN);
        key(FIRE);
        assertEquals("help", 10, GameScreen.currentState);
        key(SOFT_R);
        assertEquals(9, GameScreen.currentState);
        key(DOWN);
        key(FIRE);
        until(11);
        frames(20);
        key(DOWN);
        key(FIRE);
        assertEquals("no: back to the pause menu", 9, GameScreen.currentState);
        // Three UPs go back to the top row, resume. The ball stays in hand through the whole
        // pause.
        key(UP);
        key(UP);
        key(UP);
        key(FIRE);
        assertEquals("resume", 8, GameScreen.currentState);
        assertEquals("with the ball still in hand", -1, GameScreen.subState);
        // A second pause, with UP and FIRE, followed by UP and FIRE in the confirmation, returns
        // to the main menu.
        key(SOFT_L);
        key(UP);
        key(FIRE);
        frames(20);
        key(UP);
        key(FIRE);
        until(4);
    }

    @Test(timeout = 30000)
    public void help() {
        menu();
        open(5);
        assertEquals(6, GameScreen.currentState);
        key(FIRE);
        assertEquals("游戏模式", s.helpPages[0][0]);
        int pages = s.helpPages.length;
        key(RIGHT);
        // RIGHT moves forward modulo the page count, so with a single page it stays on 0. Two
        // LEFTs from page 1 wrap around to the last page.
        assertEquals(1 % pages, s.helpPageIndex);
        key(LEFT);
        key(LEFT);
        assertEquals(pages - 1, s.helpPageIndex);
        key(SOFT_R);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        assertEquals("操作说明", s.helpPages[0][0]);
        key(SOFT_R);
        key(SOFT_R);
        assertEquals(4, GameScreen.currentState);
        // A width of 5 is narrower than any glyph. Each character still gets a line of its own
        // rather than being dropped or causing an endless loop, which the timeout guards against.
        String[] lines = TextUtil.wrapByFont("国国", 5, '\n', BaseCanvas.defaultFont);
        assertEquals("a character wider than the line takes a line alone", "国", lines[0]);
        assertEquals("国", lines[1]);
        assertEquals("一", TextUtil.wrapByMetrics("一一", 5, '\n', GameScreen.font12)[1]);
    }

    @Test
    public void about() {
        menu();
        open(6);
        assertEquals(5, GameScreen.currentState);
        assertEquals("台球", s.helpPages[0][0]);
        assertEquals("版本 1.0", s.helpPages[0][1]);
        // A page of lines must fit in 320 - 135 = 185 pixels at the default font's height.
        assertTrue("a page fits its height", s.helpPages[0].length * BaseCanvas.defaultFont.getHeight() <= 320 - 135);
        key(RIGHT);
        assertEquals(1 % s.helpPages.length, s.helpPageIndex);
        key(LEFT);
        assertEquals(0, s.helpPageIndex);
        key(SOFT_R);
        assertEquals(4, GameScreen.currentState);
    }

    @Test
    public void music() {
        menu();
        open(4);
        assertTrue(GameScreen.musicOn);
        assertNotNull(s.bgmPlayer);
        key(FIRE);
        assertFalse(GameScreen.musicOn);
        // Switching the music off also releases the background player.
        assertNull(s.bgmPlayer);
    }

    @Test
    public void gameChannel() throws Exception {
        // The emulator reports opening a link as a message. The listener collects the message text
        // so the test can check that the channel address was used.
        final StringBuffer asked = new StringBuffer();
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                asked.append(text);
            }
        });
        menu();
        open(7);
        assertEquals(40, GameScreen.currentState);
        key(SOFT_R);
        assertEquals(4, GameScreen.currentState);
        open(7);
        key(SOFT_L);
        // The test polls for up to 50 × 20 ms = 1 second, because the message can arrive
        // asynchronously after the key press.
        for (int i = 0; i < 50 && asked.length() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(asked.toString().endsWith(ResourceLoader.channelUrl));
        // Leaving through the channel destroys the MIDlet, so INSTANCE is cleared and the emulator
        // no longer runs that class.
        assertNull(Snooker.INSTANCE);
        assertNotEquals(Snooker.class, MIDletBridge.getCurrentMIDlet().getClass());
    }

    @Test
    public void exit() {
        menu();
        open(8);
        assertEquals(15, GameScreen.currentState);
        // On the exit screen, the left soft key shows more games and the right soft key quits.
        key(SOFT_L);
        assertEquals("more games", 14, GameScreen.currentState);
        key(SOFT_R);
        assertNull(Snooker.INSTANCE);
        assertNotEquals(Snooker.class, MIDletBridge.getCurrentMIDlet().getClass());
    }

    @Test
    public void suspendAndResume() {
        menu();
        // pauseApp moves to state 37, both from the menu and during a match. A key press then
        // returns to the interrupted state, and the ball in hand is kept.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(37, GameScreen.currentState);
        key(FIRE);
        assertEquals(4, GameScreen.currentState);
        open(1);
        until(8);
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(37, GameScreen.currentState);
        frames(30);
        key(DOWN);
        assertEquals(8, GameScreen.currentState);
        assertEquals("still the ball in hand", -1, GameScreen.subState);
    }

    /**
     * Press and release happen in separate frames, so the game sees them as two distinct events.
     */
    private void touch(int x, int y) {
        s.pointerPressed(x, y);
        frames(1);
        s.pointerReleased(x, y);
        frames(1);
    }

    @Test
    public void touch() {
        key(SOFT_R);
        until(3);
        s.menuOpened = true;
        touch(120, 160);
        until(4);
        open(1);
        until(32);
        touch(120, 160);
        until(8);
        // Positions are in 2.14 fixed point with y negated. Shifting right by 14 and negating y
        // gives table pixels, and adding mapOffsetX and mapOffsetY turns them into canvas
        // coordinates.
        int x = GameScreen.cueBall.posX >> 14, y = -GameScreen.cueBall.posY >> 14;
        // A tap 30 px left of the ball acts like LEFT, and a tap 5 px into the ball acts like FIRE
        // and places it.
        touch(GameScreen.mapOffsetX + x - 30, GameScreen.mapOffsetY + y - 5);
        assertTrue("left of the ball: LEFT", GameScreen.cueBall.posX >> 14 < x);
        touch(GameScreen.mapOffsetX + (GameScreen.cueBall.posX >> 14) - 5, GameScreen.mapOffsetY + y - 5);
        assertEquals("on the ball: FIRE", 0, GameScreen.subState);
        assertEquals(8, GameScreen.currentState);
        touch(10, 310);
        assertEquals("bottom left: left soft key", 9, GameScreen.currentState);
        key(UP);
        key(FIRE);
        frames(20);
        // Tapping the lower row of the confirmation twice must leave the game paused in state 9.
        touch(120, 190);
        touch(120, 190);
        assertEquals("the 'no' row", 9, GameScreen.currentState);
    }

    @Test
    public void records() {
        menu();
        open(0);
        // 62 is binary 111110, so the bits for rivals 1 to 5 are all set, and advanceSeason treats
        // the season as finished.
        s.playerOpponentMask = 62; // a season played to its end, and the next one begun
        s.advanceSeason();
        s.beginSeason(true);
        key(DOWN);
        key(FIRE);
        until(34);
        key(RIGHT);
        // Viewing season 1 makes PlayerState.instance that season's object.
        assertEquals(1, GameScreen.viewedSeason);
        assertSame(s.seasons.elementAt(1), PlayerState.instance);
        key(RIGHT);
        key(LEFT);
        assertSame("the season played", s.seasons.elementAt(0), PlayerState.instance);
        assertEquals(5, PlayerState.instance.getKind());
        key(SOFT_R);
        until(25);
        key(DOWN);
        key(DOWN);
        key(FIRE);
        // From the menu, open(2) leads to the stage menu, where DOWN and FIRE reach the high-score
        // view in state 36. The right soft key then returns to the stage menu.
        open(2);
        key(DOWN);
        key(FIRE);
        until(36);
        key(SOFT_R);
        assertEquals(19, GameScreen.currentState);
    }
}
