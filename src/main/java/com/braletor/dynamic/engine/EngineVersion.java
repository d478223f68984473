/*
 * Logs a fixed engine version string at debug level; the DynamicEngine constructor calls it once
 * per engine built.
 */
package com.braletor.dynamic.engine;

import com.braletor.logger.LogManager;
import com.braletor.logger.Logger;

public class EngineVersion {
    private static Logger logger = LogManager.getLogger(EngineVersion.class);

    public static void logVersion() {
        logger.debug("engineVersion[aar = {}]", "1.0.0.1");
    }
}
