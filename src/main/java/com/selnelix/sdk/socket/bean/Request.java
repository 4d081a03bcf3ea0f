/*
 * Extends the header with an optional parameter payload. encode emits the header bytes followed by
 * the payload, and the header's length counts both.
 */
package com.selnelix.sdk.socket.bean;

import java.io.ByteArrayOutputStream;

public class Request extends ReqHeader {
    private final byte[] reqParams;

    /**
     * Not part of the encoded bytes; it is exposed only through getServiceType.
     */
    private final String serviceType;

    public Request(int nCommand, String serviceType , byte[] reqParams) {
        // total length = 12-byte header + params
        super((reqParams==null? 0: reqParams.length) + 12, nCommand);
        this.serviceType = serviceType;
        this.reqParams = reqParams;
    }

    public Request(int nCommand, String serviceType) {
        this(nCommand, serviceType, null);
    }

    public String getServiceType(){
        return serviceType;
    }

    @Override
    public byte[] encode(){
        // With null params the length is 12 and only the header is sent; 20 bytes of params give a
        // length of 32, followed by the header and then those 20 bytes.
        if(reqParams==null){
            return super.encode();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(super.encode());
            out.write(reqParams);
        } catch (Exception ex) {

        }

        return out.toByteArray();
    }

}
