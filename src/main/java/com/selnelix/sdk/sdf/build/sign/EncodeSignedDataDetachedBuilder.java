/*
 * Builds the detached signed-data request and extracts the reply's data vector. It follows the
 * same build-then-parse pattern as EncodeSignedDataBuilder and takes the same five inputs. Only
 * the operation name and the generated types differ.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_SM2_EncodeSignedData_Detached_Request;
import ccsp.signhsm.SAF_SM2_EncodeSignedData_Detached_Response;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class EncodeSignedDataDetachedBuilder {
    public static byte[] buildRequest(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // Only this string tells the detached request apart in its header, because the table
        // fields match the attached form.
        int function = builder.createString("SAF_SM2_EncodeSignedData_Detached_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        int signContainerNameOffset = builder.createByteVector(signContainerName);
        int signerCertificateOffset = builder.createByteVector(signerCertificate);
        int dataOffset = builder.createByteVector(data);
        int offset = SAF_SM2_EncodeSignedData_Detached_Request.createSAF_SM2_EncodeSignedData_Detached_Request(builder, header, signContainerNameOffset,
                signKeyUsage,signerCertificateOffset,digestAlgorithms,dataOffset);
        // finish must come after the table is complete and before sizedByteArray, which throws if
        // the buffer has not been finished.
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_SM2_EncodeSignedData_Detached_Response rs = SAF_SM2_EncodeSignedData_Detached_Response.getRootAsSAF_SM2_EncodeSignedData_Detached_Response(byteBuffer);
        // The array length comes from the vector, so the get below copies exactly that many bytes
        // out of the wrapped result.
        byte[] data = new byte[rs.dataLength()];
        rs.dataAsByteBuffer().get(data);
        return data;
    }
}
