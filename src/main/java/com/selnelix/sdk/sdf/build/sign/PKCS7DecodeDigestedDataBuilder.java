/*
 * Wraps a digest algorithm and data into a decode-digested-data request. It converts the reply's
 * nested result into the SDK's P7DigestedData bean, which holds the contained data and its digest
 * as separate arrays.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_Pkcs7_DecodeDigestedData_Request;
import ccsp.signhsm.SAF_Pkcs7_DecodeDigestedData_Response;

import com.selnelix.sdk.bean.P7DigestedData;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class PKCS7DecodeDigestedDataBuilder {

    public static byte[] buildRequest(int digestAlgorithm, byte[] data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString("SAF_Pkcs7_DecodeDigestedData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        int dataOffset = builder.createByteVector(data);
        // Unlike the container-based builders, this request carries only the digest algorithm and
        // one data vector. There is no container name or key usage.
        int offset = SAF_Pkcs7_DecodeDigestedData_Request.createSAF_Pkcs7_DecodeDigestedData_Request(builder, header, digestAlgorithm, dataOffset);
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static P7DigestedData buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_Pkcs7_DecodeDigestedData_Response rs = SAF_Pkcs7_DecodeDigestedData_Response.getRootAsSAF_Pkcs7_DecodeDigestedData_Response(byteBuffer);
        // rs.data() returns the nested result table. Its data and digest vectors are read
        // independently, each into an array sized by its own length.
        ccsp.signhsm.P7DigestedData p7DigestedData = rs.data();
        byte[] data = new byte[p7DigestedData.dataLength()];
        byte[] digest = new byte[p7DigestedData.digestLength()];
        p7DigestedData.dataAsByteBuffer().get(data);
        p7DigestedData.digestAsByteBuffer().get(digest);
        // The bean is written in full to keep it visibly apart from the generated type of the same
        // simple name read above.
        com.selnelix.sdk.bean.P7DigestedData ret = new com.selnelix.sdk.bean.P7DigestedData();
        ret.setDigest(digest);
        ret.setData(data);
        return ret;
    }
}
