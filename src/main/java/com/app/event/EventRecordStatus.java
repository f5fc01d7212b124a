/*
 * Carries one public status string, which the constructor sets to whatever is passed in.
 */
package com.app.event;

public class EventRecordStatus {
    public String msg = "";

    public EventRecordStatus(String msg) {
        this.msg = msg;
    }
}
