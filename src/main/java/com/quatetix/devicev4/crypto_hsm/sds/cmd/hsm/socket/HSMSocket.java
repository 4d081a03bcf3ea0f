/*
 * One connection to one HSM. login opens a plain or TLS socket with the configured timeouts, sends
 * a ReqLogin frame and marks the socket usable when the reply's error code is zero. sendAndReceive
 * then exchanges length-prefixed frames. login, sendAndReceive, repair and close are synchronized
 * on the instance, so only one frame exchange runs at a time and a repair cannot interleave with a
 * request.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

import com.quatetix.devicev4.crypto_hsm.config.ConfigFile;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.HSMInfo;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.ReqLogin;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.RespHeader;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.Response;
import com.quatetix.devicev4.log.CryptoLogger;
import com.quatetix.devicev4.util.BytesUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;

/**
 * 到一台HSM的一条连接：TCP，或配置 [SSL] ssl 时经 TLSManagers 建立的TLS；连接后用 ReqLogin 登录。
 * <p>
 * 状态：0 可用，1 不可用（等待修复），3 已从配置中移除。新建的连接为1，登录成功后为0。
 */
public class HSMSocket {
	private Logger logger = CryptoLogger.logger;
	private final ConfigFile config;
	private final HSMInfo info;
	/** 登录密码，为null时取配置文件中该HSM的passwd */
	private final String loginPass;
	private final int indexOfSession;
	private volatile int status = 1;
	private Socket socket;
	private DataInputStream in;
	private OutputStream out;

	public HSMSocket(ConfigFile config, HSMInfo info, String loginPass, int indexOfSession) {
		this.config = config;
		this.info = info;
		this.loginPass = loginPass;
		this.indexOfSession = indexOfSession;
	}

	/**
	 * 连接并登录，成功后状态为0
	 */
	public synchronized void login() throws HSMSocketException {
		// An explicit pool password takes precedence over the per-HSM passwd. If both are null,
		// login fails before any network traffic.
		String pwd = loginPass != null ? loginPass : info.getConnectPwd();
		if (pwd == null) {
			throw new HSMSocketException(this + " login failed: no passwd");
		}
		try {
			socket = config.isSsl() ? createSSLSocket() : new Socket();
			// Config timeouts are in seconds and are converted to milliseconds, so a connect
			// timeout of 5 becomes 5000. A value of 0 means no timeout, for the connect and for
			// reads alike.
			socket.connect(new InetSocketAddress(info.getIp(), info.getPort()), config.getConnectTimeout() * 1000);
			socket.setSoTimeout(config.getServiceTimeout() * 1000);
			in = new DataInputStream(socket.getInputStream());
			out = socket.getOutputStream();
			ReqLogin reqLogin = new ReqLogin();
			reqLogin.setConnectPwd(pwd.getBytes("UTF-8"));
			// Only the reply's 12-byte header is parsed, and a nonzero error code counts as a
			// refusal.
			RespHeader resp = new RespHeader(exchange(reqLogin.encode()));
			if (resp.getErrorCode() != 0) {
				throw new HSMSocketException(this + " login refused: " + resp.getErrorInfo());
			}
		} catch (HSMSocketException e) {
			// Both failure paths close the socket first so no half-open connection remains. An
			// HSMSocketException is rethrown as is, and any other exception (I/O, TLS, encoding)
			// is wrapped.
			close();
			throw e;
		} catch (Exception e) {
			close();
			throw new HSMSocketException(this + " connect or login failed: " + e.getMessage(), e);
		}
		// Status becomes 0 only after the HSM accepted the password. A failed login leaves the
		// previous status unchanged.
		status = 0;
		logger.fine(this + " login success");
	}

	private Socket createSSLSocket() throws Exception {
		SSLSocket s = (SSLSocket) TLSManagers.getSSLContext(config.getProtocol(), config.getKeyStoreType(),
				config.getKeyStore(), config.getKeyStorePassword(), config.getTrustKeyStoreType(),
				config.getTrustKeyStore(), config.getTrustKeyStorePassword()).getSocketFactory().createSocket();
		// 过滤条件为正则（"*" 已换成 "\w*"），多个条件用 "," 或 ":" 分隔
		List<String> suites = new ArrayList<String>();
		// A suite is kept if it matches some include pattern, or no include filter is set, and
		// matches no exclude pattern. For example, include "TLS_ECDHE\w*" with exclude "\w*SHA"
		// keeps the ECDHE suites that do not end in SHA.
		for (String suite : s.getSupportedCipherSuites()) {
			if ((config.getIncludeCipherSuiteFilter().isEmpty() || matches(suite, config.getIncludeCipherSuiteFilter()))
					&& !matches(suite, config.getExcludeCipherSuiteFilter())) {
				suites.add(suite);
			}
		}
		s.setEnabledCipherSuites(suites.toArray(new String[0]));
		return s;
	}

	private static boolean matches(String suite, String filter) {
		// String.matches requires each pattern to match the whole suite name. Blank entries from
		// an empty filter or a trailing separator are skipped, so an empty exclude filter excludes
		// nothing.
		for (String f : filter.split("[,:]")) {
			if (!f.trim().isEmpty() && suite.matches(f.trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 发送一帧并读回一整帧，帧的前4字节为整帧长度
	 */
	private byte[] exchange(byte[] frame) throws IOException {
		out.write(frame);
		out.flush();
		// Reads the 4-byte length first, then reads the rest into the same buffer, so the returned
		// array is the whole frame including its length field.
		byte[] head = new byte[4];
		in.readFully(head);
		int len = BytesUtil.bytes2int(head);
		// Rejects lengths shorter than the 12-byte response header before allocating, including
		// negative lengths; a length of 8, for example, throws.
		if (len < 12) {
			throw new IOException("bad response length " + len);
		}
		byte[] resp = new byte[len];
		System.arraycopy(head, 0, resp, 0, 4);
		in.readFully(resp, 4, len - 4);
		return resp;
	}

	public synchronized Response sendAndReceive(byte[] frame) throws HSMSocketException {
		// socket is null before the first successful login, and again after close or after a
		// failed login or repair.
		if (socket == null) {
			throw new HSMSocketException(this + " is not connected");
		}
		try {
			return new Response(exchange(frame));
		} catch (IOException e) {
			throw new HSMSocketException(this + " sendAndReceive failed: " + e.getMessage(), e);
		}
	}

	/**
	 * 断开后重新连接并登录
	 */
	public synchronized void repair(long threadId) throws HSMSocketException {
		logger.warning(this + " repair, thread id=" + threadId);
		// Closing first drops the old stream. If the new login fails, the socket stays closed and
		// its status keeps its previous value.
		close();
		login();
	}

	public synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				logger.fine(this + " close: " + e.getMessage());
			}
			// Setting the field to null makes sendAndReceive refuse further use and makes repeated
			// close calls harmless.
			socket = null;
		}
	}

	public String getIp() {
		return info.getIp();
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIndexOfSession() {
		return indexOfSession;
	}

	@Override
	public String toString() {
		// Used in every log and exception message from this class, and shows the status at the
		// time it is called.
		return "HSMSocket[" + info + " index:" + indexOfSession + " status:" + status + "]";
	}
}
