/*
 * Field-less signal object; only its type tells a receiver anything.
 */
package com.cmic.mmnews.logic.event;

public class NetworkEvent {

    public NetworkEvent() {
    }


}
