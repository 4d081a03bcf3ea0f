/*
 * Builds a FlatBuffers request for a new session key generated under the key named by keyIndex,
 * and turns the reply into the SDK's SessionKeyContext. The request carries the algorithm id and
 * the key length in bits. The response's nested key context supplies the algorithm id, the key id
 * and the encrypted key bytes.
 */
package com.selnelix.sdk.sdf.build;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_GenerateKeyWithKEK_Request;
import ccsp.hsm.SDF_GenerateKeyWithKEK_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class GenerateKeyWithKEKBuilder {

    public static byte[] buildRequest(String keyIndex, int algid, int keyBitsLen)
    {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int reqType = fbb.createString("SDF_GenerateKeyWithKEK_Request");
        int reqHeader = RequestHeader.createRequestHeader(fbb, reqType);
        // keyIndex goes out as a FlatBuffers string, while the MAC and HMAC requests send key ids
        // as byte vectors.
        int keyid = fbb.createString(keyIndex);
        // A newly allocated 16-byte array is always sent as the IV; callers cannot supply one.
        byte[] iv = new byte[16];
        int iv1 = fbb.createByteVector(iv);
        int reqencryptkey = SDF_GenerateKeyWithKEK_Request.
                createSDF_GenerateKeyWithKEK_Request(fbb,
                        reqHeader,
                        keyid,
                        algid,
                        keyBitsLen,
                        iv1);
        fbb.finish(reqencryptkey);
        return fbb.sizedByteArray();
    }

    public static SessionKeyContext buildResponse(Response resp)
    {
        SDF_GenerateKeyWithKEK_Response reqdecryptkey = SDF_GenerateKeyWithKEK_Response.
                getRootAsSDF_GenerateKeyWithKEK_Response(ByteBuffer.wrap(resp.getResultData()));
        ccsp.hsm.SessionKeyContext keycontext = reqdecryptkey.keycontext();

        int algID = keycontext.algId();
        String keyid = keycontext.keyId();
        // Sized from the vector length, so the encrypted key is copied in full.
        byte[] key = new byte[keycontext.encryptedsessionkeyLength()];
        keycontext.encryptedsessionkeyAsByteBuffer().get(key);
        // The key id arrives as a string and is stored as its UTF-8 bytes. That is the form the
        // MAC and HMAC builders later write back out as a byte vector.
        return new SessionKeyContext(algID, keyid.getBytes(StandardCharsets.UTF_8), key);
    }
}
