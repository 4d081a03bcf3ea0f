/*
 * Exposes SM9 identity-based operations: master public key export, user key generation, signing
 * and verifying, encryption and decryption, and key encapsulation. Each operation validates its
 * arguments and then delegates to the matching static SM9Cmd call. Every public method follows the
 * same path. The private check helpers throw a CryptoException with a ResponseCoder code on the
 * first bad argument. Then SM9Cmd runs, and any CryptoException it raises is rethrown with the
 * operation name prepended and its response code kept through GetResCode. Key-based operations
 * find a key by userID, keyID or both, while the External variants take key material directly. The
 * class keeps no state between calls.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.bean.SM9.SM9Cipher;
import com.selnelix.sdk.bean.SM9.SM9Signature;
import com.selnelix.sdk.bean.SM9.SM9refEncMasterPublicKey;
import com.selnelix.sdk.bean.SM9.SM9refEncUserPrivateKey;
import com.selnelix.sdk.bean.SM9.SM9refKeyPackage;
import com.selnelix.sdk.bean.SM9.SM9refSignMasterPublicKey;
import com.selnelix.sdk.bean.SM9.SM9refSignUserPrivateKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.SM9Client;
import com.selnelix.sdk.sdf.cmd.SM9Cmd;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SM9ClientImpl implements SM9Client {

    /**
     * Takes no arguments, so nothing is validated; the catch only adds the operation name to the
     * message.
     */
    @Override
    public SM9refSignMasterPublicKey CCSP_SDF_ExportSignMasterPublicKey_SM9() throws CryptoException {
        try {
            return SM9Cmd.exportSignMasterPublicKey();
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_ExportSignMasterPublicKey_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    @Override
    public SM9refEncMasterPublicKey CCSP_SDF_ExportEncMasterPublicKey_SM9() throws CryptoException {
        try {
            return SM9Cmd.exportEncMasterPublicKey();
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_ExportEncMasterPublicKey_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * keyID may be null but, if given, must be 1 to 50 characters in the identifier pattern.
     * userID is required and must be 1 to 96 bytes. The String from SM9Cmd is returned as is.
     */
    @Override
    public String CCSP_SDF_GenerateSignUserPrivateKey_SM9(byte hid, byte[] userID, String keyID) throws CryptoException {
        checkNull(hid, "hid");
        checkStringLimit50CanNull(keyID, "keyID");
        checkByteLimit(userID, "userID");
        try {
            return SM9Cmd.generateSignUserPrivateKey(hid, userID, keyID);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_GenerateSignUserPrivateKey_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * Runs the same checks in the same order as the signing-key generator, so arguments accepted
     * by one are accepted by the other.
     */
    @Override
    public String CCSP_SDF_GenerateEncUserPrivateKey_SM9(byte hid, byte[] userID, String keyID) throws CryptoException {
        checkNull(hid, "hid");
        checkStringLimit50CanNull(keyID, "keyID");
        checkByteLimit(userID, "userID");
        try {
            return SM9Cmd.generateEncUserPrivateKey(hid, userID, keyID);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_GenerateEncUserPrivateKey_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * Unlike the internal generators, envelopeKeyID is required: checkStringLimit50 rejects null,
     * while keyID elsewhere may be null. userID is checked first, so when both arguments are
     * invalid the userID error is the one reported.
     */
    @Override
    public byte[] CCSP_SDF_GenerateExternalSignUserPrivateKey_SM9(byte hid, byte[] userID, String envelopeKeyID) throws CryptoException {
        checkNull(hid, "hid");
        checkByteLimit(userID, "userID");
        checkStringLimit50(envelopeKeyID, "envelopeKeyID");
        try {
            return SM9Cmd.generateExternalSignUserPrivateKey(hid, userID, envelopeKeyID);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_GenerateExternalSignUserPrivateKey_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    @Override
    public byte[] CCSP_SDF_GenerateExternalEncUserPrivateKey_SM9(byte hid, byte[] userID, String envelopeKeyID) throws CryptoException {
        checkNull(hid, "hid");
        checkByteLimit(userID, "userID");
        checkStringLimit50(envelopeKeyID, "envelopeKeyID");
        try {
            return SM9Cmd.generateExternalEncUserPrivateKey(hid,userID,envelopeKeyID);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_GenerateExternalEncUserPrivateKey_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * The first check rejects only the case where both identifiers are null; each identifier that
     * is supplied is then range-checked. For example, userID=null with keyID "sm9_key1" passes,
     * while a 0-byte userID fails with range[1,96].
     */
    @Override
    public SM9Signature CCSP_SDF_Sign_SM9(byte[] userID, String keyID, byte[] inData) throws CryptoException {
        checkUserIdOrKeyIdNotNull(userID,keyID,"userID-keyID");
        checkByteLimitCanNull(userID,"userID");
        checkStringLimit50CanNull(keyID,"keyID");
        checkNull(inData,"inData");
        try {
            return SM9Cmd.sign(userID,keyID,inData);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_Sign_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * Uses the same identity and data checks as signing, plus a non-null signature; the boolean
     * comes straight from SM9Cmd.verify.
     */
    @Override
    public boolean CCSP_SDF_Verify_SM9(byte[] userID, String keyID, byte[] inData, SM9Signature signature) throws CryptoException {
        checkUserIdOrKeyIdNotNull(userID,keyID,"userID-keyID");
        checkByteLimitCanNull(userID,"userID");
        checkStringLimit50CanNull(keyID,"keyID");
        checkNull(inData,"inData");
        checkNull(signature,"signature");
        try {
            return SM9Cmd.verify(userID,keyID,inData,signature);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_Verify_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    @Override
    public SM9Cipher CCSP_SDF_Encrypt_SM9(int flag, byte[] userID, String keyID, byte[] inData) throws CryptoException {
        // flag is checked before any identity check, so a bad flag is reported first even when the
        // other arguments are also wrong.
        checkFlag(flag,"flag");
        checkUserIdOrKeyIdNotNull(userID,keyID,"userID-keyID");
        checkByteLimitCanNull(userID,"userID");
        checkStringLimit50CanNull(keyID,"keyID");
        checkNull(inData,"inData");
        try {
            return SM9Cmd.encrypt(flag,userID,keyID,inData);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_Encrypt_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    @Override
    public byte[] CCSP_SDF_Decrypt_SM9(int flag, byte[] userID, String keyId, SM9Cipher cipherData) throws CryptoException {
        checkFlag(flag,"flag");
        checkUserIdOrKeyIdNotNull(userID,keyId,"userID-keyID");
        checkByteLimitCanNull(userID,"userID");
        checkStringLimit50CanNull(keyId,"keyID");
        checkNull(cipherData,"cipherData");
        try {
            return SM9Cmd.decrypt(flag,userID,keyId,cipherData);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_Decrypt_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * keyLen is an int boxed for checkNull, so rejecting a wrong value falls to checkKeyLenLimit,
     * which allows only 32, 64 or 128.
     */
    @Override
    public SM9refKeyPackage CCSP_SDF_Encap_SM9(byte[] userID, String keyID, int keyLen) throws CryptoException {
        checkUserIdOrKeyIdNotNull(userID,keyID,"userID-keyID");
        checkByteLimitCanNull(userID,"userID");
        checkStringLimit50CanNull(keyID,"keyID");
        checkNull(keyLen,"keyLen");
        checkKeyLenLimit(keyLen,"keyLen");
        try {
            return SM9Cmd.encap(userID,keyID,keyLen);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_Encap_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * keyPackage is checked after keyLen, so a wrong length is reported even when keyPackage is
     * null.
     */
    @Override
    public byte[] CCSP_SDF_Decap_SM9(byte[] userID, String keyID, SM9refKeyPackage keyPackage, int keyLen) throws CryptoException {
        checkUserIdOrKeyIdNotNull(userID,keyID,"userID-keyID");
        checkByteLimitCanNull(userID,"userID");
        checkStringLimit50CanNull(keyID,"keyID");
        checkNull(keyLen,"keyLen");
        checkKeyLenLimit(keyLen,"keyLen");
        checkNull(keyPackage,"keyPackage");
        try {
            return SM9Cmd.decap(userID,keyID,keyPackage,keyLen);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_Decap_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * The caller supplies the keys instead of naming them by ID, so only non-null checks apply and
     * the key contents go to SM9Cmd as given.
     */
    @Override
    public SM9Signature CCSP_SDF_ExternalSign_SM9(SM9refSignUserPrivateKey pucPrivateKey, SM9refSignMasterPublicKey pucMasterPublicKey, byte[] inData) throws CryptoException {
        checkNull(pucPrivateKey,"pucPrivateKey");
        checkNull(pucMasterPublicKey,"pucMasterPublicKey");
        checkNull(inData,"inData");
        try {
            return SM9Cmd.externalSign(pucPrivateKey,pucMasterPublicKey,inData);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_ExternalSign_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * hid is a primitive byte and gets no check; the three object arguments must be non-null.
     */
    @Override
    public boolean CCSP_SDF_ExternalVerify_SM9(byte hid, SM9refSignMasterPublicKey pucMasterPublicKey, byte[] inData, SM9Signature signature) throws CryptoException {
        checkNull(pucMasterPublicKey,"pucMasterPublicKey");
        checkNull(inData,"inData");
        checkNull(signature,"signature");
        try {
            return SM9Cmd.externalVerify(hid,pucMasterPublicKey,inData,signature);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_ExternalVerify_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * No argument checks run here, not even on flag or hid; all four values go straight to
     * SM9Cmd.externalEncrypt and only its exception is rewrapped.
     */
    @Override
    public SM9Cipher CCSP_SDF_ExternalEncrypt_SM9(int flag, byte hid, SM9refEncMasterPublicKey masterPublicKey, byte[] inData) throws CryptoException {
        try {
            return SM9Cmd.externalEncrypt(flag,hid,masterPublicKey,inData);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_ExternalEncrypt_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    @Override
    public byte[] CCSP_SDF_ExternalDecrypt_SM9(int flag, SM9refEncUserPrivateKey privateKey, SM9Cipher cipherData) throws CryptoException {
        try {
            return SM9Cmd.externalDecrypt(flag,privateKey,cipherData);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_ExternalDecrypt_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * keyLen is not limited to 32, 64 or 128 here, unlike CCSP_SDF_Encap_SM9; whatever
     * SM9Cmd.externalEncap accepts gets through.
     */
    @Override
    public SM9refKeyPackage CCSP_SDF_ExternalEncap_SM9(byte hid, SM9refEncMasterPublicKey masterPublicKey, int keyLen) throws CryptoException {
        try {
            return SM9Cmd.externalEncap(hid, masterPublicKey, keyLen);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_ExternalEncap_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    @Override
    public byte[] CCSP_SDF_ExternalDecap_SM9(SM9refEncUserPrivateKey privateKey, SM9refKeyPackage keyPackage, int keyLen) throws CryptoException {
        try {
            return SM9Cmd.externalDecap(privateKey, keyPackage, keyLen);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_SDF_ExternalDecap_SM9 error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * Checks a required identifier in three steps: null, then a length of 1 to 50 characters, then
     * the pattern, each step with its own response code. For example, "" fails the length check at
     * 0, and "key-1" passes the length check but fails the pattern.
     */
    private void checkStringLimit50(String str, String strName) throws CryptoException{
        if (str == null){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " is null", coder.get32Code());
        }
        if(str.length() == 0 || str.length() > 50){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " length is " + str.length() + ", range[1,50]" , coder.get32Code());
        }
        // matches() must consume the whole string, so the first character must be an ASCII letter
        // or digit and the rest letters, digits or underscores; "a_1" passes, "_a1" fails.
        Pattern pattern = Pattern.compile("([A-Za-z0-9]{1})[A-Za-z0-9_]*$");
        Matcher matcher = pattern.matcher(str);
        boolean b = matcher.matches();
        if (!b){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000027);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " is Contains special characters" , coder.get32Code());
        }
    }

    /**
     * Any reference can be passed; a String that is empty or whitespace-only after trim() is
     * reported as null with the same code and message, e.g. "  " gives "is null".
     */
    private void checkNull(Object obj, String strName) throws CryptoException {
        if (obj == null){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " is null", coder.get32Code());
        }
        if(obj instanceof String){
            String str = (String)obj;
            if("".equals(str.trim())){
                ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
                throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " is null", coder.get32Code());
            }
        }
    }

    /**
     * Only 0 and 1 pass; for example 2 or -1 throw with the flag error code.
     */
    private void checkFlag(int flag, String strName) throws CryptoException{
        if (flag != 0 && flag != 1){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000034);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " is error" , coder.get32Code());
        }
    }

    /**
     * Bounds are inclusive: with min=1 and max=10, both 1 and 10 pass, while 11 throws with a
     * message naming the value and the range.
     */
    private void checkNum(int num, int min, int max,String numName) throws CryptoException {
        //校验编号
        if (num < min || num > max) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]Illegal " + numName + "( " + num + " ),range[" + min + "," + max + "]", coder.get32Code());
        }
    }

    /**
     * Same as checkStringLimit50 except that null returns at once. An empty string still fails the
     * length test, so null is the only way to leave the ID out.
     */
    private void checkStringLimit50CanNull(String str, String strName) throws CryptoException{
        if (str == null){
            return;
        }
        if(str.length() == 0 || str.length() > 50){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " length is " + str.length() + ", range[1,50]" , coder.get32Code());
        }
        Pattern pattern = Pattern.compile("([A-Za-z0-9]{1})[A-Za-z0-9_]*$");
        Matcher matcher = pattern.matcher(str);
        boolean b = matcher.matches();
        if (!b){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000027);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " is Contains special characters" , coder.get32Code());
        }
    }

    /**
     * Requires 1 to 96 bytes inclusive; the byte values themselves are not inspected.
     */
    private void checkByteLimit(byte[] bytes, String strName) throws CryptoException{
        if (bytes == null){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " is null", coder.get32Code());
        }
        if(bytes.length == 0 || bytes.length > 96){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " length is " + bytes.length + ", range[1,96]" , coder.get32Code());
        }
    }

    /**
     * null returns at once so that the either-or identity rule decides; an empty array still
     * fails, e.g. new byte[0] reports length 0.
     */
    private void checkByteLimitCanNull(byte[] bytes, String strName) throws CryptoException{
        if (bytes == null){
            return;
        }
        if(bytes.length == 0 || bytes.length > 96){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " length is " + bytes.length + ", range[1,96]" , coder.get32Code());
        }
    }

    /**
     * Only the case where both are null fails; supplying both passes here. Callers run this before
     * the CanNull checks, which on their own would accept two nulls.
     */
    private void checkUserIdOrKeyIdNotNull(byte[] userId, String keyId,String strName) throws CryptoException{
        if (userId == null && keyId == null){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000010);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " not all null", coder.get32Code());
        }
    }

    /**
     * The value must equal one of three exact numbers, with no range; for example 48 and 0 both
     * throw.
     */
    private void checkKeyLenLimit(int keyLen, String strName) throws CryptoException{
        if (32 != keyLen && 64 != keyLen && 128 != keyLen){
            ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 0x10000011);
            throw new CryptoException("["+coder.soureName()+"]["+coder.codeString()+"]"+strName+ " is " + keyLen + ", must be [32,64,128]" , coder.get32Code());
        }
    }

    /**
     * Exercises the identifier pattern on its own. The sample starts with an underscore, so
     * matches() returns false and false is printed.
     */
    public static void main(String[] args) {
        String str = "_Aaa_a23a_";
        Pattern pattern = Pattern.compile("([A-Za-z0-9]{1})[A-Za-z0-9_]*$");
        Matcher matcher = pattern.matcher(str);
        boolean b = matcher.matches();
        System.out.println(b);
    }
}
