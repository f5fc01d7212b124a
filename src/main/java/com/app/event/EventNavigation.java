package com.app.event;

/**
 * Asks the page of tab tabIndex to carry out a navigation action.
 */
public class EventNavigation {
    public int tabIndex;
    public int action;

    public EventNavigation(int tabIndex, int action) {
        this.tabIndex = tabIndex;
        this.action = action;
    }
}
