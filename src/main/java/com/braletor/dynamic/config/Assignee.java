/*
 * Plain enum of tag constants; each FeatureSwitch constant takes one, and DynamicEngine passes one
 * to logger.error when a Java event consumer throws.
 */
package com.braletor.dynamic.config;

public enum Assignee {

    caolusi,
    beibei,
    mafengyang,
    yanlei,
    yangjing,
    nibaogang,
    songwenjun,
    liujianghui,
}
