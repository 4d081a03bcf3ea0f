/*
 * Runs an interactive console test bench for a cryptographic device reached through ISDSCrypto.
 * main reads the command-line arguments to choose which factory, and optionally which config file,
 * the constructor hands to SwxaDeviceFactory. It then passes the new instance to doTest, which
 * loops: it prints a numbered menu, reads a choice from stdin and calls one private test method.
 * Each test reads its own parameters from stdin, builds test data with java.util.Random, calls the
 * device, and prints the results as hex or through toString. "Internal" tests name a key held in
 * the device by index and type, while "external" tests first create a key pair or key bytes and
 * pass them in. A CryptoException only prints a stack trace and returns to the menu, but bad
 * numeric input or an IOException ends the program.
 */
package com.quatetix.devicev4.demo;

import com.quatetix.devicev4.SwxaDeviceFactory;
import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.GBAlgorithmID_SGD;
import com.quatetix.devicev4.gb.struct.DeviceInfo;
import com.quatetix.devicev4.gb.struct.key.IDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.IRSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefSignature;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refCipher;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refKeyPair;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPublicKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refSignature;
import com.quatetix.devicev4.util.BytesUtil;
import com.quatetix.devicev4.util.PrintUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * Each instance holds only its Random generator, and the device handle lives in a static field. A
 * constructor must therefore run before any test method, because every test calls straight through
 * that shared handle.
 */
public class Main {

    /**
     * Every constructor assigns this static field, so creating a second Main switches the device
     * for all instances. It stays null until a constructor succeeds, and no test method checks it
     * for null before use.
     */
    static ISDSCrypto crypto = null;// 加密设备接口
    /**
     * Fills the plaintexts, messages and IVs that the tests send to the device. The device's own
     * generateRandom is used only by the random-number test and to create external symmetric and
     * HMAC keys. Because the generator is created without a seed, each run produces different
     * data.
     */
    Random random = new Random();// 随机数

    /**
     * Uses the factory's default choice of device. A CryptoException here is not caught, so it
     * reaches main, which declares throws Exception, and startup stops before the menu appears.
     */
    public Main() throws CryptoException {
        crypto = SwxaDeviceFactory.getInstance();
    }

    /**
     * main calls this with null when the second argument is "default", and with the raw argument
     * text otherwise.
     */
    public Main(String deviceFactoryName) throws CryptoException {
        crypto = SwxaDeviceFactory.getInstance(deviceFactoryName);
    }

    /**
     * main calls this with three arguments. When the second one is "default", deviceFactoryName is
     * null, which the usage banner describes as choosing the default factory class.
     */
    public Main(String deviceFactoryName, String configFile) throws CryptoException {
        crypto = SwxaDeviceFactory.getInstance(deviceFactoryName, configFile);
    }


    /**
     * 获取加密设备，设备信息
     */
    private void getDeviceInfo_Test() {
        // If getDeviceInfo throws, the catch returns before the print, so toString only runs on a
        // value the call actually returned.
        DeviceInfo pstDeviceInfo = null;
        try {
            pstDeviceInfo = crypto.getDeviceInfo();
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println(pstDeviceInfo.toString());
    }

    /**
     * 产生随机数
     *
     * @throws IOException
     */
    private void createRandom_Test() throws IOException {
        // Every prompt in this class wraps System.in in a new UTF-8 reader and reads one line. At
        // end of input readLine returns null, and Integer.parseInt then throws
        // NumberFormatException, which no test catches, so it ends the program.
        System.out.print("随机数长度[字节]：");
        String lengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // A negative length makes the allocation on the next line throw NegativeArraySizeException
        // before the device is called.
        int len = Integer.parseInt(lengthStr);
        // On success this array is replaced by the one the device returns. It is only read if the
        // device call returns normally.
        byte[] myrandom = new byte[len];
        try {
            // The device supplies all len bytes, so the printed value comes from the device and
            // not from the Random field.
            myrandom = crypto.generateRandom(len);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Random:\n" + PrintUtil.toHexString(myrandom));
    }


    /**
     * 输出内部RSA公钥
     *
     * @throws IOException
     */
    private void getInternalRSAPubKey() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // The prompt offers 1 for the signing key and 2 for the encryption key, but the value is
        // passed on without a range check. Any other number reaches the device as typed.
        int type = Integer.parseInt(typeStr);
        IRSArefPublicKey publicKey = null;
        try {
            // Looks up the public half of the key pair stored at this index. The type number
            // chooses between the two pairs at that slot.
            publicKey = crypto.getRSAPublicKey(index, type);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]PublicKey:\n" + publicKey.toString());
    }


    /**
     * 产生RSA密钥对
     *
     * @throws IOException
     */
    private void creatExternalRSAKeyPair() throws IOException {
        System.out.print("密钥长度(bit)：");
        String keySizeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // The bit length is passed through unchecked. For example, typing 2048 asks the device for
        // a 2048-bit pair.
        int keySize = Integer.parseInt(keySizeStr);
        RSArefKeyPair keyPair = null;
        try {
            keyPair = crypto.generateRSAKeyPair(keySize);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->RSAKeyPair:\n" + keyPair.toString());
    }

    /**
     * 内部RSA 加密解密
     *
     * @throws IOException
     */
    private void internalRSAEnc_Dec() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Selects the stored RSA key slot. The same index is used for both directions below.
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度=bit/8：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // The prompt asks for the key's bit length divided by 8, so a 2048-bit key needs 256
        // bytes. An input of 0 makes the write to inputData[0] just below throw
        // ArrayIndexOutOfBoundsException, which is not caught.
        int dataLength = Integer.parseInt(dataLengthStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        // Kept below the modulus, as in the signing tests below.
        inputData[0] = 0x00;
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int type = Integer.parseInt(typeStr);
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));
        // The empty starting value is always replaced on success and never read on failure, since
        // the catch returns.
        byte[] signOut = new byte[0];
        try {

            // The public-key operation runs first, and its output feeds the private-key operation
            // with the same index and type. If the pair at that slot matches, the second printout
            // can be compared byte for byte with Input. If this step fails, the second step never
            // runs.
            signOut = crypto.rsaPublicKeyOperation(index, type, inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_public_Out:\n" + PrintUtil.toHexString(signOut));
        byte[] verfyOut = null;
        try {
            // Takes signOut, the output of the public-key step, not the original inputData. That
            // is what makes this a round trip.
            verfyOut = crypto.rsaPrivateKeyOperation(index, type, signOut);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_private_Out:\n" + PrintUtil.toHexString(verfyOut));
    }

    /**
     * 内部RSA签名验证
     *
     * @throws IOException
     */
    private void internalRSASign_Verfiy() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度=bit/8：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // As in test 5, the length should equal the modulus in bytes, such as 128 for a 1024-bit
        // key. A length of 0 fails on the write to inputData[0].
        int dataLength = Integer.parseInt(dataLengthStr);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int type = Integer.parseInt(typeStr);
        // The data is generated after the key type is read. This order only affects the prompts,
        // not the operation.
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        // Clears the leading byte for the same reason as in test 5, so the input number stays
        // below the modulus.
        inputData[0] = 0x00;
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));
        byte[] signOut = null;
        try {
            // The order is the reverse of test 5. The private-key operation acts as the signature,
            // and the public-key operation below undoes it for comparison with Input.
            signOut = crypto.rsaPrivateKeyOperation(index, type, inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_private_Out:\n" + PrintUtil.toHexString(signOut));
        byte[] signVOut = null;
        try {
            // Uses the same index and type as the signing step, so both halves of one stored pair
            // are checked against each other.
            signVOut = crypto.rsaPublicKeyOperation(index, type, signOut);

        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_public_Out:\n" + PrintUtil.toHexString(signVOut));

    }

    /**
     * 外部RSA 加密解密
     *
     * @throws IOException
     */
    private void externalRSAEnc_Dec() throws IOException {
        System.out.print("密钥长度(bit)：");
        String keySizeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Bit length of the key pair generated for this run. The data length asked next should be
        // this value divided by 8.
        int keySize = Integer.parseInt(keySizeStr);
        System.out.print("数据长度=bit/8：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        RSArefKeyPair keyPair = null;
        try {
            // A new pair is generated on every call and is not stored. It is used only for the two
            // operations that follow.
            keyPair = crypto.generateRSAKeyPair(keySize);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        // Prints the generated pair so the output below can be checked against it.
        System.out.println(keyPair.toString());
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        // Keeps the integer below the generated modulus, as in the internal RSA tests.
        inputData[0] = 0x00;
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));
        byte[] encOut = null;
        try {
            // Uses the public half of the pair generated above, passed as a structure instead of a
            // key index.
            encOut = crypto.rsaPublicKeyOperation(keyPair.getPublicKey(), inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->public_Out:\n" + PrintUtil.toHexString(encOut));
        byte[] decOut = null;
        try {
            // Decrypts encOut with the matching private half. The result should then equal Input.
            decOut = crypto.rsaPrivateKeyOperation(keyPair.getPrivateKey(), encOut);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->private_Out:\n" + PrintUtil.toHexString(decOut));

    }

    /**
     * 外部RSA签名验证
     *
     * @throws IOException
     */
    private void externalRSASign_Verfiy() throws IOException {
        System.out.print("密钥长度(bit)：");
        String keySizeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Bit length for the new pair. For example, 1024 pairs with a data length of 128.
        int keySize = Integer.parseInt(keySizeStr);
        System.out.print("数据长度=bit/8：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        RSArefKeyPair keyPair = null;
        try {
            keyPair = crypto.generateRSAKeyPair(keySize);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println(keyPair.toString());
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        // Required for the same reason as the other RSA tests, since the private-key operation
        // below works on this value as an integer.
        inputData[0] = 0x00;
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));
        byte[] signOut = new byte[0];
        try {
            // Applies the private half first, acting as a signature over inputData.
            signOut = crypto.rsaPrivateKeyOperation(keyPair.getPrivateKey(), inputData);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;

        }
        System.out.println("-->private_Out:\n" + PrintUtil.toHexString(signOut));
        byte[] verfiyOut = new byte[0];
        try {
            // Undoes the signature with the public half. The printout is then compared by eye with
            // Input.
            verfiyOut = crypto.rsaPublicKeyOperation(keyPair.getPublicKey(), signOut);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->public_Out:\n" + PrintUtil.toHexString(verfiyOut));
    }

    /**
     * 内部SM2公钥输出
     *
     * @throws IOException
     */
    private void getInternalSM2PubKey() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Chooses the signing pair (1) or the encryption pair (2) at the index. Other values are
        // passed on unchanged.
        int type = Integer.parseInt(typeStr);
        SM2refPublicKey signPublicKey = null;
        try {
            // Returns an SM2refPublicKey structure, which is printed through its toString.
            signPublicKey = crypto.getSM2PublicKey(index, type);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_SM2refPublicKey:\n" + signPublicKey.toString());

    }

    /**
     * 外部SM2密钥产生
     *
     * @throws IOException
     */
    private void creatExternalSM2KeyPair() throws IOException {
        System.out.print("密钥长度(bit)：");
        String keySizeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Unlike the external SM2 encryption and signing tests, which fix 256 bits, this test uses
        // whatever bit length is typed.
        int keySize = Integer.parseInt(keySizeStr);
        SM2refKeyPair keyPair = null;
        try {
            keyPair = crypto.generateSM2KeyPair(keySize);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->SM2refKeyPair:\n" + keyPair.toString());
    }

    /**
     * 内部SM2加密解密
     *
     * @throws IOException
     */
    private void internalSM2Enc_Dec() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度<137：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // The bound of 137 shown in the prompt is not enforced here. Unlike the RSA tests, no
        // leading byte is cleared, so every byte stays random.
        int dataLength = Integer.parseInt(dataLengthStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int type = Integer.parseInt(typeStr);
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));
        SM2refCipher signencOut = null;
        try {
            // Encrypts with the public key of the chosen slot and type. The result is an
            // SM2refCipher structure, and the decryption below takes that structure back directly.
            signencOut = crypto.sm2Encrypt(index, type, inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_Key_SM2refCipher:\n" + signencOut.toString());
        byte[] signdecOut = new byte[0];
        try {
            // Decrypts the structure just produced, using the same index and type. The output
            // should equal Input.
            signdecOut = crypto.sm2Decrypt(index, type, signencOut);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_Key_out:\n" + PrintUtil.toHexString(signdecOut));
    }

    /**
     * 外部SM2加密解密
     *
     * @throws IOException
     */
    private void externalSM2Enc_Dec() throws IOException {
        // The key size is fixed at 256 bits for this test instead of being read from stdin.
        int keySize = 256;
        System.out.print("数据长度<137：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        SM2refKeyPair keyPair = null;
        try {
            // A new SM2 pair is generated for each run and printed on the next line before use.
            keyPair = crypto.generateSM2KeyPair(keySize);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println(keyPair.toString());
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));

        SM2refCipher encOut = null;
        try {
            // Encrypts with the public half of the generated pair, producing a cipher structure
            // instead of a flat byte array.
            encOut = crypto.sm2Encrypt(keyPair.getPublicKey(), inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->SM2refCipher:\n" + encOut.toString());
        byte[] decOut = new byte[0];
        try {
            // Decrypts the cipher structure with the matching private half, so decOut can be
            // compared with Input.
            decOut = crypto.sm2Decrypt(keyPair.getPrivateKey(), encOut);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->decOut:\n" + PrintUtil.toHexString(decOut));

    }

    /**
     * 内部SM2签名验证
     *
     * @throws IOException
     */
    private void internalSM2Sign_Verfiy() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度(32)：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // The prompt suggests 32 bytes. Whatever length is typed is used as is, and these bytes go
        // to sm2Sign unchanged, with no hashing in this method.
        int dataLength = Integer.parseInt(dataLengthStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int type = Integer.parseInt(typeStr);
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));
        SM2refSignature signOut = null;
        try {
            // Signs with the private key at the slot and type given, returning an SM2refSignature
            // structure.
            signOut = crypto.sm2Sign(index, type, inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_Key_SM2refSignature:\n" + signOut.toString());
        boolean flag = false;
        try {
            // Verifies the same inputData against the signature just made, with the same slot and
            // type. The boolean is printed exactly as returned.
            flag = crypto.sm2Verify(index, type, inputData, signOut);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_Key_flag:" + flag);


    }

    /**
     * 外部SM2签名验证
     *
     * @throws IOException
     */
    private void externalSM2Sign_Verfiy() throws IOException {
        // Fixed at 256 bits, matching the SM2 encryption test above.
        int keySize = 256;
        System.out.print("数据长度(32)：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        SM2refKeyPair keyPair = null;
        try {
            keyPair = crypto.generateSM2KeyPair(keySize);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println(keyPair.toString());
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        SM2refSignature signOut = null;
        try {
            // Signs with the generated private half. The input bytes themselves are not printed in
            // this test, but the pair is.
            signOut = crypto.sm2Sign(keyPair.getPrivateKey(), inputData);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->SM2refSignature:\n" + signOut.toString());
        boolean flag = false;
        try {
            // Checks the signature with the public half of the same pair, so the flag checks that
            // the pair is consistent.
            flag = crypto.sm2Verify(keyPair.getPublicKey(), inputData, signOut);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->flag:" + flag);
    }

    /**
     * 内部加密解密
     *
     * @throws IOException
     */
    private void internalSysEnc_Dec() throws IOException {
        // The table lists the algorithm codes to type at the prompt. Empty cells are combinations
        // the table does not offer.
        System.out.println("        ECB     CBC     CFB     OFB     MAC     CTR     GCM");
        System.out.println("SM1:    101     102     104     108     110     120        ");
        System.out.println("SSF33:  201     202     204     208     210     220        ");
        System.out.println("AES:    401     402     404     408     410     420     440");
        System.out.println("3DES:   801     802     804     808     810     820        ");
        System.out.println("SM4:    2001    2002                            2020       ");
        System.out.println("DES:    4001    4002    4004    4008    4010    4020       ");
        System.out.print("算法：");
        String algstr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // The code is read in base 16, so typing 401 gives 0x401 (1025) and typing 2001 gives
        // 0x2001 (8193). A "0x" prefix is not accepted by parseInt and throws
        // NumberFormatException.
        int alg = Integer.parseInt(algstr, 16);
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Data length in bytes. It is not checked against the block size of the chosen algorithm,
        // so any mismatch is left to the device.
        int dataLength = Integer.parseInt(dataLengthStr);
        System.out.print("IV长度：");
        String ivLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // IV length in bytes. A value of 0 gives an empty IV array, and the method still passes
        // that array to the device.
        int ivLength = Integer.parseInt(ivLengthStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("inputData:\n" + PrintUtil.toHexString(inputData));
        byte[] iv = new byte[ivLength];
        // The IV is random and printed so a run can be repeated by hand. The same bytes serve both
        // directions below.
        random.nextBytes(iv);
        System.out.println("ivData:\n" + PrintUtil.toHexString(iv));
        byte[] encOut = null;
        try {
            // Gives encrypt a copy, so whatever encrypt does to its IV argument, decrypt below
            // still receives the IV bytes exactly as generated and printed.
            encOut = crypto.encrypt(alg, index, iv.clone(), inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->encOut:\n" + PrintUtil.toHexString(encOut));
        byte[] decOut = null;
        try {
            // Decrypts with the stored key at the same index, the same algorithm code and the
            // original IV. decOut should then match inputData.
            decOut = crypto.decrypt(alg, index, iv, encOut);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->decOut:\n" + PrintUtil.toHexString(decOut));

    }

    /**
     * 外部加密解密
     *
     * @throws IOException
     */
    private void externalSysEnc_Dec() throws IOException {
        System.out.println("        ECB     CBC     CFB     OFB     MAC     CTR     GCM");
        System.out.println("SM1:    101     102     104     108     110     120        ");
        System.out.println("SSF33:  201     202     204     208     210     220        ");
        System.out.println("AES:    401     402     404     408     410     420     440");
        System.out.println("3DES:   801     802     804     808     810     820        ");
        System.out.println("SM4:    2001    2002                            2020       ");
        System.out.println("DES:    4001    4002    4004    4008    4010    4020       ");
        System.out.print("算法：");

        String algstr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();

        // Read in hex as in test 15. For example, 2002 means 0x2002.
        int alg = Integer.parseInt(algstr, 16);
        System.out.print("密钥长度[字节]：");
        String keyLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Key length in bytes. The device's random generator creates a key of this length below,
        // so 16 gives a 128-bit key.
        int keyLength = Integer.parseInt(keyLengthStr);
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        System.out.print("IV长度：");
        String ivLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int ivLength = Integer.parseInt(ivLengthStr);
        byte[] randomDate = null;
        try {
            // The symmetric key comes from the device's random generator, not from the Random
            // field, and is printed as Key so it can be reused.
            randomDate = crypto.generateRandom(keyLength);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("Key:\n" + PrintUtil.toHexString(randomDate));
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("inputData:\n" + PrintUtil.toHexString(inputData));
        byte[] iv = new byte[ivLength];
        random.nextBytes(iv);
        System.out.println("ivData:\n" + PrintUtil.toHexString(iv));
        byte[] encOut = null;
        try {
            // Passes the key bytes themselves in place of a key index, with a copy of the IV as in
            // test 15.
            encOut = crypto.encrypt(alg, randomDate, iv.clone(), inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->encOut:\n" + PrintUtil.toHexString(encOut));
        byte[] decOut = null;
        try {
            // Same key, same algorithm and the original IV. This reverses encOut back to
            // inputData.
            decOut = crypto.decrypt(alg, randomDate, iv, encOut);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->decOut:\n" + PrintUtil.toHexString(decOut));
    }

    /**
     * 内部对称密钥校验值：用全零数据做 ECB 加密
     *
     * @throws IOException
     */
    private void internalSysCheck() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        System.out.print("IV长度：");
        String ivLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int ivLength = Integer.parseInt(ivLengthStr);
        // Never filled, so it holds only zeros of the typed length. For example, a length of 8
        // gives eight 0x00 bytes.
        byte[] inputData = new byte[dataLength];
        System.out.println("inputData:\n" + PrintUtil.toHexString(inputData));
        // Also all zeros, since nothing fills it. It is passed straight through without a copy,
        // because it is not used again.
        byte[] iv = new byte[ivLength];
        // The algorithm is fixed to the 3DES ECB code, so this test shows no algorithm table and
        // has no prompt for it.
        int alg = GBAlgorithmID_SGD.SGD_3DES_ECB;
        byte[] encOut = new byte[0];
        try {
            // Only encrypts: there is no decryption step. The printed encOut is the check value
            // for the key at this index.
            encOut = crypto.encrypt(alg, index, iv, inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->encOut:\n" + PrintUtil.toHexString(encOut));

    }

    /**
     * 内部DSA公钥输出
     *
     * @throws IOException
     */
    private void getInternalDSAPubKey() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Slot type 1 or 2, passed through to the device unchecked.
        int type = Integer.parseInt(typeStr);
        IDSArefPublicKey publicKey = null;
        try {
            // Fetches the DSA public key stored at this slot and prints it through
            // IDSArefPublicKey.toString.
            publicKey = crypto.getDSAPublicKey(index, type);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]PublicKey:\n" + publicKey.toString());
    }

    /**
     * 产生DSA密钥对
     *
     * @throws IOException
     */
    private void creatExternalDSAKeyPair() throws IOException {
        System.out.print("密钥长度(bit)：");
        String keySizeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int keySize = Integer.parseInt(keySizeStr);
        DSArefKeyPair keyPair = null;
        try {
            // The bit length is passed through unchanged, and the new pair is only printed.
            keyPair = crypto.generateDSAKeyPair(keySize);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->DSAKeyPair:\n" + keyPair.toString());
    }

    /**
     * 内部DSA签名验证
     *
     * @throws IOException
     */
    private void internalDSASign_Verfiy() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int type = Integer.parseInt(typeStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));
        DSArefSignature signOut = null;
        try {
            // Signs random data of the typed length with the stored key, returning a
            // DSArefSignature structure.
            signOut = crypto.dsaSign(index, type, inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_Key_DSArefSignature:\n" + signOut.toString());
        boolean flag = false;
        try {
            // Verifies against the same inputData and signature structure, with the same slot and
            // type. The result is printed as returned.
            flag = crypto.dsaVerify(index, type, inputData, signOut);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }

        System.out.println("-->Type[" + type + "]_Key_flag:" + flag);
    }

    /**
     * 外部DSA签名验证
     *
     * @throws IOException
     */
    private void externalDSASign_Verfiy() throws IOException {
        System.out.print("密钥长度(bit)：");
        String keySizeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int keySize = Integer.parseInt(keySizeStr);
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        DSArefKeyPair keyPair = null;
        try {
            // The pair comes from the typed bit length and is used only within this call.
            keyPair = crypto.generateDSAKeyPair(keySize);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println(keyPair.toString());
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        DSArefSignature signOut = null;
        try {
            // Signs with the private half of the new pair. The input is not printed here, unlike
            // the internal DSA test.
            signOut = crypto.dsaSign(keyPair.getPrivateKey(), inputData);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->DSArefSignature:\n" + signOut.toString());
        boolean flag = false;
        try {
            // Verifies with the matching public half, so true indicates the two halves and the
            // signature agree.
            flag = crypto.dsaVerify(keyPair.getPublicKey(), inputData, signOut);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->flag:" + flag);

    }

    /**
     * 内部ECDSA公钥输出
     *
     * @throws IOException
     */
    private void getInternalECDSAPubKey() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int type = Integer.parseInt(typeStr);
        ECDSArefPublicKey publicKey = null;
        try {
            // Reads the ECDSA public key stored at this slot. ECDSArefPublicKey is a concrete
            // structure, unlike the RSA and DSA interfaces above.
            publicKey = crypto.getECDSAPublicKey(index, type);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]PublicKey:\n" + publicKey.toString());

    }

    /**
     * 产生ECDSA密钥对
     *
     * @throws IOException
     */
    private void creatExternalECDSAKeyPair() throws IOException {
        System.out.println("1: P-192 P-224 P-256 P-384 P-521");
        System.out.println("2: K-163 K-233 K-283 K-409 K-571");
        System.out.println("3: B-233 B-283 B-409 B-571 B-163");
        System.out.println(
                "4: BrainPool-160r1 BrainPool-192r1 BrainPool-224r1 BrainPool-256r1 BrainPool-320r1 "
                        + "BrainPool-384r1 BrainPool-512r1");
        System.out.println(
                "5: BrainPool-160t1 BrainPool-192t1 BrainPool-224t1 BrainPool-256t1 BrainPool-320t1 "
                        + "BrainPool-384t1 BrainPool-512t1");
        System.out.print("曲线(1|2|3|4|5)：");
        String curveStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int curetype = Integer.parseInt(curveStr);
        // Stays 0 when the choice is outside 1 to 5, since the default branch changes nothing.
        // That 0 is then passed to generateECDSAKeyPair as is.
        int cType = 0;
        // Rows 1 to 5 map to SGD_ECDSA_P to SGD_ECDSA_BrainpoolT1. The key length asked next is
        // passed alongside.
        switch (curetype) {
            case 1:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_P;
                break;
            case 2:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_K;
                break;
            case 3:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_B;
                break;
            case 4:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_BrainpoolR1;
                break;
            case 5:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_BrainpoolT1;
                break;
            default:
                break;
        }

        System.out.print("密钥长度(bit)：");
        String keySizeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Together with the curve family this picks one curve. For example, family 1 with 256
        // gives the P-256 entry of the list above.
        int keySize = Integer.parseInt(keySizeStr);
        ECDSArefKeyPair keyPair = null;
        try {
            // Arguments are key size first, then curve family code, the reverse of the order in
            // which they were asked.
            keyPair = crypto.generateECDSAKeyPair(keySize, cType);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->ECDSAKeyPair:\n" + keyPair.toString());

    }

    /**
     * 内部ECDSA签名验证
     *
     * @throws IOException
     */
    private void internalECDSASign_Verfiy() throws IOException {
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        System.out.println("1-SignKey|2-EncKey:");
        String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int type = Integer.parseInt(typeStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("Input:\n" + PrintUtil.toHexString(inputData));

        ECDSArefSignature signOut = null;
        try {
            // Signs with the stored ECDSA key at the slot and type typed above.
            signOut = crypto.ecdsaSign(index, type, inputData);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_Key_ECDSArefSignature:\n" + signOut.toString());
        boolean flag = false;
        try {
            // Checks the signature on the same data with the same slot. The flag printed below is
            // the device's answer.
            flag = crypto.ecdsaVerify(index, type, inputData, signOut);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->Type[" + type + "]_Key_flag:" + flag);
    }

    /**
     * 外部ECDSA签名验证
     *
     * @throws IOException
     */
    private void externalECDSASign_Verfiy() throws IOException {
        System.out.println("1: P-192 P-224 P-256 P-384 P-521");
        System.out.println("2: K-163 K-233 K-283 K-409 K-571");
        System.out.println("3: B-233 B-283 B-409 B-571 B-163");
        System.out.println(
                "4: BrainPool-160r1 BrainPool-192r1 BrainPool-224r1 BrainPool-256r1 BrainPool-320r1 "
                        + "BrainPool-384r1 BrainPool-512r1");
        System.out.println(
                "5: BrainPool-160t1 BrainPool-192t1 BrainPool-224t1 BrainPool-256t1 BrainPool-320t1 "
                        + "BrainPool-384t1 BrainPool-512t1");
        System.out.print("曲线(1|2|3|4|5)：");
        String curveStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int curetype = Integer.parseInt(curveStr);
        // Family code 0 unless the choice is 1 to 5, as in test 23.
        int cType = 0;
        switch (curetype) {
            case 1:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_P;
                break;
            case 2:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_K;
                break;
            case 3:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_B;
                break;
            case 4:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_BrainpoolR1;
                break;
            case 5:
                cType = GBAlgorithmID_SGD.SGD_ECDSA_BrainpoolT1;
                break;
            default:
                break;
        }

        System.out.print("密钥长度(bit)：");
        String keySizeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int keySize = Integer.parseInt(keySizeStr);
        ECDSArefKeyPair keyPair = null;
        try {
            // Unlike the other tests, this catch does not return. If generation fails, keyPair
            // stays null and the method still asks for the data length.
            keyPair = crypto.generateECDSAKeyPair(keySize, cType);
        } catch (CryptoException e) {

            e.printStackTrace();
        }
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Read even when key generation failed above, so the prompt always appears.
        int dataLength = Integer.parseInt(dataLengthStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        ECDSArefSignature signOut = null;
        try {
            // With keyPair null, the getPrivateKey call throws NullPointerException, and the
            // second catch below prints it and ends the test.
            signOut = crypto.ecdsaSign(keyPair.getPrivateKey(), inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->ECDSArefSignature:\n" + signOut.toString());
        boolean flag = false;
        try {
            // Verifies with the public half of the pair that signed, over the same random
            // inputData.
            flag = crypto.ecdsaVerify(keyPair.getPublicKey(), inputData, signOut);
        } catch (CryptoException e) {

            e.printStackTrace();
            return;
        }
        System.out.println("-->flag:" + flag);

    }

    /**
     * Turns menu choices 1 to 6 into the values the HMAC and PBKDF2 calls expect. Each value is
     * double the one before it, so 3 (SHA256) gives 4 and 5 (SHA384) gives 16. Any other number
     * gives 0, which callers pass on unchanged.
     */
    private int getHmcAlg() throws IOException {
        // Printed without a newline, so the "算法：" prompt follows the list on the same line.
        System.out.print("1:SM3 2:SHA1 3:SHA256 4:SHA512 5:SHA384 6:SHA224");
        System.out.print("算法：");
        String algstr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int alg = Integer.parseInt(algstr);
        int algT = 0;
        switch (alg) {
            case 1:
                algT = 1;
                break;
            case 2:
                algT = 2;
                break;
            case 3:
                algT = 4;
                break;
            case 4:
                algT = 8;
                break;
            case 5:
                algT = 16;
                break;
            case 6:
                algT = 32;
                break;
            default:
                break;
        }
        return algT;
    }

    /**
     * 内部密钥Hmac
     *
     * @throws IOException
     */
    private void internalHMAC() throws IOException {
        // The hash is chosen before the key slot, since getHmcAlg asks first.
        int algT = this.getHmcAlg();
        System.out.print("密钥索引：");
        String indexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int index = Integer.parseInt(indexStr);
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("inputData:\n" + PrintUtil.toHexString(inputData));
        byte[] hmacOut = null;
        try {
            // Computes the HMAC with the key stored at the index. Only the input data is random.
            // The key never leaves the device.
            hmacOut = crypto.generateHMAC(algT, index, inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->hmacOut:\n" + PrintUtil.toHexString(hmacOut));
    }

    /**
     * 外部密钥Hmac
     *
     * @throws IOException
     */
    private void externalHMAC() throws IOException {
        // Same hash menu and value mapping as the internal HMAC test.
        int algT = this.getHmcAlg();
        System.out.print("密钥长度[字节]：");
        String keyLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int keyLength = Integer.parseInt(keyLengthStr);
        System.out.print("数据长度：");
        String dataLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        int dataLength = Integer.parseInt(dataLengthStr);
        byte[] inputData = new byte[dataLength];
        random.nextBytes(inputData);
        System.out.println("inputData:\n" + PrintUtil.toHexString(inputData));
        byte[] key = null;
        try {
            // The key comes from the device's random generator, and unlike test 16 it is not
            // printed. That means hmacOut cannot be recomputed outside this run.
            key = crypto.generateRandom(keyLength);
        } catch (CryptoException e1) {
            e1.printStackTrace();
            return;
        }
        byte[] hmacOut = null;
        try {
            // Passes the key bytes directly, using the same flag values as the key-index form
            // above.
            hmacOut = crypto.generateHMAC(algT, key, inputData);
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->hmacOut:\n" + PrintUtil.toHexString(hmacOut));
    }

    /**
     * Needs no stdin input. For five hash choices it runs an HMAC over fixed key and message bytes
     * and prints whether the device output equals the stored expected MAC. A true on each line
     * means the device's HMAC agrees with these fixed values.
     */
    private void externalStandardHMAC() throws IOException {
        // The keys differ in length from one hash to another. Each is passed unchanged to
        // generateHMAC, which takes a key of any length.
        byte[] sha1Key = {0x11, 0x06, (byte) 0xDD, (byte) 0xAD, (byte) 0xEF, (byte) 0xD7, (byte) 0xDA,
                (byte) 0xE4, (byte) 0x96, 0x0F, (byte) 0xCD, (byte) 0xBC, 0x06, 0x10, (byte) 0xB0,
                (byte) 0xC5};
        byte[] sha224Key = {(byte) 0xFA, (byte) 0xD8, (byte) 0xCB, (byte) 0xFC, 0x27, (byte) 0x99,
                0x62, (byte) 0xE1, 0x6F, (byte) 0x9E, 0x0B, 0x60, 0x46, (byte) 0xC1, 0x5C, 0x3F,
                (byte) 0xF7, (byte) 0xB9, 0x04, (byte) 0xCC, 0x52, (byte) 0x86, 0x66, (byte) 0x81};
        byte[] sha256Key = {0x18, (byte) 0x86, (byte) 0xD1, (byte) 0x9D, 0x03, (byte) 0x8B,
                (byte) 0xC5, (byte) 0xED, 0x4E, (byte) 0xAE, 0x5A, (byte) 0xA0, 0x30, (byte) 0x92,
                (byte) 0x89, (byte) 0x97, 0x1F, (byte) 0xE4, 0x3B, 0x5B, (byte) 0xE9, 0x1F, 0x0E,
                (byte) 0xFB};
        byte[] sha384Key = {0x41, 0x39, 0x6C, 0x76, (byte) 0xF8, (byte) 0xCB, 0x79, 0x1A,
                (byte) 0xE1, 0x7F, 0x5D, 0x15, (byte) 0xAF, 0x74, (byte) 0xA1, (byte) 0xBA};
        byte[] sha512Key = {0x7F, 0x0F, (byte) 0xAA, (byte) 0xAD, (byte) 0xA3, 0x18, 0x15, 0x21,
                0x25, (byte) 0xEA, 0x27, 0x74, 0x6B, 0x48, 0x68, 0x69, (byte) 0xE1, 0x12, 0x23,
                0x5A, (byte) 0xDE, 0x5B, 0x29, 0x48};
        // A new byte[128] starts as all zeros, and the assignments that follow set its bytes one
        // at a time.
        byte[] sha1Input = new byte[128];
        sha1Input[0] = (byte) 0xDD;
        sha1Input[1] = (byte) 0xAC;
        sha1Input[2] = (byte) 0xB1;
        sha1Input[3] = (byte) 0xBB;
        sha1Input[4] = 0x02;
        sha1Input[5] = (byte) 0xEC;
        sha1Input[6] = 0x1C;
        sha1Input[7] = 0x31;
        sha1Input[8] = (byte) 0xBA;
        sha1Input[9] = (byte) 0xB5;
        sha1Input[10] = 0x2D;
        sha1Input[11] = (byte) 0xFD;
        sha1Input[12] = (byte) 0x93;
        sha1Input[13] = (byte) 0xAF;
        sha1Input[14] = (byte) 0xF8;
        sha1Input[15] = (byte) 0xB7;
        sha1Input[16] = 0x5A;
        sha1Input[17] = (byte) 0xBC;
        sha1Input[18] = (byte) 0xE3;
        sha1Input[19] = (byte) 0xF6;
        sha1Input[20] = (byte) 0xD6;
        sha1Input[21] = (byte) 0xDE;
        sha1Input[23] = 0x5B;
        sha1Input[24] = (byte) 0xB6;
        sha1Input[25] = 0x55;
        sha1Input[26] = (byte) 0x9A;
        sha1Input[27] = (byte) 0xD1;
        sha1Input[28] = (byte) 0xC7;
        sha1Input[29] = 0x07;
        sha1Input[30] = 0x0E;
        sha1Input[31] = 0x12;
        sha1Input[32] = 0x6A;
        sha1Input[33] = 0x25;
        sha1Input[34] = (byte) 0xDC;
        sha1Input[35] = 0x6E;
        sha1Input[36] = 0x46;
        sha1Input[37] = 0x0C;
        sha1Input[38] = (byte) 0xFE;
        sha1Input[39] = (byte) 0xC8;
        sha1Input[40] = 0x3A;
        sha1Input[41] = 0x69;
        sha1Input[42] = 0x79;
        sha1Input[43] = (byte) 0xE1;
        sha1Input[44] = (byte) 0x95;
        sha1Input[45] = (byte) 0xA1;
        sha1Input[46] = 0x31;
        sha1Input[47] = (byte) 0xD9;
        sha1Input[48] = (byte) 0x8A;
        sha1Input[49] = 0x70;
        sha1Input[50] = 0x01;
        sha1Input[51] = (byte) 0xF2;
        sha1Input[52] = (byte) 0xDE;
        sha1Input[53] = (byte) 0xD0;
        sha1Input[54] = 0x0B;
        sha1Input[55] = (byte) 0x98;
        sha1Input[56] = (byte) 0xE4;
        sha1Input[57] = 0x1C;
        sha1Input[58] = 0x4D;
        sha1Input[59] = (byte) 0x9E;
        sha1Input[60] = (byte) 0xAB;
        sha1Input[61] = 0x75;
        sha1Input[62] = 0x76;
        sha1Input[63] = (byte) 0xCB;
        sha1Input[64] = 0x76;
        sha1Input[65] = 0x65;
        sha1Input[66] = (byte) 0xF7;
        sha1Input[67] = (byte) 0x95;
        sha1Input[68] = 0x6C;
        sha1Input[69] = (byte) 0xC2;
        sha1Input[70] = 0x5C;
        sha1Input[71] = 0x2C;
        sha1Input[72] = (byte) 0x91;
        sha1Input[73] = (byte) 0xD5;
        sha1Input[74] = (byte) 0xDD;
        sha1Input[75] = (byte) 0xBA;
        sha1Input[76] = (byte) 0xF5;
        sha1Input[77] = (byte) 0xBC;
        sha1Input[78] = 0x30;
        sha1Input[79] = (byte) 0xE9;
        sha1Input[80] = 0x2C;
        sha1Input[81] = 0x0D;
        sha1Input[82] = (byte) 0xA2;
        sha1Input[83] = (byte) 0xA7;
        sha1Input[84] = (byte) 0xFD;
        sha1Input[85] = (byte) 0xBC;
        sha1Input[86] = 0x66;
        sha1Input[87] = 0x26;
        sha1Input[88] = 0x5E;
        sha1Input[89] = 0x3F;
        sha1Input[90] = 0x2D;
        sha1Input[91] = 0x26;
        sha1Input[92] = (byte) 0xA1;
        sha1Input[93] = (byte) 0xEF;
        sha1Input[94] = (byte) 0xF7;
        sha1Input[95] = 0x76;
        sha1Input[96] = (byte) 0xE8;
        sha1Input[97] = (byte) 0xB2;
        sha1Input[98] = 0x28;
        sha1Input[99] = (byte) 0xB8;
        sha1Input[100] = (byte) 0xDE;
        sha1Input[101] = (byte) 0xD7;
        sha1Input[102] = (byte) 0xDE;
        sha1Input[103] = 0x66;
        sha1Input[104] = (byte) 0xA9;
        sha1Input[105] = 0x41;
        sha1Input[106] = (byte) 0x82;
        sha1Input[107] = 0x12;
        sha1Input[108] = 0x1A;
        sha1Input[109] = (byte) 0xC8;
        sha1Input[110] = (byte) 0x9D;
        sha1Input[111] = (byte) 0xF2;
        sha1Input[112] = 0x27;
        sha1Input[113] = (byte) 0xDC;
        sha1Input[114] = (byte) 0xED;
        sha1Input[115] = (byte) 0x9B;
        sha1Input[116] = (byte) 0x9C;
        sha1Input[117] = 0x6B;
        sha1Input[118] = (byte) 0xB9;
        sha1Input[119] = 0x0D;
        sha1Input[120] = 0x0D;
        sha1Input[121] = 0x05;
        sha1Input[122] = 0x61;
        sha1Input[123] = (byte) 0xF0;
        sha1Input[124] = 0x0F;
        sha1Input[125] = 0x3F;
        sha1Input[126] = 0x39;
        sha1Input[127] = 0x1D;


        // Same layout as sha1Input: a zeroed 128-byte array filled element by element.
        byte[] sha224Input = new byte[128];
        sha224Input[0] = 0x20;
        sha224Input[1] = (byte) 0xA8;
        sha224Input[2] = (byte) 0xB4;
        sha224Input[3] = (byte) 0xD2;
        sha224Input[4] = 0x26;
        sha224Input[5] = (byte) 0xD0;
        sha224Input[6] = (byte) 0xCC;
        sha224Input[7] = 0x1E;
        sha224Input[8] = (byte) 0xC6;
        sha224Input[9] = (byte) 0xA1;
        sha224Input[10] = (byte) 0x8A;
        sha224Input[11] = (byte) 0x95;
        sha224Input[12] = (byte) 0x8F;
        sha224Input[13] = (byte) 0xFB;
        sha224Input[14] = (byte) 0x9D;
        sha224Input[15] = 0x3A;
        sha224Input[16] = 0x49;
        sha224Input[17] = 0x19;
        sha224Input[18] = (byte) 0xA5;
        sha224Input[19] = 0x3B;
        sha224Input[20] = 0x35;
        sha224Input[21] = (byte) 0xC3;
        sha224Input[22] = (byte) 0x98;
        sha224Input[23] = (byte) 0xC9;
        sha224Input[24] = (byte) 0x96;
        sha224Input[25] = (byte) 0xC5;
        sha224Input[26] = 0x65;
        sha224Input[27] = 0x26;
        sha224Input[28] = 0x6F;
        sha224Input[29] = (byte) 0xA1;
        sha224Input[30] = (byte) 0xD8;
        sha224Input[32] = (byte) 0x8F;
        sha224Input[33] = (byte) 0x81;
        sha224Input[34] = (byte) 0xBE;
        sha224Input[35] = (byte) 0xFD;
        sha224Input[36] = (byte) 0xCB;
        sha224Input[37] = 0x6F;
        sha224Input[38] = 0x49;
        sha224Input[39] = (byte) 0x97;
        sha224Input[40] = (byte) 0x8B;
        sha224Input[41] = (byte) 0xC8;
        sha224Input[42] = (byte) 0xB6;
        sha224Input[43] = 0x2A;
        sha224Input[44] = (byte) 0x88;
        sha224Input[45] = (byte) 0xEE;
        sha224Input[46] = 0x2C;
        sha224Input[47] = 0x4B;
        sha224Input[48] = (byte) 0xD3;
        sha224Input[49] = 0x3E;
        sha224Input[50] = (byte) 0xE8;
        sha224Input[51] = 0x5C;
        sha224Input[52] = 0x1A;
        sha224Input[53] = 0x42;
        sha224Input[54] = (byte) 0x97;
        sha224Input[55] = 0x5D;
        sha224Input[56] = 0x27;
        sha224Input[57] = 0x27;
        sha224Input[58] = 0x03;
        sha224Input[59] = 0x05;
        sha224Input[60] = (byte) 0xA9;
        sha224Input[61] = 0x71;
        sha224Input[62] = (byte) 0xF2;
        sha224Input[63] = 0x12;
        sha224Input[64] = 0x37;
        sha224Input[65] = (byte) 0xED;
        sha224Input[66] = 0x4B;
        sha224Input[67] = (byte) 0xDD;
        sha224Input[68] = (byte) 0x92;
        sha224Input[69] = (byte) 0xE7;
        sha224Input[70] = 0x7B;
        sha224Input[71] = 0x31;
        sha224Input[72] = 0x2A;
        sha224Input[73] = (byte) 0x9E;
        sha224Input[74] = 0x17;
        sha224Input[75] = 0x5D;
        sha224Input[76] = (byte) 0xE4;
        sha224Input[77] = (byte) 0xF5;
        sha224Input[78] = (byte) 0xC3;
        sha224Input[79] = (byte) 0x88;
        sha224Input[80] = 0x1B;
        sha224Input[81] = 0x6B;
        sha224Input[82] = 0x52;
        sha224Input[83] = 0x45;
        sha224Input[84] = (byte) 0xE5;
        sha224Input[85] = 0x4D;
        sha224Input[86] = 0x2F;
        sha224Input[87] = 0x68;
        sha224Input[88] = (byte) 0x97;
        sha224Input[89] = 0x2B;
        sha224Input[90] = (byte) 0xFB;
        sha224Input[91] = 0x17;
        sha224Input[92] = (byte) 0x8B;
        sha224Input[93] = (byte) 0x88;
        sha224Input[94] = 0x77;
        sha224Input[95] = 0x24;
        sha224Input[96] = 0x20;
        sha224Input[97] = (byte) 0xD5;
        sha224Input[98] = (byte) 0xA5;
        sha224Input[99] = (byte) 0x9A;
        sha224Input[100] = 0x03;
        sha224Input[101] = (byte) 0xA1;
        sha224Input[102] = 0x2A;
        sha224Input[103] = (byte) 0x95;
        sha224Input[104] = (byte) 0xAD;
        sha224Input[105] = 0x0A;
        sha224Input[106] = (byte) 0xF7;
        sha224Input[107] = 0x57;
        sha224Input[108] = 0x2D;
        sha224Input[109] = 0x77;
        sha224Input[110] = 0x28;
        sha224Input[111] = (byte) 0x99;
        sha224Input[112] = 0x28;
        sha224Input[113] = (byte) 0x89;
        sha224Input[114] = 0x2C;
        sha224Input[115] = 0x1F;
        sha224Input[116] = 0x1E;
        sha224Input[117] = 0x4E;
        sha224Input[118] = 0x27;
        sha224Input[119] = (byte) 0x8F;
        sha224Input[120] = (byte) 0xEE;
        sha224Input[121] = (byte) 0xB8;
        sha224Input[122] = (byte) 0x94;
        sha224Input[123] = (byte) 0x83;
        sha224Input[124] = (byte) 0x9D;
        sha224Input[125] = 0x4E;
        sha224Input[126] = 0x2F;
        sha224Input[127] = (byte) 0xDD;


        // A zeroed 128-byte array filled by the assignments below, like the two before it.
        byte[] sha256Input = new byte[128];
        sha256Input[0] = (byte) 0xB9;
        sha256Input[1] = 0x52;
        sha256Input[2] = (byte) 0x9A;
        sha256Input[3] = (byte) 0xBB;
        sha256Input[4] = (byte) 0xD9;
        sha256Input[5] = (byte) 0xAE;
        sha256Input[6] = (byte) 0x91;
        sha256Input[7] = (byte) 0xF4;
        sha256Input[8] = 0x18;
        sha256Input[9] = 0x72;
        sha256Input[10] = 0x02;
        sha256Input[11] = (byte) 0xAA;
        sha256Input[12] = 0x19;
        sha256Input[13] = 0x47;
        sha256Input[14] = 0x41;
        sha256Input[15] = (byte) 0xF4;
        sha256Input[16] = 0x68;
        sha256Input[17] = 0x15;
        sha256Input[18] = (byte) 0xE6;
        sha256Input[19] = 0x18;
        sha256Input[20] = 0x02;
        sha256Input[21] = 0x76;
        sha256Input[22] = 0x74;
        sha256Input[23] = (byte) 0xA0;
        sha256Input[24] = 0x18;
        sha256Input[25] = 0x6A;
        sha256Input[26] = 0x38;
        sha256Input[27] = (byte) 0xB0;
        sha256Input[28] = 0x10;
        sha256Input[29] = 0x4C;
        sha256Input[30] = 0x74;
        sha256Input[31] = (byte) 0x96;
        sha256Input[32] = (byte) 0xCD;
        sha256Input[33] = 0x04;
        sha256Input[34] = (byte) 0xBD;
        sha256Input[35] = (byte) 0xA3;
        sha256Input[36] = 0x30;
        sha256Input[37] = 0x7F;
        sha256Input[38] = (byte) 0xA2;
        sha256Input[39] = 0x39;
        sha256Input[40] = (byte) 0xDE;
        sha256Input[41] = 0x5C;
        sha256Input[42] = (byte) 0x8E;
        sha256Input[43] = 0x26;
        sha256Input[44] = 0x44;
        sha256Input[45] = (byte) 0xE8;
        sha256Input[46] = (byte) 0xF0;
        sha256Input[47] = 0x30;
        sha256Input[48] = (byte) 0xD9;
        sha256Input[49] = 0x4D;
        sha256Input[50] = (byte) 0x98;
        sha256Input[51] = (byte) 0xF1;
        sha256Input[52] = (byte) 0xA3;
        sha256Input[53] = 0x06;
        sha256Input[54] = 0x64;
        sha256Input[55] = (byte) 0xE6;
        sha256Input[56] = (byte) 0xFD;
        sha256Input[57] = (byte) 0x96;
        sha256Input[58] = 0x1D;
        sha256Input[59] = (byte) 0xC2;
        sha256Input[60] = (byte) 0x97;
        sha256Input[61] = 0x7A;
        sha256Input[62] = (byte) 0x9C;
        sha256Input[63] = 0x08;
        sha256Input[64] = (byte) 0xBE;
        sha256Input[65] = 0x5C;
        sha256Input[66] = 0x31;
        sha256Input[67] = (byte) 0xD8;
        sha256Input[68] = (byte) 0xDE;
        sha256Input[69] = (byte) 0x89;
        sha256Input[70] = 0x45;
        sha256Input[71] = 0x09;
        sha256Input[72] = 0x45;
        sha256Input[73] = (byte) 0xA5;
        sha256Input[74] = 0x3D;
        sha256Input[75] = 0x79;
        sha256Input[76] = 0x29;
        sha256Input[77] = (byte) 0x9E;
        sha256Input[78] = (byte) 0xA2;
        sha256Input[79] = (byte) 0xA1;
        sha256Input[80] = (byte) 0xED;
        sha256Input[81] = (byte) 0xDE;
        sha256Input[82] = 0x7F;
        sha256Input[83] = 0x6D;
        sha256Input[84] = (byte) 0xA0;
        sha256Input[85] = (byte) 0xC5;
        sha256Input[86] = 0x0B;
        sha256Input[87] = 0x4A;
        sha256Input[88] = (byte) 0xC7;
        sha256Input[89] = 0x56;
        sha256Input[90] = (byte) 0x88;
        sha256Input[91] = (byte) 0x80;
        sha256Input[92] = 0x5C;
        sha256Input[93] = 0x30;
        sha256Input[94] = 0x6B;
        sha256Input[95] = (byte) 0xC2;
        sha256Input[96] = 0x16;
        sha256Input[97] = (byte) 0xC0;
        sha256Input[98] = (byte) 0xBD;
        sha256Input[99] = 0x03;
        sha256Input[100] = (byte) 0xEB;
        sha256Input[101] = (byte) 0xB6;
        sha256Input[102] = (byte) 0xC1;
        sha256Input[103] = (byte) 0x8C;
        sha256Input[104] = (byte) 0xD4;
        sha256Input[105] = (byte) 0xB5;
        sha256Input[106] = (byte) 0xD7;
        sha256Input[107] = 0x4C;
        sha256Input[108] = (byte) 0xD0;
        sha256Input[109] = 0x4F;
        sha256Input[110] = (byte) 0xA0;
        sha256Input[111] = 0x6F;
        sha256Input[112] = 0x2B;
        sha256Input[113] = 0x30;
        sha256Input[114] = 0x63;
        sha256Input[115] = 0x32;
        sha256Input[117] = (byte) 0x99;
        sha256Input[118] = (byte) 0xB0;
        sha256Input[119] = (byte) 0xF5;
        sha256Input[120] = (byte) 0xFD;
        sha256Input[121] = 0x11;
        sha256Input[122] = 0x43;
        sha256Input[123] = (byte) 0x91;
        sha256Input[124] = 0x66;
        sha256Input[125] = 0x57;
        sha256Input[126] = 0x2A;
        sha256Input[127] = (byte) 0xED;


        // Unlike the three inputs above, this message and the one below are written as array
        // literals, so their length is the number of listed values.
        byte[] sha384Input = {0x74, 0x44, 0x6E, 0x10, (byte) 0xFA, 0x3B, 0x2B, 0x2B, (byte) 0xED,
                (byte) 0xD2, 0x50, 0x42, 0x5B, (byte) 0xB4, 0x68, 0x01, 0x4B, (byte) 0x9A,
                (byte) 0xDB, 0x7C, (byte) 0x95, (byte) 0xC8, 0x68, (byte) 0xCF, (byte) 0xF7,
                (byte) 0xDA, (byte) 0xCF, 0x01, 0x64, (byte) 0xC0, (byte) 0xCE, 0x2F,
                (byte) 0x9F, 0x08, 0x4F, (byte) 0xE6, 0x09, 0x5B, (byte) 0xE0, (byte) 0xD0,
                (byte) 0xB8, 0x4B, 0x63, (byte) 0x93, (byte) 0xC8, 0x4C, 0x07, (byte) 0xF6,
                (byte) 0xF6, (byte) 0xFF, 0x77, 0x46, 0x6A, (byte) 0xB7, 0x51, (byte) 0xF8, (byte) 0xD5,
                0x36, (byte) 0xD9, (byte) 0x8F, (byte) 0xBC, (byte) 0xB7, (byte) 0xEF, (byte) 0xC0, 0x14, 0x32,
                0x3E, (byte) 0xD4, 0x0E, (byte) 0xDB, (byte) 0xB7, 0x4F, 0x34, (byte) 0xEB, 0x3E,
                (byte) 0xCF, (byte) 0xB5, (byte) 0xA4, (byte) 0xA2, 0x36, (byte) 0xFD, (byte) 0x8F,
                (byte) 0xD3, 0x0B, (byte) 0x89, 0x09, 0x4F, 0x1E, (byte) 0xFA, (byte) 0xFD,
                (byte) 0xDE, 0x6B, 0x68, (byte) 0xF3, 0x7F, 0x41, (byte) 0xF8, 0x4A, (byte) 0xA2,
                (byte) 0xA4, (byte) 0xB1, (byte) 0xC1, (byte) 0x97, (byte) 0xEF, (byte) 0x8B, 0x3D,
                0x47, (byte) 0xBE, (byte) 0xC9, (byte) 0xC6, 0x22, 0x0A, (byte) 0x89, (byte) 0xD2,
                0x58, (byte) 0x96, (byte) 0x9A, (byte) 0xC6, 0x4C, (byte) 0x8A, (byte) 0x8D,
                (byte) 0xBA, 0x46, 0x5E, 0x0F, 0x7C, 0x67, (byte) 0xFA};

        byte[] sha512Input = {0x6E, (byte) 0xF3, (byte) 0xD7, (byte) 0x80, 0x74, (byte) 0xFC,
                (byte) 0xAA, (byte) 0x81, 0x49, 0x36, 0x13, 0x43, 0x4E, (byte) 0x8D, 0x1C, 0x39,
                0x75, 0x3B, (byte) 0xEA, (byte) 0x87, (byte) 0xA5, (byte) 0x9A, 0x3F, 0x72, 0x60,
                0x36, 0x44, 0x15, (byte) 0xA3, 0x27, (byte) 0x86, 0x56, 0x0D, (byte) 0x9E, 0x3E,
                0x19, 0x44, (byte) 0xBD, (byte) 0xD5, (byte) 0xB4, (byte) 0x95, (byte) 0xAC,
                (byte) 0xA7, (byte) 0xA2, (byte) 0xDA, (byte) 0xE9, 0x08, 0x7B, (byte) 0xA1,
                (byte) 0xDF, (byte) 0x84, 0x23, (byte) 0x8A, (byte) 0xBB, 0x6B, 0x42, (byte) 0xF1,
                0x7B, (byte) 0x8E, (byte) 0xF5, (byte) 0xCD, 0x47, 0x43, (byte) 0xC4, (byte) 0xD8,
                0x05, (byte) 0xAF, (byte) 0xD3, (byte) 0xF1, 0x28, 0x44, 0x5C, (byte) 0xBE,
                (byte) 0xC8, (byte) 0x88, 0x5C, (byte) 0x95, (byte) 0xF8, 0x18, (byte) 0x8D,
                (byte) 0x9D, 0x54, (byte) 0xED, (byte) 0x95, 0x30, (byte) 0xD9, (byte) 0xDF,
                0x7D, (byte) 0x84, (byte) 0xFA, 0x67, 0x64, (byte) 0x8B, (byte) 0xEF, (byte) 0xA9,
                0x75, 0x17, 0x51, (byte) 0xB2, 0x16, 0x42, (byte) 0xE4, (byte) 0xFE, 0x62, 0x0D,
                (byte) 0xB4, 0x3D, (byte) 0xDA, 0x47, 0x63, 0x56, 0x57, (byte) 0xB1, (byte) 0xC1,
                (byte) 0xAD, 0x44, 0x5F, (byte) 0x9D, (byte) 0xA2, 0x09, 0x61, (byte) 0xDB, 0x5A,
                (byte) 0xCA, (byte) 0xA3, (byte) 0xC7, (byte) 0xC1, 0x52};

        // Each expected MAC is as long as the output of its hash: 20, 28, 32, 48 and 64 bytes for
        // SHA1, SHA224, SHA256, SHA384 and SHA512.
        byte[] sha1Mac = {0x4E, (byte) 0xDC, (byte) 0xD6, 0x0A, 0x1F, (byte) 0xA1, (byte) 0x89,
                0x62, (byte) 0x96, (byte) 0xDC, (byte) 0xBB, 0x57, 0x7B, 0x3A, (byte) 0xBD,
                (byte) 0xA4, 0x57, (byte) 0xA1, 0x77, 0x6E};
        byte[] sha224Mac = {0x02, 0x4E, 0x28, 0x3B, (byte) 0xFB, 0x23, (byte) 0xBE, 0x65, 0x53,
                0x72, 0x1A, (byte) 0xA5, 0x5D, 0x4A, (byte) 0xB7, 0x01, (byte) 0xFA, (byte) 0xA4,
                (byte) 0xF5, 0x4B, (byte) 0x8B, (byte) 0xC8, 0x5B, 0x6F, 0x2D, 0x75, (byte) 0xC0,
                0x2F};
        byte[] sha256Mac = {(byte) 0xD4, 0x49, (byte) 0x9C, 0x28, 0x70, 0x49, 0x40, 0x72, 0x52,
                (byte) 0xC6, 0x4A, 0x58, (byte) 0x8C, (byte) 0xA4, (byte) 0xEF, (byte) 0xD2, 0x6F,
                (byte) 0xAF, (byte) 0xE6, 0x27, 0x08, (byte) 0xDF, 0x4F, 0x5C, (byte) 0xBC, 0x0A,
                (byte) 0xAD, (byte) 0x95, (byte) 0x8B, 0x72, 0x5C, 0x43};
        byte[] sha384Mac = {(byte) 0xA9, 0x6E, 0x04, 0x3C, 0x2A, (byte) 0x8D, 0x1C, (byte) 0xC0,
                (byte) 0xF6, (byte) 0xEC, (byte) 0xD0, (byte) 0xAB, (byte) 0x8B, 0x38, 0x7E, 0x23,
                (byte) 0x81, 0x0D, (byte) 0xA7, 0x23, (byte) 0x9D, 0x3E, 0x43, (byte) 0xD7,
                (byte) 0xEC, 0x1B, 0x5E, 0x74, (byte) 0xBF, (byte) 0xDC, 0x70, 0x04, (byte) 0xAB,
                (byte) 0x88, (byte) 0xEC, (byte) 0xF4, 0x2C, 0x4A, (byte) 0xA0, 0x63, (byte) 0xA5,
                0x20, 0x03, (byte) 0xD1, (byte) 0x83, (byte) 0xA8, (byte) 0x94, (byte) 0x92};
        byte[] sha512Mac = {0x68, 0x16, 0x56, (byte) 0xBD, (byte) 0xCF, 0x5C, (byte) 0x9C, 0x3F,
                (byte) 0xEC, 0x2C, (byte) 0xE6, (byte) 0xF0, (byte) 0xEA, 0x5C, 0x63, (byte) 0x9D,
                (byte) 0x9C, 0x7A, 0x54, 0x13, 0x5F, (byte) 0x8C, (byte) 0xB8, 0x68, (byte) 0x92,
                0x06, 0x5D, (byte) 0xB9, 0x09, 0x24, 0x6C, (byte) 0xE7, 0x78, 0x70, 0x6C, 0x2E,
                (byte) 0xE3, (byte) 0xD6, 0x41, 0x08, 0x73, 0x61, 0x3E, 0x7B, (byte) 0xFE, 0x3A,
                (byte) 0xD3, 0x05, (byte) 0xBF, 0x2F, (byte) 0xC4, 0x1B, (byte) 0xC0, 0x24, 0x2A,
                0x15, 0x7F, (byte) 0xB0, 0x25, 0x32, 0x77, 0x44, (byte) 0x83, 0x4A};

        // All five checks share one try block, so a CryptoException from any call skips the ones
        // after it.
        try {
            byte[] hmacOut;
            boolean flag = false;
            // 2 is the SHA1 value from getHmcAlg. BytesUtil.isEqual compares the stored MAC with
            // the device output.
            hmacOut = crypto.generateHMAC(2, sha1Key, sha1Input);
            flag = BytesUtil.isEqual(sha1Mac, hmacOut);
            System.out.println("SHA1比较:" + flag);

            // 32 is the SHA224 value from getHmcAlg.
            hmacOut = crypto.generateHMAC(32, sha224Key, sha224Input);
            flag = BytesUtil.isEqual(sha224Mac, hmacOut);
            System.out.println("SHA224比较:" + flag);

            // 4 selects SHA256, as menu choice 3 does.
            hmacOut = crypto.generateHMAC(4, sha256Key, sha256Input);
            flag = BytesUtil.isEqual(sha256Mac, hmacOut);
            System.out.println("SHA256比较:" + flag);

            // 16 selects SHA384. Note that it is passed before SHA512's 8, even though its flag
            // value is larger.
            hmacOut = crypto.generateHMAC(16, sha384Key, sha384Input);
            flag = BytesUtil.isEqual(sha384Mac, hmacOut);
            System.out.println("SHA384比较:" + flag);

            // 8 selects SHA512, matching menu choice 4 in getHmcAlg.
            hmacOut = crypto.generateHMAC(8, sha512Key, sha512Input);
            flag = BytesUtil.isEqual(sha512Mac, hmacOut);
            System.out.println("SHA512比较:" + flag);

        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * PBKDF2算法
     *
     * @throws IOException
     */
    private void genPBKDF2Key() throws IOException {
        // The PRF hash uses the same menu and flag values as the HMAC tests, so 3 means SHA256
        // (value 4).
        int algT = this.getHmcAlg();

        System.out.print("迭代次数：");
        String iteraCountStr = new BufferedReader(new InputStreamReader(System.in, "utf-8"))
                .readLine();
        // The iteration count is passed through unchecked. 0 or a negative value reaches the
        // device as typed.
        int iteraCount = Integer.parseInt(iteraCountStr);
        System.out.print("输出长度[字节]：");
        String outLengthStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        // Number of derived key bytes requested. For example, 32 asks for a 256-bit key.
        int outLength = Integer.parseInt(outLengthStr);

        System.out.print("口令：");
        // Read as raw text with no parsing. At end of input this is null, and the toCharArray call
        // below throws NullPointerException.
        String pwd = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
        System.out.print("盐：");
        String salt = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();

        byte[] key = null;

        try {
            // The password goes in as characters, and the salt as its UTF-8 bytes. For example,
            // salt "ab" is 2 bytes, while one CJK character takes 3.
            key = crypto.genPBKDF2Key(algT, iteraCount, outLength, pwd.toCharArray(), salt.getBytes("utf-8"));
        } catch (CryptoException e) {
            e.printStackTrace();
            return;
        }
        System.out.println("-->PBKDF2Key:\n" + PrintUtil.toHexString(key));
    }

    public static void main(String[] args) throws Exception {
        // With no arguments it only prints the usage banner and exits without contacting any
        // device.
        if (args.length == 0) {
            StringBuffer text = new StringBuffer();
            text.append("[Version]\n");
            text.append("\n");
            text.append("  ____    _    _   _ ____  _____ ____    ____                  _                   \n");
            text.append(" / ___|  / \\  | \\ | / ___|| ____/ ___|  / ___|_ __ _   _ _ __ | |_ ___           \n");
            text.append(
                    " \\___ \\ / _ \\ |  \\| \\___ \\|  _|| |     | |   | '__| | | | '_ \\| __/ _ \\    \n");
            text.append(
                    "  ___) / ___ \\| |\\  |___) | |__| |___  | |___| |  | |_| | |_) | || (_) |         \n");
            text.append(
                    " |____/_/   \\_|_| \\_|____/|_____\\____|  \\____|_|   \\__, | .__/ \\__\\___/     \n");
            text.append(
                    "                                                   |___/|_|                        \n");
            text.append(" Version:        <v5.3.3.RELEASE>  Release-5.3.3.2\n");

            text.append("[调用]\n");
            text.append("1.SwxaDeviceFactory.getInstance():\n");
            text.append(
                    "\t调用默认的com.quatetix.devicev4.crypto_hsm.SDSCryptoFactory.\n");
            text.append(
                    "2.SwxaDeviceFactory.getInstance(String deviceFactoryName)：\n");
            text.append(
                    "\t传递类似“com.quatetix.devicev4.crypto_hsm.SDSCryptoFactory”的全路径，调用特定的加密设别工厂获取加密对象.\n");
            text.append(
                    "3.SwxaDeviceFactory.getInstance(String deviceFactoryName, String userConfigFile)：\n");
            text.append(
                    "\t传递类似“com.quatetix.devicev4.crypto_hsm.SDSCryptoFactory”的全路径|Null|\"\","
                            + "以及配置文件的路径，调用特定的加密设别工厂获取加密对象.Null|\"\"的情况下调用"
                            + "默认的工厂类。\n");
            // The banner lists the three factory entry points that the argument forms below
            // correspond to.
            System.out.println(text.toString());
        } else {
            // The first argument must be "quatetix" in any letter case. The argument count picks the
            // constructor.
            Main instanseHSMTest = null;
            // java quatetix Default
            if (args.length == 1 && "quatetix".equalsIgnoreCase(args[0])) {
                System.out.println("1个参数：quatetix");
                // One argument: the default factory with no config file.
                instanseHSMTest = new Main();
                Main.doTest(instanseHSMTest);
            } else if (args.length == 2 && "quatetix".equalsIgnoreCase(args[0])) {
                if ("default".equalsIgnoreCase(args[1])) {
                    System.out.println("2个参数：quatetix default");
                    // The word "default" in any letter case becomes a null factory name. Any other
                    // text is taken as the factory class name.
                    instanseHSMTest = new Main(null);
                } else {
                    System.out.println("2个参数：quatetix deviceFactoryName");
                    instanseHSMTest = new Main(args[1]);
                }
                Main.doTest(instanseHSMTest);
            } else if (args.length == 3 && "quatetix".equalsIgnoreCase(args[0])) {
                if ("default".equalsIgnoreCase(args[1])) {
                    System.out.println("3个参数：quatetix default userConfigFile");
                    // With three arguments, "default" still means a null factory name, while the
                    // config file path is passed as given.
                    instanseHSMTest = new Main(null, args[2]);
                } else {
                    System.out.println("3个参数：quatetix deviceFactoryName userConfigFile");
                    // A named factory together with a config file.
                    instanseHSMTest = new Main(args[1], args[2]);
                }
                Main.doTest(instanseHSMTest);
            } else {
                // Wrong first argument, or more than three arguments: only a greeting is printed
                // and no device is opened.
                System.out.println("Hello world!");
            }
        }

    }

    /**
     * @param instanseHSMTest
     * @throws IOException
     */
    public static void doTest(Main instanseHSMTest) throws IOException {
        // Runs until the user picks 0 or any number with no case. A CryptoException inside a test
        // only returns to this loop, while an IOException or NumberFormatException ends it.
        while (true) {
            System.out.println("++++++++++++++++++++++++++++++++++Crypto功能测试++++++++++++++++++++++++++++++++");

            System.out.println("1:获取设备信息\t2:产生随机数");
            System.out.println(
                    "3:获取RSA内部公钥  4：产生外部RSA密钥对  5:内部RSA加密解密 6:内部RSA签名验签  7:外部RSA加密解密 8:外部RSA签名验签 ");
            System.out.println(
                    "9：获取SM2公钥     10:产生外部SM2密钥对 11:内部SM2加密解密\t    12:外部SM2加密解密  13:内部SM2签名验签 14:外部SM2签名验签");
            System.out.println(
                    "15:内部对称密钥加密解密   16:外部对称密钥加密解密    17:(金融)内部对称密钥校验值");
            System.out.println(
                    "18:获取DSA内部公钥  19：产生DSA外部密钥对  20:内部DSA签名验签  21:外部DSA签名验签");
            System.out.println(
                    "22:获取ECDSA内部公钥  23：产生ECDSA外部密钥对  24:内部ECDSA签名验签  25:外部ECDSA签名验签");
            System.out.println("26:内部密钥Hmac  27:外部密钥Hmac 28:外部密钥Hmac[标准数据]");
            System.out.println("29:PBKDF2");
            System.out.println("30:2020年12月3日");
            System.out.println();
            System.out.println("0：退出");

            System.out.println(
                    "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
            System.out.print("选择测试：");
            String choiceStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
            // A non-numeric choice throws NumberFormatException here, which propagates out of
            // doTest and main.
            int choice = Integer.parseInt(choiceStr);
            // Each case calls one private test on the given instance. All of them share the static
            // device handle set when that instance was built.
            switch (choice) {
                // Explicit exit: returns to main, which then ends.
                case 0:
                    return;
                case 1:
                    // Tests 1 and 2 take no key. They read device information or device random
                    // bytes.
                    instanseHSMTest.getDeviceInfo_Test();
                    break;
                case 2:
                    instanseHSMTest.createRandom_Test();
                    break;
                case 3:
                    // Cases 3 to 8 are RSA: stored-key tests use an index and type, and
                    // generated-key tests create their own pair.
                    instanseHSMTest.getInternalRSAPubKey();
                    break;
                case 4:
                    instanseHSMTest.creatExternalRSAKeyPair();
                    break;
                case 5:
                    instanseHSMTest.internalRSAEnc_Dec();
                    break;
                case 6:
                    instanseHSMTest.internalRSASign_Verfiy();
                    break;
                case 7:
                    instanseHSMTest.externalRSAEnc_Dec();
                    break;
                case 8:
                    instanseHSMTest.externalRSASign_Verfiy();
                    break;
                case 9:
                    // Cases 9 to 14 are the SM2 counterparts, in the same order of public key, key
                    // pair, encryption and signing.
                    instanseHSMTest.getInternalSM2PubKey();
                    break;
                case 10:
                    instanseHSMTest.creatExternalSM2KeyPair();
                    break;
                case 11:
                    instanseHSMTest.internalSM2Enc_Dec();
                    break;
                case 12:
                    instanseHSMTest.externalSM2Enc_Dec();
                    break;
                case 13:
                    instanseHSMTest.internalSM2Sign_Verfiy();
                    break;
                case 14:
                    instanseHSMTest.externalSM2Sign_Verfiy();
                    break;
                case 15:
                    // Cases 15 to 17 are symmetric: stored key, generated key, then the fixed 3DES
                    // check.
                    instanseHSMTest.internalSysEnc_Dec();
                    break;
                case 16:
                    instanseHSMTest.externalSysEnc_Dec();
                    break;
                case 17:
                    instanseHSMTest.internalSysCheck();
                    break;
                case 18:
                    // Cases 18 to 25 are DSA and ECDSA, in the same pattern of public key, key
                    // pair, internal signing and external signing.
                    instanseHSMTest.getInternalDSAPubKey();
                    break;
                case 19:
                    instanseHSMTest.creatExternalDSAKeyPair();
                    break;
                case 20:
                    instanseHSMTest.internalDSASign_Verfiy();
                    break;
                case 21:
                    instanseHSMTest.externalDSASign_Verfiy();
                    break;
                case 22:
                    instanseHSMTest.getInternalECDSAPubKey();
                    break;
                case 23:
                    instanseHSMTest.creatExternalECDSAKeyPair();
                    break;
                case 24:
                    instanseHSMTest.internalECDSASign_Verfiy();
                    break;
                case 25:
                    instanseHSMTest.externalECDSASign_Verfiy();
                    break;
                case 26:
                    // Cases 26 to 29 cover HMAC with stored, random and fixed keys, then PBKDF2.
                    instanseHSMTest.internalHMAC();
                    break;
                case 27:
                    instanseHSMTest.externalHMAC();
                    break;
                case 28:
                    instanseHSMTest.externalStandardHMAC();
                    break;
                case 29:
                    instanseHSMTest.genPBKDF2Key();
                    break;
                // Any number without a case, including the 30 shown in the menu, ends the loop
                // just like 0.
                default:
                    return;
            }
        }

    }

}
