/*
 * Installs a bundled app from a background thread when it is missing: the caller fills the fields
 * and starts the thread, which reports 1000 or 2000 through handler.
 */
package cn.torsalio.jiaxiao.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.torsalio.jiaxiao.AppManager;

/**
 * <p>
 * Description: 检查指定应用是否已安装，未安装时从assets复制安装包并打开，
 * 完成后通过handler发送1000，出错时发送2000
 * </p>
 * 
 */
final class FileUtilInstallThread extends Thread {
	Context context;
	String packageName;
	String dirPath;
	String fileName;
	Handler handler;
    
    @Override
	public void run() {
        boolean isinstall;
		isinstall = FileUtil.isPackageInstalled(context,packageName);
		Log.i(FileUtil.TAG, "isinstall:"+isinstall);
		if(!isinstall){
	        try {
	        	FileUtil.ensureDirectory(dirPath);
				FileUtil.copyAssetFile(context,fileName,dirPath);
				FileUtil.openFile(context, dirPath+"/"+fileName);
				sleep(3000);
				// 等待应用安装完成或回到本应用界面
				boolean isTopActivity = AppManager.getInstance().isTopActivity();
				// Polls without pausing until the package appears or this app is back on top, then
				// reports 1000.
				while (!FileUtil.isPackageInstalled(context,packageName) && !isTopActivity) {
					isTopActivity = AppManager.getInstance().isTopActivity();
				}
				
				handler.sendEmptyMessage(1000);
			} catch (Exception e) {
				handler.sendEmptyMessage(2000);
				e.printStackTrace();
			}
		}else{
			handler.sendEmptyMessage(1000);
		}
		
		super.run();
	}
}
