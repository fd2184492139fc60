/*
 * Tests of the rules and physics, run by Phone so that each test meets a freshly started MIDlet
 * and clean statics. Each test drives the game with the Play helpers, either through the menus
 * into a match or stage and real shots, or by setting GameScreen's statics and calling its
 * scoring, season and physics methods directly, then asserting on the statics. The physics tests
 * skip frames and call Actor.step(50) themselves.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The rules the jobs rest on: 8-ball, stage scoring, season, and the physics of the table. */
@RunWith(Phone.class)
public class RulesTest extends Play {
    /**
     * Read when the class is loaded, after the MIDlet has started, so it holds the array
     * GameScreen.ballList referred to then; table() changes the Actors in place, so ball[n] sees
     * those changes.
     */
    private static final Actor[] ball = GameScreen.ballList;

    /**
     * 0xfe sets bits 1 to 7 and 0xfe00 bits 9 to 15, so potting ball 3 first must give the shooter
     * the mask of balls 1 to 7 and the rival that of balls 9 to 15.
     */
    @Test
    public void firstPotGivesTheGroups() {
        match(0);
        // One FIRE with the ball in hand, as foulsAndTheirMessages does before each shot, before
        // table() moves the balls.
        key(FIRE);
        // Triples of ball, x, y: cue ball at (80, 147), ball 3 at (40, 147), the 8 at (86, 60) and
        // ball 12 at (120, 250).
        table(0, 80, 147, 3, 40, 147, 8, 86, 60, 12, 120, 250);
        aimPot(3, 2);
        shoot(30);
        settle();
        assertTrue(ball[3].removed);
        assertEquals("solids", 0xfe, GameScreen.players[0].getBallType());
        assertEquals("stripes", 0xfe00, GameScreen.players[GameScreen.rival].getBallType());
        assertEquals("the turn is kept", 0, GameScreen.shooter);
        assertEquals(0, GameScreen.subState);
        assertTrue(heard.toString(), heard.indexOf("我方击打全球|") >= 0);
    }

    /** A foul gives the other side the ball in hand; the sides of a two-player match take turns fouling. */
    @Test
    public void foulsAndTheirMessages() {
        match(1);
        // Index 1 of a two-player match is the second human, held in GameScreen.rival.
        int[] side = {0, GameScreen.rival};
        // The last foul uses 21 frames of power instead of 30.
        Object[][] fouls = {// message, the table (ball, x, y, ...), where the cue points, frames of power
            {"犯规：没有碰到我方目标球", new int[] {0, 86, 232, 3, 40, 60, 8, 86, 60}, new int[] {86, 300}, 30},
            {"犯规：白球入袋", new int[] {0, 40, 147, 3, 86, 60, 8, 120, 60}, new int[] {12, 147}, 30},
            {"犯规：没有先碰到我方目标球", new int[] {0, 86, 200, 8, 86, 100, 3, 30, 40}, new int[] {86, 100}, 30},
            {"犯规：没有任何球弹边或入袋", new int[] {0, 86, 180, 3, 86, 150, 8, 30, 60}, new int[] {86, 150}, 21}};
        for (int i = 0; i < fouls.length; i++) {
            // Each foul passes the turn, so the shooter alternates: side 0 on even rows, the other
            // side on odd rows.
            assertEquals(side[i % 2], GameScreen.shooter);
            assertEquals("ball in hand", -1, GameScreen.subState);
            key(FIRE);
            int[] xy = (int[]) fouls[i][2];
            table((int[]) fouls[i][1]);
            aim(xy[0], xy[1]);
            // Cleared so that the exact match below sees only this shot's messages, each ending in
            // '|'.
            heard.setLength(0);
            shoot((Integer) fouls[i][3]);
            settle();
            assertEquals(fouls[i][0] + "|对手获得自由球|", heard.toString());
        }
        // After four fouls the turn is back with side 0, again with the ball in hand.
        assertEquals(-1, GameScreen.subState);
        assertEquals(0, GameScreen.shooter);
    }

    @Test
    public void blackBall() {
        match(0);
        int rival = GameScreen.rival;
        // shooter, its group cleared (kind 8), cue ball potted too, then the state reached: 21 won, 22 lost
        int[][] league = {{0, 0, 0, 22}, {rival, 0, 0, 21}, {0, 8, 0, 21}, {rival, 8, 0, 22}, {0, 8, 1, 22}, {rival, 8, 1, 21}};
        int[][] twoPlayers = {{0, 0, 0, 22}, {0, 8, 0, 21}, {0, 8, 1, 22}};
        for (int[][] cases : new int[][][] {league, twoPlayers}) {
            // The cases are told apart by identity, so gameMode is 0 for league and 1 for
            // twoPlayers.
            GameScreen.gameMode = cases == league ? 0 : 1;
            for (int[] c : cases) {
                // Resetting state, flags and shot number per case keeps each call to
                // resolveShotOutcome free of the previous case.
                GameScreen.currentState = 8;
                GameScreen.shotFlags = 0;
                GameScreen.shotNumber = 5; // not the break
                GameScreen.players[c[0]].setKind(c[1]);
                if (c[2] == 1) {
                    // The cue ball is potted before the 8, so {0, 8, 1} loses even with the group
                    // cleared.
                    GameScreen.potMatchBall(GameScreen.cueBall, c[0]);
                }
                GameScreen.potMatchBall(ball[8], c[0]);
                s.resolveShotOutcome();
                assertEquals(GameScreen.gameMode + Arrays.toString(c), c[3], GameScreen.currentState);
            }
        }
    }

    /** Stage 3: balls 4 and 5, a star on pocket 3 and a cross on pocket 2, both for the first shot. */
    @Test
    public void stageScoringAndTokens() {
        menu();
        open(2);
        // Set before FIRE so that the chosen stage is the one loaded.
        StageLoader.currentStage = 3;
        key(FIRE);
        until(17);
        Ball p = GameScreen.players[0];
        int[][] pots = {// shot, ball, pocket, score after, streak after
            {1, 4, 0, 50, 1}, {1, 5, 3, 170, 2}, {1, 5, 3, 240, 3}, {2, 4, 2, 320, 4}, {1, 4, 2, 320, 0}, {1, 4, 1, 370, 1}};
        for (int[] pot : pots) {
            GameScreen.shotNumber = pot[0];
            GameScreen.potStageBall(pot[1], pot[2], 0);
            assertEquals(Arrays.toString(pot), pot[3], GameScreen.roundScore);
            assertEquals(pot[4], p.getStreak());
        }
        assertEquals(4, p.getMaxStreak());
        assertNotNull(ScorePopup.items[4]);
        assertNull("no popup for the cross", ScorePopup.items[5]);
        GameScreen.respotCueBall = false;
        // Ball 0 is the cue ball: no points, and it is marked to be placed again.
        GameScreen.potStageBall(0, 1, 0);
        assertTrue("the cue ball comes back", GameScreen.respotCueBall);
        assertEquals(370, GameScreen.roundScore);
        // With ball 4 off, ball 5 is the last on the table.
        ball[4].removed = true;
        GameScreen.potStageBall(5, 0, 0);
        assertEquals("the last ball clears the stage", 4, StageLoader.currentStage);
        assertTrue(GameScreen.stageClearedThisShot);
        StageLoader.stageBallIds = new int[] {1, 0};
        StageLoader.stageStartX = new int[] {86, 40};
        StageLoader.stageStartY = new int[] {84, 232};
        // The start position is taken from the entry whose id is 0, here the second one, not from
        // index 0.
        StageLoader.placeBalls(2, 0);
        assertEquals("the cue ball's start, listed second", "40 232", StageLoader.startX + " " + StageLoader.startY);
    }

    /**
     * The timeout stops the test if a pairing loop never ends.
     */
    @Test(timeout = 30000)
    public void seasonPairing() {
        menu();
        open(0);
        int met = 0;
        // Five rounds give five rivals, each a new bit in met.
        for (int round = 0; round < 5; round++) {
            assertFalse(s.advanceSeason());
            int rival = s.pairDuel(0);
            assertTrue(rival > 0 && (met & 1 << rival) == 0);
            met |= 1 << rival;
            s.dealNewRound();
        }
        // 62 is 0b111110: computers 1 to 5 met.
        assertEquals(62, s.playerOpponentMask);
        assertEquals("all five met", -1, s.pairDuel(0));
        for (int i = 1; i < 6; i++) {
            // For computer 3: 63 & ~8 is 55, every player but itself.
            assertEquals("computer " + i + " met every other player", 63 & ~(1 << i), s.opponentMasks[i]);
        }
        int[] totals = {500, 1300, 900, 400, 1100, 700};
        for (int i = 0; i < 6; i++) {
            GameScreen.players[i].resetSeason();
            GameScreen.players[i].addTotal(totals[i]);
        }
        s.sortRankings();
        // Totals from high to low: 1300 (1), 1100 (4), 900 (2), 700 (5), 500 (0), 400 (3); player
        // 0 is fifth, rank 4 counted from 0.
        assertArrayEquals(new int[] {1, 4, 2, 5, 0, 3}, s.rankOrder);
        assertEquals(4, GameScreen.players[0].getRank());
        assertEquals(0, GameScreen.players[1].getRank());
        // Once all are met the season ends: its record is stored, masks are cleared and
        // seasonIndex moves on.
        assertTrue(s.advanceSeason());
        PlayerState season = (PlayerState) s.seasons.lastElement();
        assertEquals("rank of the player", 4, season.getRank());
        assertEquals(5, season.getKind());
        assertArrayEquals(new byte[6], s.opponentMasks);
        assertEquals(1, s.seasonIndex);
        assertEquals(0, s.playerOpponentMask);
    }

    @Test
    public void highScores() {
        s.highScores = new int[] {500, 300, 100, 90, 80, 70, 60, 50, 40, 30};
        int[] scores = {400, 20, 0, 600};
        for (int score : scores) {
            GameScreen.displayScore = score;
            // Scores go into a descending list of ten and the lowest drops out: 20 and 0 are below
            // 30 and are not kept, 600 goes first.
            s.commitScore();
            assertEquals(0, GameScreen.displayScore);
        }
        assertArrayEquals(new int[] {600, 500, 400, 300, 100, 90, 80, 70, 60, 50}, s.highScores);
    }

    /** A moving ball on a stage table (no 8-ball rules). */
    private void roll(int n, int vx, int vy, int speed) {
        Actor b = ball[n];
        b.velocity[0] = vx;
        b.velocity[1] = vy;
        b.magnitude = speed;
        FixedMath.normalizeVector(b.velocity);
    }

    private void stage() {
        menu();
        open(2);
        key(FIRE);
        until(17);
    }

    @Test
    public void collisions() {
        stage();
        for (int dx : new int[] {0, 4}) {
            // dx 0 is a head-on hit; with dx 4, sin = 4/9 because the centres are 9 pixels apart
            // at contact.
            table(0, 86, 200, 1, 86 + dx, 150);
            roll(0, 0, 16384, 2000000);
            for (int i = 0; i < 40 && ball[1].magnitude == 0; i++) {
                Actor.step(50);
            }
            Actor c = ball[0], b = ball[1];
            // v is the combined speed after the hit, split as cos·v for ball 1 and sin·v for the
            // cue ball, their paths at right angles.
            double sin = dx / 9.0, cos = Math.sqrt(1 - sin * sin), v = Math.hypot(c.magnitude, b.magnitude);
            assertEquals("along the line of centres", sin * 16384, b.velocity[0], 300);
            assertEquals(cos * 16384, b.velocity[1], 300);
            assertEquals(cos * v, b.magnitude, v / 50);
            assertEquals(sin * v, c.magnitude, v / 50);
            assertEquals("at right angles", 0, FixedMath.dotProduct(b.velocity, c.velocity), 300);
        }
        // isqrtLong rounds down: 8 gives 2 and 22 gives 4.
        assertEquals("root of a small number", 2, FixedMath.isqrtLong(8));
        assertEquals(4, FixedMath.isqrtLong(22));
    }

    @Test
    public void cushionReflects() {
        stage();
        table(0, 40, 200);
        roll(0, -11585, 11585, 2000000);
        Actor c = ball[0];
        int before = 0;
        // before keeps the speed at the start of the step that hits the cushion, which ends when x
        // velocity turns positive.
        for (int i = 0; i < 40 && c.velocity[0] < 0; i++) {
            before = c.magnitude;
            Actor.step(50);
        }
        assertEquals(11585, c.velocity[0], 200);
        assertEquals(11585, c.velocity[1], 200);
        assertEquals("half the speed", before / 2, c.magnitude, before / 20);
        assertTrue(c.posX >> 14 > 21);
    }

    @Test
    public void ballStops() {
        stage();
        table(0, 86, 200);
        roll(0, 0, 16384, 1000000);
        for (int i = 0; i < 40; i++) {
            Actor.step(50);
        }
        Actor c = ball[0];
        assertEquals(0, c.magnitude);
        assertFalse(c.active);
        double v = 1000000 / 16384.0;
        // v is about 61.0, so v·v/120 is about 31.0 and the ball stops near y 169.
        assertEquals("v*v / 2 friction", 200 - v * v / 120, -c.posY / 16384.0, 2);
        int y = c.posY;
        // A stopped, inactive ball does not move on later steps.
        Actor.step(50);
        assertEquals(y, c.posY);
    }

    @Test
    public void pottedBallReportedOnce() {
        stage();
        table(0, 86, 100, 1, 40, 253);
        // Ball 1 rolls toward smaller x and larger table y, into the corner near (40, 253).
        roll(1, -11585, -11585, 2000000);
        for (int i = 0; i < 60; i++) {
            Actor.step(50);
        }
        Actor b = ball[1];
        assertTrue(b.removed && b.finished && b.exploding);
        assertEquals(0, b.magnitude);
        // After 60 steps the pot has scored 50 only once, though steps go on after it dropped.
        assertEquals("pocket 4, no token: 50 once", 50, GameScreen.roundScore);
    }
}
