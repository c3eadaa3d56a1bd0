/*
 * Holds one storage volume as a label, a mount point path and a removable flag, all set once in
 * the constructor. toString joins all three for debug output.
 */
package mobi.rennovik.common.volumn;

public class Volumn {
	private String mLabel;
	private String mMountPoint;
	private boolean mRemovable;

	public Volumn(String label, String mountPoint, boolean removable) {
		mLabel = label;
		mMountPoint = mountPoint;
		mRemovable = removable;
	}

	public String getMountPoint() {
		return mMountPoint;
	}

	public boolean isRemovable() {
		return mRemovable;
	}

	@Override
	public String toString() {
		return "Volumn [label=" + mLabel + ", mountPoint=" + mMountPoint
				+ ", removable=" + mRemovable + "]";
	}
}
