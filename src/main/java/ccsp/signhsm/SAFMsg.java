/*
 * Defines byte tags 0 to 32 and a parallel name table for a union of message kinds. Each odd tag
 * is a request and the next even tag is its response, while 0 means no message. name maps a tag
 * back to the spelling of its constant; for example, name(5) gives
 * "SAF_Pkcs7_EncodeSignedData_Request". Every value fits a signed byte, such as the anyType field
 * that SAFRootMsg reads.
 */
package ccsp.signhsm;

/**
 * Union type tags for the SAF request and response messages.
 */
@SuppressWarnings("unused")
public final class SAFMsg {
  /**
   * The private constructor prevents instances, so only the static members can be used.
   */
  private SAFMsg() { }
  /**
   * Tag 0 is also what SAFRootMsg.anyType returns when the type field is absent.
   */
  public static final byte NONE = 0;
  /**
   * Tags 1 to 16 cover the plain, signed, enveloped and digested PKCS#7 forms, each as an encode
   * pair followed by a decode pair, with the request before the response.
   */
  public static final byte SAF_Pkcs7_EncodeData_Request = 1;
  public static final byte SAF_Pkcs7_EncodeData_Response = 2;
  public static final byte SAF_Pkcs7_DecodeData_Request = 3;
  public static final byte SAF_Pkcs7_DecodeData_Response = 4;
  public static final byte SAF_Pkcs7_EncodeSignedData_Request = 5;
  public static final byte SAF_Pkcs7_EncodeSignedData_Response = 6;
  public static final byte SAF_Pkcs7_DecodeSignedData_Request = 7;
  public static final byte SAF_Pkcs7_DecodeSignedData_Response = 8;
  public static final byte SAF_Pkcs7_EncodeEnvelopedData_Request = 9;
  public static final byte SAF_Pkcs7_EncodeEnvelopedData_Response = 10;
  public static final byte SAF_Pkcs7_DecodeEnvelopedData_Request = 11;
  public static final byte SAF_Pkcs7_DecodeEnvelopedData_Response = 12;
  public static final byte SAF_Pkcs7_EncodeDigestedData_Request = 13;
  public static final byte SAF_Pkcs7_EncodeDigestedData_Response = 14;
  public static final byte SAF_Pkcs7_DecodeDigestedData_Request = 15;
  public static final byte SAF_Pkcs7_DecodeDigestedData_Response = 16;
  /**
   * Tags 17 to 32 cover the SM2 signed-and-enveloped, signed, enveloped and detached signed forms,
   * in the same encode-then-decode, request-then-response order.
   */
  public static final byte SAF_SM2_EncodeSignedAndEnvelopedData_Request = 17;
  public static final byte SAF_SM2_EncodeSignedAndEnvelopedData_Response = 18;
  public static final byte SAF_SM2_DecodeSignedAndEnvelopedData_Request = 19;
  public static final byte SAF_SM2_DecodeSignedAndEnvelopedData_Response = 20;
  public static final byte SAF_SM2_EncodeSignedData_Request = 21;
  public static final byte SAF_SM2_EncodeSignedData_Response = 22;
  public static final byte SAF_SM2_DecodeSignedData_Request = 23;
  public static final byte SAF_SM2_DecodeSignedData_Response = 24;
  public static final byte SAF_SM2_EncodeEnvelopedData_Request = 25;
  public static final byte SAF_SM2_EncodeEnvelopedData_Response = 26;
  public static final byte SAF_SM2_DecodeEnvelopedData_Request = 27;
  public static final byte SAF_SM2_DecodeEnvelopedData_Response = 28;
  public static final byte SAF_SM2_EncodeSignedData_Detached_Request = 29;
  public static final byte SAF_SM2_EncodeSignedData_Detached_Response = 30;
  public static final byte SAF_SM2_DecodeSignedData_Detached_Request = 31;
  public static final byte SAF_SM2_DecodeSignedData_Detached_Response = 32;

  /**
   * Index i holds the name of the constant whose value is i, so this order must match the
   * constants: 33 entries for tags 0 to 32.
   */
  public static final String[] names = { "NONE", "SAF_Pkcs7_EncodeData_Request", "SAF_Pkcs7_EncodeData_Response", "SAF_Pkcs7_DecodeData_Request", "SAF_Pkcs7_DecodeData_Response", "SAF_Pkcs7_EncodeSignedData_Request", "SAF_Pkcs7_EncodeSignedData_Response", "SAF_Pkcs7_DecodeSignedData_Request", "SAF_Pkcs7_DecodeSignedData_Response", "SAF_Pkcs7_EncodeEnvelopedData_Request", "SAF_Pkcs7_EncodeEnvelopedData_Response", "SAF_Pkcs7_DecodeEnvelopedData_Request", "SAF_Pkcs7_DecodeEnvelopedData_Response", "SAF_Pkcs7_EncodeDigestedData_Request", "SAF_Pkcs7_EncodeDigestedData_Response", "SAF_Pkcs7_DecodeDigestedData_Request", "SAF_Pkcs7_DecodeDigestedData_Response", "SAF_SM2_EncodeSignedAndEnvelopedData_Request", "SAF_SM2_EncodeSignedAndEnvelopedData_Response", "SAF_SM2_DecodeSignedAndEnvelopedData_Request", "SAF_SM2_DecodeSignedAndEnvelopedData_Response", "SAF_SM2_EncodeSignedData_Request", "SAF_SM2_EncodeSignedData_Response", "SAF_SM2_DecodeSignedData_Request", "SAF_SM2_DecodeSignedData_Response", "SAF_SM2_EncodeEnvelopedData_Request", "SAF_SM2_EncodeEnvelopedData_Response", "SAF_SM2_DecodeEnvelopedData_Request", "SAF_SM2_DecodeEnvelopedData_Response", "SAF_SM2_EncodeSignedData_Detached_Request", "SAF_SM2_EncodeSignedData_Detached_Response", "SAF_SM2_DecodeSignedData_Detached_Request", "SAF_SM2_DecodeSignedData_Detached_Response", };

  /**
   * There is no range check, so a tag below 0 or above 32, for example a byte of -1 passed
   * straight through, throws ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
