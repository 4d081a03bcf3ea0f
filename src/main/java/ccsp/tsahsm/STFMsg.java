/*
 * Defines the byte tags that say which message an STFRootMsg union carries, from 0 to 10, with a
 * matching name table. Odd values are requests, even values are responses, and 0 means no message.
 */
package ccsp.tsahsm;

public final class STFMsg {
  private STFMsg() { }
  public static final byte NONE = 0;
  public static final byte STF_CreateTSRequest_Request = 1;
  public static final byte STF_CreateTSRequest_Response = 2;
  public static final byte STF_CreateTSReponse_Request = 3;
  public static final byte STF_CreateTSReponse_Response = 4;
  public static final byte STF_VerifyTSValidity_Request = 5;
  public static final byte STF_VerifyTSValidity_Response = 6;
  public static final byte STF_GetTSInfo_Request = 7;
  public static final byte STF_GetTSInfo_Response = 8;
  public static final byte STF_GetTSDetail_Request = 9;
  public static final byte STF_GetTSDetail_Response = 10;

  /**
   * The array is indexed by tag value, so its order must match the constants above; for example,
   * names[5] is "STF_VerifyTSValidity_Request".
   */
  public static final String[] names = { "NONE", "STF_CreateTSRequest_Request", "STF_CreateTSRequest_Response", "STF_CreateTSReponse_Request", "STF_CreateTSReponse_Response", "STF_VerifyTSValidity_Request", "STF_VerifyTSValidity_Response", "STF_GetTSInfo_Request", "STF_GetTSInfo_Response", "STF_GetTSDetail_Request", "STF_GetTSDetail_Response", };

  /**
   * Looks the name up by direct array index, so a value outside 0..10 throws
   * ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
