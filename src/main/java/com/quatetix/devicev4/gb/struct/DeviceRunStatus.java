package com.quatetix.devicev4.gb.struct;

/**
 * 设备运行状态。当前设备命令集不提供该查询（CMDCrypto.getDeviceRunStatus 抛出异常），仅作返回类型。
 */
public class DeviceRunStatus {
}
