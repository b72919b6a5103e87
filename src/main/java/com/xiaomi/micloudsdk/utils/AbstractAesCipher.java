/*
 * Encrypts and decrypts strings with AES under a fresh random 16-byte IV for each encryption,
 * packing version "1", the IV and the ciphertext into an AESStringDef string. The IV passes
 * through the shared iv field, which the wrapped IvAesCoder reads back through getInitialVector,
 * so each call must set iv before it uses the coder. Because of that shared field, calls are only
 * allowed on the thread that built the object.
 */
package com.xiaomi.micloudsdk.utils;

import android.util.Base64;

import com.welderex.wear.CryptoCodec;
import com.welderex.wear.IvAesCoder;
import com.xiaomi.micloudsdk.exception.CipherException;

import java.security.SecureRandom;

import lombok.SneakyThrows;

public abstract class AbstractAesCipher implements CryptoCodec {
	private IvAesCoder cipher;
	protected String key;
	private long ownerThreadId = 0;

	private final int ivSize = 16;
	private byte[] iv;

	public AbstractAesCipher(String key) {
		this.key = key;
		// The coder gets its IV only from the iv field at call time, so it sees whatever the
		// latest encrypt or decrypt call stored there.
		cipher = new IvAesCoder(key) {
			@Override
			protected byte[] getInitialVector() {
				return iv;
			}
		};
		recordOwnerThread();
	}

	private void recordOwnerThread() {
		ownerThreadId = Thread.currentThread().getId();
	}

	protected void checkThread() {
		// Any thread other than the constructing one throws, even if calls never overlap.
		if (Thread.currentThread().getId() != ownerThreadId)
			throw new IllegalAccessError("this method can not call concurrently");
	}

	@Override
	public String decrypt(String encryptedData) throws CipherException {
		checkThread();

		try {
			AESStringDef aesStringDef = AESStringDef.fromString(encryptedData);

			// Only format version "1" is accepted; any other version is rejected before the coder
			// is touched.
			if (!aesStringDef.getVersion().equals("1")) {
				throw new CipherException("aes encrypt format version is wrong" + encryptedData);
			}

			// This must run before cipher.decrypt, since the coder reads iv from this field.
			iv = Base64.decode(aesStringDef.getIv(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
			return cipher.decrypt(aesStringDef.getData());
		} catch (AESStringDef.InvalidAESDataException e) {
			throw new CipherException(e);
		}
	}

	@Override
	@SneakyThrows
	public String encrypt(String data) {
		checkThread();

		try {
			// A new IV for every call means encrypting the same text twice gives different output.
			iv = new byte[ivSize];
			new SecureRandom().nextBytes(iv);
			final String encryptedData = cipher.encrypt(data);
			return AESStringDef.create("1",
					Base64.encodeToString(iv, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
					encryptedData).toString();
		} catch (AESStringDef.InvalidAESDataException e) {
			throw new CipherException(e);
		}
	}

}
