/*
 * Holds an SM9 encryption master public key as a bits value and two 32-byte values, x and y, and
 * maps it to and from a 68-byte buffer: bits in 4 bytes, then x, then y. decode parses that layout
 * into the existing arrays, and encode writes it back in the same order. size and sizeof both
 * report 4 + 32 + 32 = 68.
 */
package com.selnelix.sdk.bean.SM9;

import com.selnelix.sdk.bean.inf.IStructure;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class SM9refEncMasterPublicKey implements IStructure
{
    // Contents
    private byte x[] = new byte[32];
    private byte y[] = new byte[32];
    /**
     * Left at 0 by the no-argument constructor until decode sets it; the two-array constructor
     * fixes it at 256.
     */
    private int bits;

    public int getBits()
    {
        return bits;
    }

    public byte[] getX()
    {
        return x;
    }

    public byte[] getY()
    {
        return y;
    }

    public SM9refEncMasterPublicKey()
    {
    }

    public SM9refEncMasterPublicKey(byte[] x, byte[] y)
    {
        bits = 256;
        this.x = x;
        this.y = y;
    }

    @Override
    public void decode(byte[] publicKey) throws CryptoException
    {
        int pos = 0;
        try
        {
            // The bits value is taken with Bytes.bytes2int from the start of the input, and the
            // cursor then skips the 4 bytes it occupies.
            bits = Bytes.bytes2int(publicKey);
            pos += 4;

            System.arraycopy(publicKey, pos, x, 0, 32);
            pos += x.length;
            System.arraycopy(publicKey, pos, y, 0, 32);
            pos += y.length;
            if (pos != publicKey.length)
                throw new CryptoException("inputData length != SM9PublicKey length");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // Reached when the input is shorter than 68 bytes, so short input surfaces as a
            // CryptoException just as overlong input does.
            throw new CryptoException("decode data is invalid\n");
        }
    }

    @Override
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        String nl = System.getProperty("line.separator");
        buf.append(nl);
        buf.append("bits: ").append(bits).append(nl);
        buf.append("   X: ").append(new BigInteger(1, x).toString(16)).append(nl);
        buf.append("   Y: ").append(new BigInteger(1, y).toString(16)).append(nl);
        return buf.toString();
    }

    @Override
    public byte[] encode()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try
        {
            buf.write(Bytes.int2bytes(bits));
            buf.write(x);
            buf.write(y);
        }
        catch (Exception e)
        {
        }
        return buf.toByteArray();
    }

    @Override
    public int size()
    {
        return 4 + 32 + 32;
    }

    public static int sizeof() {
        return 4 + 32 + 32;
    }

}
