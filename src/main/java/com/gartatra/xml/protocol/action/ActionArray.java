package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Ordered list of actions with type code 5. writeToParcel emits the type, the element count, then
 * each element in insertion order, which is the layout DDActionCreator reads back for case 5.
 */
class ActionArray extends DDAction implements IActionArray {
	private List values = new ArrayList();

	public ActionArray() {
		super(5);
	}

	public void add(IAction ele) {
		this.values.add(ele);
	}

	public String getStringValue() {
		return this.values.toString();
	}

	/**
	 * An empty list yields null rather than an empty array, so callers must check for null.
	 */
	public IAction[] getValues() {
		return this.values != null && this.values.size() > 0 ? (IAction[]) this.values
				.toArray(new IAction[this.values.size()]) : null;
	}

	public int size() {
		return this.values.size();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeInt(size());
		for (IAction element : (List<IAction>) this.values) {
			element.writeToParcel(dest, flags);
		}
	}

}
