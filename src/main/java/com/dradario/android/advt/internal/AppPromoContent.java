/*
 * Carries a promo's title, URL and tags between components as a Parcelable; AppPromoActivity reads
 * the url when the promo image is tapped.
 */
package com.dradario.android.advt.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class AppPromoContent implements Parcelable {
    String title;
    String url;
    String[] tags;

    public AppPromoContent() {
    }

    private AppPromoContent(final Parcel in) {
        // Fields are read in the exact order writeToParcel writes them: title, url, tag count,
        // then each tag.
        title = in.readString();
        url = in.readString();
        tags = new String[in.readInt()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = in.readString();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(title);
        dest.writeString(url);
        // tags must be non-null here; the default constructor leaves it null, so reading its
        // length would throw.
        dest.writeInt(tags.length);
        for (String tag : tags) {
            dest.writeString(tag);
        }
    }

    public static final Creator<AppPromoContent> CREATOR = new Creator<AppPromoContent>() {
        @Override
        public final AppPromoContent createFromParcel(final Parcel in) {
            return new AppPromoContent(in);
        }

        @Override
        public final AppPromoContent[] newArray(final int size) {
            return new AppPromoContent[size];
        }
    };
}
