/*
 * Payload-free bus event, posted whenever the new_family_request red-point flag is set or cleared.
 */
package com.cmic.mmnews.mycenter.event;

public class NewFamilyRequestEvent {

    public NewFamilyRequestEvent(){
    }

}
