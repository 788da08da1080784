package me.ixnovik.shot;

/**
 * Marks the recorder's environment (VideoContext).
 */
public interface ShotEnv {
}
