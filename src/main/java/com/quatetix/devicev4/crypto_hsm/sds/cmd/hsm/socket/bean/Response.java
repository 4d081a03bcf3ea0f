/*
 * Splits a received frame into its 12-byte header, kept for toString, and the body, whose size
 * comes from the total length that RespHeader parses.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean;

import com.quatetix.devicev4.util.BytesUtil;

public class Response extends RespHeader{
    private byte[] header = new byte[12];
    private byte[] data;
    public Response(byte[] recvData) {
        super(recvData);
        System.arraycopy(recvData, 0, header, 0, 12);
        // E.g. a total length of 44 gives 32 body bytes from offset 12; recvData shorter than the
        // total length makes arraycopy throw.
        int nDataLength = this.getTotalLength() - 12;
        data = new byte[nDataLength];
        System.arraycopy(recvData, 12, data, 0, data.length);
    }
    public byte[] getData() {
        if (this.data != null) {
            return this.data.clone();
        }
        return null;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ResponseHeader=").append(BytesUtil.bytes2hex(this.header)).append(",ResponseBody=").append(BytesUtil.bytes2hex(this.data)).toString();
    }
}
