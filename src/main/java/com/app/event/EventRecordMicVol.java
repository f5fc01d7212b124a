package com.app.event;

public class EventRecordMicVol {
    public int voice = 0;
    /**
     * The parameter named id is what gets stored as the mic volume.
     */
    public EventRecordMicVol(int id) {
        this.voice = id;
    }
}
