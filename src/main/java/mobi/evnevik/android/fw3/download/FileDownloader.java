/*
 * Downloads one URL into a named file under the shared image directory, run once as a task on the
 * download worker. run records the outcome in succeeded and error, and the worker reads them
 * afterwards through the getters. An existing non-empty file counts as success with no network
 * request. The body is written to a .tmp file first and renamed to the final name only after it
 * has been fully read.
 */
package mobi.evnevik.android.fw3.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.util.StorageUtils;
import mobi.evnevik.android.fw3.util.EvneVikUtils;

public final class FileDownloader implements Runnable {

	private static final String downloadDir = EvneVikUtils.imsDir;
	private String fileName;
	private String url;
	private String localPath;
	private int downloadedBytes;
	private int totalLength;
	private boolean succeeded;
	private Exception error;
	private Context context;
	private int responseCode;
	private boolean cancelled;

	public FileDownloader(Context context, String url, String fileName) {
		// Stays -1 until a response gives a length; getContentLength itself returns -1 when the
		// length is unknown.
		this.totalLength = -1;
		this.context = context;
		this.url = url;
		this.fileName = fileName;
		this.cancelled = false;
		this.succeeded = false;
	}
	public String getFileName(){
		return fileName;
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		// Compares canonical paths, so .. segments and links are resolved first. The added
		// separator stops a sibling such as tcu3_ims2 from passing as inside tcu3_ims, and a
		// fileName of ../x resolves outside the directory and fails.
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	public Exception getError() {
		return error;
	}

	@Override
	public void run() {
		InputStream inputStream;
		HttpURLConnection connection;
		RandomAccessFile raf;
		inputStream = null;
		connection = null;
		raf = null;
		File downloadDirFile;
		File imageFile;
		File tempFile;
		try {
			if(!StorageUtils.isExternalStorageAvailable())
				throw new Exception("External storage unavilable.");
			
			downloadDirFile = new File(downloadDir);
			if (!downloadDirFile.exists()) {
				downloadDirFile.mkdirs();
			}
			imageFile = new File(downloadDirFile, fileName);
			// Both the final name and the .tmp name are checked, since both are written to.
			if (!isInsideDir(downloadDirFile, imageFile)
					|| !isInsideDir(downloadDirFile, new File(downloadDirFile, fileName + ".tmp")))
				throw new Exception("Invalid file name: " + fileName);
			localPath  = imageFile.getAbsolutePath();
			if(imageFile.exists() && imageFile.length() > 0){
				Logger.debug((new StringBuilder())
						.append(fileName)
						.append("(")
						.append(url)
						.append(")exists, return succeed immediately.")
						.toString());
				succeeded = true;
				return;
			}
			tempFile = new File(downloadDirFile, fileName + ".tmp");
			// A leftover .tmp file is deleted, so no bytes from an earlier, longer attempt remain
			// after the new body.
			if(tempFile.exists()){
				tempFile.delete();
			}
			Logger.debug("Start download: " + tempFile.getAbsolutePath());
			connection = (HttpURLConnection) (new URL(url))
					.openConnection();
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setRequestMethod("GET");

			responseCode = connection.getResponseCode();
			// Any final status other than 200 ends the attempt as a failure.
			if(responseCode != HttpURLConnection.HTTP_OK){
				throw new Exception("status code: " + responseCode);
			}
			totalLength = connection.getContentLength();
			// Mode rwd writes each chunk's content through to storage synchronously.
			raf = new RandomAccessFile(tempFile, "rwd");
			inputStream = connection.getInputStream();
			byte[] buffer = new byte[10240];
			int bytesRead = -1;
			
			while((bytesRead = inputStream.read(buffer)) != -1){
				raf.write(buffer, 0, bytesRead);
				downloadedBytes += bytesRead;
			}
			inputStream.close();
			raf.close();
			Logger.debug((new StringBuilder())
					.append("Download finish: ")
					.append(tempFile.getAbsolutePath())
					.toString());
			tempFile.renameTo(imageFile);
			Logger.debug((new StringBuilder())
					.append("Rename to: ")
					.append(imageFile.getAbsolutePath())
					.toString());
			succeeded = true;
		} catch (Exception exception) {
			// Wrapping keeps the original exception as the cause for the parser in DownloadThread,
			// and succeeded stays false.
			error = new Exception(exception);
		} finally {
			// The streams may already be closed after success, and close errors are ignored so
			// they cannot change the recorded outcome.
			try {
				if (inputStream != null)
					inputStream.close();
				if (raf != null)
					raf.close();
				if (connection != null)
					connection.disconnect();
			} catch (Exception ignored) {
			}
		}
	}
}
