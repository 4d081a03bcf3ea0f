/*
 * Checked exception meant for socket repair failures, offering the usual message and cause
 * constructors.
 */
package com.selnelix.sdk.socket;

/**
 * Exceptions caused by Socket repairing
 *
 */
public class SocketRepairException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public SocketRepairException(){
		super();
	}
	
	public SocketRepairException(String msg){
		super(msg);
	}
	
	public SocketRepairException(String message, Throwable cause){
		super(message, cause);
	}
	
	public SocketRepairException(Throwable cause){
		super(cause);
	}
	
}
