/*
 * Client-side wrappers that ask a remote cryptographic device to build and open signed, enveloped,
 * signed-and-enveloped and digested messages, in SM2 and PKCS#7 DER forms. Each public method
 * takes the same steps: log its inputs, have a matching builder class serialise the arguments into
 * a byte array, and wrap that array in a SignParameter tagged with a device function name, a flow
 * value and an interface class. It then sends the request through a fresh NetCommunication and
 * hands a zero-result Response back to the same builder to parse. A non-zero result code becomes a
 * CryptoException carrying the device's message. State shared across calls lives only in static
 * fields, and each call builds its own request and connection objects, so calls don't depend on
 * one another's order.
 */
package com.selnelix.sdk.sdf.cmd;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.P7DigestedData;
import com.selnelix.sdk.bean.P7VerifyData;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.SignParameter;
import com.selnelix.sdk.sdf.build.sign.DecodeEnvelopedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.DecodeSignedAndEnvelopedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.DecodeSignedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.DecodeSignedDataDetachedBuilder;
import com.selnelix.sdk.sdf.build.sign.EncodeEnvelopedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.EncodeSignedAndEnvelopedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.EncodeSignedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.EncodeSignedDataDetachedBuilder;
import com.selnelix.sdk.sdf.build.sign.PKCS7DecodeBuilder;
import com.selnelix.sdk.sdf.build.sign.PKCS7DecodeDigestedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.PKCS7DecodeEnvelopedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.PKCS7DecodeSignedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.PKCS7EncodeDataBuilder;
import com.selnelix.sdk.sdf.build.sign.PKCS7EncodeDigestedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.PKCS7EncodeEnvelopedDataBuilder;
import com.selnelix.sdk.sdf.build.sign.PKCS7EncodeSignedDataBuilder;
import com.selnelix.sdk.socket.NetCommunication;
import com.selnelix.sdk.socket.bean.Response;
import com.selnelix.util.Bytes;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SignCmd {
    /**
     * Copied from GlobalData.logger when this class is initialised, so a later reassignment of
     * GlobalData.logger does not reach this field. Every method checks isLoggable before building
     * its messages, so no hex conversion of large arrays runs when INFO or FINEST is off.
     */
    static Logger logger = GlobalData.logger;

    // 挑战值
    static byte[] challenge = new byte[32];

    /* 接口编号 标识不同的接口类别（公钥密码应用接口类别、PKI应用接口类别、对称密码算法应用接口类别、消息摘要算法应用接口类别 */
    static final int SWC_INTERFACE_UNKNOWN = 0x00000000; // 未知
    /**
     * Passed by the eight methods that create or open an envelope, including the combined
     * sign-and-envelope and PKCS#7 EncodeData/DecodeData calls. Each of these also sets the flow
     * value to the byte length of its main input.
     */
    static final int SWC_INTERFACE_CRYPTO = 0x00000001; // 公钥密码应用接口类别
    /**
     * Passed by the six sign and verify methods (SM2 attached and detached, and PKCS#7 signed
     * data). Each of them sets the flow value to the constant 1 rather than a byte count.
     */
    static final int SWC_INTERFACE_SIGN = 0x00000002; // PKI应用接口类别
    /**
     * Used only by the two PKCS#7 digested-data methods, which set the flow value to the input
     * length in the same way as the crypto-class methods.
     */
    static final int SWC_INTERFACE_HASH = 0x00000003; // 对称密码算法应用接口类别、消息摘要算法应用接口类别

    /**
     * 封装数字信封数据(数字签名和数字信封结合)
     * 
     * @param signContainerName 签名私钥容器名称
     * @param signKeyUsage      用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
     * @param signerCertificate 签名证书
     * @param digestAlgorithms  签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
     * @param encCertificate    数字信封中使用的加密证书
     * @param symmAlgorithm     数据加密算法 ID 加密数据的对称密钥算法(0:SGD_SM1_ECB、1:SGD_SM1_CBC、2:SGD_SSF33_ECB、
     *                          3:SGD_SSF33_CBC、4:SGD_AES_ECB、5:SGD_AES_CBC、6:SGD_3DES_ECB、7:SGD_3DES_CBC)
     * @param data              被封装的数据明文
     * @return 经过签名封装后的信封
     * @throws CryptoException
     */
    public static byte[] encodeSignedAndEnvelopedData(
            byte[] signContainerName, // 输入, 签名私钥容器名称
            int signKeyUsage, // 输入, 用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
            byte[] signerCertificate, // 输入, 签名证书
            int digestAlgorithms, // 输入, 签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
            byte[] encCertificate, // 输入, 数字信封中使用的加密证书
            int symmAlgorithm, // 输入, 数据加密算法 ID 加密数据的对称密钥算法(0:SGD_SM1_ECB、1:SGD_SM1_CBC、2:SGD_SSF33_ECB、
                               // 3:SGD_SSF33_CBC、4:SGD_AES_ECB、5:SGD_AES_CBC、6:SGD_3DES_ECB、7:SGD_3DES_CBC)
            byte[] data // 输入, 被封装的数据明文
    ) throws CryptoException {
        // Signs data with the key chosen by signContainerName and signKeyUsage, then wraps the
        // result in an envelope for the holder of encCertificate, all in one device call. The
        // decode counterpart in this class is decodeSignedAndEnvelopedData, which opens such an
        // envelope with a decryption container.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> encodeSignedAndEnvelopedData()...");
        // At FINEST every byte-array argument, plaintext included, is rendered as hex. The guard
        // keeps Bytes.bytes2hex from running at all when that level is off.
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> signContainerName=" + Bytes.bytes2hex(signContainerName));
            logger.finest("=> signKeyUsage=" + signKeyUsage);
            logger.finest("=> signerCertificate=" + Bytes.bytes2hex(signerCertificate));
            logger.finest("=> digestAlgorithms=" + digestAlgorithms);
            logger.finest("=> encCertificate=" + Bytes.bytes2hex(encCertificate));
            logger.finest("=> symmAlgorithm=" + symmAlgorithm);
            logger.finest("=> data=" + Bytes.bytes2hex(data));
        }
        // 生成请求请求参数
        byte[] param = EncodeSignedAndEnvelopedDataBuilder.buildRequest(signContainerName, signKeyUsage,
                signerCertificate, digestAlgorithms, encCertificate, symmAlgorithm,
                data);
        // The builder output is the whole request body, so argument order and encoding are decided
        // in EncodeSignedAndEnvelopedDataBuilder, not here. The three setters below add the
        // function name, flow value and interface class beside it.
        SignParameter request = new SignParameter(param);
        // A new communication helper for each call; it is a local, so nothing from it outlives
        // this method.
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_SM2_EncodeSignedAndEnvelopedData");
        // The flow value is the plaintext length, so 4096 bytes of data gives 4096. A null data
        // array fails with NullPointerException no later than this line.
        request.setFlowValue(data.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // Reached only when the result code is exactly zero. The same builder class that formed
        // the request also parses the reply.
        return EncodeSignedAndEnvelopedDataBuilder.buildResponse(response);
    }

    /**
     * 解封数字信封数据
     * 
     * @param decContainerName         解密私钥容器名称
     * @param decKeyUsage              用户选择使用加密密钥对中哪个密钥(0:签名、1:加密)
     * @param derSignedAndEnvelopedData P7DER 格式的数字信封和签名合并的信封
     * @return 验签后的数据明文
     * @throws CryptoException
     */
    public static P7VerifyData decodeSignedAndEnvelopedData(
            byte[] decContainerName, // 输入, 解密私钥容器名称
            int decKeyUsage, // 输入, 用户选择使用加密密钥对中哪个密钥(0:签名、1:加密)
            byte[] derSignedAndEnvelopedData // 输入, P7DER 格式的数字信封和签名合并的信封
    ) throws CryptoException {
        // Decrypts with the key picked by decContainerName and decKeyUsage (0 signing pair, 1
        // encryption pair, per the parameter docs). The verification outcome comes back as a
        // P7VerifyData rather than raw bytes.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> decodeSignedAndEnvelopedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> decContainerName=" + Bytes.bytes2hex(decContainerName));
            logger.finest("=> decKeyUsage=" + decKeyUsage);
            logger.finest("=> derSignedAndEnvelopedData=" + Bytes.bytes2hex(derSignedAndEnvelopedData));
        }
        // 生成请求请求参数
        byte[] param = DecodeSignedAndEnvelopedDataBuilder.buildRequest(decContainerName,
                decKeyUsage, derSignedAndEnvelopedData);
        // The container name and key usage travel inside the builder output, not as separate
        // setters.
        SignParameter parameter = new SignParameter(param);
        NetCommunication net = new NetCommunication();

        // 请求参数赋值
        parameter.setFunctionName("SAF_SM2_DecodeSignedAndEnvelopedData");
        // Uses the length of the DER input rather than of the recovered plaintext, because the
        // plaintext size is not known until the device answers. A 2048-byte envelope yields 2048.
        parameter.setFlowValue(derSignedAndEnvelopedData.length);
        parameter.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(parameter);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // The P7VerifyData is built only from a successful response; a non-zero code has already
        // thrown above.
        return DecodeSignedAndEnvelopedDataBuilder.buildResponse(response);
    }

    /**
     * 封装数字签名数据
     * 
     * @param signContainerName 签名私钥容器名称
     * @param signKeyUsage      用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
     * @param signerCertificate 签名证书
     * @param digestAlgorithms  签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
     * @param data              被封装的数据明文
     * @return P7-SignedData
     * @throws CryptoException
     */
    public static byte[] encodeSignedData(
            byte[] signContainerName, // 输入, 签名私钥容器名称
            int signKeyUsage, // 输入, 用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
            byte[] signerCertificate, // 输入, 签名证书
            int digestAlgorithms, // 输入, 签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
            byte[] data // 输入, 被封装的数据明文
    ) throws CryptoException {
        // Produces an attached SM2 signed-data message. The hash algorithm is picked by
        // digestAlgorithms (0 SHA-1, 1 SHA-256, per the parameter docs), the key by
        // signContainerName and signKeyUsage, and signerCertificate travels in the same request.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> encodeSignedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> signContainerName=" + Bytes.bytes2hex(signContainerName));
            logger.finest("=> signKeyUsage=" + signKeyUsage);
            logger.finest("=> signerCertificate=" + Bytes.bytes2hex(signerCertificate));
            logger.finest("=> digestAlgorithms=" + digestAlgorithms);
            logger.finest("=> data=" + Bytes.bytes2hex(data));
        }
        // 生成请求请求参数
        byte[] param = EncodeSignedDataBuilder.buildRequest(signContainerName, signKeyUsage,
                signerCertificate, digestAlgorithms,
                data);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_SM2_EncodeSignedData");
        // Signing calls send a flow value of 1 whatever the size of data, so 10 bytes and 10
        // megabytes are recorded alike. The envelope calls send the byte length instead.
        request.setFlowValue(1L);
        // The SIGN class, unlike the envelope methods, which pass SWC_INTERFACE_CRYPTO.
        request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // Returns the P7-SignedData bytes parsed from the reply, the same kind of input that
        // decodeSignedData takes.
        return EncodeSignedDataBuilder.buildResponse(response);
    }

    /**
     * 解封数字签名数据
     * 
     * @param derSignedData P7-SignedData 数据
     * @return 数据明文
     * @throws CryptoException
     */
    public static P7VerifyData decodeSignedData(
            byte[] derSignedData // 输入, P7-SignedData 数据
    ) throws CryptoException {
        // Only the signed message is sent, because an attached signature carries its own content.
        // Compare decodeSignedData_Detached, which must also send the content.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> decodeSignedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> derSignedData=" + Bytes.bytes2hex(derSignedData));
        }
        // 生成请求请求参数
        byte[] param = DecodeSignedDataBuilder.buildRequest(derSignedData);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_SM2_DecodeSignedData");
        // Flow value 1 regardless of input length, as in every SIGN-class call here.
        request.setFlowValue(1L);
        request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // A returned P7VerifyData always comes from a response whose result code was zero.
        return DecodeSignedDataBuilder.buildResponse(response);
    }

    /**
     * 封装数字信封数据
     * 
     * @param encCertificate 数字信封中使用的加密证书
     * @param symmAlgorithm  数据加密算法 ID 加密数据的对称密钥算法(0:SGD_SM1_ECB、1:SGD_SM1_CBC、2:SGD_SSF33_ECB、
     *                       3:SGD_SSF33_CBC、4:SGD_AES_ECB、5:SGD_AES_CBC、6:SGD_3DES_ECB、7:SGD_3DES_CBC)
     * @param data           被封装的数据明文
     * @return DER 信封格式的SignData
     * @throws CryptoException
     */
    public static byte[] encodeEnvelopedData(
            byte[] encCertificate, // 输入, 数字信封中使用的加密证书
            int symmAlgorithm, // 输入, 数据加密算法 ID 加密数据的对称密钥算法(0:SGD_SM1_ECB、1:SGD_SM1_CBC、2:SGD_SSF33_ECB、
                               // 3:SGD_SSF33_CBC、4:SGD_AES_ECB、5:SGD_AES_CBC、6:SGD_3DES_ECB、7:SGD_3DES_CBC)
            byte[] data // 输入, 被封装的数据明文
    ) throws CryptoException {
        // Encrypts data for the holder of encCertificate with the symmetric algorithm picked by
        // symmAlgorithm, an index from 0 to 7 per the parameter docs (for example, 5 selects
        // SGD_AES_CBC). No signing key is involved, so no container name is sent.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> encodeEnvelopedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> encCertificate=" + Bytes.bytes2hex(encCertificate));
            logger.finest("=> symmAlgorithm=" + symmAlgorithm);
            logger.finest("=> data=" + Bytes.bytes2hex(data));
        }
        // 生成请求请求参数
        byte[] param = EncodeEnvelopedDataBuilder.buildRequest(encCertificate, symmAlgorithm, data);
        // The builder output carries the certificate, the algorithm index and the plaintext. This
        // method does no range check on symmAlgorithm; an out-of-range index reaches the builder
        // unchanged.
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_SM2_EncodeEnvelopedData");
        // The byte length of the plaintext, so 100 bytes gives 100.
        request.setFlowValue(data.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // The returned DER envelope has the form that decodeEnvelopedData takes as
        // derEnvelopedData.
        return EncodeEnvelopedDataBuilder.buildResponse(response);
    }

    /**
     * 解封数字信封数据
     * 
     * @param decContainerName 解密私钥容器名称
     * @param decKeyUsage      用户选择使用加密密钥对中哪个密钥(0:签名、1:加密)
     * @param derEnvelopedData DER 信封格式的SignData
     * @return 数据明文
     * @throws CryptoException
     */
    public static byte[] decodeEnvelopedData(
            byte[] decContainerName, // 输入, 解密私钥容器名称
            int decKeyUsage, // 输入, 用户选择使用加密密钥对中哪个密钥(0:签名、1:加密)
            byte[] derEnvelopedData // 输入, DER 信封格式的SignData
    ) throws CryptoException {
        // Reverses encodeEnvelopedData: the device decrypts derEnvelopedData with the key picked
        // by decContainerName and decKeyUsage. The plaintext comes back as a plain byte array with
        // no verification object, since nothing was signed.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> decodeEnvelopedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> decContainerName=" + Bytes.bytes2hex(decContainerName));
            logger.finest("=> decKeyUsage=" + decKeyUsage);
            logger.finest("=> derEnvelopedData=" + Bytes.bytes2hex(derEnvelopedData));
        }
        // 生成请求请求参数
        byte[] param = DecodeEnvelopedDataBuilder.buildRequest(decContainerName, decKeyUsage,
                derEnvelopedData);
        // DecodeEnvelopedDataBuilder fixes how the container, key usage and envelope are laid out
        // in the request.
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();

        // 请求参数赋值
        request.setFunctionName("SAF_SM2_DecodeEnvelopedData");
        // The length of the envelope, not of the plaintext inside it.
        request.setFlowValue(derEnvelopedData.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // Plaintext bytes parsed from a zero-result response.
        return DecodeEnvelopedDataBuilder.buildResponse(response);
    }

    /**
     * 封装数字签名数据，符合国密SM2 格式，数据从外部导入
     * 
     * @param signContainerName 签名私钥容器名称
     * @param signKeyUsage      用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
     * @param signerCertificate 签名证书
     * @param digestAlgorithms  签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
     * @param data              被封装的数据明文
     * @return P7-SignedData
     * @throws CryptoException
     */
    public static byte[] encodeSignedData_Detached(
            byte[] signContainerName, // 输入, 签名私钥容器名称
            int signKeyUsage, // 输入, 用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
            byte[] signerCertificate, // 输入, 签名证书
            int digestAlgorithms, // 输入, 签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
            byte[] data // 输入, 被封装的数据明文
    ) throws CryptoException {
        // Takes the same five arguments as encodeSignedData. Per the doc comment, the content is
        // supplied from outside when the signature is checked, matching the indata argument of
        // decodeSignedData_Detached.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> encodeSignedData_Detached()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> signContainerName=" + Bytes.bytes2hex(signContainerName));
            logger.finest("=> signKeyUsage=" + signKeyUsage);
            logger.finest("=> signerCertificate=" + Bytes.bytes2hex(signerCertificate));
            logger.finest("=> digestAlgorithms=" + digestAlgorithms);
            logger.finest("=> data=" + Bytes.bytes2hex(data));
        }
        // 生成请求请求参数
        byte[] param = EncodeSignedDataDetachedBuilder.buildRequest(signContainerName, signKeyUsage,
                signerCertificate,
                digestAlgorithms,
                data);
        // Only the builder class and the function name set below distinguish this operation from
        // encodeSignedData within this method; the other request fields are set identically.
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_SM2_EncodeSignedData_Detached");
        // Flow value 1 regardless of data size, matching the other SIGN-class calls.
        request.setFlowValue(1L);
        request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // Signed data parsed from a zero-result response.
        return EncodeSignedDataDetachedBuilder.buildResponse(response);
    }

    /**
     * 解封数字签名数据
     * 
     * @param derSignedData P7-SignedData 数据
     * @param indata        导入的数据明文
     * @return 数据明文
     * @throws CryptoException
     */
    public static P7VerifyData decodeSignedData_Detached(
            byte[] derSignedData, // 输入, P7-SignedData 数据
            byte[] indata // 输入, 导入的数据明文
    ) throws CryptoException {
        // Both the signed message and the content it covers travel in one request. The detached
        // message alone does not hold the data, so indata must be the same bytes that were signed.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> decodeSignedData_Detached()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> derSignedData=" + Bytes.bytes2hex(derSignedData));
            logger.finest("=> indata=" + Bytes.bytes2hex(indata));
        }
        // 生成请求请求参数
        byte[] param = DecodeSignedDataDetachedBuilder.buildRequest(derSignedData, indata);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_SM2_DecodeSignedData_Detached");
        // Flow value stays 1 even when indata is large; only the crypto and hash classes send byte
        // counts.
        request.setFlowValue(1L);
        request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // Returns the same P7VerifyData type as the attached case, so callers can handle both
        // verifications alike.
        return DecodeSignedDataDetachedBuilder.buildResponse(response);

    }

    /**
     * 封装数字信封和数字签名结合的数据(符合 PKCS#7 P7DER 标准格式)
     * 
     * @param signContainerName 签名私钥容器名称
     * @param signKeyUsage      用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
     * @param signerCertificate 签名证书
     * @param digestAlgorithms  签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
     * @param encCertificate    数字信封中使用的加密证书
     * @param symmAlgorithm     数据加密算法 ID 加密数据的对称密钥算法(0:SGD_SM1_ECB、1:SGD_SM1_CBC、2:SGD_SSF33_ECB、
     *                          3:SGD_SSF33_CBC、4:SGD_AES_ECB、5:SGD_AES_CBC、6:SGD_3DES_ECB、7:SGD_3DES_CBC)
     * @param data              被封装的数据明文
     * @return p7Data
     * @throws CryptoException
     */
    public static byte[] pkcs7_EncodeData(
            byte[] signContainerName, // 输入, 签名私钥容器名称
            int signKeyUsage, // 输入, 用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
            byte[] signerCertificate, // 输入, 签名证书
            int digestAlgorithms, // 输入, 签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
            byte[] encCertificate, // 输入, 数字信封中使用的加密证书
            int symmAlgorithm, // 输入, 数据加密算法 ID 加密数据的对称密钥算法(0:SGD_SM1_ECB、1:SGD_SM1_CBC、2:SGD_SSF33_ECB、
                               // 3:SGD_SSF33_CBC、4:SGD_AES_ECB、5:SGD_AES_CBC、6:SGD_3DES_ECB、7:SGD_3DES_CBC)
            byte[] data // 输入, 被封装的数据明文
    ) throws CryptoException {
        // The PKCS#7 counterpart of encodeSignedAndEnvelopedData. It takes the same seven
        // arguments but uses PKCS7EncodeDataBuilder and the function name SAF_Pkcs7_EncodeData,
        // and its decode partner is pkcs7_decodeData.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> pkcs7_EncodeData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> signContainerName=" + Bytes.bytes2hex(signContainerName));
            logger.finest("=> signKeyUsage=" + signKeyUsage);
            logger.finest("=> signerCertificate=" + Bytes.bytes2hex(signerCertificate));
            logger.finest("=> digestAlgorithms=" + digestAlgorithms);
            logger.finest("=> encCertificate=" + Bytes.bytes2hex(encCertificate));
            logger.finest("=> symmAlgorithm=" + symmAlgorithm);
            logger.finest("=> data=" + Bytes.bytes2hex(data));
        }
        // 生成请求请求参数
        byte[] param = PKCS7EncodeDataBuilder.buildRequest(signContainerName, signKeyUsage, signerCertificate,
                digestAlgorithms,
                encCertificate, symmAlgorithm, data);
        // The request bytes come wholly from PKCS7EncodeDataBuilder. digestAlgorithms and
        // symmAlgorithm are forwarded without any check in this method.
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_Pkcs7_EncodeData");
        // The plaintext length, as in the SM2 combined call.
        request.setFlowValue(data.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // DER bytes of the combined message, parsed only after a zero result code.
        return PKCS7EncodeDataBuilder.buildResponse(response);
    }

    /**
     * 解封数字信封和数字签名结合的数据(符合 PKCS#7 P7DER 标准格式)
     * 
     * @param decContainerName 解密私钥容器名称
     * @param decKeyUsage      用户选择使用加密密钥对中哪个密钥(0:签名、1:加密)
     * @param derP7Data        加密过的数据
     * @return 数据明文
     * @throws CryptoException
     */
    public static P7VerifyData pkcs7_decodeData(
            byte[] decContainerName, // 输入, 解密私钥容器名称
            int decKeyUsage, // 输入, 用户选择使用加密密钥对中哪个密钥(0:签名、1:加密)
            byte[] derP7Data // 输入, 加密过的数据
    ) throws CryptoException {
        // Opens a PKCS#7 signed-and-enveloped message with the decryption key picked by
        // decContainerName and decKeyUsage. Like decodeSignedAndEnvelopedData for the SM2 form, it
        // returns a P7VerifyData.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> pkcs7_decodeData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> decContainerName=" + Bytes.bytes2hex(decContainerName));
            logger.finest("=> decKeyUsage=" + decKeyUsage);
            logger.finest("=> derP7Data=" + Bytes.bytes2hex(derP7Data));
        }
        // 生成请求请求参数
        byte[] param = PKCS7DecodeBuilder.buildRequest(decContainerName, decKeyUsage, derP7Data);
        // Container name, key usage and message are all carried inside the builder output.
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_Pkcs7_DecodeData");
        // The flow value is the DER input's length, so 3000 bytes gives 3000.
        request.setFlowValue(derP7Data.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // Built from the response only when the result code was zero.
        return PKCS7DecodeBuilder.buildResponse(response);
    }

    /**
     * 对数据进行数字签名封装（符合 PKCS#7 P7DER 格式）
     * 
     * @param signContainerName 签名私钥容器名称
     * @param signKeyUsage      用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
     * @param signerCertificate 签名证书
     * @param digestAlgorithms  签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
     * @param data              待签名的数据
     * @return P7-SignedData
     * @throws CryptoException
     */
    public static byte[] pkcs7_encodeSignedData(
            byte[] signContainerName, // 输入, 签名私钥容器名称
            int signKeyUsage, // 输入, 用户选择使用签名密钥对中哪个密钥(0:签名、1:加密)
            byte[] signerCertificate, // 输入, 签名证书
            int digestAlgorithms, // 输入, 签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
            byte[] data // 输入, 待签名的数据
    ) throws CryptoException {

        // The PKCS#7 form of encodeSignedData, taking the same five arguments; its decode partner
        // is pkcs7_decodeSignedData.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> pkcs7_encodeSignedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> signContainerName=" + Bytes.bytes2hex(signContainerName));
            logger.finest("=> signKeyUsage=" + signKeyUsage);
            logger.finest("=> signerCertificate=" + Bytes.bytes2hex(signerCertificate));
            logger.finest("=> digestAlgorithms=" + digestAlgorithms);
            logger.finest("=> data=" + Bytes.bytes2hex(data));
        }
        // 生成请求请求参数
        byte[] param = PKCS7EncodeSignedDataBuilder.buildRequest(signContainerName, signKeyUsage,
                signerCertificate,
                digestAlgorithms, data);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_Pkcs7_EncodeSignedData");
        // Constant 1, like every other signature call here.
        request.setFlowValue(1L);
        request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // P7-SignedData DER bytes from a zero-result response.
        return PKCS7EncodeSignedDataBuilder.buildResponse(response);
    }

    /**
     * 对数字签名数据进行验签解封（符合 PKCS#7 P7DER 格式）
     * 
     * @param derP7SignedData Pkcs7签名信息
     * @return 数据明文
     * @throws CryptoException
     */
    public static P7VerifyData pkcs7_decodeSignedData(
            byte[] derP7SignedData // 输入, Pkcs7签名信息
    ) throws CryptoException {

        // Only derP7SignedData is sent, since the message carries its own content. The FINEST line
        // below prints it under the label derSignedData, which is the label to search for in logs.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> pkcs7_decodeSignedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> derSignedData=" + Bytes.bytes2hex(derP7SignedData));
        }
        // 生成请求请求参数
        byte[] param = PKCS7DecodeSignedDataBuilder.buildRequest(derP7SignedData);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_Pkcs7_DecodeSignedData");
        // Flow value 1 regardless of message size.
        request.setFlowValue(1L);
        request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // The verification result is parsed into P7VerifyData only after a zero code.
        return PKCS7DecodeSignedDataBuilder.buildResponse(response);
    }

    /**
     * 对数据标准数字信封封装（符合 PKCS#7 P7DER 格式）
     * 
     * @param encCertificate 数字信封中使用的加密证书
     * @param symmAlgorithm  数据加密算法 ID 加密数据的对称密钥算法(0:SGD_SM1_ECB、1:SGD_SM1_CBC、2:SGD_SSF33_ECB、
     *                       3:SGD_SSF33_CBC、4:SGD_AES_ECB、5:SGD_AES_CBC、6:SGD_3DES_ECB、7:SGD_3DES_CBC)
     * @param data           待加密的数据
     * @return P7-EnvelopedData
     * @throws CryptoException
     */
    public static byte[] pkcs7_encodeEnvelopedData(
            byte[] encCertificate, // 输入, 数字信封中使用的加密证书
            int symmAlgorithm, // 输入, 数据加密算法 ID 加密数据的对称密钥算法(0:SGD_SM1_ECB、1:SGD_SM1_CBC、2:SGD_SSF33_ECB、
                               // 3:SGD_SSF33_CBC、4:SGD_AES_ECB、5:SGD_AES_CBC、6:SGD_3DES_ECB、7:SGD_3DES_CBC)
            byte[] data // 输入, 待加密的数据
    ) throws CryptoException {

        // The PKCS#7 form of encodeEnvelopedData: encrypts data for encCertificate with the
        // symmetric algorithm index symmAlgorithm, and no signing key is involved.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> pkcs7_encodeEnvelopedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> encCertificate=" + Bytes.bytes2hex(encCertificate));
            logger.finest("=> symmAlgorithm=" + symmAlgorithm);
            logger.finest("=> data=" + Bytes.bytes2hex(data));
        }
        // 生成请求请求参数
        byte[] param = PKCS7EncodeEnvelopedDataBuilder.buildRequest(encCertificate, symmAlgorithm, data);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_Pkcs7_EncodeEnvelopedData");
        // The plaintext length, so 16 bytes gives 16.
        request.setFlowValue(data.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // P7-EnvelopedData DER bytes, the form that pkcs7_decodeEnvelopedData takes.
        return PKCS7EncodeEnvelopedDataBuilder.buildResponse(response);
    }

    /**
     * 对数字信封数据进行解封（符合 PKCS#7 P7DER 格式）
     * 
     * @param decContainerName   解密私钥容器名称
     * @param decKeyUsage        用户选择使用加密密钥对中哪个密钥
     * @param derP7EnvelopedData DER格式的P7-EnvelopedData
     * @return 数据明文
     * @throws CryptoException
     */
    public static byte[] pkcs7_decodeEnvelopedData(
            byte[] decContainerName, // 输入
            int decKeyUsage, // 输入
            byte[] derP7EnvelopedData // 输入
    ) throws CryptoException {

        // Decrypts a PKCS#7 envelope with the key picked by decContainerName and decKeyUsage. The
        // plaintext is returned as raw bytes with no verification object, since the message is not
        // signed.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> pkcs7_decodeEnvelopedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> decContainerName=" + Bytes.bytes2hex(decContainerName));
            logger.finest("=> decKeyUsage=" + decKeyUsage);
            logger.finest("=> derP7EnvelopedData=" + Bytes.bytes2hex(derP7EnvelopedData));
        }
        // 生成请求请求参数
        byte[] param = PKCS7DecodeEnvelopedDataBuilder.buildRequest(decContainerName, decKeyUsage,
                derP7EnvelopedData);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_Pkcs7_DecodeEnvelopedData");
        // The length of the envelope input, not of the plaintext it holds.
        request.setFlowValue(derP7EnvelopedData.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // Plaintext parsed from a zero-result response.
        return PKCS7DecodeEnvelopedDataBuilder.buildResponse(response);
    }

    /**
     * 封装消息摘要数据（符合 PKCS#7 P7DER 格式）
     * 
     * @param digestAlgorithm 签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
     * @param data            待封装数据明文
     * @return P7-DigestedData
     * @throws CryptoException
     */
    public static byte[] pkcs7_encodeDigestedData(
            int digestAlgorithm, // 输入, 消息摘要算法标识
            byte[] data // 输入, 待封装数据明文
    ) throws CryptoException {

        // Only the algorithm id and the data are sent, with no key, container or certificate. The
        // call goes to the HASH interface class.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> pkcs7_encodeDigestedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> digestAlgorithm=" + digestAlgorithm);
            logger.finest("=> data=" + Bytes.bytes2hex(data));
        }
        // 生成请求请求参数
        byte[] param = PKCS7EncodeDigestedDataBuilder.buildRequest(digestAlgorithm, data);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_Pkcs7_EncodeDigestedData");
        // The plaintext length, so 256 bytes gives 256.
        request.setFlowValue(data.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_HASH);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // DER bytes of the digested-data message, parsed only after a zero result code.
        return PKCS7EncodeDigestedDataBuilder.buildResponse(response);
    }

    /**
     * 对消息摘要数据解封（符合 PKCS#7 P7DER 格式）
     * 
     * @param digestAlgorithm  签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
     * @param derP7DigestedData DER格式的P7-DigestedData
     * @return 解封后的摘要数据
     * @throws CryptoException
     */
    public static P7DigestedData pkcs7_decodeDigestedData(
            int digestAlgorithm, // 输入, 签名私钥哈希算法ID(0:SGD_SHA1、1:SGD_SHA256)
            byte[] derP7DigestedData // 输入, DER格式的P7-DigestedData
    ) throws CryptoException {

        // The caller passes digestAlgorithm again alongside the DER input, and both go into the
        // request. The result is a P7DigestedData rather than a P7VerifyData.
        if (logger.isLoggable(Level.INFO))
            logger.info("-> pkcs7_decodeDigestedData()...");
        if (logger.isLoggable(Level.FINEST)) {
            logger.finest("=> digestAlgorithm=" + digestAlgorithm);
            logger.finest("=> derP7DigestedData=" + Bytes.bytes2hex(derP7DigestedData));
        }
        // 生成请求请求参数
        byte[] param = PKCS7DecodeDigestedDataBuilder.buildRequest(digestAlgorithm, derP7DigestedData);
        SignParameter request = new SignParameter(param);
        NetCommunication net = new NetCommunication();
        // 请求参数赋值
        request.setFunctionName("SAF_Pkcs7_DecodeDigestedData");
        // The length of the DER input, as in the other HASH-class call.
        request.setFlowValue(derP7DigestedData.length);
        request.setBusinessInterfaceClass(SWC_INTERFACE_HASH);

        // 网络通信请求设备，得到响应
        Response response = net.socketCommunication(request);

        // 根据接口返回码判断成功或者失败及其具体业务信息
        if (response.getResultCode() != 0x0)
            throw new CryptoException(response.getResultMessage());
        // Parsed into P7DigestedData only after the device returned result code zero.
        return PKCS7DecodeDigestedDataBuilder.buildResponse(response);
    }

}
