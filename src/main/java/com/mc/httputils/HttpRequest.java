/*
 * Wraps Volley string requests, each HttpRequest delivering results to one callback, while all
 * instances share a single queue built from the application context. When isShow is set, each
 * instance shows its own spinner dialog while a request runs; both the success and error listeners
 * dismiss it before the callback fires. The callback gets null on failure. GET requests can go
 * through an optional disk cache set by setCache: a hit answers at once without the network, a
 * fresh response is stored, and on error whatever is cached is returned instead.
 */
package com.mc.httputils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mc.utils.Cache.ACache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest
{

	private HttpRequestCallback callback;
	private Context context;
	private ProgressDialog mpDialog;
	private ACache aCache;
	private boolean isCache;
	/**
	 * Static so every instance shares one queue; the synchronized getter keeps concurrent first
	 * calls from creating two.
	 */
	private static RequestQueue sQueue;

	private static synchronized RequestQueue getSharedQueue(Context context)
	{
		if (sQueue == null)
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		return sQueue;
	}

	public HttpRequest(Context context, HttpRequestCallback callback)
	{
		this.callback = callback;
		this.context = context;
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置进度条的形式为圆形转动的进度条
		mpDialog.setMessage("正在加载...");
		mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mpDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		// The cancel listener does nothing, so cancelling only hides the dialog; the request still
		// runs and the callback still fires.
		mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
			}
		});
	}

	public void setCache(File file)
	{
		// Until this is called aCache stays null, and get neither reads nor writes a cache.
		aCache = ACache.get(file);
	}

	/**
	 * POST bodies are built from key and value paired by index. The response is never cached.
	 */
	public void postForString(String RequestUrl, final String[] key, final String[] value, final boolean isShow)
	{
		RequestQueue getQueue = getSharedQueue(context);
		if (isShow)
			mpDialog.show();
		StringRequest postRequest = new StringRequest(Request.Method.POST, RequestUrl, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				Log.e("haijiang", response);
				if (isShow)
					if (mpDialog.isShowing())
						mpDialog.dismiss();
				HttpRequest.this.callback.onResult(response);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				if (isShow)
					if (mpDialog.isShowing())
						mpDialog.dismiss();
				HttpRequest.this.callback.onResult(null);
			}
		})
		{
			@Override
			protected Map<String, String> getParams()
			{
				Map<String, String> params = new HashMap<String, String>();
				try
				{
					// Pairs by index, e.g. key {"a","b"} and value {"1","2"} give {a=1, b=2}. A
					// duplicate key keeps its last value. If value is shorter, the exception is
					// caught and the pairs already put are sent.
					for (int i = 0; i < key.length; i++)
					{
						params.put(key[i], value[i]);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				return params;
			}
		};
		Log.e("haijiang", "----POST_URL---->" + postRequest.getUrl());
		getQueue.add(postRequest);
	}

	public void get(final String url, final String value, final boolean isShow)
	{

		if (aCache != null)
		{
			// The cache key is the full request URL, e.g. url ".../x" with value "uid=5" gives
			// ".../x?uid=5". An empty value leaves a trailing "?".
			String msg = aCache.getAsString(url + "?" + value);
			if (msg != null)
			{
				callback.onResult(msg);
				return;
			}
		}

		RequestQueue getQueue = getSharedQueue(context);
		if (isShow)
			mpDialog.show();
		Log.e("haijiang", (url + "?" + value));
		StringRequest stringRequest = new StringRequest(Request.Method.GET, (url + "?" + value),
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						Log.e("haijiang", response);
						if (aCache != null)
						{
							// Stores the response under the same key with a save time of 60 * 60 =
							// 3600.
							aCache.put(url + "?" + value, response, 60 * 60);
						}
						if (isShow)
							if (mpDialog.isShowing())
								mpDialog.dismiss();
						callback.onResult(response);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						if (isShow)
							if (mpDialog.isShowing())
								mpDialog.dismiss();
						if (aCache != null)
						{
							// A cache hit would have returned earlier, so this yields an entry
							// only if one was stored in the meantime; otherwise it is null, as for
							// an ordinary failure.
							callback.onResult(aCache.getAsString(url + "?" + value));
						}
						else
							callback.onResult(null);
					}
				});
		// 超时设置
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1.0f));
		// The retry policy above gives a 50000 ms timeout, zero retries and a backoff of 1.0, so a
		// slow server gets a single attempt lasting up to 50 s.
		getQueue.add(stringRequest);
	}
}
