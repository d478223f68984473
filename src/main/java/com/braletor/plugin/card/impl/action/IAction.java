/*
 * Base parcelable action value; CREATOR restores any action through ActionFactory.
 */
package com.braletor.plugin.card.impl.action;

import android.os.Parcelable;

public interface IAction extends Parcelable {

    public int getType();

    public String getStringValue();

    public static final Creator CREATOR = new ActionFactory();
}
