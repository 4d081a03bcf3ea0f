/*
 * Validates the arguments of each timestamp operation and then hands them to the matching static
 * method of TsaCmd, returning its result unchanged. Each method checks null first, then the
 * algorithm IDs, then the lengths, so a call that breaks several rules reports the first of these.
 * Every rejection is a CryptoException whose message and code come from a ResponseCoder built with
 * (1, 2, code). A CryptoException thrown inside TsaCmd is rethrown with the method name added to
 * its message and its result code kept.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.bean.TSInfo;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.TsaClient;
import com.selnelix.sdk.sdf.cmd.TsaCmd;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

/**
 * Holds no fields, so each method depends only on its arguments and on TsaCmd.
 */
class TsaClientImpl implements TsaClient {

	@Override
	public byte[] CCSP_STF_CreateTSRequest(byte[] inData, int reqType, byte[] tsExt, int hashAlgID)
			throws CryptoException {
		// Runs before any length is read, so a null inData gets the null code instead of a
		// NullPointerException from inData.length.
		checkNull(inData, "inData");
		// check hashAlg
		if (hashAlgID != 1) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435476);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]hashAlgID is not support(" + hashAlgID + " )",
					coder.get32Code());
		}
		// check reqType
		if (reqType != 0 && reqType != 1) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268439552);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]reqType is not 0 or 1",
					coder.get32Code());
		}
		// check inData
		if (inData.length == 0 || inData.length > 8192) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435473);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]inData length is " + inData.length,
					coder.get32Code());
		}
		// check tsExt
		if (tsExt != null && (tsExt.length == 0 || tsExt.length > 8192)) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435473);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]tsExt length is " + tsExt.length,
					coder.get32Code());
		}
		// The new exception adds the method name to the message but keeps the code from
		// GetResCode, so callers can branch on the code whether validation or TsaCmd failed.
		try {
			return TsaCmd.createTSRequest(inData, reqType, tsExt, hashAlgID);
		} catch (CryptoException e) {
			throw new CryptoException("CCSP_STF_CreateTSRequest error:" + e.getMessage(), e.GetResCode());
		}
	}
	
	@Override
	public byte[] CCSP_STF_CreateTSReponse(byte[] tsRequest, int signatureAlgID) throws CryptoException {
		checkNull(tsRequest, "tsRequest");
		// check signAlg
		if (signatureAlgID != 131585) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435476);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]signatureAlgID is not support(" + signatureAlgID + " )",
					coder.get32Code());
		}
		// check tsRequest
		if (tsRequest.length < 5) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435473);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]tsRequest length is " + 0,
					coder.get32Code());
		}
		try {
			return TsaCmd.createTSReponse(tsRequest, signatureAlgID);
		} catch (CryptoException e) {
			throw new CryptoException("CCSP_STF_CreateTSReponse error:" + e.getMessage(), e.GetResCode());
		}
	}

	@Override
	public boolean CCSP_STF_VerifyTSValidity(byte[] tsResponse, int hashAlgID, int signatureAlgID, byte[] tsCert)
			throws CryptoException {
		checkNull(tsResponse, "tsResponse");
		// check hashAlg
		if (hashAlgID != 1) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435476);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]hashAlgID is not support(" + hashAlgID + " )",
					coder.get32Code());
		}
		// check signAlg
		if (signatureAlgID != 131585) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435476);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]signatureAlgID is not support(" + signatureAlgID + " )",
					coder.get32Code());
		}
		// check tsResponse
		if (tsResponse.length == 0) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435473);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]tsResponse length is " + 0,
					coder.get32Code());
		}
		// check tsCert
		if(tsCert != null){
			if (tsCert.length < 10 || tsCert.length > 8192) {
				ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435473);
				throw new CryptoException(
						"[" + coder.soureName() + "][" + coder.codeString() + "]tsCert length is " + 0,
						coder.get32Code());
			}
		}
		try {
			return TsaCmd.verifyTSValidity(tsResponse,hashAlgID, signatureAlgID,tsCert);
		} catch (CryptoException e) {
			throw new CryptoException("CCSP_STF_VerifyTSValidity error:" + e.getMessage(), e.GetResCode());
		}
	}

	@Override
	public TSInfo CCSP_STF_GetTSInfo(byte[] tsResponse) throws CryptoException {
		checkNull(tsResponse, "tsResponse");
		// check tsResponse
		if (tsResponse.length == 0) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435473);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]tsResponse length is " + 0,
					coder.get32Code());
		}
		try {
			return TsaCmd.getTSInfo(tsResponse);
		} catch (CryptoException e) {
			throw new CryptoException("CCSP_STF_GetTSInfo error:" + e.getMessage(), e.GetResCode());
		}
	}

	@Override
	public byte[] CCSP_STF_GetTSDetail(byte[] tsResponse, int itemNumber) throws CryptoException {
		checkNull(tsResponse, "tsResponse");
		// check tsResponse
		if (tsResponse.length == 0) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435473);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]tsResponse length is " + 0,
					coder.get32Code());
		}
		// check itemNumber
		if (itemNumber < 1 || itemNumber > 12) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268439552);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]itemNumber is not support(" + itemNumber + " )",
					coder.get32Code());
		}
		try {
			return TsaCmd.getTSDetail(tsResponse, itemNumber);
		} catch (CryptoException e) {
			throw new CryptoException("CCSP_STF_GetTSDetail error:" + e.getMessage(), e.GetResCode());
		}
	}

	/**
	 * A null object always fails. A String also fails when it is blank after trimming, for example
	 * "  ". Any other type, an empty byte array included, passes, which is why the callers check
	 * lengths themselves.
	 */
	private void checkNull(Object obj, String strName) throws CryptoException {
		if (obj == null) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435472);
			throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " is null",
					coder.get32Code());
		}
		if (obj instanceof String) {
			String str = (String) obj;
			if ("".equals(str.trim())) {
				ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435472);
				throw new CryptoException(
						"[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " is null",
						coder.get32Code());
			}
		}
	}

	private void checkStringLimit50(String str, String strName) throws CryptoException {
		if (str == null) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435472);
			throw new CryptoException(
					"[" + coder.soureName() + "][" + coder.codeString() + "]" + strName + " is null",
					coder.get32Code());
		}
		if (str.length() == 0 || str.length() > 50) {
			ResponseCoder coder = new ResponseCoder((short) 1, (short) 2, 268435473);
			throw new CryptoException("[" + coder.soureName() + "][" + coder.codeString() + "]" + strName
					+ " length is " + str.length() + ", range[1,50]", coder.get32Code());
		}
	}

}
