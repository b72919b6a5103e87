package com.welderex.wear;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;

/**
 * A data packet that may start with a "PUSH" header describing version,
 * compression id and original length of its payload.
 */
public class CompressedPacket {

	private short version;

	private byte compression;

	private int originalLength;

	private byte[] payload;

	public static final byte[] magic = { 0x50, 0x55, 0x53, 0x48 /* P U S H */ };

	protected CompressedPacket(byte compression, int originalLength, byte[] payload) {
		this((short) 1, compression, originalLength, payload);
	}

	protected CompressedPacket(short version, byte compression, int originalLength, byte[] payload) {
		this.version = version;
		this.compression = compression;
		this.originalLength = originalLength;
		this.payload = payload;
	}

	public static CompressedPacket create(byte compression, int originalLength, byte[] payload) {

		return new CompressedPacket(compression, originalLength, payload);
	}

	public static CompressedPacket createVersioned(short version, byte compression, int originalLength,
			byte[] payload) {

		return new CompressedPacket(version, compression, originalLength, payload);
	}

	/**
	 * Parses an array of bytes into a CompressedPacket. Bytes without the
	 * magic header become an uncompressed packet wrapping the whole array.
	 */
	public static CompressedPacket parse(byte[] bytes) {
		if (!hasMagic(bytes)) {

			return create((byte) 0, bytes.length, bytes);
		} else
		{
			ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN);

			// skip the magic
			bb.getInt();

			short packetVersion = bb.getShort();
			byte packetCompression = bb.get();
			int packetOriginalLength = bb.getInt();
			int payloadLength = bb.getInt();
			if (payloadLength < 0 || payloadLength > bb.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] packetPayload = new byte[payloadLength];
			bb.get(packetPayload);

			return createVersioned(packetVersion, packetCompression, packetOriginalLength, packetPayload);
		}
	}

	/**
	 * Returns true if the bytes start with the magic header.
	 */
	public static boolean hasMagic(byte[] bytes) {
		return startsWith(magic, bytes, magic.length);
	}

	/**
	 * Returns true if both arrays hold at least len bytes and their first
	 * len bytes are equal.
	 */
	public static boolean startsWith(byte[] a, byte[] b, int len) {
		if (a.length < len || b.length < len)
			return false;

		for (int i = 0; i < len; i++) {
			if (a[i] != b[i]) {
				return false;
			}
		}

		return true;
	}

	public static interface Compressor {

		public byte getId();

		/**
		 * @param originalLength number of bytes of the uncompressed data
		 */
		public byte[] decompress(byte[] decompressMe, int originalLength);
	}

	public static abstract class PacketCodec {

		public static final NoCompression plainCodec = new NoCompression();
		public static final GzipCompressor gzipCodec = new GzipCompressor();

		/**
		 * Decodes the bytes with the gzip codec.
		 */
		public static byte[] decode(byte[] bytes) {
			return decodeWith(bytes, gzipCodec);
		}

		/**
		 * Strips the header and decompresses the payload if its compression id
		 * is set and matches the given codec; otherwise returns the payload, or
		 * the bytes themselves when there is no header.
		 */
		public static byte[] decodeWith(byte[] bytes, Compressor codecToUse) {
			byte[] retval = bytes;
			if (hasMagic(bytes)) {
				CompressedPacket packet = parse(bytes);
				if (packet.compression != 0 && packet.compression == codecToUse.getId()) {
					return codecToUse.decompress(packet.payload, packet.originalLength);
				}
				retval = packet.payload;
			}

			return retval;
		}
	}

	public static final class GzipCompressor implements Compressor {

		@Override
		public byte getId() {
			return 2;
		}

		@Override
		public byte[] decompress(byte[] decompressMe, int originalLength) {
			GZIPInputStream gzipIn = null;
			try {
				gzipIn = new GZIPInputStream(new ByteArrayInputStream(decompressMe));

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int remaining = originalLength;
				while (remaining > 0) {
					int n = gzipIn.read(buf, 0, Math.min(buf.length, remaining));
					if (n < 0) {
						break;
					}
					out.write(buf, 0, n);
					remaining -= n;
				}

				return out.toByteArray();
			} catch (IOException ioe) {
				throw new IllegalArgumentException("gzip payload could not be decoded", ioe);
			} finally {
				if (gzipIn != null) {
					try {
						gzipIn.close();
					} catch (IOException ex) {
					}
				}
			}
		}
	}

	public static final class NoCompression {

	}
}
