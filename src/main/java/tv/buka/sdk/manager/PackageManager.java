/*
 * Frames and parses TLV packets for SignalJNI: a one-byte type, a four-byte little-endian length,
 * then the string's bytes in the platform default charset. writeTlv builds that layout, and
 * writeTCPTlv also puts a two-byte length in front of the payload. readTlv splits the plain layout
 * back apart using subBytes and byteToInt.
 */
package tv.buka.sdk.manager;

import android.util.Log;

import tv.buka.sdk.jni.signal.SignalJNI;

public class PackageManager {
    private static final String TAG = "PackageManager";

    private static class LazyHolder {
        private static final PackageManager INSTANCE = new PackageManager();
    }

    public static final PackageManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void sendPackage(int type, byte[] data) {
        Log.d(TAG, "sendPackage:"+type);
        SignalJNI.getInstance().SendMsg(data, type, data.length);
    }

    /**
     * For type 20 and a 2-byte string the result is 7 bytes: the type byte, the length 2 as bytes
     * 2,0,0,0, then the string.
     */
    public byte[] writeTlv(char t, String json) {

        byte[] w_buffer = new byte[5];
        int length = json.getBytes().length;

        w_buffer[0] = (byte) (t & 0xff);

        byte[] b = intToByte(length);

        for (int i = 0; i < b.length; i++) {
            w_buffer[i+1] = b[i];
        }

        return appendBytes(w_buffer, json.getBytes());
    }

    /**
     * The five header bytes start as placeholders and are filled once the body is built, so the
     * length field counts the two-byte short as well as the string. A 2-byte string gives 4 in the
     * length field and a 9-byte array. The short cast wraps for strings over 32767 bytes.
     */
    public byte[] writeTCPTlv(char t, String json) {
        byte[] w_buffer = new byte[5];
        short strLength = (short) json.getBytes().length;

        byte[] b = shortToByte(strLength);

        w_buffer = appendBytes(w_buffer, b);

        w_buffer = appendBytes(w_buffer, json.getBytes());

        w_buffer[0] = (byte) (t & 0xff);

        int length = w_buffer.length - 5;
        b = intToByte(length);

        for (int i = 0; i < b.length; i++) {
            w_buffer[i+1] = b[i];
        }

        return w_buffer;
    }

    /**
     * data must hold at least 5 plus length bytes; a shorter array throws
     * ArrayIndexOutOfBoundsException from subBytes.
     */
    public tv.buka.sdk.entity.block.Package readTlv(byte[] data) {

        char type = byteToChar(subBytes(data, 0, 1));
        int length = byteToInt(subBytes(data, 1, 4));
        byte[] json = subBytes(data, 5, length);

        tv.buka.sdk.entity.block.Package pkg = new tv.buka.sdk.entity.block.Package();
        pkg.setLength(length);
        pkg.setJson(new String(json));
        pkg.setType(type);

        return pkg;
    }

    public char byteToChar(byte[] b) {
        return (char) (b[0] & 0xff);
    }

    /**
     * Little-endian: b[0] is the low byte, and b[1] is sign-extended into the high byte.
     */
    public short byteToShort(byte[] b) {
        return (short) (b[1] << 8 | b[0] & 0xff);
    }

    /**
     * Little-endian for any array of up to four bytes, so {2,0,0,0} gives 2.
     */
    public int byteToInt(byte[] b) {
        int r = 0;
        for (int i = 0; i < b.length; i++) {
            byte t = b[i];
            r += (t & 0xff) << (8 * i);
        }

        return r;
    }

    public String byteToString(byte[] b) {
        return new String(b);
    }

    public byte[] shortToByte(short s) {
        byte[] b = new byte[2];
        b[0] = (byte) (0xff & s);
        b[1] = (byte) ((0xff00 & s) >> 8);

        return b;
    }

    /**
     * The cast to byte keeps only the low eight bits of each masked and shifted value, so the sign
     * of the top byte does not matter.
     */
    private byte[] intToByte(int i) {
        byte[] b = new byte[4];
        b[0] = (byte) (0xff & i);
        b[1] = (byte) ((0xff00 & i) >> 8);
        b[2] = (byte) ((0xff0000 & i) >> 16);
        b[3] = (byte) ((0xff000000 & i) >> 24);

        return b;
    }

    private byte[] appendBytes(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];

        int i = 0;
        for (; i < a.length; i++) {
            r[i] = a[i];
        }

        int j = 0;
        for (; i < r.length; i++, j++) {
            r[i] = b[j];
        }

        return r;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when start plus length runs past the end of b.
     */
    public byte[] subBytes(byte[] b, int start, int length) {
        byte[] r = new byte[length];
        for (int i = 0; i < length; i++) {
            r[i] = b[start+i];
        }

        return r;
    }
}
