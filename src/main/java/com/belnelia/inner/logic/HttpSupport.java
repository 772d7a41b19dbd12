package com.belnelia.inner.logic;

import android.content.Context;

import com.yanzhenjie.nohttp.j;
import com.yanzhenjie.nohttp.m;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.k;
import com.belnelia.inner.logic.utils.HttpManager;
import com.belnelia.inner.logic.utils.LangUtil;
import com.belnelia.inner.logic.utils.http.HttpClient;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络请求支持类.
 */
@Deprecated
public abstract class HttpSupport {
	@Deprecated
	public static final String HTTP_GET = "GET";

	@Deprecated
	public static final String HTTP_POST = "POST";

	/**
	 * 获取httpClient客户端
	 */
	@Deprecated
	public static HttpClient getHttpClient(Context context) {

		// A new client is created on every call.
		return new HttpClient();
	}

	/**
	 * 添加url链接地址.
	 */
	@Deprecated
	public static void addStrictUrl(String url) {
		HttpManager.get().addStrictUrl(url);
	}

	/**
	 * 是否可以进行网络模型的访问.
	 * 
	 * @return 为true则是 可以进行网络模型的访问.
	 */
	protected boolean canAccessNetwork() {
		// The base class always allows network access. Subclasses may override this to refuse it.
		return true;
	}

	/**
	 * 下载一个图片.
	 * 
	 * @param url
	 *            图片地址
	 * @param dir
	 *            保存目录
	 * @return 图片地址，如果下载失败，则返回null.
	 * @see #downloadImage(String, java.io.File, String)
	 */
	public String downloadImage(final String url, final File dir) {

		return downloadImage(url, dir, null);
	}

	/**
	 * 下载一个图片.
	 * 
	 * @param url
	 *            图片地址
	 * @param dir
	 *            保存目录
	 * @param fileName
	 *            文件名
	 * @return 图片地址，如果下载失败，则返回null.
	 */
	public String downloadImage(final String url, final File dir, final String fileName) {

		String result = null;
		// A blank url skips the request and returns null.
		if (!LangUtil.isBlank(url)) {
			com.yanzhenjie.nohttp.rest.f fileRequest = m.b(url);
			fileRequest.a(CacheMode.DEFAULT);
			k mResponse = m.a(fileRequest);
			if (mResponse.b()) {
				j.b("下载图片，是否来自缓存: " + mResponse.c() + "，耗时：" + mResponse.d());
				// The response value is cast to byte[] and stored under the url as its key.
				HttpManager.get().saveBitmapReference(url, (byte[]) mResponse.get());
				// The url itself is returned, not a path under dir.
				result = url;
			}else{
				j.b("downloadImage: " + mResponse.a());
				return null;
			}
		}
		return result;
	}

	/**
	 * 构建cookie参数
	 * 
	 * @return cookie参数
	 */
	@Deprecated
	public Map<String, String> getCookies() {

		// Always returns null.
		return null;
	}

	/**
	 * 执行get请求.
	 * 
	 * @param url
	 *            要请求的地址.
	 * @return 返回数据.
	 */
	@Deprecated
	public final String get(final String url) {
		// A GET with no headers, params or body.
		return request(url, null, null, null, null, HTTP_GET, true);
	}

	/**
	 * 以url编码的参数执行post请求.
	 * 
	 * @param url
	 *            url地址
	 * @param params
	 *            请求的参数
	 * @return 返回数据.
	 * @see Map
	 */
	@Deprecated
	public final String post(final String url, final Map<String, String> params) {
		String output = null;
		byte[] bytes;
		// Params are form-encoded. When this yields null, the request is sent with no body and no
		// charset.
		String paramBody = HttpManager.toUrlParams(params);
		if (paramBody != null) {
			j.b("buildRequestParam setContent: " + paramBody);
			try {
				// Every Java platform must support UTF-8, so this catch leaves output null only in
				// theory.
				bytes = paramBody.getBytes("UTF-8");
				output = post(url, null, bytes, "UTF-8", true);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			output = post(url, null, null, null, true);
		}
		return output;
	}

	/**
	 * 执行post请求.
	 * 
	 * @param url
	 *            url地址
	 * @param headerMap
	 *            header参数
	 * @param contentBytes
	 *            post参数
	 * @param charset
	 *            字符集
	 * @return 结果
	 */
	@Deprecated
	public final String post(final String url, final Map<String, String> headerMap, final byte[] contentBytes,
	                   final String charset, final boolean convertUtcTime) {
		return HttpManager.get().syncRequestString(url, null, headerMap, contentBytes, charset, HTTP_POST);
	}

	/**
	 * 请求一次网络获取数据内容.
	 * 
	 * @param url
	 *            url地址
	 * @param headerMap
	 *            header参数
	 * @param params
	 *            参数
	 * @param contentBytes
	 *            post操作参数
	 * @param charset
	 *            字符集
	 * @param method
	 *            请求方法 {@link #HTTP_POST}、{@link #HTTP_GET}
	 * @return 数据内容
	 */
	@Deprecated
	public final String request(final String url, final Map<String, String> headerMap,
	                         final Map<String, String> params, final byte[] contentBytes,
	                         final String charset, final String method, final boolean convertUtcTime) {
		// The method is upper-cased, so "get" and "GET" behave alike, and a null method throws
		// NullPointerException.
		return HttpManager.get().syncRequestString(url, params, headerMap, contentBytes, charset, method.toUpperCase());
	}
}
