/*
 * Carries one int voice value, passed in the constructor. The field stays public and can be
 * changed.
 */
package com.app.event;

public class EventRecordMicVol {
    public int voice = 0;
    public EventRecordMicVol(int voice) {
        this.voice = voice;
    }
}
