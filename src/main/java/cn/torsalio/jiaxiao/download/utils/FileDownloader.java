/*
 * A thread that downloads one URL into a local file and can resume from a stored offset.
 * getDownloadInfo loads the record from DownLoadLocalManager; when no end position is stored,
 * prepareFile asks the server for the length, presizes the file and saves that length. run then
 * requests the remaining byte range and writes each chunk at the matching file offset. After each
 * chunk it saves progress and posts message 8000 to the handler. pause and resumeDownload change
 * the shared state field that the loop checks, and a finished download is removed from its
 * adapter's downloader map.
 */
package cn.torsalio.jiaxiao.download.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.storage.db.model.LocalDownInfo;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardParentAdapter;
import cn.torsalio.jiaxiao.ui.adapter.BlackboardTeacherAdapter;
import cn.torsalio.jiaxiao.ui.adapter.NoticeAdpater;
import cn.torsalio.jiaxiao.utils.DeviceUtils;

import com.ralretec.banbantong.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class FileDownloader extends Thread {
	/**
	 * Built in the constructor as the download directory plus id plus the last URL segment; id 12
	 * with ".../a/b.pdf" appends "12b.pdf".
	 */
	private String localPath;
	private String url;
	private LocalDownInfo downloadInfo;
	/**
	 * Set by prepareFile from the response. Any failure resets it to 0, which leaves endPos at 0,
	 * so run stops without connecting.
	 */
	private int contentLength;
	private Handler handler;
	private long id;
	private BaseAdapter adapter;
	private Context context;

	/** 0表示未开始 1表示正在下载 2表示暂停 */
	private int state = 0;

	public FileDownloader(Context context, BaseAdapter adapter, String url, long id,
			Handler handler) {
		this.url = url;
		this.id = id;
		this.handler = handler;
		this.adapter = adapter;
		this.context = context;
		localPath = MyApplication.getInstance().getAppDownloadDir()
				+ id
				+ url.substring(url.lastIndexOf("/") + 1,
						url.length());

	}

	public boolean isdownloading() {
		return state == 1;
	}

	public LocalDownInfo getDownloadInfo() {
		downloadInfo = DownLoadLocalManager.getInstance().getDownLoadInfo(url,
				id);
		// An endPos of 0 means the length was never fetched. Only then is a request made; storing
		// the length in the record and the manager lets later calls reuse it.
		if (downloadInfo.getEndPos() == 0) {
			prepareFile();
			downloadInfo.setEndPos(contentLength);
			DownLoadLocalManager.getInstance().updateEndPos(url, id,
					contentLength);
		}

		return downloadInfo;
	}

	private void prepareFile() {
		try {
			URL ul = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) ul
					.openConnection();
			connection
					.setConnectTimeout(R.string.http_connection_out_time);
			connection.setRequestMethod("GET");
			// Asking for uncompressed data keeps the reported length equal to the bytes that will
			// be written.
			connection.setRequestProperty("Accept-Encoding", "identity");
			this.contentLength = connection.getContentLength();

			File file = new File(localPath);
			// Presizing the file to the full length lets chunks be written at any offset; "rwd"
			// writes content to the device synchronously.
			RandomAccessFile raf = new RandomAccessFile(file, "rwd");
			// When the server sends no length, getContentLength gives -1, setLength throws, and
			// the catch leaves the length unknown.
			raf.setLength(contentLength);
			raf.close();
			connection.disconnect();
			
			// The check runs after the file is already sized. It only posts 8001 with the needed
			// length as an Integer and stops nothing here.
			long sdSize=DeviceUtils.getSDAvailableSize(context);
			if(sdSize<contentLength){
				// 存储空间不足
				handler.sendMessage(handler.obtainMessage(8001,Integer.valueOf(contentLength)));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			this.contentLength = 0;
		}
	}

	public void startDownload() {
		this.downloadInfo = getDownloadInfo();

		if (downloadInfo != null) {
			// Only loads the record and marks state 1; the transfer itself happens in run.
			if (state == 1) {// 正在下载
				return;
			}
			state = 1;
		}
	}

	@Override
	public void run() {
		startDownload();
		// A length of 0 or less means it is unknown, so the thread resets to not started and
		// returns.
		if (downloadInfo.getEndPos() <= 0) {
			state = 0;
			return;
		}
		try {
			URL ul = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) ul
					.openConnection();
			connection
					.setConnectTimeout(R.string.http_connection_out_time);
			connection.setRequestMethod("GET");
			// The range starts at startPos + progressSize; with startPos 0, progress 4096 and
			// endPos 10000 the header is "bytes=4096-10000".
			connection.setRequestProperty("Range", "bytes="
					+ (downloadInfo.getStartPos() + downloadInfo
							.getProgressSize())
					+ "-"
					+ this.downloadInfo.getEndPos());
			RandomAccessFile file = new RandomAccessFile(localPath, "rwd");
			try {
				// Seeks to the same offset as the range, so resumed bytes land where the last run
				// stopped.
				file.seek(this.downloadInfo.getStartPos()
						+ this.downloadInfo.getProgressSize());
				InputStream inputStream = connection.getInputStream();
				
				byte[] bt = new byte[1024 * 4];
				int bytesRead = 0;
				while (true) {
					bytesRead = inputStream.read(bt);
					if (bytesRead == -1) {
						break;
					}
					file.write(bt, 0, bytesRead);
					// Progress is saved after every chunk of up to 4 KB, so a stopped thread
					// resumes at the last written chunk.
					downloadInfo.setProgressSize(downloadInfo.getProgressSize()+ bytesRead);
					DownLoadLocalManager.getInstance().updateProgressSize(downloadInfo.getProgressSize(),
							url, id);
					Message message = handler.obtainMessage();
					message.what = 8000;// 下载进度
					// arg1 carries the id narrowed to int and obj the URL, so the receiver can
					// tell which download moved.
					message.arg1 = (int) id;
					message.obj = this.url;// 给url值
					handler.sendMessage(message);
					// A pause is seen only between chunks; returning here still runs finally,
					// which closes the file.
					if (state == 2){
						return;
					}
				}
				Log.i("test ", "while progressSize:"+downloadInfo.getProgressSize());
				Log.i("test", "while endPos:"+downloadInfo.getEndPos());
				// Completion needs progress exactly equal to endPos. If the stream ends short, no
				// status is set, and the saved progress remains for a later run.
				if (downloadInfo.getProgressSize() == downloadInfo
						.getEndPos()) {// 完成
					// Status 3 marks the download finished. The key id + url is removed only for
					// the three adapter types checked.
					DownLoadLocalManager.getInstance().updateStatus(3,url, id);
					if (adapter instanceof BlackboardTeacherAdapter) {
						BlackboardTeacherAdapter temp = (BlackboardTeacherAdapter) adapter;
						temp.downloaders.remove(id + url);
					} else if (adapter instanceof BlackboardParentAdapter) {
						BlackboardParentAdapter temp = (BlackboardParentAdapter) adapter;
						temp.downloaders.remove(id + url);
					} else if (adapter instanceof NoticeAdpater) {
						NoticeAdpater temp = (NoticeAdpater) adapter;
						temp.downloaders.remove(id + url);
					}
					Message message = handler.obtainMessage();
					message.what = 8000;
					message.arg1 = (int) id;
					message.obj = this.url;// 给url值
					handler.sendMessage(message);
				}
			} catch (Exception ex) {
				// Errors are only printed; state and the saved progress stay as they were.
				ex.printStackTrace();
			} finally {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void pause() {
		// State is set first, so the loop stops at its next chunk; then status 2 is saved and the
		// UI is told.
		state = 2;
		DownLoadLocalManager.getInstance().updateStatus(2,this.url, id);
		Message message = handler.obtainMessage();
		message.what = 8000;
		message.arg1 = (int) id;
		message.obj = this.url;// 给url值
		handler.sendMessage(message);
	}

	public void resumeDownload() {
		// Only sets state and status 1 and notifies; it starts no transfer itself.
		state = 1;
		DownLoadLocalManager.getInstance().updateStatus(1,this.url, id);
		Message message = handler.obtainMessage();
		message.what = 8000;
		message.arg1 = (int) id;
		message.obj = this.url;// 给url值
		handler.sendMessage(message);
	}
}
