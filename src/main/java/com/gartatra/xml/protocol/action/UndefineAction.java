package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.IUndefineAction;

/**
 * Undefined marker with type code 7 and text "undefine"; its parcel form is only the type code,
 * and case 7 rebuilds a fresh one.
 */
class UndefineAction extends StringAction implements IUndefineAction {
	public UndefineAction() {
		super(7, "undefine");
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
	}

}
