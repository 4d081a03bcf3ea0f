/*
 * Derives a password digest in two SM3 passes. The password is hashed and hex-encoded, that hex
 * text is appended to the user name, and the combined string is hashed and hex-encoded again.
 */
package com.selnelix.sdk.sdf;

import com.selnelix.util.Bytes;

import java.nio.charset.StandardCharsets;

public class PwdTools {
    public static String getPasswdEnc( String user, String passwd)
    {
        return generateSM3(user + generateSM3(passwd));
    }

    public static String generateSM3(String srcData)
    {
        // An SM3 digest is 32 bytes, so doFinal fills this buffer from offset 0. The input text is
        // read as UTF-8.
        byte[] hash = new byte[32];
        byte[] msg1 = srcData.getBytes(StandardCharsets.UTF_8);
        SM3 mySM3 = new SM3();
        mySM3.update(msg1, 0, msg1.length);
        mySM3.doFinal(hash, 0);

        return Bytes.hexEncode(hash);
    }


    public static void main(String[] args)
    {
        System.out.println( PwdTools.getPasswdEnc("v5test", "Aa123456"));
        int s= 0xffffff;
        s+= 0x0617;


        // Prints hex:1000616, since 0xffffff + 0x617 = 0x1000616.
        System.out.println(String.format("hex:%x", s));

    }
}
