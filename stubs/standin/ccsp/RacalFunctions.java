// Stand-in for the CCSP crypto service platform server: the RACAL pass-through (SAF_RACAL_SendReqAndRecvRes),
// which the platform hands on to a RACAL-style host-command HSM. That HSM is a device and is not rebuilt;
// this class answers a command (ASCII: 2-letter command code, then fields) with a reply computed from it:
// the response code is the command code with its second letter incremented ("JA" -> "JB"), then a
// 2-digit error code, then the value.
//   JA <account number, 12 digits> <PIN length, 2 digits 04..12>: generate a PIN. Error code "00" and
//      the PIN: PIN-length digits decimalised from HMAC-SM3(a PIN key the stand-in holds for the run,
//      account number), so the same account gets the same PIN. Bad fields: error code "15".
//   any other command code: error code "68" (not supported by the stand-in), no value.
package standin.ccsp;

import ccsp.hsm.SAF_RACAL_SendReqAndRecvRes_Request;
import ccsp.hsm.SAF_RACAL_SendReqAndRecvRes_Response;
import com.google.flatbuffers.FlatBufferBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * RACAL 指令透传（businessType 7）。
 */
public final class RacalFunctions {
    private static final byte[] PIN_KEY = new byte[32];
    static {
        new SecureRandom().nextBytes(PIN_KEY);
    }

    private RacalFunctions() {
    }

    /** SAF_RACAL_SendReqAndRecvRes：indata 为指令，outdata 为应答 */
    public static byte[] sendReqAndRecvRes(ByteBuffer request) throws StandInException {
        ByteBuffer in = SAF_RACAL_SendReqAndRecvRes_Request.getRootAsSAF_RACAL_SendReqAndRecvRes_Request(request)
                .indataAsByteBuffer();
        byte[] bytes = new byte[in == null ? 0 : in.remaining()];
        if (in != null) {
            in.get(bytes);
        }
        String cmd = new String(bytes, StandardCharsets.US_ASCII);
        if (cmd.length() < 2 || !Character.isUpperCase(cmd.charAt(0)) || !Character.isUpperCase(cmd.charAt(1))
                || cmd.charAt(1) == 'Z') {
            throw new StandInException(StandInException.BAD_REQUEST, "not a RACAL command: " + cmd);
        }
        String reply = cmd.charAt(0) + String.valueOf((char) (cmd.charAt(1) + 1)) + answer(cmd);
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int out = fbb.createByteVector(reply.getBytes(StandardCharsets.US_ASCII));
        fbb.finish(SAF_RACAL_SendReqAndRecvRes_Response.createSAF_RACAL_SendReqAndRecvRes_Response(fbb, 0, out));
        return fbb.sizedByteArray();
    }

    /** 错误码 + 值 */
    private static String answer(String cmd) {
        if (!cmd.startsWith("JA")) {
            return "68";
        }
        if (!cmd.matches("JA[0-9]{14}")) {
            return "15";
        }
        String account = cmd.substring(2, 14);
        int len = Integer.parseInt(cmd.substring(14, 16));
        if (len < 4 || len > 12) {
            return "15";
        }
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(PIN_KEY));
        byte[] a = account.getBytes(StandardCharsets.US_ASCII);
        mac.update(a, 0, a.length);
        byte[] h = new byte[32];
        mac.doFinal(h, 0);
        // The PIN goes back as clear digits derived from the account, whereas a RACAL-style HSM
        // answers JA with a randomly generated PIN that is encrypted under its local master key,
        // so a caller that decrypts or translates the returned PIN will not get the same result
        // here as from the device.
        StringBuilder pin = new StringBuilder("00");
        for (int i = 0; i < len; i++) {
            pin.append((h[i] & 0xFF) % 10);
        }
        return pin.toString();
    }
}
