package me.ixnovik.shot;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An effect as the engine takes it: type (2 montage, 4 light, 8 title, 16 text, 32 filter, 64 merge),
 * mode and the file it uses.
 */
public class EffectProfile implements Serializable {
    final int type;
    final int mode;
    final String filename;

    public EffectProfile(int type, int mode, String filename) {
        this.type = type;
        this.mode = mode;
        this.filename = filename;
    }

    public EffectProfile(JSONObject obj) {
        this(obj.optInt("type"), obj.optInt("mode"), obj.optString("filename", ""));
    }
}
