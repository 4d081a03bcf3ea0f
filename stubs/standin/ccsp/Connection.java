// Stand-in for the CCSP crypto service platform server: the handler of one client connection,
// which keeps that connection's login.
package standin.ccsp;

import com.quatetix.ccsp.rpc.business.frontend.AuthRequest;
import com.quatetix.ccsp.rpc.business.frontend.AuthResponse;
import com.quatetix.ccsp.rpc.business.frontend.InvokeInformation;
import com.quatetix.ccsp.rpc.business.frontend.InvokeResult;
import com.quatetix.ccsp.rpc.business.frontend.UniformService;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

/**
 * 每个连接一个实例：认证是按连接的，登录后才受理 uniform_operate。错误一律以 resultCode 返回。
 */
final class Connection implements UniformService.Iface {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final CcspStandIn server;
    /** 本连接已登录的应用名，未登录为 null */
    private volatile String appName;

    Connection(CcspStandIn server) {
        this.server = server;
    }

    @Override
    public String ping(String ip) {
        return "running";
    }

    @Override
    public AuthResponse auth_operate(AuthRequest request) {
        AuthResponse response = new AuthResponse().setResultCode(0).setResultMsg("ok");
        if (request == null || request.getType() == null) {
            return fail(response, StandInException.BAD_REQUEST, "empty auth request");
        }
        switch (request.getType()) {
            case AUTH_TYPE_PASSWORD:
                if (!server.checkPassword(request.getAppName(), request.getPasswd())) {
                    return fail(response, StandInException.AUTH_FAILED, "wrong app name or password");
                }
                appName = request.getAppName();
                return response.setToken(UUID.randomUUID().toString());
            case AUTH_TYPE_CHALLENGE:
                byte[] challenge = new byte[32];
                RANDOM.nextBytes(challenge);
                return response.setChallenge(toList(server.newChallenge(challenge)));
            case AUTH_TYPE_CERTLOGIN:
                if (request.getChallenge() == null || request.getSigndata() == null
                        || !server.checkSignature(request.getAppName(), toBytes(request.getChallenge()),
                                toBytes(request.getSigndata()))) {
                    return fail(response, StandInException.AUTH_FAILED, "certificate login refused");
                }
                appName = request.getAppName();
                return response;
            default:
                return fail(response, StandInException.BAD_REQUEST, "unsupported auth type " + request.getType());
        }
    }

    @Override
    public InvokeResult uniform_operate(InvokeInformation info, List<Byte> requestContext) {
        InvokeResult result = new InvokeResult().setResultCode(0).setResultContext(new ArrayList<>());
        String name = info == null || info.getRouteParams() == null ? null
                : info.getRouteParams().getBusinessInterfaceName();
        try {
            if (appName == null) {
                throw new StandInException(StandInException.NOT_LOGGED_IN, "not logged in");
            }
            Function function = name == null ? null : CcspStandIn.FUNCTIONS.get(name);
            if (function == null) {
                throw new StandInException(StandInException.UNKNOWN_FUNCTION, "unknown function " + name);
            }
            if (requestContext == null) {
                throw new StandInException(StandInException.BAD_REQUEST, "empty request");
            }
            return result.setResultContext(toList(function.handle(ByteBuffer.wrap(toBytes(requestContext)))));
        } catch (StandInException e) {
            return result.setResultCode(e.getCode() & 0xFFFFFFFFL).setResutlMsg(e.getMessage());
        } catch (RuntimeException e) {
            CcspStandIn.logger.log(Level.FINE, name, e);
            return result.setResultCode(StandInException.BAD_REQUEST).setResutlMsg("bad request: " + e);
        }
    }

    private static AuthResponse fail(AuthResponse response, int code, String msg) {
        return response.setResultCode(code & 0xFFFFFFFFL).setResultMsg(msg);
    }

    static List<Byte> toList(byte[] bytes) {
        List<Byte> list = new ArrayList<>(bytes.length);
        for (byte b : bytes) {
            list.add(b);
        }
        return list;
    }

    static byte[] toBytes(List<Byte> list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = list.get(i);
        }
        return bytes;
    }
}
