/*
 * Describes selectable effects as profiles that carry a type code, mode and filename through
 * EffectProfile, plus a thumbnail id or md5, a display name and a checked flag. The nested final
 * classes each fix the type: 16 for text, 64 for with, 2 for montage, 32 for filter, 4 for light
 * and 8 for title, while EffectNone accepts any type with mode 0. EffectContext reads these
 * objects: it casts type 2 profiles to EffectMontage for their session and type 8 to EffectTitle
 * to draw tm1 and tm2.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.widget.EditText;

import com.kk.trip.R;

import org.json.JSONObject;

public abstract class EffectSnapshot extends EffectProfile {

    /**
     * Drawable id for the thumbnail; 0 when built from JSON.
     */
    final int idthumb;
    /**
     * Set only by the JSON constructor and null otherwise.
     */
    String md5thumb;
    String eftname;
    boolean ischecked;

    public EffectSnapshot(int type, int mode, int thumbId, String name, String filename) {
        super(type, mode, filename);
        idthumb = thumbId;
        ischecked = false;
        eftname = name;
    }

    public EffectSnapshot(int type, int mode, int thumbId, String name, String filename, boolean isCheck) {
        super(type, mode, filename);
        idthumb = thumbId;
        ischecked = isCheck;
        eftname = name;
    }

    /**
     * Unmarshal from json.
     */
    public EffectSnapshot(JSONObject obj) {
        // Objects built from JSON get no drawable id and start unchecked. A missing thumb or
        // eftname becomes an empty string.
        super(obj);
        idthumb = 0;
        ischecked = false;
        md5thumb = obj.optString("thumb", "");
        eftname = obj.optString("eftname", "");
    }

    public EffectSnapshot(int type, int mode, int thumbId, String name) {
        // Uses an empty filename.
        this(type, mode, thumbId, name, "");
    }

    public EffectSnapshot(int type, int mode, String name, String filename) {
        this(type, mode, 0, name, filename);
    }

    public EffectSnapshot(int type, int mode, int thumbId, String name, boolean isCheck) {
        this(type, mode, thumbId, name, "", isCheck);
    }

    public EffectSnapshot(int type, String name, String filename) {
        // Mode 0, so haveEffect returns false.
        this(type, 0, 0, name, filename);
    }

    public boolean isChecked() {
        return ischecked;
    }

    /*
     * return true when the mode is not none.
     */
    public boolean haveEffect() {
        // e.g. an EffectNone has mode 0 and returns false, while an EffectFilter has mode 8 and
        // returns true.
        return mode > 0;
    }

    public int getThumbId() {
        return idthumb;
    }

    public String getThumbMd5() {
        return md5thumb;
    }

    public int type() {
        return type;
    }

    public void setChecked(boolean isCheck) {
        ischecked = isCheck;
    }

    public String getEffectName() {
        return eftname;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * Returns the display name, so anything that shows the object through toString shows that
     * name.
     */
    public String toString() {
        return eftname;
    }

    public static final class EffectText extends EffectSnapshot {
        public EffectText(int mode, int thumbId, Context ctx, int strid, String filename) {
            super(16, mode, thumbId, ctx.getString(strid), filename);
        }
    }

    public static final class EffectWith extends EffectSnapshot {
        public EffectWith(int mode, int thumbId, Context ctx, int strid) {
            super(64, mode, thumbId, ctx.getString(strid));
        }

        public EffectWith(int mode, int thumbId, Context ctx, int strid, boolean isCheck) {
            super(64, mode, thumbId, ctx.getString(strid), isCheck);
        }
    }

    public static final class EffectMontage extends EffectSession {
        public EffectMontage(int session, int thumbId, Context ctx, int strid) {
            // Mode 16 by default; the overload below uses 32 when single is true.
            super(session, 2, 16, thumbId, ctx.getString(strid));
        }

        public EffectMontage(int session, int thumbId, Context ctx, int strid, boolean single) {
            super(session, 2,
                    (single) ? 32 : 16, thumbId, ctx.getString(strid));
        }

        /**
         * Built from a file alone: session 0 and mode 0, with filename used as both name and
         * filename, and already checked.
         */
        public EffectMontage(String filename) {
            super(0, 2,
                    0, R.drawable.btn_back, filename, filename);
            setChecked(true);
        }
    }

    public static final class EffectNone extends EffectSnapshot {
        public EffectNone(int type, boolean isCheck, String name) {
            // Filename "none" and mode 0, so haveEffect returns false.
            super(type, 0, R.drawable.btn_back, name, "none");
            setChecked(isCheck);
        }

        public EffectNone(int type, String name) {
            super(type, 0, R.drawable.btn_back, name, "none");
            setChecked(false);
        }

        public EffectNone(int type, boolean isCheck, int thumbId, String name) {
            super(type, 0, thumbId, name, "none");
            setChecked(isCheck);
        }
    }

    public static final class EffectFilter extends EffectSnapshot {
        public EffectFilter(int thumbId, String name, String filename) {
            // The mode is always 8.
            super(32, 8, thumbId, name, filename);
        }
    }

    public static final class EffectLight extends EffectSnapshot {
        public EffectLight(int mode, int thumbId, Context ctx, int strid, String filename) {
            super(4, mode, thumbId, ctx.getString(strid), filename);
        }
    }

    public static final class EffectTitle extends EffectSnapshot {
        /**
         * tm1 starts as null and setParams does not create it, so it must be assigned before
         * setParams runs. tm2 is created there if it is missing.
         */
        TextModel tm1 = null;
        TextModel tm2 = null;
        int subtype;

        public EffectTitle(int thumbId, Context ctx, int strid, String filename) {
            // Type 8, the type drawResized needs before it casts the profile to this class.
            super(8, 8, thumbId, ctx.getString(strid), filename);
        }

        /**
         * Copies the display name into tm1 as its text and puts the hint into tm2.
         */
        void setParams(int subtype, int maxl1, int maxl2, String hint) {
            this.subtype = subtype;
            tm1.charcount = maxl1;
            tm1.text = eftname;
            if (tm2 == null) {
                // Created with all six constructor arguments set to 0.
                tm2 = new TextModel(0, 0, 0, 0, 0, 0);
            }
            tm2.text = hint;
            tm2.charcount = maxl2;
        }

        public void setSubtheme(EditText edit) {
            String text = edit.getText().toString();
            // Empty input keeps the earlier text, e.g. the hint set by setParams.
            if (text != null && text.length() > 0) {
                tm2.text = text;
            }
        }

        public void setSubtheme(String str) {
            // No emptiness check here, unlike the EditText form.
            tm2.text = str;
        }

        public void setTheme(EditText edit) {
            String text = edit.getText().toString();
            if (text != null && text.length() > 0) {
                tm1.text = text;
            }
        }

        public String getText() {
            return tm1.text;
        }

        public String getSubtext() {
            return tm2.text;
        }

        public int getSubtype() {
            return subtype;
        }

        public int getTextCount() {
            return tm1.charcount;
        }

        public int getSubtextCount() {
            return tm2.charcount;
        }
    }

    public abstract static class EffectSession extends EffectSnapshot {
        /**
         * Session id that EffectContext passes to nativeUseMontageEffect for montage profiles.
         */
        int session;

        public EffectSession(int session, int type, int mode, int thumbId, String name) {
            super(type, mode, thumbId, name);
            this.session = session;
        }

        public EffectSession(int session, int type, int mode, int thumbId, String name, String filename) {
            super(type, mode, thumbId, name, filename);
            this.session = session;
        }
    }

}
