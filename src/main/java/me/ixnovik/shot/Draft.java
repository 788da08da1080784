package me.ixnovik.shot;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved recording handed to the recorder in the intent extra shot_draft: the path of its file.
 */
public final class Draft implements Parcelable {
    private final String filepath;

    public Draft(String filepath) {
        this.filepath = filepath;
    }

    public String getFilepath() {
        return filepath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filepath);
    }

    public static final Creator<Draft> CREATOR = new Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel in) {
            return new Draft(in.readString());
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };
}
