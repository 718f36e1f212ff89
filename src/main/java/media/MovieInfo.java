/*
 * An immutable value carried between screens as a Parcelable. writeToParcel writes hash, size and
 * path in that order, and CREATOR reads them back in the same order, which also matches the
 * constructor's argument order. Changing one side requires the same change on the other.
 */
package media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the subtitle search needs to know about a video: its hash, its byte size and its path.
 * Filled by loaders.SubtitleInfoLoader and handed to the download screen as "movieInfo".
 */
public class MovieInfo implements Parcelable {
    public static final Creator<MovieInfo> CREATOR = new Creator<MovieInfo>() {
        @Override
        public MovieInfo createFromParcel(Parcel in) {
            return new MovieInfo(in.readString(), in.readLong(), in.readString());
        }

        @Override
        public MovieInfo[] newArray(int size) {
            return new MovieInfo[size];
        }
    };

    public final String hash;
    public final long size;
    public final String path;

    public MovieInfo(String hash, long size, String path) {
        this.hash = hash;
        this.size = size;
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeLong(size);
        dest.writeString(path);
    }
}
