/*
 * Fixed pool of seven floating score numbers drawn from a sprite sheet at table positions. spawn
 * puts a plain or bonus popup in the first empty slot, using a position index into
 * StageLoader.pocketXY, and drawAll draws each live popup, ages it by one and frees its slot once
 * it has expired.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScorePopup {
    /**
     * When all seven slots are taken, spawn drops the new popup silently.
     */
    public static ScorePopup[] items = new ScorePopup[7];
    public static Image spriteSheet;
    private int value;
    private int x;
    private int y;
    private byte kind;
    private int age;
    private boolean expired;

    private ScorePopup() {
    }

    public static void setSpriteSheet(Image img) {
        // Setting the sheet also empties the pool.
        spriteSheet = img;
        clearAll();
    }

    public static void spawn(int type, int arg1, int arg2) {
        int idx = findFreeSlot();
        if (idx >= 0) {
            // Types other than 0 and 1 leave the slot empty.
            switch (type) {
                case 0: items[idx] = createPlain(arg1, arg2); break;
                case 1: items[idx] = createBonus(arg1, arg2); break;
            }
        }
    }

    public static void clearAll() {
        for (int i = 0; i < items.length; ++i) {
            items[i] = null;
        }
    }

    public static void drawAll(Graphics g) {
        for (int i = 0; i < items.length; ++i) {
            if (items[i] != null) {
                items[i].draw(g);
                if (items[i].isExpired()) {
                    items[i] = null;
                }
            }
        }
    }

    private static int findFreeSlot() {
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null) return i;
        }
        return -1;
    }

    public void draw(Graphics g) {
        System.out.println("type:"+kind);
        switch (kind) {
            case 0: {
                 GraphicsUtil.drawSpriteText(g, spriteSheet, value+"", x, y, 15, 0, 0, 12);
                 break;
            }
            case 1: {
                 // Bonus popups append the fixed suffix "+*" to the number.
                 GraphicsUtil.drawSpriteText(g, spriteSheet, value+"+*", x, y, 15, 0, 0, 12);
                 break;
            }
        }
        tick();
    }

    public boolean isExpired() {
        return this.expired;
    }

    public void tick() {
        // Age starts at 0 and reaches 26 on the 26th draw, so a popup is shown 26 times before
        // drawAll frees it.
        if (++this.age > 25) {
            this.age = 0;
            this.expired = true;
        }
    }

    public static ScorePopup createPlain(int score, int posIndex) {
        ScorePopup instance = new ScorePopup();
        instance.value = score;
        // pocketXY holds x,y pairs, so posIndex 2 reads entries 4 and 5.
        instance.x = StageLoader.pocketXY[posIndex * 2];
        instance.y = StageLoader.pocketXY[posIndex * 2 + 1];
        instance.expired = false;
        instance.kind = 0;
        instance.age = 0;
        return instance;
    }

    public static ScorePopup createBonus(int score, int posIndex) {
        ScorePopup instance = new ScorePopup();
        instance.value = score;
        instance.x = StageLoader.pocketXY[posIndex * 2];
        instance.y = StageLoader.pocketXY[posIndex * 2 + 1];
        instance.expired = false;
        instance.kind = 1;
        instance.age = 0;
        return instance;
    }
}
