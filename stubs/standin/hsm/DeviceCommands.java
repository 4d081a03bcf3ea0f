// Stand-in for the hardware security module (HSM): the device commands (device info, random).
package standin.hsm;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

/** GET_DEVICE_INFO (0x20001) and GEN_RANDOM (0x20002). */
public class DeviceCommands {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<Integer, Command> r) {
        r.put(0x20001, DeviceCommands::deviceInfo);
        r.put(0x20002, DeviceCommands::random);
    }

    /** GM/T 0018 DEVICEINFO, 100 bytes, as gb.struct.DeviceInfo decodes it. */
    static byte[] deviceInfo(ByteBuffer in) {
        // Every request gets the same fixed identity and abilities, and the parameters are never
        // read; a real device reports its own manufacturer, model, serial number and algorithm
        // abilities.
        ByteBuffer b = ByteBuffer.allocate(100);
        b.put("Standin".getBytes(StandardCharsets.US_ASCII)).position(40);
        b.put("Standin HSM".getBytes(StandardCharsets.US_ASCII)).position(56);
        b.put("SN000001".getBytes(StandardCharsets.US_ASCII)).position(72);
        b.putInt(0x01000000).putInt(0x01000000) // DeviceVersion, StandardVersion
                .putInt(0x00010000 | 0x00020000).putInt(0) // AsymAlgAbility: RSA, SM2
                .putInt(0x00002000 | 0x00000400) // SymAlgAbility: SM4, AES
                .putInt(0x00000001) // HashAlgAbility: SM3
                .putInt(8000); // BufferSize
        return Command.lv(b.array());
    }

    static byte[] random(ByteBuffer in) throws HsmError {
        int len = in.getInt();
        if (len < 1 || len > 8000) {
            throw new HsmError(HsmError.UNKNOWN, "random length " + len);
        }
        byte[] rnd = new byte[len];
        RANDOM.nextBytes(rnd);
        return Command.lv(rnd);
    }
}
