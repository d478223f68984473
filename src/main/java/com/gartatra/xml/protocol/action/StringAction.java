package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.IStringAction;

/**
 * Text action with type code 0 and the base class for every other scalar action. Constructors turn
 * null into "", so getValue is not null after construction, although setValue stores whatever it
 * is given. writeToParcel writes the type, then the text.
 */
class StringAction extends DDAction implements IStringAction {
	private String value;

	public StringAction() {
		this(null);
	}

	protected StringAction(int type) {
		this(type, null);
	}

	protected StringAction(int type, String value) {
		super(type);
		// Storing "" instead of null gives the numeric subclasses a string to parse, where failure
		// yields their -1 default.
		this.value = (value == null ? "" : value);
	}

	public StringAction(String value) {
		this(0, value);
	}

	public String getStringValue() {
		return getValue();
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeString(this.value);
	}

}
