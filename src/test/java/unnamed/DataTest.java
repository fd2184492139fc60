/*
 * Checks the data the game reads and writes, using the Phone runner and the helpers inherited from
 * Play. Sprite maps are checked against the images they cut. Stages are loaded through
 * StageLoader, and the fonts are rendered into a small image. The property files, the LZSS decoder
 * and the config fields are parsed. Saved game and settings records are written, the program is
 * restarted, and the read-back values are compared.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;
import org.junit.runner.RunWith;

/** What the game reads (resources) and writes (record stores). */
@RunWith(Phone.class)
public class DataTest extends Play {
    /** Each sprite's cells cut clips that lie in its image, and its sequences show existing frames. */
    @Test
    public void mapData() {
        // Entries come in pairs, so the loop steps by two. sprites[k] names the .crd map and
        // sprites[k + 1] names the png whose bounds its rects must respect; loading, failani,
        // winani and star each use their own image.
        String[] sprites = {"ball/8", "ball/allball", "special/3", "special/num", "loading", "loading",
            "failani", "failani", "winani", "winani", "star", "star"};
        for (int k = 0; k < sprites.length; k += 2) {
            MapData m = new MapData(Sprite.readResource("/" + sprites[k] + ".crd", ""));
            Image img = Sprite.loadImage("/" + sprites[k + 1] + ".png", "");
            String at = sprites[k];
            assertTrue(at, m.frameCount > 0 && m.sequenceCount > 0 && m.groupCount > 0);
            for (Rect[] group : m.groupRects) {
                for (Rect r : group) {
                    // Each clip must be non-empty and lie wholly inside the image. For example, a
                    // clip of width 10 at x 90 fits a 100-pixel-wide image, but the same clip at x
                    // 91 fails.
                    assertTrue(at, r.getX() >= 0 && r.getY() >= 0 && r.getWidth() > 0 && r.getHeight() > 0
                            && r.getX() + r.getWidth() <= img.getWidth() && r.getY() + r.getHeight() <= img.getHeight());
                }
            }
            // Every cell of every frame must name an existing group and a rect inside that group's
            // size, and a transform in the range 0 to 7.
            for (Cells c : m.frames) {
                for (int j = 0; j < c.size; j++) {
                    assertTrue(at, c.groupIndexes[j] >= 0 && c.groupIndexes[j] < m.groupCount);
                    assertTrue(at, c.rectIndexes[j] >= 0 && c.rectIndexes[j] < m.groupSizes[c.groupIndexes[j]]);
                    assertTrue(at, c.transforms[j] >= 0 && c.transforms[j] < 8);
                }
            }
            // Each sequence needs at least one frame and a non-negative speed, and each of its
            // frame numbers must index m.frames.
            for (Sequence q : m.sequences) {
                assertTrue(at, q.getFrameCount() > 0 && q.speed >= 0);
                for (int j = 0; j < q.getFrameCount(); j++) {
                    assertTrue(at, q.frames[j] >= 0 && q.frames[j] < m.frameCount);
                }
            }
        }
        // ball/0 is checked only for its sequence count; its rects are not matched against an
        // image.
        assertTrue("rolling 1..8 and potted 9", new MapData(Sprite.readResource("/ball/0.crd", "")).sequenceCount >= 10);
    }

    @Test
    public void stages() throws Exception {
        // Stage 3 is the fixed sample. Its two tokens' layer, index and type are joined into one
        // string, so a single assertion reports all six values at once.
        StageLoader.loadStage(3);
        assertArrayEquals(new int[] {0, 4, 5}, StageLoader.stageBallIds);
        assertArrayEquals(new int[] {40, 100, 130}, StageLoader.stageStartX);
        assertArrayEquals(new int[] {147, 147, 147}, StageLoader.stageStartY);
        assertEquals(3, StageLoader.levelType);
        assertEquals(2, StageLoader.tokenCount);
        Token star = StageLoader.tokens[0], cross = StageLoader.tokens[1];
        assertEquals("1 3 0 1 2 1", star.getLayer() + " " + star.getIndex() + " " + star.getType() + " "
                + cross.getLayer() + " " + cross.getIndex() + " " + cross.getType());
        assertNotNull("the star's animation", field(star, "sprite"));
        // Stage 99 is the tutorial stage, as JobsTest shows. Start positions must fall strictly
        // inside 18..152 by 17..278, and tokens must have index below 6 and type below 2.
        for (int n : new int[] {1, 2, 4, 5, 6, 7, 8, 99}) {
            StageLoader.loadStage(n);
            assertEquals("the cue ball first", 0, StageLoader.stageBallIds[0]);
            for (int i = 0; i < StageLoader.stageBallIds.length; i++) {
                assertTrue(n + "", StageLoader.stageStartX[i] > 18 && StageLoader.stageStartX[i] < 152
                        && StageLoader.stageStartY[i] > 17 && StageLoader.stageStartY[i] < 278);
            }
            for (int i = 0; i < StageLoader.tokenCount; i++) {
                assertTrue(n + "", StageLoader.tokens[i].getIndex() < 6 && StageLoader.tokens[i].getType() < 2);
            }
        }
        // loadStage(99) ran last, so the tutorial stage holds no tokens.
        assertEquals(0, StageLoader.tokenCount);
    }

    /**
     * Draws s in white at the top left of a black 16x16 image. It returns box[0] as the number of
     * lit pixels, box[1] and box[4] as the first and last lit rows, and box[5] as the last lit
     * column. When nothing is lit, box[1] stays 16 and box[4] and box[5] stay -1.
     */
    private static int[] lit(BitmapFont f, String s) {
        Image img = Image.createImage(16, 16);
        Graphics g = img.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 16, 16);
        f.drawString(s, g, 0, 0, 0xffffff, 0);
        int[] rgb = new int[256], box = {0, 16, 0, 16, -1, -1};
        img.getRGB(rgb, 0, 16, 0, 0, 16, 16);
        // getRGB with scanlength 16 stores pixel (x, y) at index y * 16 + x. So index 37 is row 2,
        // column 5.
        for (int i = 0; i < 256; i++) {
            if ((rgb[i] & 0xffffff) != 0) {
                box[0]++;
                box[1] = Math.min(box[1], i / 16);
                box[4] = Math.max(box[4], i / 16);
                box[2] = Math.min(box[2], i % 16);
                box[5] = Math.max(box[5], i % 16);
            }
        }
        return box;
    }

    @Test
    public void bitmapFont() throws Exception {
        BitmapFont f = new BitmapFont();
        f.loadFont("/font/font14.dzk");
        // A width of 28 for two CJK glyphs means 14 each, matching font14, while 'A' advances only
        // 10.
        assertEquals(28, f.getStringWidth("一步"));
        assertEquals(10, f.getCharWidth('A'));
        int[] one = lit(f, "一");
        assertEquals("一 is one stroke", one[1], one[4]);
        assertTrue(one[5] - one[2] >= 10);
        assertEquals("no glyph, nothing drawn", 0, lit(f, "\u2603")[0]);
        // Joins tutorial messages 1 to 8 with loading tips 1 to 7; the tip index is capped at 7
        // because the game loads seven tips. Any character, a space included, that lights no pixel
        // in font12 fails the loop.
        String text = "";
        for (int i = 1; i <= 8; i++) {
            text += (String) GameScreen.tutorialMessages.get("" + i) + s.loadingTips.get("" + Math.min(i, 7));
        }
        for (int i = 0; i < text.length(); i++) {
            assertTrue(text.charAt(i) + " in the bubble font", lit(GameScreen.font12, text.substring(i, i + 1))[0] > 0);
        }
    }

    @Test
    public void properties() {
        Hashtable teach = PropertyLoader.getInstance().loadProperties("/teach.property");
        assertEquals("## lines are comments", 8, teach.size());
        assertEquals("按5键开始蓄力，力度合适时再按5键击球。", teach.get("6"));
        Hashtable help = PropertyLoader.getInstance().loadProperties("/help.property");
        assertEquals(3, help.size());
        // An escaped \n in the file becomes a real newline character in the value.
        assertTrue("\\n is a new line", ((String) help.get("1")).startsWith("比赛规则\n采用八球规则"));
    }

    @Test
    public void config() throws Exception {
        // LZSS: three literals, then six bytes copied from the ring's start (4078), then a literal
        byte[] packed = {0x17, 'a', 'b', 'c', (byte) 0xee, (byte) 0xf3, 'X'};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The flag byte 0x17 is read low bit first as 1,1,1,0,1: three literals, one pair, then
        // one literal. In the pair, 0xee with the high nibble 0xf gives 0xfee, and the low nibble
        // 3 plus 3 gives the length 6. The copy overlaps what it writes, so abc is repeated twice.
        // Both decoders must write and report the same 10 bytes.
        assertEquals(10, ResourceLoader.decompressLz(new ByteArrayInputStream(packed), out, 0, 1));
        assertEquals("abcabcabcX", out.toString("UTF-8"));
        out.reset();
        assertEquals(10, Sprite.decompress(new ByteArrayInputStream(packed), out, 0, 1));
        assertEquals("abcabcabcX", out.toString("UTF-8"));
        // The logo png resource holds text, not an image. Its fields are separated by the two
        // characters backslash and n, and parseFields turns the escapes inside a field into real
        // newlines, as f[15] shows.
        String text = ResourceLoader.loadResourceString("/logo_128_2.png");
        assertTrue(text, text.startsWith("16#Snooker\\n1.0\\nMellerio\\n240x320\\n"));
        String[] f = ResourceLoader.parseFields(text);
        assertEquals(16, f.length);
        assertEquals("http://wap.mobilegames.example/", f[12]);
        assertEquals("按任意键开始", f[14]);
        assertTrue(f[15].startsWith("台球\n版本 1.0\n"));
    }

    @Test
    public void gameRecord() throws Exception {
        // This relies on the run starting with empty record stores.
        assertFalse("nothing saved yet", GameScreen.gameLoaded);
        // Every saved field gets a distinct value. Afterwards rival and currentStage are
        // overwritten, so only a real load after restart can bring 5 and 6 back.
        byte[] counts = {62, 3, 5, 9, 17, 33};
        System.arraycopy(counts, 0, s.opponentMasks, 0, 6);
        s.duelCount = 4;
        GameScreen.rival = 5;
        s.playerOpponentMask = 62;
        s.seasonIndex = 2;
        // Season i is saved with index i, rank 3 - i and kind 5, so element 1 must read back as 1,
        // 2 and 5.
        for (int i = 0; i < 2; i++) {
            PlayerState p = new PlayerState(i);
            p.setRank(3 - i);
            p.addKind(5);
            s.seasons.addElement(p);
        }
        // Slots 0 and 9 test both ends of the ten high-score entries.
        s.highScores[0] = 1230;
        s.highScores[9] = 40;
        StageLoader.currentStage = 6;
        s.saveGame();
        GameScreen.rival = -1;
        StageLoader.currentStage = 1;
        restart();
        assertTrue(GameScreen.gameLoaded);
        assertArrayEquals(counts, s.opponentMasks);
        assertEquals(4, s.duelCount);
        assertEquals(5, GameScreen.rival);
        assertEquals(62, s.playerOpponentMask);
        assertEquals(2, s.seasonIndex);
        assertEquals(2, s.seasons.size());
        PlayerState p = (PlayerState) s.seasons.elementAt(1);
        assertEquals("1 2 5", p.getIndex() + " " + p.getRank() + " " + p.getKind());
        assertEquals(1230, s.highScores[0]);
        assertEquals(40, s.highScores[9]);
        assertEquals(6, StageLoader.currentStage);
    }

    @Test
    public void settingsRecord() throws Exception {
        // The settings are saved and restored twice, once as true and once as false, so the test
        // cannot pass on a default value that never changes.
        assertFalse(s.menuOpened);
        s.menuOpened = true;
        s.saveSettings();
        restart();
        assertTrue(s.menuOpened);
        s.menuOpened = false;
        s.saveSettings();
        restart();
        assertFalse(s.menuOpened);
    }
}
