// Stand-in for the hardware security module (HSM) that the device SDK v4 (com.quatetix.devicev4)
// talks to. It is not the device: a small TCP server that speaks the SDK's frames and does the work
// with the JDK and BouncyCastle.
package standin.hsm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in HSM on 127.0.0.1.
 * <p>
 * Frames: every int is 4 bytes big-endian. A connection first sends the login frame
 * (ReqLogin: [len][version][sessionID][password field][auth code][reserved]); the stand-in checks
 * the password field against its own password and answers a 12-byte header
 * [12][sessionID][code], code 0 or PARDENY. Then each request is [len][taskSN][command][params]
 * and each response [len][taskSN][code][data], with the task number echoed; an unknown command or
 * a failed check gets a non-zero code and no data.
 * <p>
 * Commands are looked up in {@link #COMMANDS}: command code → {@link Command}. Each family of
 * commands is a class with a {@code static void register(Map<Integer, Command>)} method, added to
 * the static block below with one line.
 * <p>
 * Start: {@code java standin.hsm.StandinHsm [port] [-p password]} (defaults 8009, 12345678), or in
 * process {@code new StandinHsm(password).start(port)} and {@code stop()}.
 */
public class StandinHsm {

    public static final String DEFAULT_PASSWORD = "12345678";

    static final Map<Integer, Command> COMMANDS = new HashMap<>();

    static {
        DeviceCommands.register(COMMANDS);
        SymmetricCommands.register(COMMANDS);
        HmacCommands.register(COMMANDS);
        KekCommands.register(COMMANDS);
        AsymCommands.register(COMMANDS);
        RsaCommands.register(COMMANDS);
        Sm2Commands.register(COMMANDS);
        DsaCommands.register(COMMANDS);
        EcdsaCommands.register(COMMANDS);
        SymmetricKeyCommands.register(COMMANDS);
        EdDsaCommands.register(COMMANDS);
        AgreementCommands.register(COMMANDS);
        FileCommands.register(COMMANDS);
        DerivationCommands.register(COMMANDS);
        SyncCommands.register(COMMANDS);
        EciesCommands.register(COMMANDS);
        AsymKeyCommands.register(COMMANDS);
        RsaLabelCommands.register(COMMANDS);
    }

    private final String password;
    private ServerSocket server;
    private final Set<Socket> clients = ConcurrentHashMap.newKeySet();

    public StandinHsm(String password) {
        this.password = password;
    }

    public static void main(String[] args) throws IOException {
        int port = 8009;
        String pwd = DEFAULT_PASSWORD;
        for (int i = 0; i < args.length; i++) {
            if (("-p".equals(args[i]) || "--password".equals(args[i])) && i + 1 < args.length) {
                pwd = args[++i];
            } else {
                port = Integer.parseInt(args[i]);
            }
        }
        new StandinHsm(pwd).start(port);
        System.out.println("Stand-in HSM listening on 127.0.0.1:" + port + " (Ctrl-C to stop)");
    }

    /** Listens on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "standin-hsm");
        t.start();
        return server.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        server.close();
        for (Socket s : clients) {
            s.close();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                if (server.isClosed()) { // accepted while stop() ran
                    s.close();
                    continue;
                }
                Thread t = new Thread(() -> serve(s), "standin-hsm-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** One connection: the login, then requests until the client closes. */
    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            DataOutputStream out = new DataOutputStream(sock.getOutputStream());
            ByteBuffer login = ByteBuffer.wrap(readFrame(in));
            login.getInt();
            int version = login.getInt();
            int sessionId = login.getInt();
            byte[] field = new byte[login.capacity() > 60 ? 64 : 16];
            login.get(field);
            boolean ok = checkPassword(field, version == 0x02000000);
            write(out, 12, sessionId, ok ? 0 : HsmError.PARDENY, new byte[0]);
            while (ok) {
                ByteBuffer req = ByteBuffer.wrap(readFrame(in));
                req.getInt();
                int taskSN = req.getInt();
                Command cmd = COMMANDS.get(req.getInt());
                int code = 0;
                byte[] data = new byte[0];
                try {
                    if (cmd == null) {
                        throw new HsmError(HsmError.NOT_SUPPORT, "unknown command");
                    }
                    data = cmd.run(req.slice());
                } catch (HsmError e) {
                    code = e.code;
                } catch (RuntimeException e) {
                    code = HsmError.UNKNOWN; // malformed parameters
                }
                write(out, 12 + data.length, taskSN, code, data);
            }
        } catch (EOFException e) {
            // client closed
        } catch (IOException e) {
            // connection dropped or stop()
        } finally {
            clients.remove(s);
        }
    }

    /**
     * The password field as ReqLogin fills it: 8 characters in clear (protocol 1); 64 hex characters
     * decoded; otherwise SM3 over the first 8 bytes of the hex value decrypted with SM4-ECB under an
     * all-zero key. Zero padded to the field's length.
     */
    private boolean checkPassword(byte[] field, boolean protocol2) {
        byte[] expected;
        if (!protocol2 && password.length() == 8) {
            expected = password.getBytes(StandardCharsets.UTF_8);
        } else if (!protocol2 && password.length() == 64) {
            expected = Hex.decode(password);
        } else {
            byte[] c = Hex.decode(password);
            SM4Engine sm4 = new SM4Engine();
            sm4.init(false, new KeyParameter(new byte[16]));
            byte[] plain = new byte[16];
            sm4.processBlock(c, 0, plain, 0);
            SM3Digest sm3 = new SM3Digest();
            sm3.update(plain, 0, 8);
            expected = new byte[32];
            sm3.doFinal(expected, 0);
        }
        return Arrays.equals(Arrays.copyOf(expected, field.length), field);
    }

    private static byte[] readFrame(DataInputStream in) throws IOException {
        int len = in.readInt();
        if (len < 12 || len > 1 << 20) {
            throw new IOException("bad frame length " + len);
        }
        byte[] frame = new byte[len];
        ByteBuffer.wrap(frame).putInt(len);
        in.readFully(frame, 4, len - 4);
        return frame;
    }

    private static void write(DataOutputStream out, int len, int taskSN, int code, byte[] data)
            throws IOException {
        out.writeInt(len);
        out.writeInt(taskSN);
        out.writeInt(code);
        out.write(data);
        out.flush();
    }
}
