/*
 * Holds an SM9 ciphertext as fixed-size byte fields and converts it to and from one flat 1124-byte
 * layout: x, y, a 1024-byte m block, a 4-byte cLength field, then c. decode fills the existing
 * arrays from a caller's buffer, and encode writes the same fields back in the same order. size
 * reports the total both expect, so the three must change together. The getters return the field
 * arrays themselves.
 */
package com.selnelix.sdk.bean.SM9;

import com.selnelix.sdk.bean.inf.IStructure;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class SM9Cipher implements IStructure
{
    private byte x[] = new byte[32];
    private byte y[] = new byte[32];
    private byte c[] = new byte[32];
    private byte m[] = new byte[1024];
    private int cLength;

    public SM9Cipher()
    {
    }

    /**
     * Keeps the passed arrays by reference, so later changes by the caller show up in encode. The
     * parameter order differs from the wire order, where m comes before cLength and c.
     */
    public SM9Cipher(byte x[], byte y[], byte c[], byte m[], int cLength)
    {
        this.cLength = cLength;
        this.x = x;
        this.y = y;
        this.c = c;
        this.m = m;
    }

    public byte[] getX()
    {
        return x;
    }

    public byte[] getY()
    {
        return y;
    }

    public byte[] getC()
    {
        return c;
    }

    public byte[] getM()
    {
        return m;
    }

    public int getCLength()
    {
        return cLength;
    }

    public String toString()
    {
        StringBuffer  buf = new StringBuffer();
        String nl = System.getProperty("line.separator");
        buf.append(nl);
        buf.append("cLength: ").append(cLength).append(nl);
        // BigInteger(1, ...) reads the bytes as an unsigned big-endian number, so leading zero
        // bytes vanish: bytes 00 0A print as a.
        buf.append("      X: ").append(new BigInteger(1,x).toString(16)).append(nl);
        buf.append("      Y: ").append(new BigInteger(1,y).toString(16)).append(nl);
        buf.append("      C: ").append(new BigInteger(1,c).toString(16)).append(nl);
        buf.append("      M: ").append(new BigInteger(1,m).toString(16)).append(nl);
        return buf.toString();
    }

    @Override
    public void decode(byte[] cipher) throws CryptoException
    {
        int pos =0;
        byte[] bLen;
        System.arraycopy(cipher, pos, x, 0,32);
        pos += x.length;
        System.arraycopy(cipher, pos, y, 0,32);
        pos += y.length;
        System.arraycopy(cipher, pos, m, 0,1024);
        pos += m.length;
        bLen = new byte[4];

        System.arraycopy(cipher, pos, bLen,0,4);
        cLength = Bytes.bytes2int(bLen);
        pos += 4;
        System.arraycopy(cipher, pos, c, 0, 32);
        pos += c.length;
        // Here pos is 32 + 32 + 1024 + 4 + 32 = 1124, so longer input is rejected. Shorter input
        // already failed inside System.arraycopy with an index exception rather than a
        // CryptoException.
        if(pos != cipher.length)
            throw new CryptoException("inputData length != SM9Cipher length");
    }

    @Override
    public byte[] encode()
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try
        {
            buf.write(x);
            buf.write(y);
            buf.write(m);
            buf.write(Bytes.int2bytes(cLength));
            buf.write(c);
        }
        catch (Exception e)
        {
        }
        return buf.toByteArray();
    }

    @Override
    public int size() {
        return 1124;
    }
}
