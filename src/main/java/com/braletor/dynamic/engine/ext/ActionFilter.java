/*
 * Declares one predicate that decides whether a given SystemActionType is accepted.
 */
package com.braletor.dynamic.engine.ext;

public interface ActionFilter {

    boolean accept(SystemActionType actionType);
}
