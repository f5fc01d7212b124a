/*
 * Holds the result of a finished recording, with the file path, file id, time length and auto flag
 * set once by the constructor in that order.
 */
package com.app.event;

public class EventRecordComplete {
    public String filePath;
    public String fileId;
    public int timeLength;
    public boolean auto;

    public EventRecordComplete(String filePath, String fileId, int timeLength, boolean auto) {
        this.filePath = filePath;
        this.fileId = fileId;
        this.timeLength = timeLength;
        this.auto = auto;
    }
}
