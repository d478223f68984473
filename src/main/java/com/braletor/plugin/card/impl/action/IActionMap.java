/*
 * Keyed action container, also carrying an action and an event string; typed getters fall back to
 * a caller-supplied default, and nested maps are read by key.
 */
package com.braletor.plugin.card.impl.action;

public interface IActionMap extends IAction {

    public String getAction();

    public String getEvent();

    public String[] getKeys();

    public IAction getValueByKey(String key);

    public void put(String key, IAction value);

    public void setAction(String act);

    public void setEvent(String event);

    String getString(String key, String defaultValue);

    double getDouble(String key, double defaultValue);

    int getInt(String key, int defaultValue);

    IActionMap getActionMap(String key);
}
