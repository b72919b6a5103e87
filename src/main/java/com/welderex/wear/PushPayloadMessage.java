/*
 * Protobuf-style message with two optional fields: an sb3 data value as field 1 and a nested
 * ValueMessage payload as field 2. A field counts as present only after its setter runs, and
 * writeFields and getSerializedSize include only present fields. mergeFields reads tags until the
 * input gives 0 or an unknown field cannot be handled.
 */
package com.welderex.wear;

import com.xiaomi.push.b;
import com.xiaomi.push.c;
import com.xiaomi.push.d;

import java.io.IOException;

public final class PushPayloadMessage extends ProtoMessage {
	private boolean dataSet;
	private boolean payloadSet;
	private sb3 data;
	private ValueMessage payload;
	/**
	 * -1 means not yet computed; each getSerializedSize call stores its result here.
	 */
	private int memoizedSize;

	public static PushPayloadMessage parseFrom3(byte[] bytes) throws d {
		return (PushPayloadMessage)(new PushPayloadMessage()).parseFrom(bytes);
	}

	public PushPayloadMessage() {
		this.data = sb3.c;
		this.payload = null;
		this.memoizedSize = -1;
	}

	@Override
	public int getCachedSize() {
		if (this.memoizedSize < 0) {
			this.getSerializedSize();
		}

		return this.memoizedSize;
	}

	@Override
	public void writeFields(c output) throws IOException {
		if (this.hasData()) {
			output.v(1, this.getData());
		}

		if (this.hasPayload()) {
			output.w(2, this.getPayload());
		}

	}

	@Override
	public int getSerializedSize() {
		int size = 0;
		if (this.hasData()) {
			size += c.e(1, this.getData());
		}

		if (this.hasPayload()) {
			size += c.f(2, this.getPayload());
		}

		this.memoizedSize = size;
		return size;
	}

	public sb3 getData() {
		return this.data;
	}

	public ValueMessage getPayload() {
		return this.payload;
	}

	public PushPayloadMessage setData(sb3 value) {
		this.dataSet = true;
		this.data = value;
		return this;
	}

	public PushPayloadMessage setPayload(ValueMessage value) {
		if (value == null) {
			// The payload setter rejects null, while setData accepts any value.
			throw new NullPointerException();
		} else {
			this.payloadSet = true;
			this.payload = value;
			return this;
		}
	}

	@Override
	public PushPayloadMessage mergeFields(b input) throws IOException {
		while(true) {
			// Each tag is the field number shifted left three bits plus wire type 2: field 1 gives
			// 10, field 2 gives 18, and 0 ends the input.
			int tag = input.b();
			switch(tag) {
				case 0:
					return this;
				case 10:
					this.setData(input.e());
					break;
				case 18:
					ValueMessage message = new ValueMessage();
					input.k(message);
					this.setPayload(message);
					break;
				default:
					// Unknown tags go to parseUnknownField; a false return stops parsing and keeps
					// the fields read so far.
					if (!this.parseUnknownField(input, tag)) {
						return this;
					}
			}
		}
	}

	public boolean hasData() {
		return this.dataSet;
	}

	public boolean hasPayload() {
		return this.payloadSet;
	}
}
