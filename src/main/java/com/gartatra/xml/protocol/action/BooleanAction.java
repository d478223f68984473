package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.IBooleanAction;

/**
 * Boolean action with type code 4 that keeps its value as text; getBooleanValue parses it, so only
 * "true" ignoring case is true. The parcel form is the type followed by a one-element boolean
 * array, read back by DDActionCreator case 4.
 */
class BooleanAction extends StringAction implements IBooleanAction {
	public BooleanAction(Boolean value) {
		this(value.booleanValue());
	}

	public BooleanAction(String value) {
		super(4, value);
	}

	public BooleanAction(boolean value) {
		this(String.valueOf(value));
	}

	public boolean getBooleanValue() {
		return Boolean.parseBoolean(getValue());
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeBooleanArray(new boolean[] { getBooleanValue() });
	}

}
