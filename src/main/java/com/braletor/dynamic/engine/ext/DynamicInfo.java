package com.braletor.dynamic.engine.ext;

import java.util.Map;

public interface DynamicInfo {

    String getKey();

    String getPath();

    String getVersion();

    void report(String s, Map params);

}
