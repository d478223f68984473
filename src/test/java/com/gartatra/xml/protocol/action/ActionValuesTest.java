/*
 * Checks the action value types. An ActionMap holding string, int, long, double, boolean, null,
 * array and nested-map entries is written to a Parcel and read back through IAction.CREATOR, then
 * converted to JSON and back with ActionJsonConverter, and both copies must give the same values.
 * Further tests pin down how the typed getters coerce values or fall back to defaults, that the
 * first event set on a map is kept, how an unknown Parcel tag reads, and edge shapes of the JSON
 * form.
 */
package com.gartatra.xml.protocol.action;

import static com.braletor.plugin.card.impl.action.ActionFactory.*;
import static org.junit.Assert.*;

import android.os.Parcel;

import com.braletor.dynamic.engine.FreshEngine;
import com.braletor.dynamic.util.ActionJsonConverter;
import com.braletor.plugin.card.impl.action.IAction;
import com.braletor.plugin.card.impl.action.IActionArray;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionValuesTest {
    @Rule public final FreshEngine freshEngine = new FreshEngine();

    /**
     * The parcel is rewound to position 0 after writing, because reading starts at the current
     * data position and would otherwise begin past the written data.
     */
    private static IAction throughParcel(IAction action) {
        Parcel parcel = Parcel.obtain();
        action.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return (IAction) IAction.CREATOR.createFromParcel(parcel);
    }

    /**
     * Both round trips share these checks. The null entry n reads back as "" rather than the
     * default, and array element 0, written as int 1, reads as the string "1".
     */
    private static void assertValues(ActionMap m) {
        assertEquals("persist", m.getEvent());
        assertEquals("set", m.getAction());
        assertEquals("x", m.getString("s", null));
        assertEquals(7, m.getInt("i", 0));
        // 1L << 40 is 1099511627776, which is beyond int range, so this check fails if the long is
        // narrowed anywhere.
        assertEquals(1L << 40, m.getLong("l", 0));
        assertEquals(2.5, m.getDouble("d", 0), 0);
        assertTrue(m.getBoolean("b", false));
        assertEquals("", m.getString("n", "default"));
        IAction[] array = m.getActionArray("a").getValues();
        assertEquals(2, array.length);
        assertEquals("1", array[0].getStringValue());
        assertEquals("two", array[1].getStringValue());
        assertEquals("v", m.getActionMap("m").getString("k", null));
    }

    @Test
    public void actionValuesSurviveParcelAndJson() {
        ActionMap map = (ActionMap) newActionMap();
        map.setEvent("persist");
        map.setAction("set");
        map.put("s", ofString("x"));
        map.put("i", ofInt(7));
        map.put("l", ofLong(1L << 40));
        map.put("d", ofDouble(2.5));
        map.put("b", ofBoolean(true));
        map.put("n", null);
        IActionArray array = newActionArray();
        array.add(ofInt(1));
        array.add(ofString("two"));
        map.put("a", array);
        ActionMap inner = (ActionMap) newActionMap();
        inner.put("k", ofString("v"));
        map.put("m", inner);

        ActionMap parcelled = (ActionMap) throughParcel(map);
        assertValues(parcelled);
        // The parcel copy must also keep each entry's type code, not only a matching printed
        // value; the JSON copy is checked by value only.
        for (String key : map.getKeys()) {
            assertEquals(key, map.getValueByKey(key).getType(), parcelled.getValueByKey(key).getType());
        }
        assertValues((ActionMap) ActionJsonConverter.toActionMap(ActionJsonConverter.toJson(map)));
    }

    @Test
    public void typedGettersFallBackOnMissingOrUnparsableValues() {
        ActionMap m = new ActionMap();
        m.put("txt", ofString("abc"));
        m.put("dbl", ofDouble(-2.9));
        m.put("big", ofLong((1L << 32) + 5));
        m.put("int", ofInt(3));
        m.put("yes", ofString("TRUE"));
        m.put("map", newActionMap());
        assertEquals(9, m.getInt("none", 9));
        // Unparsable text "abc" gives -1 rather than the default, while the default 9 comes back
        // for the missing key.
        assertEquals(-1, m.getInt("txt", 9));
        // -2.9 is truncated toward zero to -2, not rounded to -3; getLong below does the same.
        assertEquals(-2, m.getInt("dbl", 9));
        // (1L << 32) + 5 is 4294967301, and its int value is 5, the low 32 bits, as a plain
        // long-to-int cast gives.
        assertEquals(5, m.getInt("big", 9));
        assertEquals(-1.0, m.getDouble("txt", 9), 0);
        assertEquals(3.0, m.getDouble("int", 9), 0);
        assertEquals(-2, m.getLong("dbl", 9));
        assertEquals(3, m.getLong("int", 9));
        assertTrue(m.getBoolean("yes", false));
        // A map has no boolean or string reading, so getBoolean returns the default true and
        // getString the default "d".
        assertTrue(m.getBoolean("map", true));
        assertEquals("3", m.getString("int", null));
        assertEquals("d", m.getString("map", "d"));
        m.setEvent("first");
        m.setEvent("second");
        // The second setEvent is ignored: once an event is set, it stays.
        assertEquals("first", m.getEvent());
    }

    @Test
    public void parcelTagsAndJsonShapes() throws Exception {
        Parcel parcel = Parcel.obtain();
        // The creator turns tag 42 into an action of type 0 with an empty string, and a second
        // read from the same parcel gives an action whose string is "undefine".
        parcel.writeInt(42);
        parcel.writeInt(7);
        parcel.setDataPosition(0);
        IAction unknown = (IAction) IAction.CREATOR.createFromParcel(parcel);
        assertEquals(0, unknown.getType());
        assertEquals("", unknown.getStringValue());
        assertEquals("undefine", ((IAction) IAction.CREATOR.createFromParcel(parcel)).getStringValue());

        ActionMap map = new ActionMap();
        map.put("empty", newActionArray());
        // An empty array comes back from the parcel with null values and is left out of the JSON
        // data object altogether.
        assertNull(((ActionMap) throughParcel(map)).getActionArray("empty").getValues());
        assertFalse(ActionJsonConverter.toJson(map).getJSONObject("data").has("empty"));
        // JSON without a data object converts to null.
        assertNull(ActionJsonConverter.toActionMap(new JSONObject("{\"x\":{}}")));
        // JSON numbers become IntegerAction and nested objects become ActionMap, inside arrays as
        // well.
        ActionMap read = (ActionMap) ActionJsonConverter.toActionMap(new JSONObject("{\"data\":{\"a\":[1,{\"z\":true}]}}"));
        IAction[] array = read.getActionArray("a").getValues();
        assertEquals(1, ((IntegerAction) array[0]).getIntValue());
        assertTrue(((ActionMap) array[1]).getBoolean("z", false));
        // A JSON null becomes an entry of type 8.
        assertEquals(8, ActionJsonConverter.toActionMap(new JSONObject("{\"data\":{\"n\":null}}")).getValueByKey("n").getType());
    }
}
