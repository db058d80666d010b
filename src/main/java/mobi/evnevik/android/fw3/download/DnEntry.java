package mobi.evnevik.android.fw3.download;

/**
 * One file of a download batch: where it comes from and the name it gets in imsDir.
 */
public final class DnEntry {
	public String url;
	public String fileName;

	public DnEntry(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}
}
