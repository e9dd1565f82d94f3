/*
 * Holds one user's base profile and moves instances to and from a ByteBuffer through the
 * conversion methods inherited from BaseData. Each new instance copies the static CMD_ID into the
 * inherited CmdID. The static helpers write or read records one after another, so the buffer
 * position advances across them. Only the sincerity value and certification flags have
 * synchronized accessors; the other fields are read through plain getters or directly.
 */
package com.zennetra.youwo.bean;

import java.nio.ByteBuffer;

import procotol.BaseData;

public class UserBaseInfo extends BaseData {
	/**
	 * Static and not final, so a new value applies only to instances constructed afterwards.
	 */
	public static int CMD_ID = 0;
	public int id;
	public byte adapted;
	public long uid;
	public byte gender;
	public long birthday;
	public long portrait;
	public int nickNameLen;
	public byte[] nickName;
	public int occupation;
	public int signatureLen;
	public byte[] signature;
	public int residention;
	public int residentionDetailLen;
	public byte[] residentionDetail;
	public int sincerity_value;

	public byte get_adapted() {
		return adapted;
	}

	public long get_uid() {
		return uid;
	}

	public byte get_gender() {
		return gender;
	}

	public long get_birthday() {
		return birthday;
	}

	public long get_portrait() {
		return portrait;
	}

	public int get_nickNameLen() {
		return nickNameLen;
	}

	public byte[] get_nickName() {
		return nickName;
	}

	public int get_occupation() {
		return occupation;
	}

	public int get_signatureLen() {
		return signatureLen;
	}

	public byte[] get_signature() {
		return signature;
	}

	public int get_residention() {
		return residention;
	}

	public int get_residentionDetailLen() {
		return residentionDetailLen;
	}

	public byte[] get_residentionDetail() {
		return residentionDetail;
	}

	public int get_id() {
		return id;
	}

	public synchronized int getSincerity_value() {
		return sincerity_value;
	}

	public synchronized void setSincerity_value(int sincerity_value) {
		this.sincerity_value = sincerity_value;
	}

	public long cert_flags;

	public synchronized long getCert_flags() {
		return cert_flags;
	}

	public synchronized void setCert_flags(long cert_flags) {
		this.cert_flags = cert_flags;
	}

	public UserBaseInfo() {
		super();
		CmdID = CMD_ID;
	}

	public static void putUserBaseInfoArray(ByteBuffer byteBuffer,
			UserBaseInfo[] value, int length) {
		// Writes exactly length records. With two entries and length 3 the order is value[0],
		// value[1], value[0]. An empty array with a positive length throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < length; i++) {
			if (i < value.length) {
				value[i].convertObjectToBytes(byteBuffer);
			} else {
				// pad missing entries with the first element
				value[0].convertObjectToBytes(byteBuffer);
			}
		}
	}

	public static UserBaseInfo[] getUserBaseInfoArray(
			UserBaseInfo[] source, int length, ByteBuffer byteBuffer) {
		// The array passed in is ignored and replaced. Records are read in order from the buffer's
		// current position.
		source = new UserBaseInfo[length];
		for (int i = 0; i < length; i++) {
			source[i] = new UserBaseInfo();
			source[i].convertBytesToObject(byteBuffer);
		}
		return source;
	}

	public static void putUserBaseInfo(ByteBuffer byteBuffer,
			UserBaseInfo value, int length) {
		// length is not used; exactly one record is written.
		value.convertObjectToBytes(byteBuffer);
	}

	public static UserBaseInfo getUserBaseInfo(UserBaseInfo source,
			int length, ByteBuffer byteBuffer) {
		// As in the array reader, the source argument is discarded and a fresh instance is filled
		// from the buffer.
		source = new UserBaseInfo();
		source.convertBytesToObject(byteBuffer);
		return source;
	}
}
