/*
 * A plain holder for certificate details kept as strings, next to an X509Certificate. The setters
 * store values as given and do no parsing.
 */
package com.selnelix.sdk.bean;

import java.security.cert.X509Certificate;

public class GenericCertificate {
	private String subject;
	private String ser_number;
	private String issuer_subject;
	private String start_time;
	private String end_time;
	/**
	 * Nothing links this to the string fields: setting the certificate does not fill in subject,
	 * serial or dates, and setting those does not change the certificate.
	 */
	private X509Certificate cert;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSer_number() {
		return ser_number;
	}

	public void setSer_number(String ser_number) {
		this.ser_number = ser_number;
	}

	public String getIssuer_subject() {
		return issuer_subject;
	}

	public void setIssuer_subject(String issuer_subject) {
		this.issuer_subject = issuer_subject;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public X509Certificate getCert() {
		return cert;
	}

	public void setCert(X509Certificate cert) {
		this.cert = cert;
	}
	
}
