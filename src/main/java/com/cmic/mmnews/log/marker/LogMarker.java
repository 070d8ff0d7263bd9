/*
 * Declares an empty class with no fields or methods.
 */
package com.cmic.mmnews.log.marker;

public class LogMarker {
}
