package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerState {

    public static PlayerState instance;
    private byte kind;
    private int index;
    private int extra;
    private int value;

    public PlayerState() {
    }

    public void writeState(DataOutputStream dos) throws IOException {
        dos.writeByte(kind);
        dos.writeInt(index);
        dos.writeInt(value);
    }

    public void readState(DataInputStream dis) throws IOException {
        this.kind = dis.readByte();
        this.index = dis.readInt();
        this.value = dis.readInt();
    }

    public PlayerState(int idx) {
        index = idx;
    }

    public void setValue(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

    public void setExtra(int v) {
        extra = v;
    }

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
