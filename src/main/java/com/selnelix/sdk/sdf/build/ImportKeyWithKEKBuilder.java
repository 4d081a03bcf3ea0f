/*
 * Serialises a request to import a session key under a key-encryption key as a FlatBuffer. It also
 * decodes the matching response into a SessionKeyContext, using the generated ccsp.hsm classes for
 * both sides.
 */
package com.selnelix.sdk.sdf.build;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ImportKeyWithKEK_Request;
import ccsp.hsm.SDF_ImportKeyWithKEK_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class ImportKeyWithKEKBuilder {

    /**
     * keyIndex is sent as a string, and the IV is always 16 zero bytes, as in GenerateKeyWithKEKBuilder.
     */
    public static byte[] buildRequest(String keyIndex, int algid, byte[] sessionKey)
    {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        // The header's type string names the request. That string, the key id and the vectors are
        // all created before the table, because a FlatBuffer table cannot be open while nested
        // objects are being built.
        int reqType = fbb.createString("SDF_ImportKeyWithKEK_Request");
        int reqHeader = RequestHeader.createRequestHeader(fbb, reqType);
        int keyid = fbb.createString(keyIndex);
        int sessionkey = fbb.createByteVector(sessionKey);
        int iv = fbb.createByteVector(new byte[16]);
        int reqimportkey = SDF_ImportKeyWithKEK_Request.
                createSDF_ImportKeyWithKEK_Request(fbb,
                        reqHeader,
                        keyid,
                        algid,
                        sessionkey,
                        iv);
        fbb.finish(reqimportkey);
        return fbb.sizedByteArray();
    }

    public static SessionKeyContext buildResponse(Response resp)
    {
        ccsp.hsm.SessionKeyContext keycontext = SDF_ImportKeyWithKEK_Response.
                getRootAsSDF_ImportKeyWithKEK_Response(ByteBuffer.wrap(resp.getResultData())).keycontext();

        // The key bytes are copied out of the response buffer, and the key id string is re-encoded
        // as UTF-8.
        byte[] key = new byte[keycontext.encryptedsessionkeyLength()];
        keycontext.encryptedsessionkeyAsByteBuffer().get(key);
        return new SessionKeyContext(keycontext.algId(), keycontext.keyId().getBytes(StandardCharsets.UTF_8), key);
    }
}
