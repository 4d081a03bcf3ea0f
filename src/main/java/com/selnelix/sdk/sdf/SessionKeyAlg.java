/*
 * Acts as an allow-list check on an algorithm id. Building the object with an id either returns
 * normally or throws CryptoException. No fields are kept, so an instance carries no information
 * beyond the fact that the id passed.
 */
package com.selnelix.sdk.sdf;

import com.selnelix.sdk.crypto.CryptoException;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

public class SessionKeyAlg {

    public SessionKeyAlg(int algId) throws CryptoException{

        switch (algId)
        {
            // Accepted ids fall through to a plain return. The list is every SymmAlgo id plus
            // 0x10200 and 0x20800, so those two pass here but are rejected by SymmAlgo.
            case 0x0101:
            case 0x0102:
            case 0x0104:
            case 0x0108:
            case 0x0120:
            case 0x0201:
            case 0x0202:
            case 0x0204:
            case 0x0208:
            case 0x0220:
            case 0x0401:
            case 0x0402:
            case 0x0420:
            case 0x1001:
            case 0x1002:
            case 0x1004:
            case 0x1008:
            case 0x1020:
            case 0x2001:
            case 0x2002:
            case 0x2004:
            case 0x2008:
            case 0x2020:
            case 0x2040:
            case 0x10200:
            case 0x20800:
                return;

            default:
                // A rejected id raises the same coded error as MacAlog and SymmAlgo, so callers
                // see one error code for any unsupported id.
                ResponseCoder rescoder = new ResponseCoder((short) 1, (short) 2, 268435476);
                throw new CryptoException("[" + rescoder.soureName() + "][" + rescoder.codeString() + "]Unsupported algorithm type( 0x" +Integer.toHexString(algId) + " )", rescoder.get32Code());
        }
    }

}
