/*
 * Provides batch symmetric encryption, decryption and HMAC over lists of byte arrays. Each public
 * method validates the key context, the algorithm ID, the IV and the data sizes locally, then
 * hands the whole list to HsmExCmd in a single call and rethrows any CryptoException with a
 * prefixed message and the same response code. The size limits are held in the static constants
 * and enforced by checkInitData and checkHMACInitData. Two private static helpers split one large
 * array into chunks for HsmCmd and chain the IV between chunks by overwriting the caller's IV
 * array.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.HsmExClient;
import com.selnelix.sdk.sdf.MacAlog;
import com.selnelix.sdk.sdf.SymmAlgo;
import com.selnelix.sdk.sdf.cmd.HsmCmd;
import com.selnelix.sdk.sdf.cmd.HsmExCmd;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

import java.util.List;
import java.util.logging.Logger;

class HsmExClientImpl implements HsmExClient {
    /**
     * Chunk size used by the single-array helpers: at most 8192 bytes go to HsmCmd per call.
     */
    public static final int MAX_LENGTH = 8 * 1024;
    /**
     * Total number of bytes allowed across all list entries in one batch encrypt or decrypt:
     * 5242880.
     */
    public static final int ALL_MAX_LENGTH = 5 * 1024 * 1024;
    /**
     * HMAC limits: each entry may hold at most 10240 bytes, the whole list at most 1048576 bytes,
     * and the list at most 1024 entries.
     */
    public static final int HMAC_MAX_LENGTH = 10 * 1024;
    public static final int HMAC_ALL_MAX_LENGTH = 1 * 1024 * 1024;
    public static final int HMAC_MAX_PACKAGE = 1024;
    public Logger logger = GlobalData.logger;


    /**
     * @param keyContext key's info
     * @param algID 算法类型
     * @param IV 初始化向量
     * @param inData  data need BatchEncrypt
     *
     * @return batch encrypt data
     */
    @Override
    public List<byte[]> CCSP_BatchEncrypt(SessionKeyContext keyContext, int algID, byte[] IV, List<byte[]> inData) throws CryptoException {
        // The context must carry a key ID; an encrypted key value on its own is not accepted here,
        // unlike in CCSP_BatchHMAC.
        checkNull(keyContext, "keyContext");
        checkSessionKey(keyContext);
        // A supplied IV is length-checked before checkEcb runs, so a wrong IV length is reported
        // first; a missing IV is filled in below.
        if (IV != null) checkIV(algID, IV);
        // checkEcb runs before SymmAlgo is built, so an algID it rejects never reaches the IV
        // defaulting.
        checkEcb(algID);
        SymmAlgo symmAlgo = new SymmAlgo(algID);
        int blocklen = symmAlgo.getIvBlockLen();
        // With no IV given, a zero-filled array is used, sized to the algorithm's block length or
        // to 16 bytes when SymmAlgo reports 0; a 16-byte block, for example, gives 16 zero bytes,
        // which checkIV then accepts.
        if (IV == null)
            IV = blocklen == 0 ? new byte[16] : new byte[blocklen];
        checkIV(algID, IV);
        // Each entry must be a multiple of 16 bytes and no longer than 8192, with a total of at
        // most 5 MiB; an empty list passes and is sent as it is.
        checkInitData(inData, "inData");
        try {
            return HsmExCmd.encrypt(keyContext, algID, IV, inData);
        } catch (CryptoException e) {
            throw new CryptoException("symmetric key encryption error:" + e.getMessage(), e.GetResCode());
        }
    }


    /**
     * @param keyContext key's info
     * @param algID 算法类型
     * @param IV 初始化向量
     * @param inData  data need Decrypt
     *
     * @return decrypt data
     */
    @Override
    public List<byte[]> CCSP_BatchDecrypt(SessionKeyContext keyContext, int algID, byte[] IV, List<byte[]> inData) throws CryptoException {
        // Decryption follows the same validation order and IV defaulting as CCSP_BatchEncrypt, so
        // both sides end up with the same zero IV when none is passed.
        checkNull(keyContext, "SessionKeyContext");
        checkSessionKey(keyContext);
        if (IV != null) checkIV(algID, IV);
        checkEcb(algID);
        SymmAlgo symmAlgo = new SymmAlgo(algID);
        int blocklen = symmAlgo.getIvBlockLen();
        if (IV == null)
            IV = blocklen == 0 ? new byte[16] : new byte[blocklen];
        checkIV(algID, IV);
        checkInitData(inData, "inData");
        try {
            return HsmExCmd.decrypt(keyContext, algID, IV, inData);
        } catch (CryptoException e) {
            throw new CryptoException("symmetric key decryption error:" + e.getMessage(), e.GetResCode());
        }


    }

    /**
     * @param keyContext key's info
     * @param algID 算法类型
     * @param inData  data need HMAC
     *
     * @return batch HMAC data
     */
    @Override
    public List<byte[]> CCSP_BatchHMAC(SessionKeyContext keyContext, int algID, List<byte[]> inData) throws CryptoException {
        checkNull(keyContext, "SessionKeyContext");
        // A null inData is caught here, before checkHMACInitData repeats the same null test with a
        // different name in its message.
        checkNull(inData, "inData");
        checkHMACInitData(inData, "inData Length");
        // The entry count is checked after the sizes, so 1025 entries of 1 byte each pass the size
        // checks and fail here.
        if (inData.size() > HMAC_MAX_PACKAGE) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]Illegal Package Size: ( " + inData.size() + " ),Max Package[" + HMAC_MAX_PACKAGE + "]", coder.get32Code());
        }
        // Only these six single-bit IDs are accepted; a combination of them, such as 0x3, is
        // rejected.
        if (algID != 0x00000001 && algID != 0x00000002 && algID != 0x00000020 && algID != 0x00000004 && algID != 0x00000010 && algID != 0x00000008) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000014);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]Unsupported algorithm type( 0x" + Integer.toHexString(algID)+" )", coder.get32Code());
        }
        byte[] key = keyContext.getEncryptedSessionKey();
        String keyID = keyContext.getKeyID() == null ? null : new String(keyContext.getKeyID());
        // Unlike batch encrypt and decrypt, either a key ID or an encrypted key value is enough;
        // only the case where both are absent is rejected.
        if (keyID == null && key == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]SDF_HMAC error:keyID and keyValue both null", coder.get32Code());
        }
        try {
            return HsmExCmd.batchhmac(keyContext, algID, inData);
        } catch (CryptoException e) {
            throw new CryptoException("calculate HMAC error:" + e.getMessage(), e.GetResCode());
        }

    }

    /**
     * @param keyContext key's info
     * @param algoID 算法类型
     * @param IV 初始化向量
     * @param inData  data need encrypt
     *
     * @return encrypt data
     */
    private static byte[] encrypt(SessionKeyContext keyContext, int algoID, byte[] IV, byte[] inData) throws CryptoException {
        byte[] outDate;
        // Inputs longer than 8192 bytes are encrypted in 8192-byte chunks. For 20480 bytes, the
        // loop encrypts the chunks at offsets 0 and 8192, which leaves leftNum at 4096 for the
        // tail step at offset 16384.
        if (inData.length > MAX_LENGTH) {
            outDate = new byte[inData.length];
            byte[] innerData = new byte[MAX_LENGTH];
            byte[] innerOut = null;
            int leftNum = inData.length;
            while (leftNum > MAX_LENGTH) {
                System.arraycopy(inData, inData.length - leftNum, innerData, 0, innerData.length);
                try {
                    innerOut = HsmCmd.encrypt(keyContext, algoID, IV, innerData);
                } catch (CryptoException e) {
                    throw new CryptoException("symmetric key encryption error:" + e.getMessage(), e.GetResCode());
                }
                System.arraycopy(innerOut, 0, outDate, inData.length - leftNum, MAX_LENGTH);
                // The last IV.length bytes of each ciphertext chunk become the IV for the next
                // chunk; they are written into the caller's IV array, which therefore holds the
                // latest chaining value on return.
                System.arraycopy(innerOut, MAX_LENGTH - IV.length, IV, 0, IV.length);
                leftNum -= MAX_LENGTH;
            }
            System.arraycopy(inData, inData.length - leftNum, innerData, 0, leftNum);
            try {
                innerOut = HsmCmd.encrypt(keyContext, algoID, IV, innerData);
            } catch (CryptoException e) {
                throw new CryptoException("symmetric key encryption error:" + e.getMessage(), e.GetResCode());
            }
            System.arraycopy(innerOut, 0, outDate, inData.length - leftNum, leftNum);
            // After the tail, the IV is updated once more from the tail's ciphertext, starting at
            // leftNum - IV.length.
            System.arraycopy(innerOut, leftNum - IV.length, IV, 0, IV.length);

        } else {
            try {
                // Inputs of 8192 bytes or fewer go to HsmCmd in one call, and the IV array is left
                // as it was passed.
                outDate = HsmCmd.encrypt(keyContext, algoID, IV, inData);
            } catch (CryptoException e) {
                throw new CryptoException("symmetric key encryption error:" + e.getMessage(), e.GetResCode());
            }
        }

        return outDate;
    }

    /**
     * @param keyContext key's info
     * @param algoID 算法类型
     * @param IV 初始化向量
     * @param inData  data need Decrypt
     *
     * @return decrypt data
     */
    private static byte[] decrypt(SessionKeyContext keyContext, int algoID, byte[] IV, byte[] inData) throws CryptoException {
        byte[] outDate;
        // Decryption splits the input into chunks the same way as encrypt, but takes the chaining
        // value from the ciphertext input rather than from the output.
        if (inData.length > MAX_LENGTH) {
            outDate = new byte[inData.length];
            byte[] innerData = new byte[MAX_LENGTH];
            int leftNum = inData.length;
            while (leftNum > MAX_LENGTH) {
                System.arraycopy(inData, inData.length - leftNum, innerData, 0, innerData.length);
                byte[] innerOut;
                try {
                    innerOut = HsmCmd.decrypt(keyContext, algoID, IV, innerData);
                } catch (CryptoException e) {
                    throw new CryptoException("symmetric key decryption error:" + e.getMessage(), e.GetResCode());
                }
                System.arraycopy(innerOut, 0, outDate, inData.length - leftNum, MAX_LENGTH);
                // The next IV is the last IV.length bytes of the ciphertext chunk just consumed,
                // read from innerData; these are the same bytes that encrypt took from its output.
                System.arraycopy(innerData, innerData.length - IV.length, IV, 0, IV.length);
                leftNum -= MAX_LENGTH;
            }
            System.arraycopy(inData, inData.length - leftNum, innerData, 0, leftNum);
            byte[] innerOut;
            try {
                innerOut = HsmCmd.decrypt(keyContext, algoID, IV, innerData);
            } catch (CryptoException e) {
                throw new CryptoException("symmetric key decryption error:" + e.getMessage(), e.GetResCode());
            }
            System.arraycopy(innerOut, 0, outDate, inData.length - leftNum, leftNum);
            System.arraycopy(innerData, leftNum - IV.length, IV, 0, IV.length);

        } else {
            try {
                outDate = HsmCmd.decrypt(keyContext, algoID, IV, inData);
            } catch (CryptoException e) {
                throw new CryptoException("symmetric key decryption error:" + e.getMessage(), e.GetResCode());
            }
        }

        return outDate;
    }


    private void checkNull(Object obj, String strName) throws CryptoException {
        if (obj == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " is null", coder.get32Code());
        } else if (obj instanceof String) {
            String str = (String) obj;
            if ("".equals(str.trim())) {
                ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
                throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " is null", coder.get32Code());
            }
        }
    }

    /**
     * An empty list returns normally. Each entry's length is added before that entry is checked,
     * and the total is compared only after the loop.
     */
    private void checkInitData(List<byte[]> init, String strName) throws CryptoException {
        if (init == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " is null", coder.get32Code());
        }
        int allLen = 0;
        for (byte[] aInit : init) {
            allLen += aInit.length;
            // The multiple-of-16 test runs before the size test, so a 9000-byte entry reports a
            // length error, while an 8208-byte entry (513 blocks) reports the range.
            if (aInit.length % 16 != 0) {
                ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
                throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]inData length error", coder.get32Code());
            } else if (aInit.length > 8 * 1024) {
                ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
                throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]Illegal " + strName +
                        " length( " + aInit.length + " ),range[" + 1 + "," + 8 * 1024 + "]", coder.get32Code());
            }
        }
        if (allLen > HsmExClientImpl.ALL_MAX_LENGTH) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]Illegal " + strName +
                    " allLength( " + allLen + " ),range[" + 1 + "," + HsmExClientImpl.ALL_MAX_LENGTH + "]", coder.get32Code());
        }

    }

    /**
     * Returns the summed length of all entries, which CCSP_BatchHMAC ignores. HMAC entries need no
     * 16-byte alignment, and zero-length entries pass.
     */
    private int checkHMACInitData(List<byte[]> init, String strName) throws CryptoException {
        if (init == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " is null", coder.get32Code());
        }
        int allLen = 0;
        for (byte[] aInit : init) {
            allLen += aInit.length;
            if (aInit.length > HsmExClientImpl.HMAC_MAX_LENGTH) {
                ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
                throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]Illegal " + strName + " length( " + aInit.length + " ),range[" + 1 + "," + HsmExClientImpl.HMAC_MAX_LENGTH + "]", coder.get32Code());
            }
        }
        if (allLen > HsmExClientImpl.HMAC_ALL_MAX_LENGTH) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]Illegal " + strName + " allLength( " + allLen + " ),range[" + 1 + "," + HsmExClientImpl.HMAC_ALL_MAX_LENGTH + "]", coder.get32Code());
        }
        return allLen;
    }

    private void checkStringLimit50(String str, String strName) throws CryptoException {
        if (str == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " is null", coder.get32Code());
        }
        if (str.length() == 0 || str.length() > 50) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000027);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " length is " + str.length() + ", range[1,50]", coder.get32Code());
        }
    }

    /**
     * Both bounds are inclusive: num equal to min or to max passes.
     */
    private void checkNum(int num, int min, int max, String numName) throws CryptoException {
        if (num < min || num > max) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]Illegal " + numName + "( " + num + " ),range[" + min + "," + max + "]", coder.get32Code());
        }
    }

    /**
     * Only these four sizes are accepted; 0 and 512, for example, fail.
     */
    private void checkKeyBits(int bits) throws CryptoException {
        if (bits != 64 && bits != 128 && bits != 192 && bits != 256) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000012);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]keyBits only support 64/128/192/256", coder.get32Code());
        }
    }

    /**
     * A block length of 0 from SymmAlgo turns the check off, so any IV length is accepted for such
     * algorithms.
     */
    private void checkIV(int algID, byte[] IV) throws CryptoException {
        SymmAlgo algo = new SymmAlgo(algID);
        int blocklen = algo.getIvBlockLen();
        if (blocklen != 0 && IV.length != blocklen) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]IV length is not block length", coder.get32Code());
        }
    }

    /**
     * Same rule as checkIV, but the block length comes from MacAlog.
     */
    private void checkMacIV(int algID, byte[] IV) throws CryptoException {
        MacAlog algo = new MacAlog(algID);
        int blocklen = algo.getBlockLen();
        if (blocklen != 0 && IV.length != blocklen) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]IV length is not block length", coder.get32Code());
        }
    }

    /**
     * Only the key ID is checked here; the encrypted key value in the context may still be null.
     */
    private void checkSessionKey(SessionKeyContext sessionKeyContext) throws CryptoException {
        byte[] sessionKeyIndex = sessionKeyContext.getKeyID();
        if (sessionKeyIndex == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000027);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]IV length is not block length", coder.get32Code());
        }
    }

    // only algorithm IDs with the lowest bit set are accepted
    private void checkEcb(int algID) throws CryptoException {
        // (algID & 1) can only be 0 or 1, so comparing it with 1 tests bit 0 alone; for example,
        // 0x5 passes and 0x4 fails.
        int ecbStandard = 1;
        if ((algID & ecbStandard) != 1) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000014);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "] Unsupport ALGID", coder.get32Code());
        }
    }
}
