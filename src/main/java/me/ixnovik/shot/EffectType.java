package me.ixnovik.shot;

/**
 * Marks the holders of effect types (EffectContext).
 */
public interface EffectType {
}
