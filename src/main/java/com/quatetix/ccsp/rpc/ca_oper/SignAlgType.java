package com.quatetix.ccsp.rpc.ca_oper;

/**
 * 签名算法类型
 */
public enum SignAlgType implements org.apache.thrift.TEnum {
  /**
   * These numbers, not the declaration order, are the codes on the wire, so changing one breaks
   * peers that still use it.
   */
  SHA1WithRSA(1),
  SHA256WithRSA(2),
  SHA384WithRSA(3),
  SHA512WithRSA(4),
  SM3WithSM2(5);

  private final int value;

  private SignAlgType(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  @org.apache.thrift.annotation.Nullable
  public static SignAlgType findByValue(int value) { 
    switch (value) {
      case 1:
        return SHA1WithRSA;
      case 2:
        return SHA256WithRSA;
      case 3:
        return SHA384WithRSA;
      case 4:
        return SHA512WithRSA;
      case 5:
        return SM3WithSM2;
      // Any unlisted code gives null rather than an exception.
      default:
        return null;
    }
  }
}
