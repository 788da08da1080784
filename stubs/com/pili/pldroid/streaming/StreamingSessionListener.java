// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.StreamingSessionListener).
package com.pili.pldroid.streaming;

public interface StreamingSessionListener {
    /** Answers whether the listener restarted the stream itself. */
    boolean onRestartStreamingHandled(int code);
}
