/*
 * Factory contract for every action value type; it also extends Parcelable.Creator, so one
 * implementation both builds fresh actions and restores them from a Parcel.
 */
package com.braletor.plugin.card.impl.action;

import android.os.Parcelable;

public interface ActionCreator extends Parcelable.Creator {

    public IActionArray createActionArray();

    public IActionMap createActionMap();

    public IBooleanAction createBooleanAction(boolean val);

    public IDoubleAction createDoubleAction(double d);

    public IIntegerAction createIntegerAction(int i);

    public ILongAction createLongAction(long l);

    public INullAction createNullAction();

    public IStringAction createStringAction(String val);
}
