// Stand-in for the PLDroidPlayer SDK (com.pili.pldroid.player.AVOptions): named integer options
// for PLVideoTextureView. The platform player behind it reads "start-on-prepared" (1 = start
// as soon as prepared); the codec and timeout options have no counterpart there.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    private final Map<String, Integer> options = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer v = options.get(key);
        return v == null ? defaultValue : v;
    }
}
