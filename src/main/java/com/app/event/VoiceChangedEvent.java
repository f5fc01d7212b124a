/*
 * Carries one int voice value that is final, so it cannot change after construction.
 */
package com.app.event;

public class VoiceChangedEvent {
    public final int voice;
    public VoiceChangedEvent(int voice) {
        this.voice = voice;
    }
}
