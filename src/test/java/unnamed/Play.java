package unnamed;

import static org.junit.Assert.assertEquals;

import com.mellerio.midlet.Snooker;
import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;

/**
 * The game as a test plays it (run by {@link Phone}): the screen's frame thread is held and the test
 * runs the frames, sending keys as the host does (key codes -1..-7 and digits 48..57).
 */
public abstract class Play {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_L = -6, SOFT_R = -7;
    protected GameScreen s;
    protected final Graphics g = Image.createImage(240, 320).getGraphics();
    /** the text of every message bubble shown so far, each followed by '|' */
    protected final StringBuilder heard = new StringBuilder();
    private final Vector seen = new Vector();

    protected Play() {
        s = hold();
        FixedMath.random.setSeed(1); // the rivals and the computer player's power are drawn from it
    }

    /** Waits until the frame thread of the shown screen sleeps for good (after at most one more frame). */
    private static GameScreen hold() {
        // A sleep of 1 << 30 ms, about 12 days, holds the frame thread. loopCount unchanged over
        // 100 ms means it is asleep.
        GameScreen.frameInterval = 1 << 30;
        try {
            long n;
            do {
                n = GameScreen.loopCount;
                Thread.sleep(100);
            } while (n != GameScreen.loopCount);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return Snooker.s_MainScreen;
    }

    /** The host starts the MIDlet again, as on the next run of the phone (the record store is kept). */
    protected void restart() throws Exception {
        // Replacing the screen calls hideNotify, which suspends the game (state 37). The wait is
        // at most 1 s.
        Display.getDisplay(Snooker.INSTANCE).setCurrent(new Form("")); // the old screen goes (its hideNotify)
        for (int i = 0; i < 100 && GameScreen.currentState != 37; i++) {
            Thread.sleep(10);
        }
        // This is cleared so that hold() returns the screen that startApp puts there.
        Snooker.s_MainScreen = null;
        MIDletBridge.getMIDletAccess().startApp();
        s = hold();
    }

    /** n frames of 40 ms as GameScreen.run() makes them, each painted as the host does. */
    protected void frames(int n) {
        for (int i = 0; i < n; i++) {
            // The game clock follows the frames, not wall time, so timings repeat exactly.
            BaseCanvas.now += 40;
            // The order is keys latched, input handled, then painting, as in the run loop. Bubbles
            // are collected after both steps, since either may add one.
            BaseCanvas.updateKeys();
            s.handleInput(GameScreen.currentState);
            listen();
            s.paint(g);
            listen();
        }
    }

    private void listen() {
        for (int i = 0; i < Bubble.bubbles.size(); i++) {
            Object b = Bubble.bubbles.elementAt(i);
            if (!seen.contains(b)) {
                seen.addElement(b);
                // A bubble holds either wrapped lines or a single text. Lines are joined with no
                // separator.
                heard.append(field(b, "lines") == null ? field(b, "text") : String.join("", (String[]) field(b, "lines")));
                heard.append('|');
            }
        }
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Presses a key once the messages on screen are gone (the game ignores keys while they show). */
    protected void press(int code) {
        // The wait is at most 400 frames, after which the key is pressed anyway.
        for (int i = 0; i < 400 && (Bubble.bubbles.size() > 0 || GameScreen.countdown > 0); i++) {
            frames(1);
        }
        s.keyPressed(code);
    }

    /** A key pressed for a frame and released for a frame. */
    protected void key(int code) {
        press(code);
        frames(1);
        s.keyReleased(code);
        frames(1);
    }

    /** Runs frames until the state is reached (at most 400). */
    protected void until(int state) {
        // 400 frames are 16 s of game time.
        for (int i = 0; i < 400 && GameScreen.currentState != state; i++) {
            frames(1);
        }
        assertEquals(state, GameScreen.currentState);
    }

    /** From the start-up to the main menu, as a player who has seen the tutorial. */
    protected void menu() {
        // SOFT_R turns music off. menuOpened makes FIRE go to the menu instead of the tutorial.
        key(SOFT_R);
        until(3);
        s.menuOpened = true;
        key(FIRE);
        until(4);
    }

    /** Chooses a main menu entry. */
    protected void open(int entry) {
        for (int i = 0; i < entry; i++) {
            key(DOWN);
        }
        key(FIRE);
    }

    /** From the start-up to the table of a duel (menu entry 0, league) or a two-player match (entry 1). */
    protected void match(int entry) {
        menu();
        open(entry);
        // The league has a screen (25) before the duel screen (32).
        if (entry == 0) {
            key(FIRE);
        }
        until(32);
        key(FIRE);
        until(8);
    }

    /** Puts the listed balls (number, x, y in table pixels) at rest on the table, and the others off it. */
    protected static void table(int... nxy) {
        for (Actor b : GameScreen.ballList) {
            // Every ball leaves the table and stops, and only the listed ones come back.
            b.removed = true;
            b.magnitude = 0;
        }
        for (int i = 0; i < nxy.length; i += 3) {
            Actor b = GameScreen.ballList[nxy[i]];
            b.removed = false;
            // Positions are table pixels shifted left by 14, with y negated.
            b.setPosition(nxy[i + 1] << 14, -nxy[i + 2] << 14);
        }
        GameScreen.aimPreviewDirty = true;
    }

    /** Turns the cue (LEFT/RIGHT held, then 1/3 tapped) until it points at the table point (x, y). */
    protected void aim(double x, double y) {
        for (int i = 0; i < 300; i++) {
            // The target angle is in the same frame as aimVector, with y flipped from table
            // pixels.
            double want = Math.atan2(-(GameScreen.cueBall.posY / 16384.0) - y, x - GameScreen.cueBall.posX / 16384.0);
            double have = Math.atan2(GameScreen.aimVector[1], GameScreen.aimVector[0]);
            // d counts steps of π/2048, so a quarter turn off gives d = 1024.
            int d = (int) Math.round(Math.IEEEremainder(want - have, 2 * Math.PI) * 2048 / Math.PI);
            if (d == 0) {
                return;
            }
            // More than 120 steps off, LEFT or RIGHT stays held for one frame. Closer in, the held
            // keys are let go and '1' (49) or '3' (51) is tapped for single steps.
            if (Math.abs(d) > 120) {
                press(d > 0 ? LEFT : RIGHT);
                frames(1);
            } else {
                s.keyReleased(LEFT);
                s.keyReleased(RIGHT);
                key(d > 0 ? 49 : 51);
            }
        }
    }

    /** How far (radians) the cue points beside ball b. */
    protected static double offAim(Actor b) {
        Actor c = GameScreen.cueBall;
        return Math.abs(Math.IEEEremainder(Math.atan2(b.posY - c.posY, b.posX - c.posX)
                - Math.atan2(GameScreen.aimVector[1], GameScreen.aimVector[0]), 2 * Math.PI));
    }

    /** Aims the cue ball so that it sends ball n into pocket p (ghost-ball aim). */
    protected void aimPot(int n, int p) {
        Actor b = GameScreen.ballList[n], q = GameScreen.pockets[p];
        // The cue ball must touch b from the side away from the pocket, two radii behind b. With
        // the pocket 100 px off and two radii of 9 px, r = 0.09.
        double bx = b.posX / 16384.0, by = -b.posY / 16384.0, dx = q.posX / 16384.0 - bx, dy = -q.posY / 16384.0 - by;
        double r = 2 * Actor.radius / 16384.0 / Math.hypot(dx, dy);
        aim(bx - dx * r, by - dy * r);
    }

    /** FIRE starts the power bar, FIRE again after n frames shoots. */
    protected void shoot(int n) {
        key(FIRE);
        frames(n);
        key(FIRE);
    }

    /** Runs frames until the shot is over: the balls stopped and the next turn (if any) began. */
    protected void settle() {
        // subState > 0 means a shot is running. Leaving the table states 8, 17 and 35 means the
        // shot has ended the round or the match.
        for (int i = 0; i < 3000 && (GameScreen.subState > 0 || GameScreen.switchingTurn); i++) {
            int state = GameScreen.currentState;
            if (state != 8 && state != 17 && state != 35) {
                return;
            }
            frames(1);
        }
    }

    /** Record 1 of a record store. */
    protected static byte[] record(String store) throws Exception {
        // false means the store must already exist.
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }
}
