/*
 * Keeps TelNo.db in the external cache directory in step with the server. startUpdate asks
 * Const.QUERY_TEL_NO_FILE for a version number, a download path and an MD5, then compares them
 * with the version saved in the CallShow preferences and with the current file's MD5, and calls
 * startDownload when the server is newer or the file differs. startDownload fetches the archive
 * through DownloadUtil, renames it, and unpacks it on a new thread into a telNoTemp folder. It
 * copies TelNo.db into place and saves the version only when the unpacked file's MD5 matches, then
 * deletes the temp folder.
 */
package com.iflytek.callshow.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.hu.andun7z.AndUn7z;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.utils.CacheUtil;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.event.TelNoFileDataEvent;
import com.iflytek.callshow.utils.DownloadUtil;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.a.d;

import in.srain.cube.cache.DiskFileUtils;
import in.srain.cube.request.CacheAbleRequest;
import in.srain.cube.request.CacheAbleRequest.ResultType;
import in.srain.cube.request.CacheAbleRequestDefaultHandler;
import in.srain.cube.request.JsonData;

import java.io.File;
import java.io.IOException;

public class UpdateTelNoFileRequest
{
	
	/**
	 * An absent key reads as -1, and startUpdate then downloads without an MD5 check.
	 */
	private static final String VERSION_NO = "VersionNo";
	public static void startUpdate()
	{
		CacheAbleRequest<TelNoFileDataEvent> request = new CacheAbleRequest<TelNoFileDataEvent>(
				new CacheAbleRequestDefaultHandler<TelNoFileDataEvent>()
				{
					@Override
					public TelNoFileDataEvent processOriginData(
							JsonData jsonData)
					{
						if (!AppTools.checkJsonSuccess(jsonData))
						{
							Logger.log().e("UpdateTelNoFileRequest error");
						}
						else
						{
							JsonData jsonData0 = jsonData.optJson("data");
							final int versionNo = jsonData0.optInt("versionNo");
							final String versionPath = jsonData0.optString("versionPath");
							final String md5 = jsonData0.optString("md5");
							
							int localversionNo = getLocalVersionNo();
							// Example: with local 5 and server 5, the file's MD5 is checked and
							// the file is fetched again only if it differs; with local 4 or -1 the
							// download starts at once. A local version above the server's also
							// gets only the MD5 check.
							if (localversionNo != -1 && localversionNo >= versionNo)
							{
								String filePath = DiskFileUtils.getExternalCacheDir(CallShowApplication.getInstance().getApplication().getApplicationContext()).getAbsolutePath() + File.separator + "TelNo.db";
								String oldMd5 = FileUtil.getFileMD5(new File(filePath));
								// Case is ignored, so hex hashes that differ only in letter case
								// still match.
								if (!oldMd5.equalsIgnoreCase(md5))
								{
									Logger.log().d("oldMd5 : " + oldMd5 + " md5 : " + md5);
									startDownload(versionNo, versionPath, md5);
								}
								
							}
							else
							{
								startDownload(versionNo, versionPath, md5);
							}	
						}
						return null;
					}

					@Override
					public void onCacheAbleRequestFinish(
							TelNoFileDataEvent arg0, ResultType arg1, boolean arg2)
					{
						
					}
				});
		request.getRequestData().setRequestUrl(Const.QUERY_TEL_NO_FILE);
		request.send();
	}
	
	static int getLocalVersionNo()
	{
		SharedPreferences sp = CallShowApplication.getInstance().getApplication()
				.getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		return sp.getInt(VERSION_NO, -1);
	}
	
	public static void saveLocalVersionNo(int versionNo)
	{
		SharedPreferences sp = CallShowApplication.getInstance().getApplication()
				.getSharedPreferences("CallShow", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(VERSION_NO, versionNo);
		// commit writes at once; within this class it runs only after the new TelNo.db is copied,
		// so the saved version does not move ahead of the file.
		edit.commit();
	}
	
	static void startDownload(final int versionNo, final String versionPath, final String md5)
	{
		DownloadUtil.globalInstance().addDownloadTelNo(versionPath, new d()
		{
			
			@Override
			public void onFailure(HttpException arg0, String arg1)
			{
				Logger.log().e("download telno.db error : url: " + versionPath, arg0);
			}

			@Override
			public void onSuccess(com.lidroid.xutils.http.d arg0)
			{
				//下载成功后，重命名文件
				String oldName = CacheUtil.getTelNoCacheName(versionPath);
				String newName = CacheUtil.getTelNoFileName(versionPath);
				// The worker thread below opens the archive by its new name, so the rename must
				// come first.
				FileUtil.renameFile(oldName, newName);
				
				final String outputDirectory = CacheUtil.getCacheDownloadPath() + File.separator + "telNoTemp";
				// Unpacking, hashing and copying run on their own thread, apart from the download
				// callback.
				Thread thread = new Thread()
				{
					@Override
					public void run()
					{
						boolean decompressError = false;;
						try
						{
							// A true return or any exception counts as failure, and only false
							// lets the MD5 check go ahead.
							decompressError = AndUn7z.a(CacheUtil.getTelNoFileName(versionPath), outputDirectory);
						}
						catch (Exception e)
						{
							Logger.log().e("解压缩7z 生成号段文件数据库 失败" + e.getMessage());
							decompressError = true;
						}
						
						if (!decompressError)
						{
							String dbPath = DiskFileUtils.getExternalCacheDir(CallShowApplication.getInstance().getApplication().getApplicationContext()).getAbsolutePath()+ File.separator+
									"TelNo.db";
							try
							{
								File sourceFile = new File(outputDirectory + File.separator + "TelNo.db");
								String newMd5 = FileUtil.getFileMD5(sourceFile);
								// On a mismatch the old TelNo.db and saved version stay as they
								// were, so the next startUpdate sees the same gap and tries again.
								if (md5.equalsIgnoreCase(newMd5))
								{
									FileUtil.copyFile(sourceFile, new File(dbPath));
									// The version is saved only after the copy, so an IOException
									// in copyFile keeps the old number and a later run retries.
									saveLocalVersionNo(versionNo);
								}
								else
								{
									Logger.log().e("TelNo.db md5 mismatch : " + newMd5 + " md5 : " + md5);
								}
								//删除缓存解压缩文件
								FileUtil.delFolder(outputDirectory);
							}
							catch (IOException e)
							{
								Logger.log().e(e.getMessage());
								FileUtil.delFolder(outputDirectory);
							}
						}
						else
						{
							FileUtil.delFolder(outputDirectory);
						}
					}
				};
				thread.start();
			}
		});
	}
}
