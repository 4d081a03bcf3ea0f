/*
 * Builds a command request: the inherited header gets the total length and command, and encode
 * appends a private copy of the parameter bytes after it. forSync is always false in the code
 * here.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean;

import com.quatetix.devicev4.util.BytesUtil;

import java.io.ByteArrayOutputStream;

public class Request extends ReqHeader {
    private byte[] reqParams;
    private boolean forSync;

    public boolean forSync() {
        return this.forSync;
    }
    public Request (int nCommand, byte[] reqParams) {
        // Length counts the 12-byte header plus parameters, e.g. 20 parameter bytes give 32; null
        // parameters give 12.
        super(12 + (reqParams == null ? 0 : reqParams.length), nCommand);
        if (reqParams == null)
            this.reqParams = null;
        else
            this.reqParams = reqParams.clone();
        this.forSync = false;
    }
    public Request (int nCommand) {
        this(nCommand, null);
    }

    @Override
    public byte[] encode() {
        if (this.reqParams == null)
            return super.encode();
        else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                out.write(super.encode());
                out.write(this.reqParams);
            }catch(Exception e){}
            return out.toByteArray();
        }
    }

    @Override
    public String toString() {
        return BytesUtil.bytes2hex(this.encode());
    }
}
