/*
 * Converts between action trees and org.json objects that are wrapped under a top-level "data"
 * key. toActionMap unwraps "data" and turns each entry into an action through the recursive
 * toAction, which also accepts plain Java lists and maps. toJson walks an action through the
 * recursive toJsonValue and stores the result under "data". Maps and arrays nest to any depth, and
 * every other action becomes its plain value. JSON errors are logged rather than thrown:
 * toActionMap then returns null, and toJson returns whatever it managed to build.
 */
package com.braletor.dynamic.util;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;
import com.braletor.dynamic.config.Assignee;
import com.braletor.plugin.card.impl.action.ActionFactory;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionArray;
import com.braletor.plugin.card.impl.action.IActionMap;
import com.braletor.plugin.card.impl.action.IStringAction;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionJsonConverter {
    private static Logger log = LogManager.getLogger(ActionJsonConverter.class);

    /**
     * Recursively maps plain Java and org.json values to actions. An unsupported type throws
     * IllegalArgumentException. A JSON null arrives as JSONObject.NULL and becomes a null action.
     */
    private static IAction toAction(Object obj) {
        IAction value;
        // Both a Java null and the JSON null marker become a null action, so null elements inside
        // lists, maps and JSON arrays are kept as entries rather than dropped.
        if (obj == null || obj == JSONObject.NULL) {
            value = ActionFactory.ofNull();
        } else if (obj instanceof String) {
            value = ActionFactory.ofString((String) obj);
        } else if (obj instanceof Integer) {
            value = ActionFactory.ofInt(((Integer) obj).intValue());
        } else if (obj instanceof Long) {
            value = ActionFactory.ofLong(((Long) obj).longValue());
        } else if (obj instanceof Boolean) {
            value = ActionFactory.ofBoolean(((Boolean) obj).booleanValue());
        } else if (obj instanceof Float) {
            // A Float is widened to double, so 1.5f becomes a double action holding 1.5.
            value = ActionFactory.ofDouble(((Float) obj).floatValue());
        } else if (obj instanceof Double) {
            value = ActionFactory.ofDouble(((Double) obj).doubleValue());
        } else if (obj instanceof List) {
            IActionArray array = ActionFactory.newActionArray();
            for (Object o : (List) obj) {
                array.add(toAction(o));
            }
            value = array;
        } else if (obj instanceof Map) {
            IActionMap map = ActionFactory.newActionMap();
            // Keys are read as strings, and each value is converted recursively before it is
            // stored under the same key.
            for (String key : (Set<String>) ((Map) obj).keySet()) {
                map.put(key, toAction(((Map) obj).get(key)));
            }
            value = map;
        } else if (obj instanceof JSONObject) {
            // A nested JSONObject is written by toJsonValue without the "data" wrapper, so it is
            // wrapped before toActionMap converts it.
            value = toActionMap(new JSONObject(Collections.singletonMap("data", obj)));
        } else if (obj instanceof JSONArray) {
            JSONArray array = (JSONArray) obj;
            IActionArray actionArray = ActionFactory.newActionArray();
            for (int i = 0; i < array.length(); i++) {
                // opt returns JSONObject.NULL for a JSON null element, and the first branch maps
                // that to a null action.
                actionArray.add(toAction(array.opt(i)));
            }
            value = actionArray;
        } else {
            throw new IllegalArgumentException("Can't initialize DDAction with :" + obj);
        }
        return value;
    }

    /**
     * Expects the shape {"data": {...}} and returns one map entry per key of the inner object, in
     * the iteration order of its keys. If "data" is missing or is not an object, getJSONObject
     * throws, the error is logged and null is returned, so callers must check for null.
     */
    public static IActionMap toActionMap(JSONObject workJson) {
        IActionMap ret;
        try {
            JSONObject json = workJson.getJSONObject("data");
            ret = ActionFactory.newActionMap();
            Iterator<String> keyIterator = json.keys();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                log.debug("toActionMap key:{} value:{}", key, json.opt(key));
                ret.put(key, toAction(json.opt(key)));
            }
        } catch (JSONException e) {
            log.error(Assignee.yanlei, e);
            ret = null;
        }
        return ret;
    }

    /**
     * Always returns a new object. For a map action the result is {"data": {...}}, which is the
     * shape toActionMap reads.
     */
    public static JSONObject toJson(IAction action) {
        JSONObject jsonWork = new JSONObject();
        Object value = toJsonValue(action);
        try {
            jsonWork.put("data", value);
        } catch (JSONException e) {
            log.error(Assignee.yanlei, e);
        }
        return jsonWork;
    }

    private static Object toJsonValue(IAction action) {
        Object value;
        if (action.getType() == 6) {
            IActionMap actionMap = (IActionMap)action;
            JSONObject root = new JSONObject();
            value = root;

            for (String key : actionMap.getKeys()) {
                // Map entries are converted one at a time, so a key whose put fails is logged and
                // skipped while the remaining keys are still written.
                try {
                    root.put(key, toJsonValue(actionMap.getValueByKey(key)));
                } catch (JSONException e) {
                    log.error(Assignee.yanlei, e);
                }
            }
        } else if (action.getType() == 5) {
            IActionArray actionArray = (IActionArray)action;
            IAction[] array = actionArray.getValues();
            // An array action with no backing values yields null rather than an empty JSON array.
            if (array == null) {
                value = null;
            } else {
                JSONArray jsonArray = new JSONArray();
                value = jsonArray;

                for(int i = 0; i < array.length; ++i) {
                    IAction element = array[i];
                    jsonArray.put(toJsonValue(element));
                }
            }
        } else {
            // Any action that is neither a map nor an array is read as a string action, and its
            // raw value is stored as it is.
            value = ((IStringAction)action).getValue();
        }
        return value;
    }
}
