/*
 * Holds an SM9 signing master public key as a bits value and four 32-byte values, xa, xb, ya and
 * yb. It uses a 132-byte layout: 4 bytes of bits, then xa, xb, ya and yb. decode reads that layout
 * into the existing arrays and insists on the exact length, and encode emits the same order. size
 * and sizeof agree on 132.
 */
package com.selnelix.sdk.bean.SM9;

import com.selnelix.sdk.bean.inf.IStructure;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class SM9refSignMasterPublicKey implements IStructure
{
    // Contents
    private byte xa[] = new byte[32];
    private byte xb[] = new byte[32];
    private byte ya[] = new byte[32];
    private byte yb[] = new byte[32];
    /**
     * 0 after the no-argument constructor, 256 after the four-array constructor, and otherwise
     * whatever decode read.
     */
    private int bits;

    public int getBits()
    {
        return bits;
    }

    public byte[] getXa()
    {
        return xa;
    }
    public byte[] getXb()
    {
        return xb;
    }

    public byte[] getYa()
    {
        return ya;
    }
    public byte[] getYb()
    {
        return yb;
    }

    public SM9refSignMasterPublicKey()
    {
    }

    public SM9refSignMasterPublicKey(byte[] xa, byte[] xb, byte[] ya, byte[] yb)
    {
        bits = 256;
        this.xa = xa;
        this.xb = xb;
        this.ya = ya;
        this.yb = yb;
    }

    @Override
    public int size()
    {
        return 4 + 32 + 32 + 32 + 32;
    }

    public static int sizeof()
    {
        return 4 + 32 + 32 + 32 + 32;
    }

    @Override
    public void decode(byte[] publicKey) throws CryptoException
    {
        int pos = 0;
        try
        {
            // Read via Bytes.bytes2int from the start of the input; pos then advances by 4, the
            // width the layout gives bits.
            bits = Bytes.bytes2int(publicKey);
            pos += 4;

            System.arraycopy(publicKey, pos, xa, 0, 32);
            pos += xa.length;

            System.arraycopy(publicKey, pos, xb, 0, 32);
            pos += xb.length;

            System.arraycopy(publicKey, pos, ya, 0, 32);
            pos += ya.length;

            System.arraycopy(publicKey, pos, yb, 0, 32);
            pos += yb.length;
            // pos equals 4 + 4 × 32 = 132 here, so any other total length is refused. Input too
            // short for a copy lands in the catch instead.
            if (pos != publicKey.length)
                throw new CryptoException("inputData length != SM9PublicKey length");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new CryptoException("decode data is invalid\n");
        }
    }

    @Override
    public byte[] encode()
    {
        // Write failures, such as from a null field, are swallowed, leaving the output shorter
        // than size().
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try
        {
            buf.write(Bytes.int2bytes(bits));
            buf.write(xa);
            buf.write(xb);
            buf.write(ya);
            buf.write(yb);
        }
        catch (Exception e)
        {
        }
        return buf.toByteArray();
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        String nl = System.getProperty("line.separator");
        buf.append(nl);
        buf.append("bits: ").append(bits).append(nl);
        buf.append("   XA: ").append(new BigInteger(1, xa).toString(16)).append(nl);
        buf.append("   XB: ").append(new BigInteger(1, xb).toString(16)).append(nl);
        buf.append("   YA: ").append(new BigInteger(1, ya).toString(16)).append(nl);
        buf.append("   YB: ").append(new BigInteger(1, yb).toString(16)).append(nl);
        return buf.toString();
    }

}
