/*
 * Downloads a URL into a local file on a background thread and reports the outcome to a
 * DownloadListener2. doInBackground chooses the target file, either named under saveDir or a
 * temporary file, and then calls downloadFile, which streams the response body into it. The
 * outputFile and error fields are set on the background thread and read afterwards by
 * onPostExecute, which reports either the error or the finished file.
 */
package com.evlarix.astrolabe.download;

import android.os.AsyncTask;

import com.evlarix.astrolabe.api.ApiException;
import com.evlarix.astrolabe.network.RequestManager;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载文件的AsyncTask
 */
public class DownloadTask extends AsyncTask<Void, Long, Void> {
	private String url;// 下载链接地址
	private String saveDir;// 下载文件储存的目录
	private String fileName;// 下载文件保存名，可以为空。为空时，按URL最后一段字符串保存
	private HttpGet request;

	private DownloadListener2 listener = null;// 下载状况监听
	private boolean cancelled;// 是否被取消了
	private ApiException error = null;// 错误对象
	private File outputFile = null;// 下载完成后的文件
	
	public DownloadTask(String url, String saveDir, String fileName,
			DownloadListener2 listener) {
		super();
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.listener = listener;
		cancelled = false;
	}

	public interface DownloadListener2{
		public void onPreExecute();
		public void onDownloaded(File file);
		/**
		 * 下载进度回调。
		 * @param progress
		 * @param total
		 */
		public void onProgress(long progress, long total);
		public void onCancelled2();
		public void onError(ApiException e);
	}
	
	/**
	 * 执行下载
	 */
	private void downloadFile(){

		//创建请求
		request = new HttpGet(url);
		
		try {
			// 执行请求
			HttpResponse response = RequestManager.getInstance().getHttpClient().execute(request);
			// 获取文件长度
			HttpEntity entity = response.getEntity();
			// HttpEntity reports a negative length when the server sends none, and then the length
			// check after the loop cannot match.
			long length = entity.getContentLength();
			
			// 获取文件流
			InputStream input = entity.getContent();
			
			OutputStream output = null;
			try {
				// 读取远程文件数据流
				output = new BufferedOutputStream(new FileOutputStream(outputFile));
				byte data[] = new byte[8 * 1024];
				long total = 0;
				int count;
				// Cancellation is checked before each read, so a cancelled task stops after at
				// most one more 8 KB chunk.
				while (!isCancelled() && (count = input.read(data, 0, 8 * 1024)) != -1) {
					total += count;
					// 传递当前进导。
					publishProgress(total, length);
					output.write(data, 0, count);
				}
				output.flush();
				
				// The file is kept only when the bytes written equal the declared length;
				// otherwise the partial file is removed.
				if (length == total){
					return;
				}
				else{
					if (outputFile.exists()) outputFile.delete();
				}
			} finally {
				// Closing happens in finally so both streams are released even when reading or
				// writing throws.
				input.close();
				if (output != null) output.close();
			}	
		}
		catch (Exception e){
			// Any failure in the request, reading or writing ends up as this one error, which
			// onPostExecute passes to the listener.
			error = new ApiException("错误的下载路径。");
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// 执行下载 
		if (saveDir != null) {
			File file = new File(saveDir);
			if (!file.exists()){
				file.mkdirs();
			}
			if (!file.isDirectory()){
				error = new ApiException("");
				return null;
			}

			if (fileName == null) {
				// For example, a URL ending in "/files/map.zip" is saved as "map.zip".
				fileName = url.substring(url.lastIndexOf("/")+1);
			}
			
			outputFile = new File(file.getPath(), fileName);
			// A stale file of the same name is removed so the download starts from an empty file.
			if (outputFile.exists()){
				outputFile.delete();
			}
		} 
		else {
			try {
				outputFile = File.createTempFile(String.valueOf(url.hashCode()), null);
			} 
			catch (IOException e) {
				error = new ApiException("创建临时文件失败。");
				return null;
			}
		}
		
		downloadFile();
		return null;
	}


	@Override
	protected void onPostExecute(Void v) {
		System.out.println("----onPostExecute---");
		
		if (null == listener) return;

		if (null == outputFile && null == error) {
			error = new ApiException("下载文件失败。");
		}
		
		if (null != error) {
			listener.onError(error);
			return;
		}
		
		//下载完成。调用回调函数。
		listener.onDownloaded(outputFile);
		

	}
	
	@Override
	protected void onProgressUpdate(Long... progress) {
		if (null != listener){
			listener.onProgress(progress[0], progress[1]);
		}
	}
	
	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so the listener gets
	 * onCancelled2 rather than onDownloaded or onError.
	 */
	@Override
	protected void onCancelled() {
		if (listener != null){
			listener.onCancelled2();
		}
		synchronized(this){
			cancelled = true;
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (listener != null){
			listener.onPreExecute();
		}
	}
	
}
