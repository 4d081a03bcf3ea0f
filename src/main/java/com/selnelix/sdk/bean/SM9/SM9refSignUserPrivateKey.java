/*
 * Holds an SM9 signing user private key as a bits value and two 32-byte values, x and y. It maps
 * them to and from a 68-byte buffer: 4 bytes of bits, then x, then y. decode parses into the
 * existing arrays and demands the exact length, and encode writes the same order. size and sizeof
 * both return 68.
 */
package com.selnelix.sdk.bean.SM9;

import com.selnelix.sdk.bean.inf.IStructure;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class SM9refSignUserPrivateKey implements IStructure
{
    // Contents
    private byte x[] = new byte[32];
    private byte y[] = new byte[32];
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

    public SM9refSignUserPrivateKey()
    {
    }

    /**
     * Sets bits to 256 and keeps x and y by reference without checking their lengths.
     */
    public SM9refSignUserPrivateKey(byte[] x, byte[] y)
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
            bits = Bytes.bytes2int(publicKey);
            pos += 4;

            System.arraycopy(publicKey, pos, x, 0, 32);
            pos += x.length;

            System.arraycopy(publicKey, pos, y, 0, 32);
            pos += y.length;

            // 4 + 32 + 32 = 68 is the only accepted length. Longer input fails here, and shorter
            // input is caught below as an index error; both become a CryptoException.
            if (pos != publicKey.length)
                throw new CryptoException("inputData length != SM9PublicKey length");
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            throw new CryptoException("decode data is invalid\n");
        }
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        String nl = System.getProperty("line.separator");
        buf.append(nl);
        buf.append("bits: ").append(bits).append(nl);
        // Prints unsigned hex without leading zeros, so a value whose first byte is 00 prints
        // fewer than 64 digits.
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
