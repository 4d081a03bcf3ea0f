/*
 * Runs batch symmetric operations on the HSM service: encryption, decryption and HMAC over a list
 * of inputs under one session key context. Each method builds a FlatBuffers payload with its batch
 * builder and wraps it in an HSMParameter tagged with the remote function name, the item count and
 * the crypto interface class. The request goes out through a fresh NetCommunication, and the same
 * builder decodes the reply. A nonzero result code becomes a CryptoException that carries only the
 * result message.
 */
package com.selnelix.sdk.sdf.cmd;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.HSMParameter;
import com.selnelix.sdk.sdf.build.hsmex.BatchDecryptBuilder;
import com.selnelix.sdk.sdf.build.hsmex.BatchEncryptBuilder;
import com.selnelix.sdk.sdf.build.hsmex.BatchHMACBuilder;
import com.selnelix.sdk.socket.NetCommunication;
import com.selnelix.sdk.socket.bean.Response;
import com.selnelix.util.Bytes;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HsmExCmd {

    static Logger logger = GlobalData.logger;

    static byte[] challenge = new byte[32];

    /**
     * Interface class codes; every method here tags its request with SWC_INTERFACE_CRYPTO.
     */
    static final int SWC_INTERFACE_UNKNOWN = 0;
    static final int SWC_INTERFACE_CRYPTO = 1;
    static final int SWC_INTERFACE_SIGN = 2;
    static final int SWC_INTERFACE_HASH = 3;

    public static List<byte[]> encrypt(SessionKeyContext keyContext,int algID,byte[] IV,List<byte[]> inData) throws CryptoException{
        if(logger.isLoggable(Level.INFO))
            logger.info("-> encrypt()...");
        if(logger.isLoggable(Level.FINEST)){
            // Only the encrypted form of the key is logged, and inData goes through List.toString,
            // which shows each array's type and hash rather than its bytes.
            logger.finest("=> keyContext="+ Bytes.bytes2hex(keyContext.getEncryptedSessionKey()));
            logger.finest("=> algID="+ algID);
            logger.finest("=> iv="+ Bytes.bytes2hex(IV));
            logger.finest("=> inData="+ inData);
        }
        byte[] param = BatchEncryptBuilder.buildRequest(keyContext,algID,IV,inData);
        HSMParameter request = new HSMParameter(param);
        NetCommunication net = new NetCommunication();
        request.setFunctionName("SDF_BatchEncrypt");
        // The flow value is the number of items, whatever their sizes; for example, a list of
        // three blocks gives 3.
        request.setFlowValue(inData.size());
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        Response response = net.socketCommunication(request);

        if(response.getResultCode() != 0){
            throw new CryptoException(response.getResultMessage());
        }
        // The input list is passed to buildResponse along with the reply, so the same list reaches
        // both builder calls.
        return  BatchEncryptBuilder.buildResponse(response,inData);
    }
    public static List<byte[]> decrypt(SessionKeyContext keyContext,int algID,byte[] IV,List<byte[]> inData) throws CryptoException{
        if(logger.isLoggable(Level.INFO))
            logger.info("-> decrypt()...");
        if(logger.isLoggable(Level.FINEST)){
            logger.finest("=> keyContext="+  Bytes.bytes2hex(keyContext.getEncryptedSessionKey()));
            logger.finest("=> algID="+ algID);
            logger.finest("=> iv="+ Bytes.bytes2hex(IV));
            logger.finest("=> inData="+ inData);
        }
        byte[] param = BatchDecryptBuilder.buildRequest(keyContext,algID,IV,inData);
        HSMParameter request = new HSMParameter(param);
        NetCommunication net = new NetCommunication();
        request.setFunctionName("SDF_BatchDecrypt");
        // The flow value counts items, as in encrypt.
        request.setFlowValue(inData.size());
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
        Response response = net.socketCommunication(request);

        if(response.getResultCode() != 0){
            throw new CryptoException(response.getResultMessage());
        }
        return  BatchDecryptBuilder.buildResponse(response,inData);
    }
    /**
     * Takes no IV, and the reply is decoded on its own, without the input list.
     */
    public static List<byte[]> batchhmac(SessionKeyContext keyContext,int algID,List<byte[]> inData) throws CryptoException {
        if(logger.isLoggable(Level.INFO))
            logger.info("-> HMAC()...");
        if(logger.isLoggable(Level.FINEST)){
            logger.finest("=> keyContext="+  Bytes.bytes2hex(keyContext.getEncryptedSessionKey()));
            logger.finest("=> algID="+ algID);
        }
        byte[] param = BatchHMACBuilder.buildRequest(keyContext,algID,inData);
        HSMParameter request = new HSMParameter(param);
        NetCommunication net = new NetCommunication();
        request.setFunctionName("SDF_BatchHMAC");
        request.setFlowValue(inData.size());
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
        Response response = net.socketCommunication(request);
        // As in the other two methods, the exception keeps the message but not the numeric result
        // code.
        if(response.getResultCode() != 0){
            throw new CryptoException(response.getResultMessage());
        }
        return BatchHMACBuilder.buildResponse(response);
    }
}
