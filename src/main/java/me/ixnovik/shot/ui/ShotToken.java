/*
 * Immutable, serializable launch token carried in the intent: token picks the starting mode, and
 * uid, type and activityId ride along. clone keeps those three and swaps only the token, as
 * toImport does when switching to import mode.
 */
package me.ixnovik.shot.ui;

import java.io.Serializable;

public final class ShotToken implements Serializable {
    final int token;

    /**
     * Copies uid, type and activityId from st; clone relies on this.
     */
    public ShotToken(int token, ShotToken st) {
        this.token = token;
        uid = st.uid;
        type = st.type;
        activityId = st.activityId;
    }

    public ShotToken(int token) {
        this(token, 0, 0, 0);
    }

    public ShotToken(int token, int uid, int type) {
        this(token, uid, type, 0);
    }

    public ShotToken(int token, int desc) {
        this(token, 0, 0, desc);
    }

    /**
     * desc is stored as activityId.
     */
    public ShotToken(int token, int uid, int type, int desc) {
        super();
        this.token = token;
        this.uid = uid;
        this.type = type;
        this.activityId = desc;
    }

    public ShotToken clone(int token) {
        return new ShotToken(token, this);
    }

    final int uid;
    final int type;
    final int activityId;

}
