// Stand-in for the hardware security module (HSM): one command handler of the stand-in device.
package standin.hsm;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * A handler for one command code. It reads the request parameters (the bytes after the 12-byte
 * header, big-endian) and returns the response data; a failed check throws {@link HsmError}.
 */
public interface Command {

    byte[] run(ByteBuffer params) throws HsmError;

    /** Reads a length-prefixed field [int len][len bytes]. */
    static byte[] bytes(ByteBuffer in) {
        byte[] b = new byte[in.getInt()];
        in.get(b);
        return b;
    }

    /** Joins length-prefixed fields: [int len][bytes] for each part. */
    static byte[] lv(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p.length >>> 24);
            out.write(p.length >>> 16);
            out.write(p.length >>> 8);
            out.write(p.length);
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
