/*
 * Full-screen canvas base that turns key events into per-frame bit masks and a tap, second-tap,
 * hold and release state machine, all shared through static fields. Key callbacks only OR bits
 * into pending masks, and updateKeys, called once per frame, folds them into keys, derives
 * justPressed and then steps each of the 21 key slots through its state. The constructor fixes a
 * 240 by 320 screen and sets the default font so line metrics are ready. paint advances a shared
 * frame counter and clears to white.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas extends Canvas {
    /**
     * Current time in milliseconds, read by updateKeys for the 300 ms second-tap and 250 ms hold
     * windows; it has to be set before each update.
     */
    protected static long now;
    private static Font font;
    protected static Font defaultFont = Font.getFont(0, 0, 8);
    /**
     * While inputLocked is true or inputCooldown is above zero, presses and repeats are dropped
     * but releases are still recorded; updateKeys lowers the cooldown by one per call.
     */
    protected static boolean inputLocked = false;
    protected static int inputCooldown;
    protected static int justPressed;
    protected static int prevKeys;
    protected static int keys;
    /**
     * Bits gathered by key callbacks between updates; updateKeys consumes them.
     */
    protected static int pendingPressed;
    protected static int pendingReleased;
    /**
     * Timestamps indexed by the bit position of a key's mask; zero means unset.
     */
    protected static long pressTime[] = new long[21];
    protected static long releaseTime[] = new long[21];
    /**
     * A key's bit sits in at most one of tapPending, secondTapPending and longPressed;
     * releasedMask marks keys that left any of them during the latest update only.
     */
    protected static int tapPending;
    protected static int secondTapPending;
    protected static int longPressed;
    protected static int releasedMask;
    protected static int screenWidth;
    protected static int screenHeight;
    protected static int lineHeight;
    protected static int charWidth;
    protected static int linePadding = 2;
    private static boolean fontReady = false;
    public boolean keyHeld;

    public BaseCanvas() {
        // Screen size is fixed at 240 by 320 rather than read from the canvas, and setFont runs
        // here so lineHeight and charWidth hold values before the first paint.
        setFullScreenMode(true);
        screenWidth = 240;
        screenHeight = 320;
        setFont(defaultFont);
        GraphicsUtil.setClipSize(screenWidth, screenHeight);
        ResourceLoader.loadConfig();
    }

    public void paint(Graphics g) {
        GraphicsUtil.phase++;
        GraphicsUtil.clearScreen(g, 0xFFFFFF);
        g.setFont(font);
    }

    public void setFont(Font f) {
        font = f;
        // With the padding of 2, a 14-pixel font gives a lineHeight of 16.
        lineHeight = f.getHeight() + linePadding;
        // The width of this one sample character serves as the per-character width.
        charWidth = f.stringWidth("\u56FD");
        fontReady = true;
    }

    /**
     * Clears every mask but leaves the press and release timestamps, so a release stored under 300
     * ms ago can still turn the next press into a second tap.
     */
    public static void resetKeys() {
        keys = 0;
        justPressed = keys;
        prevKeys = keys;
        pendingPressed = keys;
        pendingReleased = keys;
        tapPending = keys;
        secondTapPending = keys;
        longPressed = keys;
        releasedMask = keys;
    }

    public void keyPressed(int keyCode) {
        if (inputCooldown > 0 || inputLocked) return;
        pendingPressed |= keyToMask(keyCode);
        keyHeld = true;
    }

    protected void pointerReleased(int x, int y) {}

    protected void pointerPressed(int x, int y) {}

    public void keyRepeated(int keyCode) {
        if (inputCooldown > 0 || inputLocked) return;
        pendingPressed |= keyToMask(keyCode);
    }

    /**
     * Releases are taken even during a cooldown or lock, so keys pressed beforehand do not stay
     * down.
     */
    public void keyReleased(int keyCode) {
        keyHeld = false;
        pendingReleased |= keyToMask(keyCode);
    }

    public static void updateKeys() {
        if (inputCooldown > 0) inputCooldown--;
        // Releases are applied before presses, so a key pressed and released within one frame
        // still shows as down for this frame.
        keys &= ~pendingReleased;
        keys |= pendingPressed;
        // Keeps only releases of keys also pressed this frame, delaying them one update; other
        // release bits were applied above and are dropped.
        pendingReleased &= pendingPressed;
        pendingPressed = 0;
        // After this, prevKeys equals keys, so the loop below reads the current state.
        justPressed = keys & ~prevKeys;
        prevKeys = keys;
        releasedMask = 0;
        // Per-key state machine: tap, second tap within 300 ms, hold of 250 ms or more
        for (int i = 0; i < 21; i++) {
            int mask = 1 << i;
            boolean isDown = (prevKeys & mask) != 0;
            // Idle key: a press within 300 ms of the last release starts a second tap, otherwise a
            // first tap; released at 1100 and pressed at 1250 gives 150 < 300, a second tap.
            if ((tapPending & mask) == 0 && (secondTapPending & mask) == 0 && (longPressed & mask) == 0) {
                if (isDown) {
                    if (releaseTime[i] > 0L && now - releaseTime[i] < 300L) {
                         pressTime[i] = now;
                         secondTapPending |= mask;
                    } else {
                        tapPending |= mask;
                    }
                    pressTime[i] = now;
                    releaseTime[i] = 0L;
                }
            } else if ((tapPending & mask) != 0) {
                if (isDown) {
                    // Holding 250 ms or more turns the tap into a long press; releasing sooner
                    // stores releaseTime for second-tap detection.
                    if (pressTime[i] > 0L && now - pressTime[i] >= 250L) {
                        tapPending &= ~mask;
                        longPressed |= mask;
                    }
                } else {
                    pressTime[i] = 0L;
                    releaseTime[i] = now;
                    tapPending &= ~mask;
                    releasedMask |= mask;
                }
            } else if ((secondTapPending & mask) != 0) {
                // Clearing releaseTime keeps a third quick press from counting as another second
                // tap.
                releaseTime[i] = 0L;
                if (isDown) {
                    if (pressTime[i] > 0L && now - pressTime[i] >= 250L) {
                        secondTapPending &= ~mask;
                        longPressed |= mask;
                    }
                } else {
                    releasedMask |= mask;
                    secondTapPending &= ~mask;
                }
            } else if ((longPressed & mask) != 0 && !isDown) {
                releasedMask |= mask;
                longPressed &= ~mask;
                pressTime[i] = 0L;
                releaseTime[i] = 0L;
            }
        }
    }

    private static int keyToMask(int keyCode) {
        // The absolute value maps negative and positive codes alike; codes 48 to 57 take bits 0 to
        // 9, the highest bit used is 20 to match the 21 slots, and unlisted codes give 0 so they
        // change no state.
        switch (FixedMath.abs(keyCode)) {
            case 1: return 0x0400;
            case 2: return 0x0800;
            case 3: return 0x1000;
            case 4: return 0x2000;
            case 5: return 0x4000;
            case 6: return 0x8000;
            case 7: return 0x10000;
            case 11: return 0x100000;
            case 35: return 0x80000;
            case 42: return 0x40000;
            case 48: return 1;
            case 49: return 2;
            case 50: return 4;
            case 51: return 8;
            case 52: return 16;
            case 53: return 32;
            case 54: return 64;
            case 55: return 128;
            case 56: return 256;
            case 57: return 512;
            case 255: return 131072;
        }
        return 0;
    }

    public void requestRedraw() {
        repaint();
    }
}
