/*
 * Carries the command bytes and a service type, both fixed by the constructor, plus a function
 * name, flow value and business interface class that callers set afterwards. Each subclass only
 * picks the service-type string it passes to this constructor. The token is static, so one value
 * serves every request.
 */
package com.selnelix.sdk.request;

/**
 * 
 * @ClassName: AbstractRequestParameter
 * @Description: 请求参数基类
 */
public abstract class AbstractRequestParameter {
	protected byte[] command;
	// 服务标识
	protected static String token;
	// 请求的服务名称
	protected String serviceType;
	// 请求的功能名称(接口名称)
	protected String functionName;
	// 流量值
	protected long flowValue = 0;
	/**
	 * Stays 0, like flowValue, until a setter is called.
	 */
	protected int businessInterfaceClass = 0;

	protected AbstractRequestParameter(byte[] command, String serviceType) {
		this.command = command;
		this.serviceType = serviceType;
	}

	public byte[] getCommand() {
		return command;
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		AbstractRequestParameter.token = token;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public long getFlowValue() {
		return flowValue;
	}

	public void setFlowValue(long flowValue) {
		this.flowValue = flowValue;
	}

	public int getBusinessInterfaceClass() {
		return businessInterfaceClass;
	}

	public void setBusinessInterfaceClass(int businessInterfaceClass) {
		this.businessInterfaceClass = businessInterfaceClass;
	}
}
