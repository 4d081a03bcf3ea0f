/*
 * Checks a MAC algorithm id when the object is built and records the block length it implies. An
 * unsupported id throws CryptoException, so any instance that exists holds a block length of 16 or
 * 8.
 */
package com.selnelix.sdk.sdf;

import com.selnelix.sdk.crypto.CryptoException;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

public class MacAlog {
    public MacAlog (int algId) throws CryptoException{

        switch (algId)
        {
            case 8208:
            case 272: //MAC
            case 1040:
            case 528:
                blockLen = 16;
                break;
            case 4112:
            case 4288:
                blockLen = 8;
                break;
            default:
                // The message shows the id in hex, so an id of 99 reads as 0x63. SessionKeyAlg and
                // SymmAlgo use the same coded error.
                ResponseCoder rescoder = new ResponseCoder((short) 1, (short) 2, 268435476);
                throw new CryptoException("[" + rescoder.soureName() + "][" + rescoder.codeString() + "]Unsupported algorithm type( 0x" +Integer.toHexString(algId) + " )", rescoder.get32Code());

        }
    }
    public int getBlockLen() {
        return blockLen;
    }
    private int blockLen;
}
