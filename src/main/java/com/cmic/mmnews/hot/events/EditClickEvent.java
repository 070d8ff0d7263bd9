/*
 * Payload-free event; CommonFragment posts it when the error page's edit card is clicked.
 */
package com.cmic.mmnews.hot.events;

public class EditClickEvent {
}
