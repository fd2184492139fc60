/*
 * Loads a packed text resource and turns it into configuration values. loadResourceString reads
 * the resource once to count its bytes, then again into an array of exactly that size. It drops a
 * 4-byte header, expands the rest with decompressLz and reads one modified-UTF-8 string.
 * loadConfig splits that string with parseFields and copies fields 0 to 15 into statics, so the
 * resource must hold at least sixteen fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class ResourceLoader {

    public static String[] strings = new String[2];
    private static String[] stringsB = new String[2];
    public static String path;
    private static String[] stringsC = new String[2];
    private static String configValue;
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static String screenTitle;
    public static String channelUrl;
    public static boolean flagD;
    public static String startText;
    public static String aboutText;
    public static String textValue = "";
    public static boolean initialized = false;

    /**
     * A flag is true only for the exact text "true"; any other case or spelling gives false.
     */
    public static void loadConfig() {
        String[] temp = parseFields(loadResourceString("/logo_128_2.png"));
        strings[0] = temp[0];
        stringsB[0] = temp[1];
        strings[1] = temp[2];
        stringsB[1] = temp[3];
        path = temp[4];
        stringsC[0] = temp[5];
        stringsC[1] = temp[6];
        configValue = temp[7];
        flagA = temp[8].compareTo("true") == 0;
        flagB = temp[9].compareTo("true") == 0;
        flagC = temp[10].compareTo("true") == 0;
        screenTitle = temp[11];
        channelUrl = temp[12];
        flagD = temp[13].compareTo("true") == 0;
        startText = temp[14];
        aboutText = temp[15];
    }

    public static String loadResourceString(String name) {
        String result = null;
        try {
            // Any exception is caught and printed, and the method then returns null.
            InputStream is = "".getClass().getResourceAsStream(name);
            int sz = 0;
            while (is.read() != -1) {
                sz++;
            }
            is.close();
            byte[] comp = new byte[sz];
            is = "".getClass().getResourceAsStream(name);
            new DataInputStream(is).readFully(comp);
            is.close();
            ByteArrayInputStream bais = new ByteArrayInputStream(comp);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] tmp = new byte[4];
            bais.read(tmp, 0, tmp.length);
            decompressLz(bais, baos, 0, 1);
            byte[] d = baos.toByteArray();
            bais.close();
            baos.close();
            bais = null;
            baos = null;
            bais = new ByteArrayInputStream(d);
            DataInputStream dis = new DataInputStream(bais);
            result = dis.readUTF();
            dis.close();
            bais.close();
            bais = null;
            dis = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * LZSS-style decoder over a 4096-byte ring buffer whose writes start at N - F (4078). Each
     * flag byte is ORed with 0xff00, so bit 8 shows when all eight flags are used up. A flag bit
     * of 1 means a literal byte and 0 means a two-byte reference. Returns the count of bytes
     * written, or -1 if none.
     */
    public static int decompressLz(ByteArrayInputStream in, ByteArrayOutputStream out, int offset, int flag) {
        int N = 4096;
        int F = 18;
        int threshold = 2;
        byte[] text_buf = new byte[N + F - 1];
        int match_length = 0;
        int match_position = 0;
        int map = 0;
        int c = 0;
        int r = 0;
        int dstLen = 0;

        int mode = 0;
        if (mode == 0) {
            r = N - F;
            map = 0;
        }
        int len = 0;
        while (true) {
            // copy the pending back-reference one byte per pass
            if (mode == 2 && len <= match_length) {
                // Each copied byte goes into the ring before the next one is read. So a reference
                // just behind r repeats the newest output.
                c = text_buf[match_position + len & N - 1];
                text_buf[r++] = (byte) c;
                out.write((byte) c);
                offset++;
                r &= N - 1;
                len++;
                dstLen++;
                continue;
            }
            if (((map >>>= 1) & 256) == 0) {
                int tmp = 0;
                if ((tmp = in.read()) == -1) {
                    break;
                }
                map = tmp | 0xff00;
            }
            if ((map & 1) == 1) {
                int tmp = 0;
                if ((tmp = in.read()) == -1) {
                    break;
                }
                text_buf[r++] = (byte) tmp;
                r &= N - 1;
                out.write((byte) tmp);
                offset++;
                dstLen++;
                mode = 1;
            } else {
                int tmp = 0;
                int h = 0;
                if ((tmp = in.read()) == -1 || (h = in.read()) == -1) {
                    break;
                }
                // The reference holds a 12-bit position: the first byte plus the high nibble of
                // the second. Its length is the low nibble plus 2, copied with len from 0 to
                // match_length inclusive. E.g. bytes 0x34 0x25 copy 8 bytes from position 0x234.
                match_position = tmp;
                match_length = h;
                match_position |= ((match_length & 0xf0) << 4);
                match_length = (match_length & 0x0f) + threshold;
                len = 0;
                mode = 2;
            }
        }
        if (dstLen == 0) {
            dstLen = -1;
        }
        return dstLen;
    }

    /**
     * The data starts with a decimal count and '#'. The first field begins just past '#', and each
     * later field begins two characters past the previous backslash. A backslash not followed by n
     * leaves that slot null. E.g. 2#ab\ncd\n returns ab and cd.
     */
    public static String[] parseFields(String data) {
        int i = data.indexOf('#');
        int num = Integer.parseInt(data.substring(0, i));
        String[] tok = new String[num];
        // fields follow the count and are each terminated by a literal "\n" sequence
        for (int idx = 0; idx < num; idx++) {

            int j = 0;
            if (idx == 0) {
                i = i + 1;
                j = i;
            } else {
                i = i + 1 + 1;
                j = i;
            }

            i = data.indexOf('\\', i);
            if (data.charAt(i + 1) == 'n') {
                tok[idx] = data.substring(j, i);
            }
        }
        return tok;
    }
}
