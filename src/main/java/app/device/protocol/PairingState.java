/*
 * Enumerates pairing states none, paired and unpaired, with byte codes 0, 1 and 2.
 */
package app.device.protocol;

public enum PairingState {
    Non((byte) 0), Paired((byte) 1), UnPaired((byte) 2);
    public static final ByteCodec CODEC;
    public final byte code;

    static {
        CODEC = new ByteCodec();
    }

    PairingState(byte code) {
        this.code = code;
    }
}
