package com.selnelix.sdk.bean.inf;

/**
 * RSA private key in the RSAref layout; only encode, decode and size are used.
 */
public interface IRSArefPrivateKey extends IStructure {
}
