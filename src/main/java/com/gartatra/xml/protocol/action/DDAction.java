package com.gartatra.xml.protocol.action;

import com.braletor.plugin.card.impl.action.IAction;

/**
 * Base for every action, holding the fixed type code that each writeToParcel writes first and
 * DDActionCreator switches on.
 */
abstract class DDAction implements IAction {
	private final int type;

	protected DDAction(int type) {
		this.type = type;
	}

	public int describeContents() {
		return 0;
	}

	public int getType() {
		return this.type;
	}

}
