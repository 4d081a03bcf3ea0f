/*
 * Checked exception for socket-level failures; NetCommunication catches it to move a request on to
 * another socket of the same session.
 */
package com.selnelix.sdk.socket;

public class HSMSocketException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public HSMSocketException(){
		super();
	}
	
	public HSMSocketException(String message){
		super(message);
	}
	
	public HSMSocketException(Throwable cause){
		super(cause);
	}
	
	public HSMSocketException(String message, Throwable cause){
		super(message,cause);
	}
	
	
}
