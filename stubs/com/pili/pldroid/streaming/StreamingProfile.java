// Stand-in for the Pili streaming SDK (com.pili.pldroid.streaming.StreamingProfile): the stream a
// CameraStreamingManager publishes to, built from the server's stream JSON.
package com.pili.pldroid.streaming;

import org.json.JSONObject;

public class StreamingProfile {

    private Stream stream;

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    public Stream getStream() {
        return stream;
    }

    public static class Stream {
        private final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }

        /** rtmp://host/hub/title, from the "publish" host of the JSON. */
        public String getPublishUrl() {
            JSONObject hosts = json.optJSONObject("hosts");
            JSONObject publish = hosts == null ? null : hosts.optJSONObject("publish");
            if (publish == null) {
                return null;
            }
            return "rtmp://" + publish.optString("rtmp") + "/" + json.optString("hub") + "/" + json.optString("title");
        }
    }

    /** Sent to a StreamStatusCallback while publishing. */
    public static class StreamStatus {
    }
}
