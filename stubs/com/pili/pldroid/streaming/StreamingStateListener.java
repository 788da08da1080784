// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.StreamingStateListener).
package com.pili.pldroid.streaming;

public interface StreamingStateListener {
    void onStateChanged(int state, Object extra);
}
