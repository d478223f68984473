package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.ActionCreator;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionArray;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.plugin.card.impl.action.IBooleanAction;
import com.braletor.plugin.card.impl.action.IDoubleAction;
import com.braletor.plugin.card.impl.action.IIntegerAction;
import com.braletor.plugin.card.impl.action.ILongAction;
import com.braletor.plugin.card.impl.action.INullAction;
import com.braletor.plugin.card.impl.action.IStringAction;
import com.braletor.plugin.card.impl.action.IUndefineAction;

/**
 * Creates actions either directly or by reading the parcel layout that each writeToParcel
 * produces: a leading type code followed by its payload. Arrays and maps call createFromParcel
 * again for every element, so nested structures are rebuilt depth-first in the order they were
 * written.
 */
class DDActionCreator implements ActionCreator {
	public IActionArray createActionArray() {
		return new ActionArray();
	}

	public IActionMap createActionMap() {
		return new ActionMap();
	}

	public IBooleanAction createBooleanAction(boolean value) {
		return new BooleanAction(value);
	}

	public IDoubleAction createDoubleAction(double value) {
		return new DoubleAction(value);
	}

	public IAction createFromParcel(Parcel source) {
		IAction ret = null;
		// Codes map as 0 text, 1 long, 2 int, 3 double, 4 boolean, 5 array, 6 map, 7 undefined and
		// 8 null, the same values the action constructors pass to DDAction.
		switch (source.readInt()) {
		case 0:
			ret = createStringAction(source.readString());
			break;

		case 1:
			ret = createLongAction(source.readLong());
			break;

		case 2:
			ret = createIntegerAction(source.readInt());
			break;

		case 3:
			ret = createDoubleAction(source.readDouble());
			break;

		case 4:
			// readBooleanArray needs an array whose length matches what was written; BooleanAction
			// always writes exactly one element.
			boolean[] booleanArray = new boolean[1];
			source.readBooleanArray(booleanArray);
			ret = createBooleanAction(booleanArray[0]);
			break;

		case 5:
			IActionArray array = createActionArray();
			// The count precedes the elements; a count of 0 leaves an empty array.
			int arrayRow = source.readInt();
			for (int i = 0; i < arrayRow; i++) {
				array.add(createFromParcel(source));
			}
			ret = array;
			break;

		case 7:
			ret = createUndefineAction();
			break;

		case 6:
			IActionMap map = createActionMap();
			int mapColumn = source.readInt();
			for (int i = 0; i < mapColumn; i++) {
				// The key is read before the value because ActionMap writes each key just ahead of
				// its value.
				map.put(source.readString(), createFromParcel(source));
			}
			ret = map;
			break;
		case 8:
			ret = createNullAction();
			break;
		default:
			// An unknown code produces a StringAction holding "" and reads nothing further from
			// the parcel.
			ret = new StringAction(null);
		}

		return ret;
	}

	public IIntegerAction createIntegerAction(int value) {
		return new IntegerAction(value);
	}

	public ILongAction createLongAction(long value) {
		return new LongAction(value);
	}

	public INullAction createNullAction() {
		return new NullAction();
	}

	public IStringAction createStringAction(String value) {
		return new StringAction(value);
	}
	
	public IUndefineAction createUndefineAction() {
		return new UndefineAction();
	}

	public IAction[] newArray(int size) {
		return new IAction[size];
	}
}
