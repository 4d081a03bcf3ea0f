/*
 * Lists the byte tags of the message union, with a parallel names table so a tag read from a
 * buffer can be turned into its constant's name through name(). Each tag is a fixed wire value:
 * renumbering one changes how existing buffers are read, and names must keep the same order as the
 * constants.
 */
package ccsp.hsm;

@SuppressWarnings("unused")
/** 消息联合体 */
public final class SDFMsg {
  /**
   * The class holds only static members, so there is nothing to instantiate.
   */
  private SDFMsg() { }
  /**
   * Zero marks an empty union; SDFRootMsg.anyType() also returns 0 when its type field is absent,
   * so an unset tag and NONE read the same.
   */
  public static final byte NONE = 0;
  /**
   * From here values come in request/response pairs: each request is odd and its response is the
   * request plus one, e.g. 1 and 2, so a response tag minus one gives its request.
   */
  public static final byte SDF_GenerateKey_Ex_Request = 1;
  public static final byte SDF_GenerateKey_Ex_Response = 2;
  public static final byte SDF_ExportKeyWithCipher_Request = 3;
  public static final byte SDF_ExportKeyWithCipher_Response = 4;
  public static final byte SDF_ImportKeyWithCipher_Request = 5;
  public static final byte SDF_ImportKeyWithCipher_Response = 6;
  public static final byte SDF_GenerateRandom_Request = 7;
  public static final byte SDF_GenerateRandom_Response = 8;
  public static final byte SDF_GenerateKeyPair_ECC_Request = 9;
  public static final byte SDF_GenerateKeyPair_ECC_Response = 10;
  /**
   * Encrypt and Decrypt without an algorithm suffix occupy 11 to 14, just before the RSA block.
   */
  public static final byte SDF_Encrypt_Request = 11;
  public static final byte SDF_Encrypt_Response = 12;
  public static final byte SDF_Decrypt_Request = 13;
  public static final byte SDF_Decrypt_Response = 14;
  /**
   * RSA operations take 15 to 22, Internal before External, and public before private within each.
   */
  public static final byte SDF_InternalPublicKeyOperation_RSA_Request = 15;
  public static final byte SDF_InternalPublicKeyOperation_RSA_Response = 16;
  public static final byte SDF_InternalPrivateKeyOperation_RSA_Request = 17;
  public static final byte SDF_InternalPrivateKeyOperation_RSA_Response = 18;
  public static final byte SDF_ExternalPublicKeyOperation_RSA_Request = 19;
  public static final byte SDF_ExternalPublicKeyOperation_RSA_Response = 20;
  public static final byte SDF_ExternalPrivateKeyOperation_RSA_Request = 21;
  public static final byte SDF_ExternalPrivateKeyOperation_RSA_Response = 22;
  /**
   * ECC operations take 23 to 38: Internal encrypt/decrypt, then External encrypt/decrypt, then
   * the same order again for sign/verify.
   */
  public static final byte SDF_InternalEncrypt_ECC_Request = 23;
  public static final byte SDF_InternalEncrypt_ECC_Response = 24;
  public static final byte SDF_InternalDecrypt_ECC_Request = 25;
  public static final byte SDF_InternalDecrypt_ECC_Response = 26;
  public static final byte SDF_ExternalEncrypt_ECC_Request = 27;
  public static final byte SDF_ExternalEncrypt_ECC_Response = 28;
  public static final byte SDF_ExternalDecrypt_ECC_Request = 29;
  public static final byte SDF_ExternalDecrypt_ECC_Response = 30;
  public static final byte SDF_InternalSign_ECC_Request = 31;
  public static final byte SDF_InternalSign_ECC_Response = 32;
  public static final byte SDF_InternalVerify_ECC_Request = 33;
  public static final byte SDF_InternalVerify_ECC_Response = 34;
  public static final byte SDF_ExternalSign_ECC_Request = 35;
  public static final byte SDF_ExternalSign_ECC_Response = 36;
  public static final byte SDF_ExternalVerify_ECC_Request = 37;
  public static final byte SDF_ExternalVerify_ECC_Response = 38;
  /**
   * Key generation with IPK or EPK spans 39 to 46, with the ECC forms before the RSA forms.
   */
  public static final byte SDF_GenerateKeyWithIPK_ECC_Request = 39;
  public static final byte SDF_GenerateKeyWithIPK_ECC_Response = 40;
  public static final byte SDF_GenerateKeyWithEPK_ECC_Request = 41;
  public static final byte SDF_GenerateKeyWithEPK_ECC_Response = 42;
  public static final byte SDF_GenerateKeyWithIPK_RSA_Request = 43;
  public static final byte SDF_GenerateKeyWithIPK_RSA_Response = 44;
  public static final byte SDF_GenerateKeyWithEPK_RSA_Request = 45;
  public static final byte SDF_GenerateKeyWithEPK_RSA_Response = 46;
  /**
   * ImportKeyWithISK uses 47 to 50, ECC then RSA; the KEK generate and import pairs follow at 51
   * to 54.
   */
  public static final byte SDF_ImportKeyWithISK_ECC_Request = 47;
  public static final byte SDF_ImportKeyWithISK_ECC_Response = 48;
  public static final byte SDF_ImportKeyWithISK_RSA_Request = 49;
  public static final byte SDF_ImportKeyWithISK_RSA_Response = 50;
  public static final byte SDF_GenerateKeyWithKEK_Request = 51;
  public static final byte SDF_GenerateKeyWithKEK_Response = 52;
  public static final byte SDF_ImportKeyWithKEK_Request = 53;
  public static final byte SDF_ImportKeyWithKEK_Response = 54;
  /**
   * SM9 operations span 55 to 74, ten request/response pairs from master public key export through
   * Decap.
   */
  public static final byte SDF_ExportSignMasterPublicKey_SM9_Request = 55;
  public static final byte SDF_ExportSignMasterPublicKey_SM9_Response = 56;
  public static final byte SDF_ExportEncMasterPublicKey_SM9_Request = 57;
  public static final byte SDF_ExportEncMasterPublicKey_SM9_Response = 58;
  public static final byte SDF_GenerateSignUserPrivateKey_SM9_Request = 59;
  public static final byte SDF_GenerateSignUserPrivateKey_SM9_Response = 60;
  public static final byte SDF_GenerateEncUserPrivateKey_SM9_Request = 61;
  public static final byte SDF_GenerateEncUserPrivateKey_SM9_Response = 62;
  public static final byte SDF_Sign_SM9_Request = 63;
  public static final byte SDF_Sign_SM9_Response = 64;
  public static final byte SDF_Verify_SM9_Request = 65;
  public static final byte SDF_Verify_SM9_Response = 66;
  public static final byte SDF_Encrypt_SM9_Request = 67;
  public static final byte SDF_Encrypt_SM9_Response = 68;
  public static final byte SDF_Decrypt_SM9_Request = 69;
  public static final byte SDF_Decrypt_SM9_Response = 70;
  public static final byte SDF_Encap_SM9_Request = 71;
  public static final byte SDF_Encap_SM9_Response = 72;
  public static final byte SDF_Decap_SM9_Request = 73;
  public static final byte SDF_Decap_SM9_Response = 74;
  /**
   * Batch operations take 75 to 80; 81 and 82 hold the extra SM9 key generation pair.
   */
  public static final byte SDF_BatchEncrypt_Request = 75;
  public static final byte SDF_BatchEncrypt_Response = 76;
  public static final byte SDF_BatchDecrypt_Request = 77;
  public static final byte SDF_BatchDecrypt_Response = 78;
  public static final byte SDF_BatchHMAC_Request = 79;
  public static final byte SDF_BatchHMAC_Response = 80;
  public static final byte SDF_GenerateSm9Key_Ex_Request = 81;
  public static final byte SDF_GenerateSm9Key_Ex_Response = 82;
  /**
   * This pair closes the list at 84, the highest tag. A byte tag can go no higher than 127, so at
   * most 43 more values fit before the sign bit.
   */
  public static final byte SAF_RACAL_SendReqAndRecvRes_Request = 83;
  public static final byte SAF_RACAL_SendReqAndRecvRes_Response = 84;

  /**
   * Index equals tag value: names[v] is the name of the constant whose value is v, with 85 entries
   * for 0 to 84. The trailing comma adds no element. Adding a tag means adding its name here at
   * the same position.
   */
  public static final String names[] = { "NONE", "SDF_GenerateKey_Ex_Request", "SDF_GenerateKey_Ex_Response", "SDF_ExportKeyWithCipher_Request", "SDF_ExportKeyWithCipher_Response", "SDF_ImportKeyWithCipher_Request", "SDF_ImportKeyWithCipher_Response", "SDF_GenerateRandom_Request", "SDF_GenerateRandom_Response", "SDF_GenerateKeyPair_ECC_Request", "SDF_GenerateKeyPair_ECC_Response", "SDF_Encrypt_Request", "SDF_Encrypt_Response", "SDF_Decrypt_Request", "SDF_Decrypt_Response", "SDF_InternalPublicKeyOperation_RSA_Request", "SDF_InternalPublicKeyOperation_RSA_Response", "SDF_InternalPrivateKeyOperation_RSA_Request", "SDF_InternalPrivateKeyOperation_RSA_Response", "SDF_ExternalPublicKeyOperation_RSA_Request", "SDF_ExternalPublicKeyOperation_RSA_Response", "SDF_ExternalPrivateKeyOperation_RSA_Request", "SDF_ExternalPrivateKeyOperation_RSA_Response", "SDF_InternalEncrypt_ECC_Request", "SDF_InternalEncrypt_ECC_Response", "SDF_InternalDecrypt_ECC_Request", "SDF_InternalDecrypt_ECC_Response", "SDF_ExternalEncrypt_ECC_Request", "SDF_ExternalEncrypt_ECC_Response", "SDF_ExternalDecrypt_ECC_Request", "SDF_ExternalDecrypt_ECC_Response", "SDF_InternalSign_ECC_Request", "SDF_InternalSign_ECC_Response", "SDF_InternalVerify_ECC_Request", "SDF_InternalVerify_ECC_Response", "SDF_ExternalSign_ECC_Request", "SDF_ExternalSign_ECC_Response", "SDF_ExternalVerify_ECC_Request", "SDF_ExternalVerify_ECC_Response", "SDF_GenerateKeyWithIPK_ECC_Request", "SDF_GenerateKeyWithIPK_ECC_Response", "SDF_GenerateKeyWithEPK_ECC_Request", "SDF_GenerateKeyWithEPK_ECC_Response", "SDF_GenerateKeyWithIPK_RSA_Request", "SDF_GenerateKeyWithIPK_RSA_Response", "SDF_GenerateKeyWithEPK_RSA_Request", "SDF_GenerateKeyWithEPK_RSA_Response", "SDF_ImportKeyWithISK_ECC_Request", "SDF_ImportKeyWithISK_ECC_Response", "SDF_ImportKeyWithISK_RSA_Request", "SDF_ImportKeyWithISK_RSA_Response", "SDF_GenerateKeyWithKEK_Request", "SDF_GenerateKeyWithKEK_Response", "SDF_ImportKeyWithKEK_Request", "SDF_ImportKeyWithKEK_Response", "SDF_ExportSignMasterPublicKey_SM9_Request", "SDF_ExportSignMasterPublicKey_SM9_Response", "SDF_ExportEncMasterPublicKey_SM9_Request", "SDF_ExportEncMasterPublicKey_SM9_Response", "SDF_GenerateSignUserPrivateKey_SM9_Request", "SDF_GenerateSignUserPrivateKey_SM9_Response", "SDF_GenerateEncUserPrivateKey_SM9_Request", "SDF_GenerateEncUserPrivateKey_SM9_Response", "SDF_Sign_SM9_Request", "SDF_Sign_SM9_Response", "SDF_Verify_SM9_Request", "SDF_Verify_SM9_Response", "SDF_Encrypt_SM9_Request", "SDF_Encrypt_SM9_Response", "SDF_Decrypt_SM9_Request", "SDF_Decrypt_SM9_Response", "SDF_Encap_SM9_Request", "SDF_Encap_SM9_Response", "SDF_Decap_SM9_Request", "SDF_Decap_SM9_Response", "SDF_BatchEncrypt_Request", "SDF_BatchEncrypt_Response", "SDF_BatchDecrypt_Request", "SDF_BatchDecrypt_Response", "SDF_BatchHMAC_Request", "SDF_BatchHMAC_Response", "SDF_GenerateSm9Key_Ex_Request", "SDF_GenerateSm9Key_Ex_Response", "SAF_RACAL_SendReqAndRecvRes_Request", "SAF_RACAL_SendReqAndRecvRes_Response", };

  /**
   * Plain array lookup: name(12) returns "SDF_Encrypt_Response", while a negative tag or one above
   * 84 throws ArrayIndexOutOfBoundsException. A byte from anyType() widens to int here, so it can
   * be passed directly.
   */
  public static String name(int e) { return names[e]; }
}
