/*
 * Reaches an ActionCreator implementation that is loaded by class name through reflection and
 * cached in a static field. The static ofX and newX helpers all delegate to that creator.
 * Instances also act as the Parcelable.Creator for IAction, passing parcel reads and array
 * allocation to the same creator and casting the results.
 */
package com.braletor.plugin.card.impl.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Constructor;

public class ActionFactory implements Parcelable.Creator {

    /**
     * Cached creator shared by all callers; it stays null until a reflective load succeeds.
     */
    private static ActionCreator factory = null;

    /**
     * If loading fails, the exception is only printed and factory stays null, so the lookup runs
     * again on the next call and null is returned this time.
     */
    private static ActionCreator getCreator() {
        if (factory == null) {
            try {
                Class creatorClass = Class.forName("com.gartatra.xml.protocol.action.DDActionCreator");
                Constructor constructor = creatorClass.getDeclaredConstructor();
                // Lets a non-public no-argument constructor be invoked.
                constructor.setAccessible(true);
                factory = (ActionCreator) constructor.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return factory;
    }

    public static IBooleanAction ofBoolean(boolean val) {
        return getCreator().createBooleanAction(val);
    }

    public static IDoubleAction ofDouble(double d) {
        return getCreator().createDoubleAction(d);
    }

    public static ILongAction ofLong(long l) {
        return getCreator().createLongAction(l);
    }

    public static INullAction ofNull() {
        return getCreator().createNullAction();
    }

    public static IStringAction ofString(String val) {
        return getCreator().createStringAction(val);
    }

    public static IActionArray newActionArray() {
        return getCreator().createActionArray();
    }

    public static IIntegerAction ofInt(int i) {
        return getCreator().createIntegerAction(i);
    }

    public static IActionMap newActionMap() {
        return getCreator().createActionMap();
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return parseAction(parcel);
    }

    public IAction parseAction(Parcel parcel) {
        // The cast requires the loaded creator to return IAction instances from parcels.
        return (IAction) getCreator().createFromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public IAction[] createArray(int size) {
        // The cast requires the creator's array to be an IAction[] or a subtype array; otherwise
        // it throws ClassCastException.
        return (IAction[]) getCreator().newArray(size);
    }
}
