/*
 * Carries no data; only its type identifies the event.
 */
package com.app.event;

public class EventHelloPopup {
}
