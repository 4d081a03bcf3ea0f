// Stand-in for the hardware security module (HSM): an error the stand-in device answers with.
package standin.hsm;

/**
 * A non-zero result code sent back in the response header instead of data. The codes follow the
 * SDR_* numbering of GM/T 0018 (base 0x01000000).
 */
public class HsmError extends Exception {

    private static final long serialVersionUID = 1L;

    public static final int UNKNOWN = 0x01000001;
    public static final int NOT_SUPPORT = 0x01000002;
    public static final int PARDENY = 0x01000007;
    public static final int KEY_NOT_EXIST = 0x01000008;
    public static final int ALG_NOT_SUPPORT = 0x01000009;
    public static final int ALG_MODE_NOT_SUPPORT = 0x0100000A;
    public static final int KEY_ERR = 0x01000015;
    public static final int IN_ARG_ERR = 0x0100001D;
    public static final int VERIFY = 0x0100000E;

    public final int code;

    public HsmError(int code, String message) {
        super(message);
        this.code = code;
    }
}
