/*
 * Per-player counters. writeState writes kind as a byte, then index and rank as ints, and
 * readState must read them back in that same order. total is not written to the stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerState {

    public static PlayerState instance;
    private byte kind;
    private int index;
    private int total;
    private int rank;

    public PlayerState() {
    }

    public void writeState(DataOutputStream dos) throws IOException {
        dos.writeByte(kind);
        dos.writeInt(index);
        dos.writeInt(rank);
    }

    public void readState(DataInputStream dis) throws IOException {
        this.kind = dis.readByte();
        this.index = dis.readInt();
        this.rank = dis.readInt();
    }

    public PlayerState(int idx) {
        index = idx;
    }

    public void setRank(int v) {
        rank = v;
    }

    public int getRank() {
        return rank;
    }

    public void setTotal(int v) {
        total = v;
    }

    /**
     * Byte arithmetic wraps, so kind 127 plus 1 becomes -128.
     */
    public void addKind(int v) {
        kind = (byte) (kind + v);
    }

    public int getKind() {
        return kind;
    }

    public int getIndex() {
        return index;
    }
}
