package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.IIntegerAction;

/**
 * Integer action with type code 2 that keeps its value as text. getIntValue returns -1 when
 * parsing fails, for example for "3.0" or for text beyond the int range. Because the parcel holds
 * the parsed int, such text becomes -1 once it is read back.
 */
class IntegerAction extends StringAction implements IIntegerAction {
	public IntegerAction(int value) {
		this(String.valueOf(value));
	}

	public IntegerAction(Integer value) {
		this(value.intValue());
	}

	public IntegerAction(String value) {
		super(2, value);
	}

	private int parseInt(String str, int defVal) {
		int ret = defVal;
		try {
			ret = Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	public int getIntValue() {
		return parseInt(getValue(), -1);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeInt(getIntValue());
	}

}
