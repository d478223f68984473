package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.ILongAction;

/**
 * Long action with type code 1 that keeps its value as text. getLongValue returns -1 when the text
 * does not parse as a long, such as "1e3" or "". The parcel holds the parsed long, so failed text
 * returns as -1 after a round trip.
 */
class LongAction extends StringAction implements ILongAction {
	public LongAction(long value) {
		this(String.valueOf(value));
	}

	public LongAction(Long value) {
		this(value.longValue());
	}

	public LongAction(String value) {
		super(1, value);
	}

	private long parseLong(String str, long defVal) {
		long ret = defVal;
		try {
			ret = Long.parseLong(str);
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	public long getLongValue() {
		return parseLong(getValue(), -1L);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeLong(getLongValue());
	}

}
