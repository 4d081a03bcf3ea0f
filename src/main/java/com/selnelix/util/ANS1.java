/*
 * Converts SM2 keys into fixed-size byte layouts prefixed with a field made from the number 256,
 * parses X.509 certificates through the SwxaJCE provider, and models a small ASN.1 structure. The
 * key exports cast to the provider's SM2 key classes, so other key types fail with
 * ClassCastException. Certificate parsing lazily registers the provider through the nested helper,
 * so callers need no setup step first. ServerInfo works two ways: built from server bytes, it
 * encodes a version and a tagged octet string; parsed from a sequence, it pulls two DER integers
 * into right-aligned 64-byte buffers.
 */
package com.selnelix.util;

import com.selnelix.sdk.crypto.CryptoException;
import com.quatetix.asn1.ASN1EncodableVector;
import com.quatetix.asn1.ASN1Integer;
import com.quatetix.asn1.ASN1Object;
import com.quatetix.asn1.ASN1OctetString;
import com.quatetix.asn1.ASN1Primitive;
import com.quatetix.asn1.ASN1Sequence;
import com.quatetix.asn1.DEROctetString;
import com.quatetix.asn1.DERSequence;
import com.quatetix.asn1.DERTaggedObject;
import com.quatetix.jcajce.provider.asymmetric.sm2.JCESM2PrivateKey;
import com.quatetix.jcajce.provider.asymmetric.sm2.JCESM2PublicKey;
import com.quatetix.jce.provider.SwxaProvider;
import com.quatetix.util.BigIntegerUitl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ANS1 {

	/**
	 * 获取 GM 属性  
	 * 
	 * @param prikey
	 * @return
	 */
	public static byte[] getGMSm2PriKey(PrivateKey prikey) {
		// The layout is 4 bytes from Bytes.int2bytes(256), then the 32-byte private value at
		// offset 4, 36 bytes in all.
		byte[] priBytes = new byte[32 + 4];
		JCESM2PrivateKey SM2PriKey = (JCESM2PrivateKey) prikey;
		//从SM2私钥中获得私钥的数值
		byte[] bits = Bytes.int2bytes(256);
		byte[] s = BigIntegerUitl.asUnsigned32ByteArray(SM2PriKey.getS());
		System.arraycopy(bits, 0, priBytes, 0, 4);
		System.arraycopy(s, 0, priBytes, 4, 32);
		return priBytes;
	}

	/**
	 * 获取GM属性
	 * 
	 * @param pubKey
	 * @return
	 */
	public static byte[] getGMSmsPubKey(PublicKey pubKey) {
		// The layout is the 4-byte field for 256, X at offset 4 and Y at offset 36, 68 bytes in
		// all.
		byte[] pubBytes = new byte[ 64 + 4 ];
		JCESM2PublicKey SM2PubKey = (JCESM2PublicKey) pubKey;
		byte[] bits = Bytes.int2bytes(256);
		byte[] x = BigIntegerUitl.asUnsigned32ByteArray(SM2PubKey.getW().getAffineX());
		byte[] y = BigIntegerUitl.asUnsigned32ByteArray(SM2PubKey.getW().getAffineY());
		System.arraycopy(bits, 0, pubBytes, 0, 4);
		System.arraycopy(x, 0, pubBytes, 4, 32);
		System.arraycopy(y, 0, pubBytes, 4+32, 32);
		return pubBytes;
	}

	private static class SwxaProviderUtil {
		private static final String PROVIDER = "SwxaJCE";

		public static String getProvider() {
			// The provider is registered and QUATETIX.SSL is set only on the first call; later calls
			// just return the name.
			if (Security.getProvider(PROVIDER) == null) {
				Security.addProvider(new SwxaProvider(null,null));
				System.setProperty("QUATETIX.SSL", "TRUE");
			}
			return PROVIDER;
		}
	}

	/**
	 * 解析证书
	 * 
	 * @param cert
	 * @return
	 * @throws CryptoException
	 */
	public static X509Certificate getCertfromByteArray(byte[] cert) throws CryptoException {
		X509Certificate ret = null;
		CertificateFactory cf;
		// Any failure, such as malformed bytes, is printed and swallowed; the null check below
		// then turns it into a CryptoException without the original cause.
		try {
			cf = CertificateFactory.getInstance("X509", SwxaProviderUtil.getProvider());
			ret = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(cert));
		} catch (Exception e) { 
			e.printStackTrace(); 
		}

		if (ret == null)
			throw new CryptoException("无法从字节数组解析任何证书。 有关详细信息，请参见调试日志."); 
		return ret;
	}


	public static class ServerInfo extends ASN1Object {
		private ASN1Integer version;

		private ASN1OctetString server;

		private int rLength;

		private int sLength;

		private byte r[] = new byte[64];

		private byte s[] = new byte[64];
		{
			// Runs for every constructor, so version is INTEGER 0 in every instance, parsed ones
			// included.
			version = new ASN1Integer(BigInteger.ZERO); 
		}

		
		public ServerInfo() {
		}    

		public ServerInfo(byte[] server) {

			if (server != null)
				this.server = new DEROctetString(server);
		}

		private ServerInfo(ASN1Sequence seq) throws CryptoException {

			try {
				// For short-form lengths, byte 1 of a DER INTEGER is its content length and the
				// content starts at byte 2. For example, 02 21 00 ... gives rLength 33, copied
				// into r[31..63]. Contents over 64 bytes make arraycopy throw an unchecked
				// exception rather than CryptoException.
				byte[] r_= seq.getObjectAt(0).toASN1Primitive().getEncoded("DER");
				rLength = r_[1];
				byte[] s_= seq.getObjectAt(1).toASN1Primitive().getEncoded("DER");
				sLength = s_[1];
				System.arraycopy(r_, 2, r, 64-rLength,rLength);
				System.arraycopy(s_, 2, s, 64-sLength,sLength);
			} catch (IOException e) {
				throw new CryptoException("get R  or Error!");
			}

		}



		public static ServerInfo getInstance(Object obj) throws CryptoException {  

			if (obj instanceof ServerInfo) {  

				return (ServerInfo) obj;  

			} else if (obj != null) {  

				// Null yields null; anything else must be accepted by ASN1Sequence.getInstance,
				// and the parsed instance keeps server null.
				return new ServerInfo(ASN1Sequence.getInstance(obj));  
			}  

			return null;  
		}  

		public ASN1Integer getVersion() {
			return version;
		}

		public ASN1OctetString getServer() {
			return server;
		}

		public byte[] getR() {
			return r;
		}

		public byte[] getS() {
			return s;
		}

		@Override
		public ASN1Primitive toASN1Primitive() {
			// Only the version and the optional [0]-tagged server are written; r and s are not
			// encoded.
			ASN1EncodableVector v = new ASN1EncodableVector();  
			v.add(this.version);  
			if (server != null)
				v.add(new DERTaggedObject(true, 0, this.server));  
			return new DERSequence(v);  
		}
	}
}
