/*
 * Declares a checked exception with no fields, message or constructors of its own.
 */
package com.cmic.mmnews.common.utils.channel;

public class SignatureNotFoundException extends Exception {
}
