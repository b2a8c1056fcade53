/*
 * Value object pairing a numeric error code with a text description. Equality and hash are both
 * derived from the two fields, so instances behave as map keys or set members only while neither
 * field is changed.
 */
package com.org.smartdoor.ble;

import java.util.Objects;

public class Error {

	int code;

	String describe;

	public Error(int code, String describe) {
		this.code = code;
		this.describe = describe;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Error error = (Error) obj;
		// Compares the description by content, not identity.
		return code == error.code &&
				describe.equals(error.describe);
	}

	@Override
	public int hashCode() {
		return Objects.hash(code, describe);
	}

	@Override
	public String toString() {
		return "Error{" +
				"Code=" + code +
				", describe='" + describe + '\'' +
				'}';
	}
}
