/*
 * Declares an empty interface with no methods or constants.
 */
package com.didi.security.uuid;

public interface UuidMarker {}
