// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.MicrophoneStreamingSetting):
// the microphone side of a stream; it holds nothing here.
package com.pili.pldroid.streaming;

public class MicrophoneStreamingSetting {
}
