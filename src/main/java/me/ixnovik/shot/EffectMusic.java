package me.ixnovik.shot;

/**
 * A music choice of the editor: its shown name and its file ("" for the recording's own sound).
 */
public final class EffectMusic {
    final String name;
    final String filename;
    boolean haveAudioTrack;

    public EffectMusic(String name, String filename) {
        this.name = name;
        this.filename = filename;
    }
}
