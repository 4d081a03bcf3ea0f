/*
 * Builds the request asking the device to encapsulate a key of keyLen bytes for an SM9 user
 * identity, and decodes the returned key package into its x and y coordinates. buildRequest writes
 * the user ID, key ID and length through the generated create helper. buildResponse copies 32
 * bytes for each coordinate out of the reply struct.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_Encap_SM9_Request;
import ccsp.hsm.SDF_Encap_SM9_Response;

import com.selnelix.sdk.bean.SM9.SM9refKeyPackage;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class SM9refKeyPackageBuilder {
    public static byte[] buildRequest(byte[] userID, String keyID, int keyLen) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //构建服务名称
        int functionName = builder.createString("SDF_Encap_SM9_Request");
        //构建Header
        int header = RequestHeader.createRequestHeader(builder, functionName);
        //构建 keyID
        int keyIDOffset = 0;
        // A null keyID becomes an empty string.
        if (keyID != null) {
            keyIDOffset = builder.createString(keyID);
        } else{
            keyIDOffset = builder.createString(new String());
        }
        //构建 userID
        int pucUserIDOffset = 0;
        // A null userID becomes a zero-length vector.
        if (userID != null) {
            pucUserIDOffset = builder.createByteVector(userID);
        } else{
            pucUserIDOffset = builder.createByteVector(new byte[0]);
        }

        // keyLen is written unchanged; the reply's coordinate arrays are always 32 bytes, whatever
        // its value.
        int req = SDF_Encap_SM9_Request.createSDF_Encap_SM9_Request(builder,header,pucUserIDOffset,keyIDOffset,keyLen);
        builder.finish(req);
        return builder.sizedByteArray();
    }

    public static SM9refKeyPackage buildResponse(Response res) {
        SDF_Encap_SM9_Response response = SDF_Encap_SM9_Response.getRootAsSDF_Encap_SM9_Response(ByteBuffer.wrap(res.getResultData()));
        // The package struct supplies the x and y arrays read below.
        ccsp.hsm.SM9refKeyPackage pucKeyPackage = response.pucKeyPackage();
        byte[] x = new byte[32];
        for (int i = 0; i < 32; i++) {
            x[i] = (byte)pucKeyPackage.x(i);
        }
        byte[] y = new byte[32];
        for (int i = 0; i < 32; i++) {
            y[i] = (byte)pucKeyPackage.y(i);
        }
        // The result holds the two coordinate arrays in x, y order.
        return new SM9refKeyPackage(x, y);
    }
}
