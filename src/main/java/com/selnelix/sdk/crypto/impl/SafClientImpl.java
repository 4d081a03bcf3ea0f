/*
 * Forwards a raw request byte array to SafCmd under a fixed operation name and returns the
 * response bytes, rewrapping any CryptoException with the original attached.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.SafClient;
import com.selnelix.sdk.sdf.cmd.SafCmd;

public class SafClientImpl implements SafClient {

    @Override
    public byte[] RACAL_SendReqAndRecvRes(byte[] pbReqParas) throws CryptoException {
        try {
            return SafCmd.RACAL_SendReqAndRecvRes(pbReqParas,"SAF_RACAL_SendReqAndRecvRes");
        } catch (CryptoException ex) {
            throw new CryptoException("SDF_RACAL_SendReqAndRecvRes error:" + ex.getMessage(), ex);
        }
    }
}
