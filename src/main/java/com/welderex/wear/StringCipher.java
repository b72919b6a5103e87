/*
 * Contract for string encryption and decryption; either direction may throw CipherException.
 */
package com.welderex.wear;

import com.xiaomi.accountsdk.request.CipherException;

public interface StringCipher {
	String encrypt(String src) throws CipherException;

	String decrypt(String dest) throws CipherException;
}
