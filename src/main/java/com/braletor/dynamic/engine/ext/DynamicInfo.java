/*
 * Supplies user, product and version identifiers, and reports a named event with a map of
 * parameters.
 */
package com.braletor.dynamic.engine.ext;

import java.util.Map;

public interface DynamicInfo {

    String getUserId();

    String getProductName();

    String getSoftVersion();

    void report(String s, Map params);

}
