package me.ixnovik.shot.ui;

/**
 * The recorder page's settings holder (ShotActivity.mConfigContext); it holds no settings yet.
 */
public final class ConfigContext {
}
