/*
 * Builds the FlatBuffers request that asks the device to export the SM9 encryption master public
 * key, and decodes the reply into an x/y coordinate pair. buildRequest encodes only a header
 * carrying the function name. buildResponse parses the result bytes of a separate Response. The
 * two methods share no state and can be called independently.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ExportEncMasterPublicKey_SM9_Request;
import ccsp.hsm.SDF_ExportEncMasterPublicKey_SM9_Response;

import com.selnelix.sdk.bean.SM9.SM9refEncMasterPublicKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExportSM9EncMasterPublicKeyBuilder {

    public static byte[] buildRequest() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //Function name
        int functionName = builder.createString("SDF_ExportEncMasterPublicKey_SM9_Request");
        //Header
        int header = RequestHeader.createRequestHeader(builder, functionName);
        //request
        int req = SDF_ExportEncMasterPublicKey_SM9_Request.createSDF_ExportEncMasterPublicKey_SM9_Request(builder, header);
        builder.finish(req);
        // sizedByteArray copies out only the bytes the builder used. finish must come first so
        // that the root offset is written.
        return builder.sizedByteArray();
    }

    public static SM9refEncMasterPublicKey buildResponse(Response res) {
        SDF_ExportEncMasterPublicKey_SM9_Response response = SDF_ExportEncMasterPublicKey_SM9_Response.getRootAsSDF_ExportEncMasterPublicKey_SM9_Response(ByteBuffer.wrap(res.getResultData()));
        ccsp.hsm.SM9refEncMasterPublicKey pucPublicKey = response.pucPublicKey();
        byte[] x = new byte[32];
        for (int i = 0; i < 32; i++) {
            // Each element is narrowed to a byte, which keeps its low 8 bits; an element read as
            // 200 is stored as -56.
            x[i] = (byte)pucPublicKey.x(i);
        }
        byte[] y = new byte[32];
        for (int i = 0; i < 32; i++) {
            y[i] = (byte)pucPublicKey.y(i);
        }
        return new SM9refEncMasterPublicKey(x, y);
    }
}
