/*
 * Declares no fields or methods, so its instances differ only by identity.
 */
package com.cmic.mmnews.value;

public class Sentinel {
}
