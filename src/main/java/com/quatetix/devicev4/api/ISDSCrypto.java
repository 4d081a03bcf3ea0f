/*
 * Declares the device crypto operations that SDSCryptoFactory hands out as a CMDCrypto. Most
 * operations come as overloads that name the key in one of three ways: a device key index plus a
 * key or key-pair type, a key structure or raw key bytes supplied by the caller, or a string key
 * label. Every method declares CryptoException as its only checked failure, so callers handle all
 * failures through that one type.
 */
package com.quatetix.devicev4.api;

import com.quatetix.devicev4.gb.struct.DeviceInfo;
import com.quatetix.devicev4.gb.struct.DeviceRunStatus;
import com.quatetix.devicev4.gb.struct.key.IDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.IRSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IRSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.SyncInfoDataSt;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCSignature;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCrefCurveParam;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCrefKeyPair;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCrefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCrefPublicKey;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefSignature;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECIESrefCipher;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refCipher;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refKeyPair;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPrivateKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPublicKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refSignature;

import java.util.List;

/**
 * HSM设备密码运算接口
 * <p>
 * 由 SwxaDeviceFactory 返回；默认实现为 CMDCrypto，所有方法在失败时抛出 CryptoException。
 */
public interface ISDSCrypto {

    byte[] generateRandom(int length) throws CryptoException;

    DeviceInfo getDeviceInfo() throws CryptoException;

    DeviceRunStatus getDeviceRunStatus() throws CryptoException;

    /**
     * kpType sits where the other index-based methods take keyType. The result is an
     * IRSArefPublicKey, the same type that rsaPublicKeyOperation(IRSArefPublicKey, byte[])
     * accepts.
     */
    IRSArefPublicKey getRSAPublicKey(int keyIndex, int kpType) throws CryptoException;

    /**
     * Overloads that return RSArefKeyPair give the generated pair to the caller rather than
     * storing it under an index.
     */
    RSArefKeyPair generateRSAKeyPair(int keysize) throws CryptoException;

    /**
     * Same as the overload above, but the public exponent is passed in as well.
     */
    RSArefKeyPair generateRSAKeyPair(int keysize,int exponent) throws CryptoException;

    /**
     * Returns nothing, so the caller's only handle on the new pair is the keyIndex and keyType it
     * passed, for example in getRSAPublicKey or rsaPrivateKeyOperation by index.
     */
    void generateRSAKeyPair(int keyIndex, int keyType, int keysize) throws CryptoException;

    /**
     * Raw RSA operations take and return plain byte arrays, and no padding parameter appears in
     * any RSA method here.
     */
    byte[] rsaPrivateKeyOperation(int keyIndex, int kpType, byte[] input) throws CryptoException;

    byte[] rsaPublicKeyOperation(int keyIndex, int kpType, byte[] input) throws CryptoException;

    /**
     * The key-structure overloads take the key from the caller instead of from a device slot.
     */
    byte[] rsaPublicKeyOperation(IRSArefPublicKey refPublicKey, byte[] input) throws CryptoException;

    byte[] rsaPrivateKeyOperation(IRSArefPrivateKey refPrivateKey, byte[] input) throws CryptoException;

    /**
     * SM2 follows the RSA layout, with index-based and structure-based variants for public-key
     * lookup, generation, encrypt, decrypt, sign and verify.
     */
    SM2refPublicKey getSM2PublicKey(int keyIndex, int kpType) throws CryptoException;

    SM2refKeyPair generateSM2KeyPair(int keysize) throws CryptoException;

    void generateSM2KeyPair(int keyIndex, int keyType, int keysize) throws CryptoException;

    /**
     * Decrypt accepts the SM2refCipher structure that sm2Encrypt returns, so the two round-trip
     * without re-encoding.
     */
    byte[] sm2Decrypt(int keyIndex, int kpType, SM2refCipher refCipher) throws CryptoException;

    byte[] sm2Decrypt(SM2refPrivateKey refPrivateKey, SM2refCipher refCipher) throws CryptoException;

    SM2refCipher sm2Encrypt(int keyIndex, int kpType, byte[] input) throws CryptoException;

    SM2refCipher sm2Encrypt(SM2refPublicKey refPublicKey, byte[] input) throws CryptoException;

    SM2refSignature sm2Sign(int keyIndex, int keyType, byte[] input) throws CryptoException;

    SM2refSignature sm2Sign(SM2refPrivateKey refPrivateKey, byte[] input) throws CryptoException;

    /**
     * Verify takes the SM2refSignature structure that sm2Sign returns.
     */
    boolean sm2Verify(int keyIndex, int keyType, byte[] input, SM2refSignature refSig) throws CryptoException;

    boolean sm2Verify(SM2refPublicKey refPublicKey, byte[] input, SM2refSignature refSig) throws CryptoException;

    /**
     * Symmetric key generation by index returns nothing. encrypt and decrypt have matching
     * overloads that take a keyIndex.
     */
    void generateKey(int keyIndex, int keysize) throws CryptoException;

    /**
     * algoType selects the cipher and the iv is passed apart from the input. Each encrypt overload
     * has a decrypt twin with identical parameters.
     */
    byte[] encrypt(int algoType, byte[] key, byte[] iv, byte[] input) throws CryptoException;

    byte[] decrypt(int algoType, byte[] key, byte[] iv, byte[] input) throws CryptoException;

    byte[] encrypt(int algoType, int keyIndex, byte[] iv, byte[] input) throws CryptoException;

    byte[] decrypt(int algoType, int keyIndex, byte[] iv, byte[] input) throws CryptoException;

    /**
     * The _add variants take one extra byte array, addInput, after input, and otherwise match
     * encrypt and decrypt.
     */
    byte[] encrypt_add(int algoType, byte[] key, byte[] iv, byte[] input, byte[] addInput) throws CryptoException;

    byte[] decrypt_add(int algoType, byte[] key, byte[] iv, byte[] input, byte[] addInput) throws CryptoException;

    byte[] encrypt_add(int algoType, int keyIndex, byte[] iv, byte[] input, byte[] addInput) throws CryptoException;

    byte[] decrypt_add(int algoType, int keyIndex, byte[] iv, byte[] input, byte[] addInput) throws CryptoException;

    /**
     * Imports a caller-supplied RSA pair into a device slot. rsaSyncImportKeyPair further down
     * takes the same keys plus an IP address and returns SyncInfoDataSt.
     */
    void rsaImportKeyPair(int keyIndex, int kpType, IRSArefPublicKey refPublicKey, IRSArefPrivateKey refPrivateKey) throws CryptoException;

    /**
     * Takes the own temporary pair, the peer's public and temporary public keys, a bit length and
     * both ids, alongside a flag and a device key index, and returns the agreed bytes.
     */
    byte[] keyAgreement_SM2(int flag, int keyIndex, SM2refPublicKey ownTmpPubKey, SM2refPrivateKey ownTmpPriKey, SM2refPublicKey opPubKey, SM2refPublicKey opTmpPubKey, int keyBits, byte[] ownId, byte[] opId) throws CryptoException;

    /**
     * Returns the status for the given key type as an int array, one element per entry.
     */
    int[] getKeyStatus(int keyType) throws CryptoException;

    void sm2ImportKeyPair(int keyIndex, int keyType, SM2refPublicKey refPublicKey, SM2refPrivateKey refPrivateKey) throws CryptoException;

    /**
     * ECDSA key generation takes a curve type besides the size. Encrypt and decrypt exchange data
     * in the ECIESrefCipher structure.
     */
    ECDSArefKeyPair generateECDSAKeyPair(int keysize, int curetype) throws CryptoException;

    ECDSArefPublicKey getECDSAPublicKey(int keyIndex, int keyType) throws CryptoException;

    ECIESrefCipher ecdsaEncrypt(int keyIndex, int keyType, byte[] input) throws CryptoException;

    ECIESrefCipher ecdsaEncrypt(ECDSArefPublicKey refPublicKey, byte[] input) throws CryptoException;

    byte[] ecdsaDecrypt(int keyIndex, int keyType, ECIESrefCipher cipher) throws CryptoException;

    byte[] ecdsaDecrypt(ECDSArefPrivateKey refPrivateKey, ECIESrefCipher cipher) throws CryptoException;

    ECDSArefSignature ecdsaSign(int keyIndex, int keyType, byte[] input) throws CryptoException;

    ECDSArefSignature ecdsaSign(ECDSArefPrivateKey refPrivateKey, byte[] input) throws CryptoException;

    boolean ecdsaVerify(int keyIndex, int keyType, byte[] dataInput, ECDSArefSignature refSig) throws CryptoException;

    boolean ecdsaVerify(ECDSArefPublicKey refPublicKey, byte[] dataInput, ECDSArefSignature refSig) throws CryptoException;

    /**
     * DSA offers generation, public-key lookup, sign and verify, but no encrypt or decrypt.
     */
    DSArefKeyPair generateDSAKeyPair(int keysize) throws CryptoException;

    IDSArefPublicKey getDSAPublicKey(int keyIndex, int keyType) throws CryptoException;

    DSArefSignature dsaSign(int keyIndex, int keyType, byte[] input) throws CryptoException;

    DSArefSignature dsaSign(IDSArefPrivateKey refPrivateKey, byte[] input) throws CryptoException;

    boolean dsaVerify(int keyIndex, int keyType, byte[] dataInput, DSArefSignature refSig) throws CryptoException;

    boolean dsaVerify(IDSArefPublicKey refPublicKey, byte[] dataInput, DSArefSignature refSig) throws CryptoException;

    void inputKEK(int keyIndex, byte[] key) throws CryptoException;

    /**
     * ECC pair imports take the whole pair as one enveloped byte array. This form also names a
     * second device key, keyPriKeyIndex, alongside keyIndex and keyType.
     */
    void importKeyPair_ECC(int keyIndex, int keyType, int keyPriKeyIndex, byte[] eccPairEnvelopedKey) throws CryptoException;

    void importEncKeyPair_ECC(int keyIndex, byte[] eccPairEnvelopedKey) throws CryptoException;

    byte[] genKCV(int keyIndex) throws CryptoException;

    /**
     * HMAC and CMAC each come in a device-index form and a raw-key form, both choosing the
     * algorithm by algId.
     */
    byte[] generateHMAC(int algId, int keyIndex, byte[] input) throws CryptoException;

    byte[] generateHMAC(int algId, byte[] key, byte[] input) throws CryptoException;

    byte[] generateCMAC(int algId, int keyIndex, byte[] input) throws CryptoException;

    byte[] generateCMAC(int algId, byte[] key, byte[] input) throws CryptoException;

    /**
     * Takes the password as char[] rather than String, with the hash algorithm, iteration count,
     * requested output length and salt. The Ext forms also name a device key, by index or by
     * label.
     */
    byte[] genPBKDF2Key(int hashAlg, int iteraCount, int outLength, char[] pwd, byte[] salt) throws CryptoException;

    byte[] genPBKDF2KeyExt(int hashAlg, int iteraCount, int outLength, char[] pwd, byte[] salt, int keyIndex) throws CryptoException;

    /**
     * ECDH uses either a device key (index and type) or a caller-supplied private key as bytes. In
     * both overloads the peer public key is raw bytes.
     */
    byte[] ecdhAgreement(int ecdsIndex, int keyType, byte[] pubKey) throws CryptoException;

    byte[] ecdhAgreement(byte[] priKey, byte[] pubKey) throws CryptoException;

    /**
     * Device file operations address files by name and return an int, except hsmReadFile, which
     * returns the bytes read from startPosition.
     */
    int hsmCreateFile(String fileName, int maxLength) throws CryptoException;

    byte[] hsmReadFile(String fileName, int startPosition, int readLength) throws CryptoException;

    int hsmWriteFile(String fileName, int startPosition, byte[] data) throws CryptoException;

    int hsmDeleteFile(String fileName) throws CryptoException;

    /**
     * From here the RSA and symmetric operations repeat with a String keyLabel in place of the key
     * index. The delete operations exist only in label form.
     */
    IRSArefPublicKey getRSAPublicKey(String keyLabel) throws CryptoException;

    void generateRSAKeyPair(String keyLabel, int keysize) throws CryptoException;

    void rsaImportKeyPair(String keyLabel, IRSArefPublicKey refPublicKey, IRSArefPrivateKey refPrivateKey) throws CryptoException;

    void rsaDeleteKeyPair(String keyLabel) throws CryptoException;

    byte[] rsaPublicKeyOperation(String keyLabel, byte[] input) throws CryptoException;

    byte[] rsaPrivateKeyOperation(String keyLabel, byte[] input) throws CryptoException;

    void importKey(String keyLabel, byte[] key) throws CryptoException;

    void deleteKey(String keyLabel) throws CryptoException;

    void generateKey(String keyLabel, int keysize) throws CryptoException;

    byte[] encrypt(int algoType, String keyLabel, byte[] iv, byte[] input) throws CryptoException;

    byte[] decrypt(int algoType, String keyLabel, byte[] iv, byte[] input) throws CryptoException;

    byte[] encrypt_add(int algoType, String keyLabel, byte[] iv, byte[] input, byte[] addInput) throws CryptoException;

    byte[] decrypt_add(int algoType, String keyLabel, byte[] iv, byte[] input, byte[] addInput) throws CryptoException;

    byte[] genPBKDF2KeyExt(int hashAlg, int iteraCount, int outLength, char[] pwd, byte[] salt, String keyLabel) throws CryptoException;

    /**
     * The SDF_ methods keep their device command names. Several take or return keys as byte arrays
     * together with a kekIndex and kekAlg pair.
     */
    List<byte[]> SDF_GenerateEncKeyPairWithKEK(int alg, int bits, int kekIndex, int kekAlg) throws CryptoException;

    byte[] SDF_SignWithEncPrivateKey(int signAlg, int hashAlg, int kekAlg, int kekIndex, byte[] encPrivateKey, byte[] data) throws CryptoException;

    byte[] SDF_GeneratSymEncKey(int alg, int kekIndex, int keyBits) throws CryptoException;

    /**
     * The encKey forms add a paddingType and an iv to the kekAlg and kekIndex pair. The decrypt
     * twin below takes identical parameters.
     */
    byte[] SDF_SymEncryptWithEncKey(int alg, byte[] encKey, int paddingType, byte[] iv, int kekAlg, int kekIndex, byte[] data) throws CryptoException;

    byte[] SDF_SymDecryptWithEncKey(int alg, byte[] encKey, int paddingType, byte[] iv, int kekAlg, int kekIndex, byte[] data) throws CryptoException;

    byte[] SDF_HMACWithKEK(int alg, int kekIndex, byte[] data) throws CryptoException;

    byte[] SDF_DerivativePubSign(byte[] A, byte[] kS, int i, int j) throws CryptoException;

    byte[] SDF_DerivativePubEnc(byte[] P, byte[] kE, int i, int j) throws CryptoException;

    byte[] SDF_DerivativePriSign(byte[] A, byte[] kS, int i, int j) throws CryptoException;

    byte[] SDF_DerivativePriEnc(byte[] P, byte[] kE, int i, int j) throws CryptoException;

    byte[] SDF_MakeFullPubKey(byte[] Qij, byte[] C) throws CryptoException;

    byte[] SDF_MakeFullPriKey(byte[] bij, byte[] c) throws CryptoException;

    void SDF_InitECC_Secp256k1() throws CryptoException;

    /**
     * These ECDSA forms carry explicit ECCrefCurveParam for key generation. Their sign and verify
     * methods pass the data length separately from the data array, unlike the other sign and
     * verify methods.
     */
    void SWCSM_GenerateECCKeyPair_ECDSA(int uiKeyNumber, ECCrefCurveParam pECCParam) throws CryptoException;

    ECCrefKeyPair SDF_GenerateKeyPair_ECDSA(int uiAlgID, int uiKeyBits, ECCrefCurveParam pECCParam) throws CryptoException;

    ECCSignature SDF_ExternalSign_ECDSA(int uiAlgID, ECCrefPrivateKey pucPrivateKey, byte[] pucData, int uiDataLength) throws CryptoException;

    boolean SDF_ExternalVerify_ECDSA(int uiAlgID, ECCrefPublicKey pucPublicKey, byte[] pucDataInput, int uiInputLength, ECCSignature pucSignature) throws CryptoException;

    /**
     * The _Ex internal forms pick the device key by uiISKIndex alone instead of an index plus a
     * type.
     */
    ECCSignature SDF_InternalSign_ECDSA_Ex(int uiISKIndex, int uiAlgID, byte[] pucData, int uiDataLength) throws CryptoException;

    boolean SDF_InternalVerify_ECDSA_Ex(int uiISKIndex, int uiAlgID, byte[] pucData, int uiDataLength, ECCSignature pucSignature) throws CryptoException;

    /**
     * EdDSA mirrors the ECDSA sign and verify layout with its own key and signature structures.
     */
    EdDSArefKeyPair generateEdDSAKeyPair(int keysize, int curetype) throws CryptoException;

    EdDSArefPublicKey getEdDSAPublicKey(int keyIndex, int keyType) throws CryptoException;

    EdDSArefSignature eddsaSign(int keyIndex, int keyType, byte[] input) throws CryptoException;

    EdDSArefSignature eddsaSign(EdDSArefPrivateKey refPrivateKey, byte[] input) throws CryptoException;

    boolean eddsaVerify(int keyIndex, int keyType, byte[] dataInput, EdDSArefSignature refSig) throws CryptoException;

    boolean eddsaVerify(EdDSArefPublicKey refPublicKey, byte[] dataInput, EdDSArefSignature refSig) throws CryptoException;

    /**
     * Sync imports take an ipAddress besides the ordinary import arguments and return a
     * SyncInfoDataSt instead of void. syncImportKey is the symmetric-key form.
     */
    SyncInfoDataSt rsaSyncImportKeyPair(int keyIndex, int keyType, IRSArefPublicKey refPublicKey, IRSArefPrivateKey refPrivateKey, String ipAddress) throws CryptoException;

    SyncInfoDataSt sm2SyncImportKeyPair(int keyIndex,int keyType, SM2refPublicKey refPublicKey,SM2refPrivateKey refPrivateKey, String ipAddress) throws CryptoException;

    SyncInfoDataSt ecdsaSyncImportKeyPair(int keyIndex, int keyType, ECDSArefPublicKey refPublicKey, ECDSArefPrivateKey refPrivateKey, String ipAddress) throws CryptoException;

    SyncInfoDataSt syncImportKey(int keyIndex, byte[] key, String ipAddress) throws CryptoException;

    /**
     * The _BC forms add an int mode and carry the signature as a raw byte array instead of an
     * ECDSArefSignature.
     */
    byte[] ecdsaSign_BC(int keyIndex, int keyType, int mode, byte[] input) throws CryptoException;

    byte[] ecdsaSign_BC(ECDSArefPrivateKey refPrivateKey, int mode, byte[] input) throws CryptoException;

    boolean ecdsaVerify_BC(int keyIndex, int keyType, int mode, byte[] dataInput, byte[] signature) throws CryptoException;

    boolean ecdsaVerify_BC(ECDSArefPublicKey refPublicKey, int mode, byte[] dataInput, byte[] signature) throws CryptoException;
}
