package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.INullAction;

/**
 * Null marker with type code 8 and empty text; its parcel form is only the type code.
 */
class NullAction extends StringAction implements INullAction {
	public NullAction() {
		super(8);
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
	}

}
