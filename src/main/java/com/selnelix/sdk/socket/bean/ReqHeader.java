/*
 * Builds the fixed request header: a total length, a per-request task serial number and a command
 * code, which encode serializes in that order.
 */
package com.selnelix.sdk.socket.bean;

import com.selnelix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class ReqHeader {
    protected int nTotalLength;
    protected int nTaskSN;
    protected int nCommand;

    /**
     * Shared by every header in the JVM. Because it starts at 1 and uses incrementAndGet, the
     * first header gets serial 2, and the counter wraps negative past Integer.MAX_VALUE.
     */
    private static final AtomicInteger count = new AtomicInteger(1);

    public ReqHeader(int nTotalLength, int nCommand) {
        this.nTotalLength = nTotalLength;
        this.nCommand = nCommand;
        this.nTaskSN = count.incrementAndGet();
    }

    public int getCommand() {
        return nCommand;
    }

    public byte[] encode(){
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            out.write(Bytes.int2bytes(nTotalLength));
            out.write(Bytes.int2bytes(nTaskSN));
            out.write(Bytes.int2bytes(nCommand));
        } catch (Exception ex) {

        }

        return out.toByteArray();
    }

}
