/*
 * Carries one recommended app between activities as a Parcelable: the public constructor fills
 * nine fields, writeToParcel flattens them into a Parcel, and CREATOR rebuilds an instance through
 * the private Parcel constructor.
 */
package com.evletra.ads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One recommended app, handed to RecommendAppActivity in the "recommend_app" extra. The icon and
 * promotion paths are local image files; the promotion path is null when there is no promotion.
 */
public class RecommendApp implements Parcelable {
	private String mTitle;
	private String mDescription;
	private String mIconPath;
	private String mPromotionImagePath;
	private String mDownloadPath;
	private String mHash;
	private String mSig;
	private int mAdunitId;
	private int mAdgroupId;

	public RecommendApp(String title, String description, String iconPath,
			String promotionImagePath, String downloadPath, String hash,
			String sig, int adunitId, int adgroupId) {
		mTitle = title;
		mDescription = description;
		mIconPath = iconPath;
		mPromotionImagePath = promotionImagePath;
		mDownloadPath = downloadPath;
		mHash = hash;
		mSig = sig;
		mAdunitId = adunitId;
		mAdgroupId = adgroupId;
	}

	/**
	 * Reads the fields back in exactly the order writeToParcel writes them: seven strings, then
	 * the adunit and adgroup ints. Reordering either side alone would shift every later value into
	 * the wrong field.
	 */
	private RecommendApp(Parcel in) {
		this(in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(), in.readInt(),
				in.readInt());
	}

	public String getTitle() {
		return mTitle;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getIconPath() {
		return mIconPath;
	}

	public String getPromotionImagePath() {
		return mPromotionImagePath;
	}

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public String getHash() {
		return mHash;
	}

	public String getSig() {
		return mSig;
	}

	public int getAdunitId() {
		return mAdunitId;
	}

	public int getAdgroupId() {
		return mAdgroupId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This write order is the contract with the Parcel constructor. A null string, such as a
	 * missing promotion path, is written as null and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mTitle);
		dest.writeString(mDescription);
		dest.writeString(mIconPath);
		dest.writeString(mPromotionImagePath);
		dest.writeString(mDownloadPath);
		dest.writeString(mHash);
		dest.writeString(mSig);
		dest.writeInt(mAdunitId);
		dest.writeInt(mAdgroupId);
	}

	/**
	 * The Parcelable protocol needs this field under this exact name to unmarshal the extra.
	 */
	public static final Parcelable.Creator<RecommendApp> CREATOR = new Parcelable.Creator<RecommendApp>() {
		public RecommendApp createFromParcel(Parcel in) {
			return new RecommendApp(in);
		}

		public RecommendApp[] newArray(int size) {
			return new RecommendApp[size];
		}
	};
}
