/*
 * String-keyed action map with type code 6. Its typed getters coerce between numeric, boolean and
 * text actions and fall back to the caller's default when the key is absent or the kind does not
 * fit. writeToParcel writes the type, the entry count, then key and value pairs in HashMap
 * iteration order, matching DDActionCreator case 6.
 */
package com.gartatra.xml.protocol.action;

import android.os.Parcel;

import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionArray;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.plugin.card.impl.action.IBooleanAction;
import com.braletor.plugin.card.impl.action.IDoubleAction;
import com.braletor.plugin.card.impl.action.IIntegerAction;
import com.braletor.plugin.card.impl.action.ILongAction;
import com.braletor.plugin.card.impl.action.IStringAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class ActionMap extends DDAction implements IActionMap {
	public static final String KEY_ACTION = "action";
	public static final String KEY_EVENT = "event";

	private Map map = new HashMap();

	public ActionMap() {
		super(6);
	}

	/**
	 * 获取动作代码
	 */
	public String getAction() {
		IAction ret = getValueByKey(KEY_ACTION);
		if (ret != null) {
			return ret.getStringValue();
		} else {
			return null;
		}
	}

	public IActionArray getActionArray(String key) {
		return (IActionArray) getValueByKey(key);
	}

	public IActionMap getActionMap(String key) {
		return (IActionMap) getValueByKey(key);
	}

	/**
	 * Every typed action here extends StringAction, so a NullAction stored under the key counts as
	 * text: its "" parses to false, not nullDefvalue. Any text other than "true" ignoring case,
	 * such as "yes", also gives false.
	 */
	public boolean getBoolean(String key, boolean nullDefvalue) {
		boolean ret = nullDefvalue;
		IAction tmp = getValueByKey(key);
		if (tmp != null) {
			if (tmp instanceof IBooleanAction) {
				ret = ((IBooleanAction) tmp).getBooleanValue();
			} else if (tmp instanceof IStringAction) {
				ret = Boolean.parseBoolean(((IStringAction) tmp).getValue());
			}
		}
		return ret;
	}

	/**
	 * Stored text that does not parse, including the "" of a NullAction, gives -1.0 rather than
	 * nullDefvalue.
	 */
	public double getDouble(String key, double nullDefvalue) {
		double ret = nullDefvalue;
		IAction tmp = getValueByKey(key);
		if (tmp != null) {
			if (tmp instanceof IDoubleAction) {
				ret = ((IDoubleAction) tmp).getDoubleValue();
			} else if (tmp instanceof IStringAction) {
				ret = new DoubleAction(tmp.getStringValue()).getDoubleValue();
			}
		}
		return ret;
	}

	/**
	 * 获取“事件”
	 */
	public String getEvent() {
		IAction ret = getValueByKey(KEY_EVENT);
		if (ret != null) {
			return ret.getStringValue();
		} else {
			return null;
		}
	}

	/**
	 * IntegerAction is checked before the string fallback because it is also an IStringAction.
	 * Doubles and longs are cast, so 3.9 becomes 3. Text such as "12.5" fails integer parsing and
	 * gives -1.
	 */
	public int getInt(String key, int nullDefvalue) {
		int ret = nullDefvalue;
		IAction tmp = getValueByKey(key);
		if (tmp != null) {
			if (tmp instanceof IIntegerAction) {
				ret = ((IIntegerAction) tmp).getIntValue();
			} else if (tmp instanceof IDoubleAction) {
				ret = (int) ((IDoubleAction) tmp).getDoubleValue();
			} else if (tmp instanceof ILongAction) {
				ret = (int) ((ILongAction) tmp).getLongValue();
			} else if (tmp instanceof IStringAction) {
				ret = new IntegerAction(tmp.getStringValue()).getIntValue();
			}
		}
		return ret;
	}

	public String[] getKeys() {
		// Key order follows the HashMap and is not the order of insertion.
		return (String[]) this.map.keySet().toArray(new String[0]);
	}

	/**
	 * An int widens exactly and a double is truncated, so 7.8 gives 7. Unparsable text gives -1.
	 */
	public long getLong(String key, long nullDefvalue) {
		long ret = nullDefvalue;
		IAction tmp = getValueByKey(key);
		if (tmp != null) {
			if (tmp instanceof ILongAction) {
				ret = ((ILongAction) tmp).getLongValue();
			} else if (tmp instanceof IIntegerAction) {
				ret = ((IIntegerAction) tmp).getIntValue();
			} else if (tmp instanceof IDoubleAction) {
				ret = (long) ((IDoubleAction) tmp).getDoubleValue();
			} else if (tmp instanceof IStringAction) {
				ret = new LongAction(tmp.getStringValue()).getLongValue();
			}
		}
		return ret;
	}

	/**
	 * Numeric, boolean, null and undefined actions are all IStringAction, so their stored text is
	 * returned; for example an IntegerAction of 42 gives "42". Arrays and maps give the default.
	 */
	public String getString(String key, String nullDefvalue) {
		String ret = nullDefvalue;
		IAction tmp = getValueByKey(key);
		if (tmp != null && tmp instanceof IStringAction) {
			ret = ((IStringAction) tmp).getValue();
		}
		return ret;
	}

	public String getStringValue() {
		return this.map.toString();
	}

	public IAction getValueByKey(String key) {
		return (IAction) this.map.get(key);
	}

	public IAction[] getValues() {
		return (IAction[]) this.map.values().toArray(new IAction[0]);
	}

	public void put(String key, IAction val) {
		// A null value is stored as NullAction, so every entry can be written to a parcel and
		// getValueByKey returns null only for absent keys.
		IAction value = val == null ? new NullAction() : val;
		this.map.put(key, value);
	}

	public void setAction(String action) {
		put(KEY_ACTION, new StringAction(action));
	}

	/**
	 * 设置“事件”。
	 * 只有尚未设置事件时才设置，不会覆盖之前的设置。
	 * 
	 * @param event
	 */
	public void setEvent(String event) {
		// Any stored event, even one put directly as a null value, blocks later calls, so the
		// first event set wins.
		if (getValueByKey(KEY_EVENT) == null) {
			put(KEY_EVENT, new StringAction(event));
		}
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getType());
		dest.writeInt(this.map.size());
		for (Map.Entry element : (Set<Map.Entry>) this.map.entrySet()) {
			dest.writeString((String) element.getKey());
			((IAction) element.getValue()).writeToParcel(dest, flags);
		}
	}

}
