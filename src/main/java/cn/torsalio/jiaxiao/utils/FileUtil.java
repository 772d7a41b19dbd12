/*
 * Gathers static helpers for files and device content on Android: listing, filtering, copying,
 * deleting and sizing files, resolving storage paths and MIME types, querying MediaStore and
 * contacts, and installing APKs bundled in assets. getFileListAll and getFileListCurrentLevel run
 * collectFiles or collectFilesByLevel on an AsyncTask. Each directory listing passes through
 * ExtensionFileFilter, and the resulting maps (keys fileName, filePath, fileDate, fileSize,
 * fileType) go to a callback from onPostExecute. The only mutable static state is saveFile,
 * written by setSaveFile and read by getSaveFile. installApk copies the apk, registers its
 * package-added receiver, and only then starts the installer.
 */
package cn.torsalio.jiaxiao.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Images;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.api.model.PhotoFolderModel;
import cn.torsalio.jiaxiao.download.utils.Constants;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Description: 文件工具
 * </p>
 * 
 */
@SuppressLint("DefaultLocale")
public class FileUtil {
	/**
	 * Shared log tag, also used by FileUtilInstallThread.
	 */
	final static String TAG = FileUtil.class.getSimpleName();
	/**
	 * 异步读取文件
	 * @param sPath 路径
	 * @param sShow 显示或隐藏
	 * @param sKeyword 用户输入的文件名 keyword 为空 或 "" 时获取所有此目录下的所有文件  show:显示所有改类型文件 hidden:隐藏所有改类型文件
	 * @param fType 文件类型数组
	 * @param onFileListCallback 目录下文件获取完毕的回调函数
	 */
	public static void getFileListAll(String sPath,String sShow,
			String sKeyword,String fType,OnFileListAllCallback onFileListCallback) {
		// Each call builds its own task, so mLists belongs to that one listing. doInBackground
		// fills it on a worker thread and onPostExecute reads it on the main thread after the task
		// finishes, an ordering that AsyncTask guarantees between the two.
		new AsyncTask() {
			ArrayList<Map<String, Object>> mLists = new ArrayList<Map<String, Object>>();
			
			@Override
			protected Object doInBackground(Object[] params) {
				// The String[] passed to execute arrives as params in the order path, show mode,
				// keyword, type list, and loadFiles reads it by those indexes.
				return loadFiles((String[])params);
			}

			// 完成时回调
			@Override
			protected void onPostExecute(Object result) {
				// loadFiles returns null in every case, so result carries no data; the listing
				// travels through mLists instead.
				finishLoading((String)result);
			}

			/**
			 * 用以处理获取数据完毕
			 * 
			 * @param result
			 */
			protected void finishLoading(String result) {
				// With an empty sortKey the comparator returns -1 for every pair without looking
				// at the entries, so no key-based ordering is applied to the recursive listing.
				FileUtil.sortList(mLists, "", true);
				// Runs on the main thread; when the root path does not exist, loadFiles skips
				// collecting and the callback receives an empty list.
				onFileListCallback.onFilesLoaded(mLists);

			}

			/**
			 * 异步方式读取文件
			 * 
			 * @param strings
			 * @return
			 */
			protected String loadFiles(String... strings) {
				File rootFile = new File(strings[0]);
				if(isFileExist(rootFile)){
					String sShow = strings[1];
					String sKeyword = strings[2];
					String fType = strings[3];
					// Type filters arrive joined by '&', e.g. "jpg&png" gives {"jpg","png"}; an
					// empty fType gives one empty extension, which every file name ends with.
					String[] arrtype =fType.split("&");
					FileUtil.collectFiles(rootFile, mLists, sShow, sKeyword,arrtype);
				}
				return null;
			}
		}.execute(new String[]{sPath,sShow,sKeyword,fType});
	}
	
	/**
	 * 读取所有子目录中的指定后缀文件
	 * 
	 * @param file，rootFile,
	 * @param mLists,存放所有完成的文件每一个实例是一个map<String, Object>
	 * @param keyword,用户输入的文件名 keyword 为空 或 "" 时获取所有此目录下的所有文件
	 * @param showType,文件显示类型 show:显示所有改类型文件 hidden:隐藏所有改类型文件
	 * @param fileType，文件类型
	 */
	private static void collectFiles(File file, List<Map<String, Object>> mLists, String sShow, String sKeyword,String... fType) {
		if (file.isDirectory()) {
			// The filter lets every directory through, so type and keyword rules only decide which
			// plain files are kept, while recursion still reaches every subfolder.
			File[] files = file.listFiles(new ExtensionFileFilter(sShow, sKeyword, fType));

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					final File tempFile = files[i];
					if (tempFile.isFile()) {
						final Map<String, Object> mFile = new HashMap<String, Object>();
						final String nFilePath = tempFile.getPath();
						final String nFileName = tempFile.getName();
						final long nFileDate = tempFile.lastModified();
						// Size is in whole KB with deep=false, so a 1500-byte file records 1;
						// fileDate is lastModified in milliseconds, and fileType is the extension
						// without the dot.
						final long nFileSize = FileUtil.getFileSize(tempFile, false);
						final String nFileType = FileUtil.getFileExtension(tempFile);
						mFile.put("fileName", nFileName);
						mFile.put("filePath", nFilePath);
						mFile.put("fileDate", nFileDate);
						mFile.put("fileSize", nFileSize);
						mFile.put("fileType", nFileType);
						mLists.add(mFile);
					} else {
						// Recursing into the same list flattens the tree: nested files are
						// appended after their siblings and no entry is made for the directory
						// itself.
						collectFiles(tempFile, mLists, sShow, sKeyword, fType);
					}
				}
			}
		} else if (file.isFile()) {
			// A root that is itself a file is added as a single entry without going through the
			// filter.
			final Map<String, Object> mFile = new HashMap<String, Object>();
			final String nFileName = file.getName();
			final String nFilePath = file.getPath();
			final long nFileDate = file.lastModified();
			final long nFileSize = FileUtil.getFileSize(file, false);
			final String nFileType = FileUtil.getFileExtension(file);
			mFile.put("fileName", nFileName);
			mFile.put("filePath", nFilePath);
			mFile.put("fileDate", nFileDate);
			mFile.put("fileSize", nFileSize);
			mFile.put("fileType", nFileType);
			mLists.add(mFile);
		}
	}
	
	/**
	 * 异步读取当前目录下的文件
	 * @param sPath 路径
	 * @param sShow 显示或隐藏
	 * @param sKeyword 用户输入的文件名 keyword 为空 或 "" 时获取所有此目录下的所有文件  show:显示所有改类型文件 hidden:隐藏所有改类型文件
	 * @param fType 文件类型数组
	 * @param onFileListCallback 目录下文件获取完毕的回调函数
	 */
	public static void getFileListCurrentLevel(String sPath,String sShow,
			String sKeyword,String fType,OnFileListCurrentLevelCallback onFileListCallback) {
		new AsyncTask() {
			ArrayList<Map<String, Object>> mLists = new ArrayList<Map<String, Object>>();
			
			@Override
			protected Object doInBackground(Object[] params) {
				return loadFiles((String[])params);
			}

			// 完成时回调
			@Override
			protected void onPostExecute(Object result) {
				finishLoading((String)result);
			}

			/**
			 * 用以处理获取数据完毕
			 * 
			 * @param result
			 */
			protected void finishLoading(String result) {
				onFileListCallback.onFilesLoaded(mLists);
			}

			/**
			 * 异步方式读取文件
			 * 
			 * @param strings
			 * @return
			 */
			protected String loadFiles(String... strings) {
				File rootFile = new File(strings[0]);
				if(isFileExist(rootFile)){
					String sShow = strings[1];
					String sKeyword = strings[2];
					String fType = strings[3];
					String[] arrtype =fType.split("&");
					FileUtil.collectFilesByLevel(rootFile, mLists, sShow, sKeyword,arrtype);
				}
				return null;
			}
		}.execute(new String[]{sPath,sShow,sKeyword,fType});

	}
	
	/**
	 * 按目录结构读取指定后缀文件，文件夹排在文件之前
	 * 
	 * @param file，rootFile,
	 * @param mLists,存放所有完成的文件每一个实例是一个map<String, Object>
	 * @param keyword,用户输入的文件名 keyword 为空 或 "" 时获取所有此目录下的所有文件
	 * @param showType,文件显示类型 show:显示所有改类型文件 hidden:隐藏所有改类型文件
	 * @param fileType，文件类型
	 */
	private static void collectFilesByLevel(File file, List<Map<String, Object>> mLists, String sShow, String sKeyword,String... fType) {
		// Only the direct children are read, with no recursion; a root that is not a directory
		// leaves mLists unchanged.
		if (file.isDirectory()) {
			File[] files = file.listFiles(new ExtensionFileFilter(sShow, sKeyword, fType));
			List<Map<String, Object>> mFolders = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> mFiles = new ArrayList<Map<String, Object>>();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					final File tempFile = files[i];
					if (tempFile.isDirectory()) {
						final Map<String, Object> mFolder = new HashMap<String, Object>();
						final String nFilePath = tempFile.getPath();
						final String nFileName = tempFile.getName();
						final long nFileDate = tempFile.lastModified();
						// For directories, getFileSize with deep=false yields 0 and
						// getFileExtension yields "", so folder entries carry size 0 and an empty
						// type.
						final long nFileSize = FileUtil.getFileSize(tempFile, false);
						final String nFileType = FileUtil.getFileExtension(tempFile);
						mFolder.put("fileName", nFileName);
						mFolder.put("filePath", nFilePath);
						mFolder.put("fileDate", nFileDate);
						mFolder.put("fileSize", nFileSize);
						mFolder.put("fileType", nFileType);
						mFolders.add(mFolder);
					} else {
						final Map<String, Object> mFile = new HashMap<String, Object>();
						final String nFilePath = tempFile.getPath();
						final String nFileName = tempFile.getName();
						final long nFileDate = tempFile.lastModified();
						final long nFileSize = FileUtil.getFileSize(tempFile, false);
						final String nFileType = FileUtil.getFileExtension(tempFile);
						mFile.put("fileName", nFileName);
						mFile.put("filePath", nFilePath);
						mFile.put("fileDate", nFileDate);
						mFile.put("fileSize", nFileSize);
						mFile.put("fileType", nFileType);
						mFiles.add(mFile);
					}
				}
				
				sortList(mFolders, "fileName", true);
				// Both groups are ordered by name, ignoring case, before being joined.
				sortList(mFiles, "fileName", true);
				// The first merge appends the files after the folders inside mFolders, and the
				// second appends that combined list to mLists; e.g. children b.txt, A/, a.txt, Z/
				// produce A, Z, a.txt, b.txt.
				mergeLists(mFolders, mFiles);
				mergeLists(mLists, mFolders);
			}
		}
	}

	
	/**
	 * 按后缀名和关键字过滤文件，目录总是通过
	 * 
	 */
	public static class ExtensionFileFilter implements FileFilter {

		/**
		 * Only the value "show" (any case) keeps matching files; every other value, including
		 * "hidden", makes the filter drop matching files.
		 */
		private String mode;
		/**
		 * Suffixes are compared case-insensitively against the end of the name and need not start
		 * with a dot, so "jpg" also matches a name like "myjpg".
		 */
		private String[] extensions;
		/**
		 * Matched as a substring ignoring case after trimming; null or empty means no keyword
		 * restriction.
		 */
		private String keyword;//用户输入的文件名

		public ExtensionFileFilter(String mShowType, String keyword, String... extension) {
			this.mode = mShowType;
			this.keyword = keyword;
			this.extensions = extension;
		}

		@Override
		public boolean accept(File pathname) {
			String name = pathname.getName();
			// Directories always pass so the collectors can descend into them or list them.
			if (pathname.isDirectory()) {
				return true;
			}
			else if (extensions == null || extensions.length == 0) {
				// With no extensions there is nothing to match against, so every file passes in
				// either mode.
				return true;
			}
			else if(mode.equalsIgnoreCase("show")){
				for (String extension : extensions) {
					if (name.toLowerCase().endsWith(extension.toLowerCase())) {
						if(TextUtils.isEmpty(keyword)){
							return true;
						}else if(name.toLowerCase().contains(keyword.toLowerCase().trim())){
							return true;
						}
					}
				}
				return false;
			}
			else{
				// Hide mode mirrors it: with {"jpg"} and keyword "cat", "Cat1.JPG" is dropped
				// while "dog.jpg" and "notes.txt" pass; with no keyword every .jpg file is
				// dropped.
				for (String extension : extensions) {
					if (name.toLowerCase().endsWith(extension.toLowerCase())) {
						if(TextUtils.isEmpty(keyword)){
							return false;
						}else if(name.toLowerCase().contains(keyword.toLowerCase().trim())){
							return false;
						}
					}
				}
				return true;
			}
		}

	}

	/**
	 * 查找完成回调接口
	 * 
	 * 
	 */
	public interface OnFileListAllCallback {
		/**
		 * Receives the flattened recursive listing, which is the task's own mLists.
		 */
		void onFilesLoaded(List<Map<String, Object>> v);
	}

	/**
	 * 查找完成回调接口
	 * 
	 * 
	 */
	public interface OnFileListCurrentLevelCallback {
		/**
		 * Receives the current-level listing, with folders placed before files.
		 */
		void onFilesLoaded(List<Map<String, Object>> v);
	}
	
	
	/**
	 * 
	 * <p>
	 * Description: list排序
	 * </p>
	 * 
	 * @param list
	 *            二级对象为String、File,或Map,Map中为指定的sortKey
	 * @param sortKey
	 *            指定Map key值，为空时不排序
	 * @param ascending
	 *            是否升序排序 true, or false
	 */
	public static void sortList(final List<?> list, final String sortKey,
			final boolean ascending) {
		// Maps compare by the text of the value under sortKey, Strings directly and Files by name,
		// all ignoring case; descending order swaps the operands. The type of o1 alone picks the
		// branch and o2 is cast to the same type, so the list must hold one kind of element.
		Collections.sort(list, new Comparator<Object>() {
			@Override
			public int compare(Object o1, Object o2) {
				if (TextUtils.isEmpty(sortKey)) {
					return -1;
				}
				
				if (o1 instanceof Map) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map1 = (Map<String, Object>) o1;
					@SuppressWarnings("unchecked")
					Map<String, Object> map2 = (Map<String, Object>) o2;
					if (map1.containsKey(sortKey)
							&& map2.containsKey(sortKey)) {
						// Values are compared through toString, so numbers sort as text: a
						// fileSize of 10 comes before 9 because "10" < "9".
						if (ascending)
							return map1.get(sortKey).toString().compareToIgnoreCase(
									map2.get(sortKey).toString());
						else
							return map2.get(sortKey).toString().compareToIgnoreCase(
									map1.get(sortKey).toString());
					} else {
						// If either map lacks the key, the pair is reported as -1 whatever its
						// order.
						return -1;
					}
				} else if(o1 instanceof String){
					String string1 = (String) o1;
					String string2 = (String) o2;
					if (ascending)
						return string1.compareToIgnoreCase(string2);
					else
						return string2.compareToIgnoreCase(string1);
				}else if(o1 instanceof File){
					File file1 = (File) o1;
					File file2 = (File) o2;
					String name1=file1.getName();
					String name2=file2.getName();
					if (ascending)
						return name1.compareToIgnoreCase(name2);
					else
						return name2.compareToIgnoreCase(name1);
				}
				// Elements that are not a Map, String or File always compare as -1.
				return -1;

			}
		});

	}

	
	/**
	 * Applies the same comparison rules as the comparator inside sortList, driven by its ascending
	 * and sortKey fields; with an empty sortKey every pair compares as -1.
	 */
	public static class FileComparator implements Comparator<Object> {
		private boolean ascending;
		private String sortKey;
		@Override
		public int compare(Object o1, Object o2) {
			if (TextUtils.isEmpty(sortKey)) {
				return -1;
			}
			
			if (o1 instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> map1 = (Map<String, Object>) o1;
				@SuppressWarnings("unchecked")
				Map<String, Object> map2 = (Map<String, Object>) o2;
				if (map1.containsKey(sortKey)
						&& map2.containsKey(sortKey)) {
					if (ascending)
						return map1.get(sortKey).toString().compareToIgnoreCase(
								map2.get(sortKey).toString());
					else
						return map2.get(sortKey).toString().compareToIgnoreCase(
								map1.get(sortKey).toString());
				} else {
					return -1;
				}
			} else if(o1 instanceof String){
				String string1 = (String) o1;
				String string2 = (String) o2;
				if (ascending)
					return string1.compareToIgnoreCase(string2);
				else
					return string2.compareToIgnoreCase(string1);
			}else if(o1 instanceof File){
				File file1 = (File) o1;
				File file2 = (File) o2;
				String name1=file1.getName();
				String name2=file2.getName();
				if (ascending)
					return name1.compareToIgnoreCase(name2);
				else
					return name2.compareToIgnoreCase(name1);
			}
			return -1;
		}
		
	}
	
	/**
	 * 把secondList中的元素追加到FirstList末尾，并返回FirstList
	 * 
	 * @param FirstList
	 * @param secondList
	 * @return
	 */
	public static <T> List<T> mergeLists(List<T> FirstList,
			List<T> secondList) {
		// Mutates and returns FirstList itself; secondList is left unchanged.
		for (T temp : secondList) {
			FirstList.add(temp);
		}
		return FirstList;
	}

	/*通知媒体库扫描指定文件及其所在目录*/
    public static void scanMedia(final Context context, final String pathName) {
		// For a file path the scan covers the file and its parent directory; for anything else,
		// including a directory or a missing path, the same path is passed twice.
		MediaScannerConnection.scanFile(context, new String[] {
				pathName, new File(pathName).isFile()?(new File(pathName)).getParentFile().getPath():pathName }, null, null);
	}
    
    /**
     * sd卡是否存在
     * @return
     */
	public static boolean isSDExist() {
		// Only the fully mounted state counts; a read-only mount returns false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	
	/**
	 * 获取外存地址
	 * @return 获取外存地址，若无则返回空
	 */
	public static String getExternalStorageDirectory(){
		// Takes the environment values in the map's iteration order and looks only at the last
		// one.
		Map<String, String> map =System.getenv();
		String [] array = new String[map.values().size()];
		map.values().toArray(array);
		String key = array[array.length-1];
		// That value is returned only when it lies under /mnt/ and differs from the primary
		// external storage path; otherwise the result is null.
		if (key.startsWith("/mnt/")  && !Environment.getExternalStorageDirectory().getAbsolutePath().equals(key)){
			return key;
		}else{
			return null;
		}
	}
	/**
	 * 获得可用的存储路径,判断是否有sd卡，若没有则返回system路径
	 */
	public static String getAvailableFilesPath(){
		// Falls back to the app's internal files directory when external storage is not mounted,
		// so callers get a path ending in "/" in both cases.
		if(!isSDExist()){
			return getSystemFilesPath(MyApplication.getInstance()
					.getApplicationContext());
		}
		return getSDCardFilesPath();
	}
	/**
	 * 获得SDCard存储路径
	 * 
	 * @return
	 */
	public static String getSDCardFilesPath() {
		if (!isSDExist()) {
			return null;
		}
		// The trailing "/" lets callers append file names directly; null signals that external
		// storage is not mounted.
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
	/**
	 * 获得SDCard中download路径
	 * 
	 * @return
	 */
	public static String  getSDCardDownloadPath() {
		if (!isSDExist()) {
			return null;
		}
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
	}
	/**
	 * 获得SDCard中cache路径
	 * 
	 * @return
	 */
	public static String  getSDCardCachePath() {
		if (!isSDExist()) {
			return null;
		}
		// Points at the app-specific external cache directory, not a shared folder.
		return MyApplication.getInstance().getExternalCacheDir().getPath() + "/";
	}
		
	
	/**
	 * 获得手机自带存储路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getSystemFilesPath(Context context) {
		return context.getFilesDir().getPath() + "/";
	}
	
	
	/**
	 * 获得手机存储缓存路径
	 * 
	 * @param context
	 * @return
	 */
	public static String getSystemCachePath(Context context) {
		return context.getCacheDir().getPath() + "/";
	}
	
	/**
	 * 删除指定文件
	 * 
	 * @param file
	 *            指定目录或文件,如果为目录，不处理，请使用递归 deleteDirectory
	 */
	public static boolean deleteFile(File file) {
		boolean flag = false;
		// Directories are never removed here and yield false; for files, the result is whatever
		// File.delete reports.
		if (file.isDirectory()) {
			file = null;
		} else {
			flag = file.delete();
			file = null;
		}

		return flag;
	}

	/**
	 * 删除指定文件
	 * 
	 * @param filePath
	 *            指定目录或文件,如果为目录，不处理，请使用递归 deleteDirectory
	 */
	public static boolean deleteFile(String filePath) {
		File effFile = new File(filePath);
		return deleteFile(effFile);
	}
	
	
	/**
	 * 递归删除目录下的所有文件，目录本身保留
	 * 
	 * @param file
	 */
	public static boolean deleteDirectory(File file) {
		File tempFile = null;
		// Requires an existing path that is not a plain file; null, missing paths and plain files
		// return false.
		if (file != null && file.exists() && !file.isFile()) {
			File[] files = file.listFiles();
			int size = files.length;
			for (int i = 0; i < size; i++) {
				tempFile = files[i];
				// Files at every depth are deleted, but directories, including nested ones, are
				// left in place and empty; delete results are ignored.
				if (tempFile.isFile()) {
					tempFile.delete();
				} else if (tempFile.isDirectory()) {
					deleteDirectory(tempFile);
				}
			}
			// true only means the directory was walked, not that every file was removed.
			return true;
		}

		return false;
	}

	/**
	 * 目录结构中文件拷贝
	 * 
	 * 
	 * @params srcFile
	 * @params destFile
	 * 
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		// A missing source fails at once, before any destination work.
		if (!srcFile.exists()) {
			return false;
		}
		// 如果原文件为目录结构,复制整个目录
		if (srcFile.isDirectory()) {
			// Copying a directory requires an existing destination directory; the copy goes into a
			// new subfolder named after the source, e.g. /a/photos into /b gives /b/photos.
			if (!destFile.isDirectory())
				return false;
			else {
				String destDirPath = destFile.getPath() + "/"
						+ srcFile.getName();
				createDir(destDirPath);
				return copyDirectory(srcFile.getPath(), destDirPath);
			}
		}
		// 如果目标文件夹为目录,则拷贝文件到该目录下
		if (destFile.isDirectory() && destFile.exists()) {
			// A file copied onto an existing directory lands inside it under its own name;
			// otherwise destFile is used as the target path itself.
			destFile = new File(destFile.getPath() + "/" + srcFile.getName());
		} else {
			// A destination with no parent component, such as a bare name "x", is rejected.
			if (destFile.getParent() == null) {
				return false;
			}
		}
		try {
			FileInputStream fi = new FileInputStream(srcFile);
			FileOutputStream fo = new FileOutputStream(destFile);
			int len = -1;
			// Streams in 4 KB chunks; FileOutputStream creates the destination or overwrites it.
			byte[] buffer = new byte[4 * 1024];
			while ((len = fi.read(buffer)) != -1) {
				fo.write(buffer, 0, len);
			}
			fo.flush();
			fo.close();
			fi.close();

		} catch (Exception e) {
			// Any failure while opening, reading or writing returns false.
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public static boolean copyFile(String srcFile, String destFile) {
		return copyFile(new File(srcFile), new File(destFile));
	}

	public static boolean copyDirectory(File srcDir, File targetDir) {
		// Both ends must already exist as directories; subfolders in the target are created on the
		// way down.
		if (!srcDir.exists() || !targetDir.exists()
				|| !srcDir.isDirectory() || !targetDir.isDirectory()) {
			return false;
		}
		try {
			File[] files = srcDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					File fDir = new File(targetDir.getPath() + "//"
							+ files[i].getName());
					// The results of the nested copyFile and copyDirectory calls are not checked,
					// so true only reports that no exception escaped the walk.
					copyFile(files[i], fDir);
				} else if (files[i].isDirectory()) {
					File fDir = new File(targetDir.getPath() + "//"
							+ files[i].getName());
					createDir(fDir.getPath());
					copyDirectory(files[i], fDir);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean copyDirectory(String srcDir, String targetDir) {
		return copyDirectory(new File(srcDir), new File(targetDir));
	}

	/**
	 * 新建目录
	 * 
	 * @param pathName
	 */
	public static void createDir(String pathName) {
		try {
			// Null or empty paths are ignored, and an existing path is left alone; a failed mkdirs
			// is only logged, so callers cannot tell that it failed.
			if (!TextUtils.isEmpty(pathName)) {
				File dir = new File(pathName);
				if (!dir.exists()) {
					if (!dir.mkdirs()) {
						Log.e("--CopyAssets--", "cannot create directory.");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建文件 
	 * @param filePath
	 * @return
	 */
	public static boolean createFile(String filePath) {
		boolean flag = true;
		File sdcardFile = null;
		try {
			sdcardFile = new File(filePath);
			// Missing parent folders are created first so createNewFile has somewhere to write; an
			// existing file is kept as is.
			if (!sdcardFile.getParentFile().exists()) {
				sdcardFile.getParentFile().mkdirs();
			}
			if (!sdcardFile.exists()) {
				sdcardFile.createNewFile();
			}
		} catch (IOException e) {
			// Only an IOException turns the result false; a failed mkdirs shows up here through
			// the exception from createNewFile.
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	
	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExist(String fileName) {
		try {
			// Null or empty names give false without touching the file system.
			if (!TextUtils.isEmpty(fileName)) {
				File f = new File(fileName);
				return f.exists();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
	
	
	
	/**
	 * 判断指定路径的文件是否存在
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isFileExist(File file){
		try{
			// A null file makes exists() throw; the exception is caught and reported as false.
			return file.exists();
		} catch (Exception e){
			return false;
		}
	}
	
	// 判断两个目录是否相同
	public static boolean isCompareFiles(File srcFile, File desFile) {
		// 如果是一样同样的文件,则不需要再做处理
		if (srcFile.getPath().equalsIgnoreCase(desFile.getPath())) {
			// Paths are compared as written, ignoring case: "/Sdcard/A.txt" and "/sdcard/a.txt"
			// count as the same.
			return true;
		}
		return false;
	}

	// 判断两个目录是否相同
	public static boolean isCompareFiles(String srcFilePath, String desFilePath) {
		// 如果是一样同样的文件,则不需要再做处理
		if (srcFilePath.equalsIgnoreCase(desFilePath)) {
			return true;
		}
		return isCompareFiles(new File(srcFilePath), new File(desFilePath));
	}

	// 写入文本文件
	public static void writeTextFile(String path, String str) {
		FileOutputStream out;
		try {
			out = new FileOutputStream(path);
			// Replaces any existing content; the text is encoded with the platform default
			// charset, and failures are only printed.
			out.write(str.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取文件权限
	public static int getFilePermission(String filePath) {
		return getFilePermission(new File(filePath));
	}

	// 获取文件权限
	public static int getFilePermission(File aFile) {
		// 1-可读写，0-只读或只写，-1-不可读写
		int permission = 0;
		// The result is 1 only for read plus write, 0 for read-only or write-only, and -1 for
		// neither. Trace: canRead false with canWrite true skips both assignments and stays 0.
		if (aFile.canRead()) {
			if (aFile.canWrite()) {
				permission = 1;
			}
		} else if (!aFile.canWrite()) {
			permission = -1;
		}
		return permission;
	}

	// 获取目录下文件总个数
	public static int getFileCount(String filePath) {
		return getFileCount(new File(filePath));
	}

	public static int getFileCount(File file) {
		int count = 0;
		// Counts plain files at every depth: entries of this level are counted, then each
		// subdirectory replaces its own 1 with its contents. A folder holding a.txt and sub/{b,c}
		// gives 2 + (2 - 1) = 3; a non-directory counts as 1.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			count = files.length;
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					count += (getFileCount(files[i]) - 1);
				}
			}
		} else {
			count = 1;
		}
		return count;
	}

	/**
	 * 获取文件的大小(KB)
	 * 
	 * @param filePath
	 * @param deep
	 *            是否遍历子目录，如果不是目录该参数无效
	 * @return 获取文件的大小(KB)
	 */
	public static long getFileSize(String filePath, boolean deep) {
		return getFileSize(new File(filePath), deep);
	}

	public static long getFileSize(File file, boolean deep) {
		// Gives whole kilobytes by integer division: 1023 bytes give 0 and 2048 give 2.
		return getByteSize(file, deep) / 1024;
	}

	private static long getByteSize(File file, boolean deep) {
		long size = 0;
		try {

			// A file that no longer exists contributes 0 because exists is checked before length.
			if (file.isFile()) {
				if (file.exists()) {
					size = file.length();
				}
			} else {
				// Without deep, a directory contributes 0; with deep, it sums the byte lengths of
				// all files below it, recursing into subfolders.
				if (deep) {
					File[] fl = file.listFiles();
					for (int i = 0; i < fl.length; i++) {
						// 如果是文件夹 递归
						if (fl[i].isDirectory()) {
							size = size + getByteSize(fl[i], deep);

						} else {
							size = size + fl[i].length();
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors are printed and the size gathered so far is returned.
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 格式化文件size
	 * 
	 * @param size 字节数
	 * @return
	 */
	public static String formatFileSize(long size) {
		// Two decimals are always printed: 1536 bytes give "1.50KB" and 500 give "500.00B".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";

		// Thresholds are powers of 1024: below 1024 the unit is B, below 1024² KB, below 1024³ MB,
		// otherwise GB.
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	/**
	 * 获取手机存储的使用情况（可用/总量）
	 * 
	 * @return
	 */
	public static String getPhoneCapacity() {
		/* 取得手机数据目录 */
		File sdcardDir = Environment.getDataDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		/* 获取可用BLOCK数 */
		int bCount = sf.getAvailableBlocks();
		/* 获取BLOCK总数 */
		int bBlockCount = sf.getBlockCount();
		/* 获取每个block的SIZE */
		int bBlockSize = sf.getBlockSize();
		// Casting to long before multiplying keeps large volumes from overflowing int: 1,000,000
		// free blocks of 4096 bytes give 4,096,000,000 bytes, shown as "3.81GB" in the
		// "available/total" result.
		String nAvailable = formatFileSize((long) bCount * (bBlockSize));
		String nSize = formatFileSize((long) bBlockSize * (bBlockCount));
		return nAvailable + "/" + nSize;
	}

	/**
	 * 获取SDCard卡存储情况（可用/总量）
	 * 
	 * 
	 * @return
	 */
	public static String getSDCardCapacity() {
		/* 取得SD Card路径 */
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		/* 获取SDCard上可用BLOCK数 */
		int bCount = sf.getAvailableBlocks();
		/* 获取SDCard上BLOCK总数 */
		int bBlockCount = sf.getBlockCount();
		/* 获取SDCard上每个block的SIZE */
		int bBlockSize = sf.getBlockSize();
		// Same arithmetic as getPhoneCapacity, applied to the primary external storage.
		String nAvailable = formatFileSize((long) bCount * (bBlockSize));
		String nSize = formatFileSize((long) bBlockSize * (bBlockCount));
		return nAvailable + "/" + nSize;
	}

	
	/**
	 * 通过隐式意图调用系统方法来打开文件
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void openFile(Context context, String filePath) {
		File file = new File(filePath);
		openFile(context, file);
	}

	/**
	 * 通过隐式意图调用系统方法来打开文件
	 * 
	 * @param context
	 * @param file
	 */
	public static void openFile(Context context, File file) {
		String mimetype = getFileMimeTypeFromFile(file);

		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK lets the viewer start from a non-Activity context such as the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri data = Uri.fromFile(file);
		intent.setDataAndType(data, mimetype);
		// Unlike openFileWithApp, a missing handler is not caught here, so
		// ActivityNotFoundException reaches the caller.
		context.startActivity(intent);

		if(DeviceUtils.getVersionName(context).equals("4.0.5")){					
			AccountPreferences.getInstance().setOnLineIsShowNewIcon(true); 
        }

	}

	
	/**
	 * 复制assets下的资源到系统路径中
	 * 
	 * @param filename
	 *            源文件
	 * @param path
	 *            目标路径
	 */
	public static boolean copyAssetFile(Context mContext, String filename,
			String path) {
		try {
			File file = new File(path, filename);
			// An existing target is kept and counts as success; the asset is copied only when the
			// file is absent.
			if (file.exists()) {
				return true;
			}
			// The asset name doubles as the destination file name inside path.
			InputStream istream = mContext.getAssets().open(filename);
			OutputStream ostream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = istream.read(buffer)) > 0) {
				ostream.write(buffer, 0, length);
			}
			istream.close();
			ostream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获得不包含路径的文件名称，且包含后缀
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileName(File file) {
		String filename = "";
		if (file == null) {
			return filename;
		}
		filename = file.getName();
		return filename;
	}

	/**
	 * 获得不包含路径的文件名称，且包含后缀
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
		return getFileName((new File(path)));
	}

	/**
	 * 获得不包含路径的文件名称，且不包含后缀
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileNameNoExtension(File file) {
		String filename = "";
		if (file == null) {
			return filename;
		}
		filename = file.getName();
		if (filename != null && filename.length() > 0) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length()))) {
				filename = filename.substring(0, dot);
			}
		}
		return filename;
	}

	/**
	 * 获得不包含路径的文件名称，且不包含后缀
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileNameNoExtension(String path) {
		return getFileNameNoExtension((new File(path)));
	}

	/**
	 * 获得文件的后缀名称，不包含点
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileExtension(File file) {
		String ext = "";
		if (file == null || file.isDirectory()) {
			return ext;
		}
		String filename = file.getName();
		if (filename != null && filename.length() > 0) {
			int dot = filename.lastIndexOf('.');
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				ext = filename.substring(dot + 1);
			}
		}
		return ext;
	}

	/**
	 * 获得文件的后缀名称，不包含点
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileExtension(String path) {
		return getFileExtension((new File(path)));
	}

	/**
	 * 根据文件后缀获取文件媒体类型
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMimeTypeFromFile(File file) {
		String fileExtensionFromUrl = getFileExtension(file).replace(".", "");
		if (fileExtensionFromUrl.equals("docx")
				|| fileExtensionFromUrl.equals("wps")) {
			fileExtensionFromUrl = "doc";
		} else if (fileExtensionFromUrl.equals("xlsx")) {
			fileExtensionFromUrl = "xls";
		} else if (fileExtensionFromUrl.equals("pptx")) {
			fileExtensionFromUrl = "ppt";
		}
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		if (mime.hasExtension(fileExtensionFromUrl)) {
			return mime.getMimeTypeFromExtension(fileExtensionFromUrl);
		} else if (fileExtensionFromUrl.equals("dwg")) {
			return "application/x-autocad";
		} else if (fileExtensionFromUrl.equals("dxf")) {
			return "application/x-autocad";
		} else if (fileExtensionFromUrl.equals("ocf")) {
			return "application/x-autocad";
		} else {
			return "*/*";
		}
	}
	
	/**
	 * 根据文件后缀获取文件媒体类型
	 * 
	 * @param fileExtensionFromUrl
	 * @return
	 */
	public static String getFileMimeTypeFromExtension(String fileExtensionFromUrl) {
		fileExtensionFromUrl = fileExtensionFromUrl.replace(".", "");
		if (fileExtensionFromUrl.equals("docx")
				|| fileExtensionFromUrl.equals("wps")) {
			fileExtensionFromUrl = "doc";
		} else if (fileExtensionFromUrl.equals("xlsx")) {
			fileExtensionFromUrl = "xls";
		} else if (fileExtensionFromUrl.equals("pptx")) {
			fileExtensionFromUrl = "ppt";
		}
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		if (mime.hasExtension(fileExtensionFromUrl)) {
			return mime.getMimeTypeFromExtension(fileExtensionFromUrl);
		} else if (fileExtensionFromUrl.equals("dwg")) {
			return "application/x-autocad";
		} else if (fileExtensionFromUrl.equals("dxf")) {
			return "application/x-autocad";
		} else if (fileExtensionFromUrl.equals("ocf")) {
			return "application/x-autocad";
		} else {
			return "*/*";
		}
	}
	/**
	 * 根据MIME类型获取文件后缀
	 * 
	 * @param strMimeType
	 * @return
	 */
	static public String getFileExtensionFromMimeType(String strMimeType) {
		MimeTypeMap mime = MimeTypeMap.getSingleton();
		if (mime.hasMimeType(strMimeType)) {
			return mime.getExtensionFromMimeType(strMimeType);
		} else {
			return "";
		}
	}

	/**
	 * 
	 * <p>
	 * Description: 获取附件名称
	 * </p>
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getAttachmetName(Context context, Uri uri) {
		String name = null;
		if (uri != null) {
			String fileAttachmentPathPrefix = "/attachments";
			String uri2string = uri.toString();
			// Only URIs whose text contains "/attachments" are queried for a display name; all
			// others give null.
			if (uri2string.lastIndexOf(fileAttachmentPathPrefix) != -1) {
				String[] cols = new String[] { OpenableColumns.DISPLAY_NAME };
				ContentResolver cr = context.getContentResolver();
				Cursor cur = cr.query(uri, cols, null, null, null);

				if (cur != null) {
					int col_index = cur.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					// 获取index 有可能是-1 这时下面2个函数会有异常产生
					if (col_index != -1) {
						cur.moveToFirst();
						name = cur.getString(col_index);
					}
					cur.close();
				}
			}
		} else {
			return null;
		}

		return name;

	}

	/**
	 * 
	 * <p>
	 * Description: 将附件复制到本地存储并返回其路径，失败时返回空串
	 * </p>
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getGamiFilePath(Context context, Uri uri) {
		String gamiFileName = getAttachmetName(context, uri);
		if (gamiFileName != null) {
			// Only the last path component of the display name is kept, so the copy is written
			// directly into the storage folder.
			gamiFileName = new File(gamiFileName).getName();
		}
		// The storage root comes from getAvailableFilesPath, so internal storage is used when no
		// external storage is mounted.
		String gamiFilePath = getAvailableFilesPath() + "/" + gamiFileName;
		try {
			InputStream gamiInputStream = context.getContentResolver().openInputStream(uri);
			if (gamiInputStream == null) {
				Log.e("onCreate", "cannot access mail attachment");
			} else {
				FileOutputStream out = new FileOutputStream(gamiFilePath);
				byte[] buf = new byte[1024];
				int len;
				while ((len = gamiInputStream.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				gamiInputStream.close();
			}
		} catch (FileNotFoundException e) {
			// A failure to open or copy returns an empty string instead of a path.
			gamiFilePath = "";
			e.printStackTrace();
		} catch (IOException ioe) {
			gamiFilePath = "";
			ioe.printStackTrace();
		}

		return gamiFilePath;
	}

	/**
	 * 获取图片的路径
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		// context must be an Activity because the query goes through managedQuery; the path is
		// read from the DATA column of the first row.
		String[] proj = { MediaStore.Images.Media.DATA };
		// 查询多媒体数据库
		Cursor cursor = ((Activity) context).managedQuery(uri, proj, null,
				null, null);
		// 获得图片路径列的索引值
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getString(column_index);
		((Activity) context).stopManagingCursor(cursor);
		cursor.close();
		return path;
	}

	
	/**
	 * 获取应用程序的签名
	 * @param context
	 * @return
	 */
	public static String getSign(Context context) {
		PackageManager pm;
		pm = context.getPackageManager();
		// 获得所有应用程序包
		List<PackageInfo> packageInfos = pm
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		// Scans every installed package with its signatures and matches this app's own package
		// name; returns the string form of the first signature, or null when nothing matches.
		for (PackageInfo pi : packageInfos) {
			if (pi.packageName.equals(MyApplication.getInstance().getPackageName())) {
				return pi.signatures[0].toString(); // 拿到应用程序签名
			}
		}
		return null;
	}
	
	/**
	 * 复制文件，目标文件不存在时先创建
	 * 
	 * @param oldPath
	 * @param newPath
	 * @return
	 */
	public static boolean copyFileCreatingDirs(String oldPath, String newPath) {
		try {
			
			File newFile = new File(newPath);
			// The target and any missing parents are created before the copy so the output stream
			// can open; existing content is overwritten.
			if(!newFile.exists()){
				File parentFile = newFile.getParentFile();
				if(!parentFile.exists()){
					parentFile.mkdirs();
				}
				newFile.createNewFile();
			}
			
			int byteread = 0; // 读取的字节数
			InputStream in = new FileInputStream(oldPath);
			OutputStream out = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			while ((byteread = in.read(buffer)) != -1) {
				out.write(buffer, 0, byteread);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * 给定文件目录，判断是否存在，不存在则创建
	 * @param path String 文件目录地址
	 * @return boolean
	 */
	public static boolean ensureDirectory(String path) {
		final File pathFile = new File(path);
		// Returns true if the path already exists or mkdirs created it; an existing plain file at
		// the path also yields true.
		if (pathFile.exists() == false) {
			if (pathFile.mkdirs()) {
				return true;
			} else {
				// cannot create directory
				return false;
			}
		}
		return true;
	}
	/**
	 * 判断文件是否为jpg文件
	 * @param fileName 图片名
	 * @return 是Jpg文件,返回true,否则返回false
	 */
	public static boolean isJpgFile(String fileName)
	{
		if(fileName != null)
		{
            // Exact ".jpg"/".JPG" endings return at once; mixed case such as "a.Jpg" falls through
            // to the last-dot check, which ignores case and returns true.
            if(fileName.endsWith(".jpg") || fileName.endsWith(".JPG"))
            {
            	return true;
            }
            else {
                int ix = fileName.lastIndexOf('.');
                if(ix != -1) {
	                String ext = fileName.substring(ix, fileName.length());
					return ext.equalsIgnoreCase(".jpg");
				}
            }
           
        }       
        return false;
	}
	
	
	
	
	/**
	 * 获得收藏表情文件
	 * @param context
	 * @return
	 */
	public static List<String> getEmojiFile(Context context) {
		try {
            List<String> list = new ArrayList<String>();
            // Reads the asset named "emoji" as UTF-8 text, one list entry per line; returns null
            // when it cannot be opened or read.
            InputStream in = context.getResources().getAssets().open("emoji");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String str = "";
            while((str = br.readLine()) != null){
                list.add(str);
            }
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * 获取文件夹中音频文件
	 * @param context
	 * @return
	 */
	public static List<Map<String, Object>> getAudiosFromFolder(Context context, String audioPath) {
		
		List<Map<String, Object>> nAudioFileList = new  ArrayList<Map<String, Object>>();
		
		// 从外存获取音乐文件
		try {
			ContentResolver cr = context.getContentResolver();
			String[] projection = { AudioColumns._ID, AudioColumns.TITLE,
					AudioColumns.ALBUM, AudioColumns.ARTIST, AudioColumns.DATA,
					AudioColumns.DURATION, AudioColumns.SIZE };
			String selection = "";
			String[] selectionArgs = null;
			// The path is used as a LIKE prefix, so "/sdcard/Music" also matches files under
			// "/sdcard/Music2"; an empty path lists all audio.
			if (!TextUtils.isEmpty(audioPath)) {
				selection = AudioColumns._ID + "!=''  and " + AudioColumns.DATA
						+ " like ? ";
				selectionArgs = new String[] { audioPath + "%" };
			} else {
				selection = AudioColumns._ID + "!='' ";
			}
			// Results are sorted by TITLE_KEY, the provider's sortable form of the title.
			String sortOrder = AudioColumns.TITLE_KEY;
			Cursor cursor = cr.query(Audio.Media.EXTERNAL_CONTENT_URI,
					projection, selection, selectionArgs, sortOrder);
			if (cursor.moveToFirst()) {
				do {
					int audioIdIndex = cursor.getColumnIndexOrThrow(AudioColumns._ID);
					int audioTitleIndex = cursor.getColumnIndexOrThrow(AudioColumns.TITLE);
					int audioAlbumIndex = cursor.getColumnIndexOrThrow(AudioColumns.ALBUM);
					int audioArtIndex = cursor.getColumnIndexOrThrow(AudioColumns.ARTIST);
					int audioPathIndex = cursor.getColumnIndexOrThrow(AudioColumns.DATA);
					int audioDurationIndex = cursor.getColumnIndexOrThrow(AudioColumns.DURATION);
					int audioSizeIndex = cursor.getColumnIndexOrThrow(AudioColumns.SIZE);
					int audioId = cursor.getInt(audioIdIndex);
					String audioTitle = cursor.getString(audioTitleIndex);
					String audioAlbum = cursor.getString(audioAlbumIndex);
					String audioArt = cursor.getString(audioArtIndex);
					String audioUrl = cursor.getString(audioPathIndex);
					int audioDuration = cursor.getInt(audioDurationIndex);
					long audioSize = cursor.getLong(audioSizeIndex);
					// Rows with an empty DATA path are skipped; callers read the map keys exactly
					// as spelled here.
					if(!audioUrl.equals("")){
						Map<String, Object> audioMap = new HashMap<String, Object>();
						audioMap.put("audio_id", audioId);
				        audioMap.put("audio_tilte", audioTitle);
				        audioMap.put("audio_album", audioAlbum);
				        audioMap.put("audio_artist", audioArt);
				        audioMap.put("audio_url", audioUrl);
				        audioMap.put("audio_duration", audioDuration);
				        audioMap.put("audio_size", audioSize);
				        nAudioFileList.add(audioMap);
					}
				} while (cursor.moveToNext());
				Log.i(TAG, "getAudiosFromFolder 扫描结束!"+"AudiosCount = "+nAudioFileList.size());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			// Any error, including a null cursor, ends the scan and returns whatever was gathered
			// so far.
			e.printStackTrace();
		}

		return nAudioFileList;

	}
	
	
	/**
	 * 获得手机通信录信息列表
	 * 
	 * @param context
	 */
	
	public static List<Map<String, Object>> getContactsList(Context context,
			String name, String phoneNum) {
			
		List<Map<String, Object>> contactList = new ArrayList<Map<String, Object>>();
		Map<String, Object> contactMap = new HashMap<String, Object>();
		
		ContentResolver resolver = context.getContentResolver();
		// 尝试运行查询功能
		Cursor contactsCursor = resolver.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);
		// For each contact, two more queries fetch its phone numbers and e-mail addresses by
		// contact id.
		while (contactsCursor.moveToNext()) {							
			String id = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));// 取得联系人ID
			String contactsName = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));// 取得联系人姓名
			// 查询手机号
			String contactsPhone = "";
			Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
			while (phones.moveToNext()) {
				String tempPhoneNum = phones.getString(phones
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace("-", "");
				if (tempPhoneNum != null && !tempPhoneNum.trim().equalsIgnoreCase("")) {
					// When a contact has several numbers, the last non-blank one read wins; the
					// same holds for e-mails below.
					contactsPhone = tempPhoneNum;
				}
			}
			phones.close();
			String contactsEmail = "";
			Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
					null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + id, null, null);
			while (emails.moveToNext()) {
				String tempEmail = emails.getString(emails
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
				if (tempEmail != null && !tempEmail.trim().equalsIgnoreCase("")) {
					contactsEmail = tempEmail;
				}
			}
			emails.close();
			// contactsNamePY is always stored as an empty string and contactsSelected as false.
			String contactsNamePY = "";
			contactMap = new HashMap<String, Object>();
			contactMap.put("contactsNamePY", contactsNamePY);
			contactMap.put("contactsName", contactsName);
			contactMap.put("contactsNumber", contactsPhone);
			contactMap.put("contactsEmail", contactsEmail);
			contactMap.put("contactsSelected", false);
			contactList.add(contactMap);
			Log.i(TAG, "contactsName = "+contactsName+"contactsNumber = "+contactsPhone + "contactsEmail = "+contactsEmail);
		}
		contactsCursor.close();
		return contactList;
	}
	
		
	/**
	 * 截取小数点后指定位数（不四舍五入）
	 * 参数1 double 类型 我们实际获取的值
	 * 参数2 int 类型   我们希望获得几位小数点
	 */
	public static double getDoublePoint(double value,int keep_under_point_points){
		double factor;
		try {
			factor = Math.pow(10.0, keep_under_point_points);
		} catch (Exception e) {
			return value;
		}
		// Truncates toward zero rather than rounding: 3.14159 with 2 gives (int)314.159 / 100 =
		// 3.14, and -1.239 gives -1.23.
		return (int) (value * factor) / factor;
	}
	
	public static double getDoubleRound(Double v1,int scale) {
		 //scale为保留几位小数（四舍五入）
				try {
					// A null input is treated as 0.0. Building the BigDecimal from Double.toString
					// keeps the decimal as printed, and dividing by 1 at the requested scale
					// applies HALF_UP, so 2.345 with scale 2 gives 2.35.
					BigDecimal b1 = v1 == null ? new BigDecimal("0.0") :new BigDecimal(Double.toString(v1));
					BigDecimal v2 = new BigDecimal("1");
					return b1.divide(v2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
				} catch (Exception e) {
					return v1;
				}
		    }
	
	public static String getDouble2Sting(Double d,int scale){

        try {
        // Formats with exactly scale decimals in the default locale: 1234.5 with scale 2 gives
        // "1,234.50" where commas group thousands.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(scale);  
        nf.setMinimumFractionDigits(scale); 
        return nf.format(d);
        } catch (Exception e) {
        	return d.toString();
        }

	}
	public static int getSubStringCount(String mainStr,String subStr)  
	    {  
	        if ((mainStr == null || mainStr.length() == 0) || (subStr == null || subStr.length() == 0))  
	            return 0;  
	        int count = 0;  
	        int index = 0;
	        // Counts non-overlapping matches by resuming after each hit: "aaaa" with "aa" gives 2,
	        // not 3.
	        while ((index = mainStr.indexOf(subStr, index)) >= 0) {
	            count++;
	            index += subStr.length();
	        }
	        return count;
	    } 
	
	/* 获取相册的文件夹
	 * @param context
	 * @return
	 */
	public static List<PhotoFolderModel> getPhotoFoldersList(Context context, String audioPath) {
		
		List<PhotoFolderModel> nPhotoFolderList = new  ArrayList<PhotoFolderModel>();
		
		// 从外存获取相册
		try {
			long startTime = System.currentTimeMillis();
			ContentResolver cr = context.getContentResolver();
			// The projection embeds SQL: DISTINCT on bucket_id, plus count(*) as column 3, so each
			// row stands for one album with its image count.
			String[] projection_img = {" distinct bucket_id", "bucket_display_name", "_data", " count(*) " };
			String selection_img = "";
			String[] selectionArgs_img = null;
			if (!TextUtils.isEmpty(audioPath)) {
				selection_img = Images.ImageColumns._ID + "!=''  and " + Images.ImageColumns.SIZE +
						" >= 1 and " + Images.ImageColumns.DATA + " is not null and " + Images.ImageColumns.BUCKET_DISPLAY_NAME
						+ " is not null  and " + Images.ImageColumns.DATA + " like ? ";
				selectionArgs_img = new String[] { audioPath + "%" };
			} else {
				selection_img = Images.ImageColumns._ID + "!=''  and " + Images.ImageColumns.SIZE +
						" >= 1 and " + Images.ImageColumns.DATA + " is not null and " + Images.ImageColumns.BUCKET_DISPLAY_NAME
						+ " is not null ";
			}
			// 借助查询条件拼接实现按相册分组
			String selection_img_condition = ") group by (bucket_id";
			
			// Appending ") group by (bucket_id" closes the provider's parenthesised WHERE clause
			// and opens a GROUP BY; this depends on the provider wrapping the selection in
			// parentheses.
			selection_img = selection_img + selection_img_condition;
			String sortOrder_img = Images.ImageColumns.DATE_ADDED + " desc ";
			Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,projection_img, selection_img, selectionArgs_img, sortOrder_img);
			if(cursor != null && cursor.getCount() > 0){
				// A fresh cursor sits before the first row, so moveToPrevious leaves it there and
				// the while loop starts at row 0.
				cursor.moveToPrevious();
				 while(cursor.moveToNext()){                   
                    final PhotoFolderModel photoFolderModel = new PhotoFolderModel();
                    if(cursor.getString(1) != null){
                    	photoFolderModel.setImageFolderName(cursor.getString(1));//获取相册名称  
                    }else{
                    	photoFolderModel.setImageFolderName("");
                    }
                    //获取相册的路径
                    photoFolderModel.setImageFolderPath(new File(cursor.getString(2)).getParentFile().getPath());
                    if(cursor.getString(2) != null){
                    	photoFolderModel.setImageFolderLogo(cursor.getString(2));//获取第一张相册的logo地址   
                    }else{
                    	photoFolderModel.setImageFolderLogo("");
                    }
                    // Albums whose cover file is missing on disk are dropped, so the list can be
                    // shorter than the query result.
                    if(!isFileExist(photoFolderModel.getImageFolderLogo())){
                    	LogUtils.log(TAG, "this  file not  exist : " + isFileExist(photoFolderModel.getImageFolderLogo()));
                    	continue;
                    }
                    // Column 3 is the count(*) from the projection.
                    photoFolderModel.setImageCount(cursor.getInt(3));//获取相册图片数量
                    nPhotoFolderList.add(photoFolderModel);
                }
			}
			if (cursor != null) {
				cursor.close();
			}
			long endTime = System.currentTimeMillis();
			Log.d(TAG, "getPhotoFolderList useTime: " + (endTime - startTime) + " ms");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nPhotoFolderList;
	}
	
	/* 获取相册的相片
	 * @param context
	 * @return
	 */
	public static List<PhotoFileModel> getPhotoFilesList(Context context, String audioPath) {
		
		List<PhotoFileModel> nPhotoFileList = new  ArrayList<PhotoFileModel>();
		
		// 从外存获取相片
		try {
			long startTime = System.currentTimeMillis();
			ContentResolver cr = context.getContentResolver();
			String[] projection_img = {Images.ImageColumns._ID, Images.ImageColumns.DISPLAY_NAME,
					Images.ImageColumns.DATA, Images.ImageColumns.LATITUDE, Images.ImageColumns.LONGITUDE,
					Images.ImageColumns.DATE_ADDED, Images.ImageColumns.DATE_MODIFIED};
			String selection_img = "";
			String[] selectionArgs_img = null;
			if (!TextUtils.isEmpty(audioPath)) {
				selection_img = Images.ImageColumns._ID + "!=''  and " + Images.ImageColumns.SIZE +
						" >= 1 and " + Images.ImageColumns.DATA + " is not null and " + Images.ImageColumns.DISPLAY_NAME
						+ " is not null  and " + Images.ImageColumns.DATA + " like ? ";
				selectionArgs_img = new String[] { audioPath + "%" };
			} else {
				selection_img = Images.ImageColumns._ID + "!=''  and " + Images.ImageColumns.SIZE +
						" >= 1 and " + Images.ImageColumns.DATA + " is not null and " + Images.ImageColumns.DISPLAY_NAME
						+ " is not null ";
			}
			
			// Newest images come first, ordered by DATE_ADDED.
			String sortOrder_img = Images.ImageColumns.DATE_ADDED + " desc ";
			Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI,projection_img, selection_img, selectionArgs_img, sortOrder_img);
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToPrevious();
				 while(cursor.moveToNext()){                   
                    final PhotoFileModel photoFileModel = new PhotoFileModel();
                    if(cursor.getString(0) != null){
                    	photoFileModel.setImageId(cursor.getString(0));//获取相片ID
                    }else{
                    	photoFileModel.setImageId("");
                    }
                    if(cursor.getString(1) != null){
                    	photoFileModel.setImageName(cursor.getString(1));//获取相片名称
                    }else{
                    	photoFileModel.setImageName("");
                    }
                    if(cursor.getString(2) != null){
                    	photoFileModel.setImagePath(cursor.getString(2));//获取相片的路径地址
                    }else{
                    	photoFileModel.setImagePath("");
                    }
                    // Entries whose file no longer exists are skipped before the remaining columns
                    // are read.
                    if(!isFileExist(photoFileModel.getImagePath())){
                    	continue;
                    }
                    if(cursor.getString(3) != null){
                    	photoFileModel.setImageLat(cursor.getString(3));//获取相片纬度
                    }else{
                    	// Missing coordinates default to "0", and missing dates below default to
                    	// the current time in milliseconds.
                    	photoFileModel.setImageLat("0");
                    }
                    if(cursor.getString(4) != null){
                    	photoFileModel.setImageLon(cursor.getString(4));//获取相片经度
                    }else{
                    	photoFileModel.setImageLon("0");
                    }
                    if(cursor.getString(5) != null){
                    	photoFileModel.setImageAddDate(cursor.getString(5));
                    }else{
                    	photoFileModel.setImageAddDate("" + System.currentTimeMillis());
                    }
                    if(cursor.getString(6) != null){
                    	photoFileModel.setImageEditDate(cursor.getString(6));
                    }else{
                    	photoFileModel.setImageEditDate("" + System.currentTimeMillis());
                    }
                    photoFileModel.setImageSelected(false);
                    
                    nPhotoFileList.add(photoFileModel);
                }
			}
			if (cursor != null) {
				cursor.close();
			}
			long endTime = System.currentTimeMillis();
			Log.d(TAG, "getPhotoFilesList useTime: " + (endTime - startTime) + " ms");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nPhotoFileList;
	}
	
	// 获取启动屏指定目录
	 public static String getWelcomePictureDir(String welcomeImageUrl){
		 String welcomePictureDir = "";
		 // getWelcomeDir is joined directly to the file name; no separator is added here.
		 File file = new File(MyApplication.getInstance().getWelcomeDir());
			if (!file.exists()) {
				// A freshly created folder cannot hold the image yet, but the would-be path is
				// still returned so the caller can save there; a failed mkdirs gives "".
				if (file.mkdirs()) {
					return MyApplication.getInstance().getWelcomeDir() + welcomeImageUrl;
				} else {
					return "";
				}
			} else {
				String fileExistedUrl = "";
				String[] welcomePicArr = file.list();
				if(welcomePicArr != null && welcomePicArr.length > 0){
					for (int i = 0; i < welcomePicArr.length; i++) {
						// An existing folder yields a path only when it holds a file named exactly
						// welcomeImageUrl; an empty or unreadable folder falls through to "".
						if(welcomeImageUrl.equals(welcomePicArr[i])) {
							fileExistedUrl = welcomePicArr[i];
						    break;
						}
					}
					if(!TextUtils.isEmpty(fileExistedUrl)){
						return MyApplication.getInstance().getWelcomeDir() + fileExistedUrl;
					}else{
						return "";
					}
				}
			}
		return welcomePictureDir;
	}
	
	/**
	 * 判断app应用是否安装
	 * @param context
	 * @param appPackageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String appPackageName){
		if(appPackageName==null||"".equals(appPackageName)){
			return false;
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			// NameNotFoundException means the package is unknown; GET_UNINSTALLED_PACKAGES also
			// counts packages removed with their data kept.
			packageManager.getApplicationInfo(appPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

		/**
		 * 用系统中的应用打开指定文件
		 * @param path
		 */
		public static void openFileWithApp(Context ctx, String path){
        	Intent intent = new Intent();
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setAction(Intent.ACTION_VIEW);
        	File f = new File(path);
        	// Unlike openFile, the type comes from the extension table in Constants, and a missing
        	// handler shows a toast instead of throwing.
        	String type = getMIMEType(f);
        	intent.setDataAndType(Uri.fromFile(f), type);
        	try{
        		ctx.startActivity(intent);
            }
            catch(Exception e){
            	Toast.makeText(ctx, "未找到可打开该文件的应用程序.", Toast.LENGTH_LONG).show();
            }
        }
        
        /**
    	 * 根据文件后缀名来判断文件类型
    	 * 
    	 * @param f
    	 * @return
    	 */
		public static String getMIMEType(File f) {
			String fName = f.getName();
			int dotIndex = fName.lastIndexOf(".");
			if (dotIndex < 0) {
				return "*/*";
			}
			// 取得扩展名（含点）
			String end = fName.substring(dotIndex, fName.length()).toLowerCase();

			// 依扩展名的类型决定MimtType;
			if (end.equals("")) {
				return "*/*";
			}
			String type = "*/*";
			for (int i = 0; i < Constants.MIME_TYPES.length; i++) {
				if (end.equals(Constants.MIME_TYPES[i][0])){
                    type = Constants.MIME_TYPES[i][1];				
                }
            }
        
			return type;
	    } 
		
		/**
		 * Process-wide holder for the last file chosen by setSaveFile; it stays null until
		 * setSaveFile runs.
		 */
		private static File saveFile;
		/** 将正反面证件照片保存到对应的文件中
		 * @param context Context信息
		 * @param string 证件的正面还是背面的照片的判断条件
		 * @return
		 */
		public static File setSaveFile(Context context,String string) {
			saveFile = new File(context.getFilesDir(), "front.jpg");
			// Only the exact value "IDCardBack" selects back.jpg; every other value, including
			// other casings, gives front.jpg in the internal files directory.
			if(string.equals("IDCardBack")){
				saveFile = new File(context.getFilesDir(), "back.jpg");
			}
			return saveFile;
		}
		/**拿到设置的照片文件
		 * @return
		 */
		public static File getSaveFile(){
			// Returns whatever the most recent setSaveFile stored, so setSaveFile must run first.
			return saveFile;
		}

	public static boolean isAppInstalled(Context context, String appPackageName) {
		// Alias of isPackageInstalled with the same empty-name and not-found handling.
		return isPackageInstalled(context, appPackageName);
	}

	public static void makeDirs(String path) {
		createDir(path);
	}

	/** Makes sure the file and its folders exist. */
	public static boolean prepareFile(String filePath) {
		return createFile(filePath);
	}

	public static void scanFile(Context context, String path) {
		scanMedia(context, path);
	}

	/**
	 * Installs an app shipped in the assets: copies the apk into dir and opens the system
	 * installer. The handler gets 1000 once the package is added, 2000 when the apk cannot be
	 * copied or the installer cannot be opened.
	 */
	public static void installApk(Context context, String dir, String apkName, final String packageName,
								  final Handler handler) {
		// The directory is ensured and the apk copied before anything is registered; a failed copy
		// reports 2000 without starting the installer, and an apk already in dir is reused as is.
		ensureDirectory(dir);
		if (!copyAssetFile(context, apkName, dir)) {
			handler.sendEmptyMessage(2000);
			return;
		}
		// The receiver lives on the application context so it survives the calling Activity while
		// the installer is in front.
		final Context appContext = context.getApplicationContext();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				Uri data = intent.getData();
				// PACKAGE_ADDED carries the package name as the scheme-specific part of a package:
				// URI; only the expected package unregisters the receiver and reports 1000.
				if (data != null && packageName.equals(data.getSchemeSpecificPart())) {
					appContext.unregisterReceiver(this);
					handler.sendEmptyMessage(1000);
				}
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		// Registering before startActivity ensures the receiver is already listening when the
		// installation broadcast arrives.
		appContext.registerReceiver(receiver, filter);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(dir, apkName)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// If the installer cannot be started, the receiver is removed again so it does not
			// stay registered, and 2000 is sent.
			appContext.unregisterReceiver(receiver);
			handler.sendEmptyMessage(2000);
		}
	}

	public static void downloadAndInstallApk(Context context, String dir, String apkName, String packageName,
											 Handler handler) {
		// Delegates straight to installApk; the apk comes from assets and nothing is fetched here.
		installApk(context, dir, apkName, packageName, handler);
	}
}
