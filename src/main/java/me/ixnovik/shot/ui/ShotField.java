package me.ixnovik.shot.ui;

public interface ShotField {
    /**
     * These are values of ShotToken.token, checked in onCreate and jumpNextStepOnEncoded.
     */
    int token_camera = 1;// when start.
    int token_import = 2;// when importing.
    int token_draft = 3;// when open draft.

    String shot_token = "shot_token";
    String shot_media = "shot_media";
    public static final String shot_draft = "shot_draft";
    String shot_type = "shot_type";
}
