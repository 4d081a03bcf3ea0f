// Stand-in for the hardware security module (HSM): the file commands (files kept in memory for the run).
package standin.hsm;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CREATE_FILE (0x400001, [max][0][n][name\0]), READ_FILE (0x400002, [start][len][n][name\0] →
 * L(data)), WRITE_FILE (0x400003, [start][n][name\0][L(data)]) and DELETE_FILE (0x400004,
 * [n][name\0]). A file is made zero-filled at its size; a read stops at its end. Errors are the
 * GM/T 0018 SDR_FILE* codes.
 */
public class FileCommands {

    static final int FILESIZEERR = 0x01000011, FILENOEXIST = 0x01000012, FILEOFSERR = 0x01000013,
            FILEEXISTS = 0x0100001A;

    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    static void register(Map<Integer, Command> r) {
        r.put(0x400001, FileCommands::create);
        r.put(0x400002, FileCommands::read);
        r.put(0x400003, FileCommands::write);
        r.put(0x400004, in -> {
            if (FILES.remove(name(in)) == null) {
                throw new HsmError(FILENOEXIST, "no such file");
            }
            return new byte[0];
        });
    }

    static byte[] create(ByteBuffer in) throws HsmError {
        int max = in.getInt();
        in.getInt();
        if (max < 0) {
            throw new HsmError(FILESIZEERR, "file size " + max);
        }
        if (FILES.putIfAbsent(name(in), new byte[max]) != null) {
            throw new HsmError(FILEEXISTS, "file exists");
        }
        return new byte[0];
    }

    static byte[] read(ByteBuffer in) throws HsmError {
        int start = in.getInt(), len = in.getInt();
        byte[] file = file(name(in));
        if (start < 0 || len < 0 || start > file.length) {
            throw new HsmError(FILEOFSERR, "read at " + start);
        }
        return Command.lv(Arrays.copyOfRange(file, start, Math.min(file.length, start + len)));
    }

    static byte[] write(ByteBuffer in) throws HsmError {
        int start = in.getInt();
        byte[] file = file(name(in)), data = Command.bytes(in);
        if (start < 0 || start > file.length) {
            throw new HsmError(FILEOFSERR, "write at " + start);
        }
        if (start + data.length > file.length) {
            throw new HsmError(FILESIZEERR, "write past the end");
        }
        System.arraycopy(data, 0, file, start, data.length);
        return new byte[0];
    }

    /** [n][name\0]: the UTF-8 name before its closing zero */
    private static String name(ByteBuffer in) {
        byte[] b = Command.bytes(in);
        return new String(b, 0, b.length - 1, StandardCharsets.UTF_8);
    }

    private static byte[] file(String name) throws HsmError {
        byte[] file = FILES.get(name);
        if (file == null) {
            throw new HsmError(FILENOEXIST, "no file " + name);
        }
        return file;
    }
}
