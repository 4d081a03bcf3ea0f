/*
 * Holds one call's result code, message and payload as built by ThriftSocket.sendAndReceive, and
 * stores the array it is given.
 */
package com.selnelix.sdk.socket.bean;

/**
 * 响应对象
 *
 *
 */
public class Response {
    private long resultCode;
    private String resultMessage;
    private byte[] resultData;

    public Response(long resultCode,String resultMessage,
                    byte[] resultData) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.resultData = resultData;
    }

    @Override
    public String toString(){

        return "";
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public byte[] getResultData() {
        return resultData;
    }

    /**
     * Requires non-null resultData; ThriftSocket.sendAndReceive supplies data only when the result
     * code is zero and passes null otherwise.
     */
    public int getDataLength(){

        return resultData.length;
    }

}
