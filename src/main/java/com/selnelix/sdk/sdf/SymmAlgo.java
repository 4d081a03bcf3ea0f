/*
 * Maps a symmetric algorithm id to its data block length and IV length. Unknown ids are rejected
 * in the constructor with CryptoException, so the getters only ever return values set by one of
 * the cases below.
 */
package com.selnelix.sdk.sdf;

import com.selnelix.sdk.crypto.CryptoException;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

public class SymmAlgo {

    public SymmAlgo(int algId) throws CryptoException{

        switch (algId)
        {
            // This group uses 16-byte blocks and no IV (length 0). The next group also uses
            // 16-byte blocks but needs a 16-byte IV.
            case 0x0101:
            case 0x0201:
            case 0x0401:
            case 0x2001:
                blockLen = 16;
                ivBlockLen = 0;
                break;
            case 0x0102:
            case 0x0104:
            case 0x0108:
            case 0x0120:
            case 0x0202:
            case 0x0204:
            case 0x0208:
            case 0x0220:
            case 0x0402:
            case 0x0420:
            case 0x2002:
            case 0x2004:
            case 0x2008:
            case 0x2020:
                blockLen = 16;
                ivBlockLen = 16;
                break;
            // These cases use 8-byte blocks. Only 0x1001 takes no IV, while 0x1002 to 0x1020 take
            // an IV as long as the block.
            case 0x1001:
                blockLen = 8;
                ivBlockLen = 0;
                break;
            case 0x1002:
            case 0x1004:
            case 0x1008:
            case 0x1020:
                blockLen = 8;
                ivBlockLen = 8;
                break;
            // A block length of 1 means any input length is a whole number of blocks, e.g. 13
            // bytes is 13 blocks. A 16-byte IV is still required.
            case 0x2040:
                blockLen = 1;
                ivBlockLen = 16;
                break;
            default:
                ResponseCoder rescoder = new ResponseCoder((short) 1, (short) 2, 268435476);
                throw new CryptoException("[" + rescoder.soureName() + "][" + rescoder.codeString() + "]Unsupported algorithm type( 0x" +Integer.toHexString(algId) + " )", rescoder.get32Code());
        }
    }

    public int getBlockLen() {
        return blockLen;
    }

    public int getIvBlockLen() {
        return ivBlockLen;
    }

    private int blockLen;
    private int ivBlockLen;
}
