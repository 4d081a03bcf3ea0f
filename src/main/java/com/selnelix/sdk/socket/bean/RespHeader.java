/*
 * Parses a response header into total length, task serial number and error code, read as ints at
 * offsets 0, 4 and 8, with size() reporting the 12-byte width those offsets span.
 */
package com.selnelix.sdk.socket.bean;

import com.selnelix.sdk.bean.SwError;
import com.selnelix.util.Bytes;

public class RespHeader {
    protected int nTotalLength;
    protected int nTaskSN;
    protected int nErrorCode;

    public RespHeader(byte[] header){
        nTotalLength = Bytes.bytes2int(header);
        nTaskSN = Bytes.bytes2int(header, 4);
        nErrorCode = Bytes.bytes2int(header, 8);
    }

    public int getTotalLength(){

        return  nTotalLength;
    }
    public int getTaskSN(){

        return  nTaskSN;
    }
    public int getResultCode(){

        return  nErrorCode;
    }

    public int size(){
        return 12;
    }

    public String getResultMessage() {
        return SwError.toErrorInfo(nErrorCode);
    }
}
