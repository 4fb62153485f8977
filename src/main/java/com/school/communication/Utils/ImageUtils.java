/*
 * Loads a remote image into an ImageView through Volley. It shows a default image until the load
 * finishes and an error image if it fails. Decoded bitmaps are limited to the given size and pass
 * through a BitmapCache built from the current account's image folder and the given group id.
 */
package com.school.communication.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.mc.huangjingcloud.MainApp;
import com.mc.utils.Bitmap.BitmapCache;

public class ImageUtils {
	private Context context;
	private static RequestQueue sRequestQueue;
	
	public ImageUtils(Context context){
		this.context = context;
	}
	/**
	 * Synchronized lazy creation gives one queue per process. Using the application context keeps
	 * the shared queue from holding on to the caller's context.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context){
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}
	public void getImage(ImageView img, 
						 String _group_id, 
						 int defaultImageResId,
						 int errorImageResId,
						 String imageUrl,
						 int maxWidth, 
						 int maxHeight){
		// All calls share one Volley request queue; each call builds its own image loader.
		RequestQueue mRequestQueue = getRequestQueue(context);
		ImageLoader mImageLoader = new ImageLoader(mRequestQueue,new BitmapCache(PathUtils.getUserImgPath(MainApp.theApp.loginUtils.getAccount()),_group_id));
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(img,defaultImageResId,errorImageResId);
		mImageLoader.get(imageUrl, listener,maxWidth,maxHeight);
	}
}
