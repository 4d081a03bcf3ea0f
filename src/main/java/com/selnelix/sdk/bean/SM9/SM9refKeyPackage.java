/*
 * Holds a pair of 32-byte values, x and y, and maps them to and from a 64-byte buffer with x
 * first. Unlike the classes that carry bits, it has no length prefix. decode and encode share that
 * order, and size and sizeof both report 32 + 32 = 64.
 */
package com.selnelix.sdk.bean.SM9;

import com.selnelix.sdk.bean.inf.IStructure;
import com.selnelix.sdk.crypto.CryptoException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class SM9refKeyPackage implements IStructure
{
    // Contents
    private byte x[] = new byte[32];
    private byte y[] = new byte[32];

    public byte[] getX()
    {
        return x;
    }

    public byte[] getY()
    {
        return y;
    }

    public SM9refKeyPackage()
    {
    }

    /**
     * Stores the given arrays by reference; decode later copies into whichever arrays the fields
     * hold.
     */
    public SM9refKeyPackage(byte[] x, byte[] y)
    {
        this.x = x;
        this.y = y;
    }

    @Override
    public void decode(byte[] publicKey) throws CryptoException
    {
        int pos = 0;
        try
        {
            System.arraycopy(publicKey, pos, x, 0, 32);
            pos += x.length;
            System.arraycopy(publicKey, pos, y, 0, 32);
            pos += y.length;
            // Exactly 64 bytes pass. More fails here, and fewer fails in System.arraycopy, which
            // the catch turns into a CryptoException.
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
        // Each value prints as unsigned hex without leading zeros.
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
        return 32 + 32;
    }

    public static int sizeof() {
        return 32 + 32;
    }

}
