package com.quatetix.ccsp.rpc.monitor_service;

public enum AlarmProduceType implements org.apache.thrift.TEnum {
  /**
   * Decoding matches these integers, not the declaration order.
   */
  State(1),
  Percent(2),
  Number(3);

  private final int value;

  private AlarmProduceType(int value) {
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
  public static AlarmProduceType findByValue(int value) { 
    // Any value other than 1, 2 or 3 returns null instead of throwing, so callers must check the
    // result.
    switch (value) {
      case 1:
        return State;
      case 2:
        return Percent;
      case 3:
        return Number;
      default:
        return null;
    }
  }
}
