/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.cmic.mmnews.value;

public class Placeholder {
}
