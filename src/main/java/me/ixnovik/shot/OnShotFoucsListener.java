package me.ixnovik.shot;

/**
 * Tap-to-focus events from the preview.
 */
public interface OnShotFoucsListener {
    boolean onStartManualFoucs();

    void onFoucsAreaSelected(int x, int y);

    void onChange2AutoFoucs();
}
