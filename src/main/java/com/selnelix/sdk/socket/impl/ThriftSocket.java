/*
 * Connects to one service endpoint over Apache Thrift with a framed transport and binary protocol,
 * switching to SSL when the ccsp.truststore system property is set. login builds the transport,
 * creates the client and pings before it marks the socket connected. sendAndReceive packs a
 * request parameter into the generic invoke call and turns the result into a Response. Every call
 * on the client runs under this object's monitor, so threads are serialized and never overlap a
 * reconnect.
 */
package com.selnelix.sdk.socket.impl;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.AbstractRequestParameter;
import com.selnelix.sdk.socket.HSMSocketException;
import com.selnelix.sdk.socket.ServiceLoadBalanceSessionPool;
import com.selnelix.sdk.socket.bean.Response;
import com.selnelix.util.Bytes;
import com.quatetix.ccsp.rpc.business.frontend.AuthRequest;
import com.quatetix.ccsp.rpc.business.frontend.AuthResponse;
import com.quatetix.ccsp.rpc.business.frontend.BasicParams;
import com.quatetix.ccsp.rpc.business.frontend.InvokeInformation;
import com.quatetix.ccsp.rpc.business.frontend.InvokeResult;
import com.quatetix.ccsp.rpc.business.frontend.RouteParams;
import com.quatetix.ccsp.rpc.business.frontend.UniformService;
import com.quatetix.ccsp.rpc.common_defines.UCSPException;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransportException;

/**
 * 会话连接实现类
 *
 *
 */
public class ThriftSocket extends AbstractThriftSocket{
    private final Logger logger = GlobalData.logger;

    private TSocket tSocket = null;

    /**
     * Created by login, so login must succeed before auth, ping or sendAndReceive use it.
     */
    private UniformService.Client client;

    public ThriftSocket(String ip, String passwd, int port, int connectTimeout, int serviceTimeout, int indexOfSession) {
        super(ip, passwd, port, connectTimeout, serviceTimeout, indexOfSession);
    }

    public synchronized AuthResponse auth(AuthRequest authRequest) throws HSMSocketException {
        // The request is cached in the pool before the remote call, so the cache holds it even
        // when the call fails.
        ServiceLoadBalanceSessionPool.getPool().setAuthRequestCache(authRequest);

        AuthResponse authResponse;
        try {
            authResponse = client.auth_operate(authRequest);
        } catch (TException e) {
            throw new HSMSocketException(String.format("认证异常:[%s]",e.getMessage()));
        }
        return authResponse;
    }

    public synchronized String ping() throws TException{
        String pingNonce;
        try {
            pingNonce = client.ping(ip);
        }catch (TApplicationException e){
            throw new TApplicationException("keepalive ping failed");
        }catch (TTransportException e){
            throw new TTransportException("keepalive ping failed");
        }catch (TException e){
            throw new TException("keepalive ping failed");
        }

        return pingNonce;
    }

    public Response sendAndReceive(AbstractRequestParameter data) throws HSMSocketException, CryptoException {

        logger.finer("-> sendAndReceive()...");
        logger.finest("=> command="+ Bytes.hexEncode(data.getCommand()));

        // 请求入参信息
        InvokeInformation invokeInformation = new InvokeInformation();
        //基本参数
        BasicParams basicParams = new BasicParams();
        basicParams.setRequestProtocol("flatbuffers");
        basicParams.setFlow(data.getFlowValue());
        invokeInformation.setBasicParams(basicParams);
        //路由参数
        RouteParams routeParams = new RouteParams();
        // Parsed before the try block, so a service type that is not a decimal integer reaches the
        // caller as a NumberFormatException.
        routeParams.setBusinessType(Integer.parseInt(data.getServiceType()));
        routeParams.setBusinessInterfaceName(data.getFunctionName());
        routeParams.setBusinessInterfaceClass(data.getBusinessInterfaceClass());
        invokeInformation.setRouteParams(routeParams);
        //请求参数
        byte[] command=data.getCommand();
        List<Byte> listByte;
        // A null command is sent as an empty byte list.
        if(command==null){
            listByte = new ArrayList<>();
        }else {
            listByte = new ArrayList<>(command.length);
            for (byte b : command)
            {
                listByte.add(b);
            }
        }
        InvokeResult invokeResult;
        try {
            // Only the remote call holds the monitor; the request is built outside it.
            synchronized (this) {
                invokeResult = client.uniform_operate(invokeInformation, listByte);
            }

            //判断返回码
            ResponseCoder responseCoder = new ResponseCoder(invokeResult.resultCode) ;
            // A zero code means success, and the returned List<Byte> is copied into a byte array.
            // Otherwise the full resultCode is kept and the data is null.
            if (responseCoder.get32Code() == 0) {
                List<Byte> resultByteList = invokeResult.resultContext;
                byte[] resultByte = new byte[resultByteList.size()];
                for (int j=0; j<resultByteList.size(); j++){
                    resultByte[j] = resultByteList.get(j);
                }
                return new Response(responseCoder.get32Code(),invokeResult.getResutlMsg(),resultByte);
            } else {
                return new Response(invokeResult.resultCode,invokeResult.getResutlMsg(),null);
            }
        } catch (UCSPException e) {
            ResponseCoder responseCoder = new ResponseCoder(e.getErrorCode());
            String sourceName = responseCoder.soureName();
            // Example: source code 1 and code 42 format as 0x00000001 0000002a inside the
            // brackets, after the source name.
            String coderString = String.format("0x%08x %08x", responseCoder.getSoureCode(),responseCoder.get32Code())  ;
            throw new HSMSocketException("[" + sourceName + "]" + "[" + coderString + "]");
        }catch (TException e) {
            throw new HSMSocketException("读取返回响应失败[ " + e.getMessage() + " ]");
        }

    }

    public synchronized void login() throws HSMSocketException {

        logger.finer("-> login()...");
        logger.finest("=> ip="+ip);
        logger.finest("=> port="+port);
        logger.finest("=> passwd=******");
        logger.finest("=> status="+status);
        logger.finest("=> connectTimeout="+connectTimeout);
        logger.finest("=> serviceTimeout="+serviceTimeout);

        TProtocol protocol;
        try {
            protocol = buildSocket();
            synchronized (this) {
                client = new UniformService.Client(protocol);
                client.ping(ip);
            }
            // Status becomes 0 only after the ping succeeds, so an open transport that cannot
            // answer does not count as connected.
            status = 0;
        } catch (TException x) {
            // Releases the half-built connection so that a later close or login starts from
            // nothing.
            if(tSocket != null) {
                tSocket.close();
                tSocket = null;
            }
            throw new HSMSocketException("Try to connect to server " + ip + ":" + port + " failed!!! Please check the server and whitelist!!!",x);
        } catch (Exception e){
            throw new HSMSocketException(e.getMessage(),e);
        }
    }

    private TProtocol buildSocket() throws TTransportException {
        String trustedStore = System.getProperty("ccsp.truststore");
        TSocket socket;
        // Without the truststore property a plain TCP socket is used. With it, ccsp.trustspass
        // must also be set or a RuntimeException is thrown, and no client certificate is required.
        if(trustedStore==null || trustedStore.isEmpty()){
            socket = new TSocket(ip, port);
            tSocket = socket;
        }else {
            //证书命令行参数加载
            TSSLTransportFactory.TSSLTransportParameters parameters = new TSSLTransportFactory.TSSLTransportParameters();
            String trustsPass =System.getProperty("ccsp.trustspass");
            if(trustsPass==null || trustsPass.isEmpty()){
                throw new RuntimeException("thrift ssl未添加密钥密码");
            } else {
                parameters.setTrustStore(trustedStore, trustsPass);
            }
            parameters.requireClientAuth(false);

            // The SSL factory returns an already connected socket, so the open below is skipped
            // for it, while the plain socket is opened there.
            socket = TSSLTransportFactory.getClientSocket(ip, port, 10000, parameters);
            tSocket = socket;
        }

        // Fixed at 10 s to connect and 30 s per read, independent of the connectTimeout and
        // serviceTimeout fields.
        socket.setConnectTimeout(10000);
        socket.setSocketTimeout(30000);
        TFramedTransport tFramedTransport = new TFramedTransport(socket);
        if(!tFramedTransport.isOpen()) {
            tFramedTransport.open();
        }
        return new TBinaryProtocol(tFramedTransport) ;
    }

    /**
     * Closes only the transport; the client object remains until the next login replaces it.
     */
    public void close() {
        try {
            if (tSocket != null) {
                tSocket.close();
                tSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void repair() throws HSMSocketException {
        super.repair();
    }

}
