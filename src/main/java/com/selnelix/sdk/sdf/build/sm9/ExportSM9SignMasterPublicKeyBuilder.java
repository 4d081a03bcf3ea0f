/*
 * Encodes the request that exports the SM9 signature master public key and decodes the reply into
 * four 32-byte coordinate arrays. buildRequest needs only a header naming the function, so it
 * takes no arguments. buildResponse reads the root table from a Response's result bytes and copies
 * the xa, xb, ya and yb arrays out of the returned key struct.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ExportSignMasterPublicKey_SM9_Request;
import ccsp.hsm.SDF_ExportSignMasterPublicKey_SM9_Response;

import com.selnelix.sdk.bean.SM9.SM9refSignMasterPublicKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExportSM9SignMasterPublicKeyBuilder {

    public static byte[] buildRequest() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //Function name
        int functionName = builder.createString("SDF_ExportSignMasterPublicKey_SM9_Request");
        //Header
        int header = RequestHeader.createRequestHeader(builder, functionName);
        //request
        int req = SDF_ExportSignMasterPublicKey_SM9_Request.createSDF_ExportSignMasterPublicKey_SM9_Request(builder, header);
        // finish writes the root offset, and sizedByteArray then copies out only the used part of
        // the builder's buffer.
        builder.finish(req);
        return builder.sizedByteArray();
    }

    public static SM9refSignMasterPublicKey buildResponse(Response res) {
        SDF_ExportSignMasterPublicKey_SM9_Response response = SDF_ExportSignMasterPublicKey_SM9_Response.getRootAsSDF_ExportSignMasterPublicKey_SM9_Response(ByteBuffer.wrap(res.getResultData()));
        ccsp.hsm.SM9refSignMasterPublicKey pucPublicKey = response.pucPublicKey();
        byte[] xa = new byte[32];
        for (int i = 0; i < 32; i++) {
            // The cast keeps the low 8 bits of each element, so a value read as 255 becomes -1.
            xa[i] = (byte)pucPublicKey.xa(i);
        }
        byte[] xb = new byte[32];
        for (int i = 0; i < 32; i++) {
            xb[i] = (byte)pucPublicKey.xb(i);
        }
        byte[] ya = new byte[32];
        for (int i = 0; i < 32; i++) {
            ya[i] = (byte)pucPublicKey.ya(i);
        }byte[] yb = new byte[32];
        for (int i = 0; i < 32; i++) {
            yb[i] = (byte)pucPublicKey.yb(i);
        }
        // The arrays are passed to the constructor in xa, xb, ya, yb order, the same order in
        // which they were read.
        return new SM9refSignMasterPublicKey(xa, xb,ya,yb);
    }
}
