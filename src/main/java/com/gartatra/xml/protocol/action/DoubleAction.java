package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.IDoubleAction;

/**
 * Double action with type code 3 that keeps its value as text. getDoubleValue returns -1.0 when
 * the text is not a number, such as "" or "x", which cannot be told apart from a real -1.0.
 * writeToParcel writes the parsed value, so unparsable text comes back as -1.0 after a round trip.
 */
class DoubleAction extends StringAction implements IDoubleAction {
	public DoubleAction(double value) {
		this(String.valueOf(value));
	}

	public DoubleAction(Double value) {
		this(value.doubleValue());
	}

	public DoubleAction(String value) {
		super(3, value);
	}

	private double parseDouble(String str, double defVal) {
		double ret = defVal;
		try {
			ret = Double.parseDouble(str);
		} catch (NumberFormatException e) {
		}
		return ret;
	}

	public double getDoubleValue() {
		return parseDouble(getValue(), -1.0D);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeDouble(getDoubleValue());
	}

}
