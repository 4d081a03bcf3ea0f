/*
 * Holds an SM9 signature as three 32-byte values, h, x and y, and maps it to and from a 96-byte
 * buffer laid out in that order. decode and encode use the same order, and size reports their
 * total, 3 × 32 = 96.
 */
package com.selnelix.sdk.bean.SM9;

import com.selnelix.sdk.bean.inf.IStructure;
import com.selnelix.sdk.crypto.CryptoException;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class SM9Signature implements IStructure
{
    // Contents
    private byte h[] = new byte[32];
    private byte x[] = new byte[32];
    private byte y[] = new byte[32];

    public SM9Signature()
    {
    }

    /**
     * Keeps the given arrays by reference without checking their lengths.
     */
    public SM9Signature(byte h[], byte x[], byte y[])
    {
        this.h = h;
        this.x = x;
        this.y = y;
    }

    public byte[] getH()
    {
        return h;
    }

    public byte[] getX()
    {
        return x;
    }

    public byte[] getY()
    {
        return y;
    }

    @Override
    public int size()
    {
        return 96;
    }

    @Override
    public void decode(byte[] signature) throws CryptoException
    {
        int pos = 0;
        System.arraycopy(signature, pos, h, 0 , 32);
        pos += 32;
        System.arraycopy(signature, pos, x, 0 , 32);
        pos += 32;
        System.arraycopy(signature, pos, y, 0 , 32);
        pos += 32;
        // Only an exact 96-byte input passes. Longer input ends here, while shorter input already
        // failed in System.arraycopy.
        if(pos != signature.length)
            throw new CryptoException("inputData length != SM9Signature length");
    }

    @Override
    public byte[] encode()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Any exception while writing, such as from a null field, is swallowed, and the bytes
        // written so far are returned.
        try
        {
            buf.write(h);
            buf.write(x);
            buf.write(y);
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
        buf.append("   H: ").append(new BigInteger(1,h).toString(16)).append(nl);
        buf.append("   X: ").append(new BigInteger(1,x).toString(16)).append(nl);
        buf.append("   Y: ").append(new BigInteger(1,y).toString(16)).append(nl);
        return buf.toString();
    }

}
