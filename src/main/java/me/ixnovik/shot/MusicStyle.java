package me.ixnovik.shot;

/**
 * Marks the holders of music styles (EffectContext).
 */
public interface MusicStyle {
}
