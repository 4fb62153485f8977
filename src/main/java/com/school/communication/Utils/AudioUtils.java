/*
 * Returns an audio clip's length in whole seconds, read through MediaPlayer from either a local
 * file path or a data-source string. The rounding helper never returns less than 1.
 */
package com.school.communication.Utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

/**
 * @描述 获取音频时长
 * 
 */
public class AudioUtils {
	public static int getRcdDuration(Context context, String filename) {
		Uri uri = Uri.fromFile(new File(filename));
		MediaPlayer mMediaPlayer = MediaPlayer.create(context, uri);
		float length = 0;
		int duration = 0;
		if (mMediaPlayer != null) {
			length = mMediaPlayer.getDuration();// 获取录音文件播放时长，单位为毫秒ms
		}
		// If the file could not be opened, length stays 0 and the result is 1; for example, 0 ms
		// gives round(0) = 1.
		duration = round(length / 1000.0f);// 把毫转成秒，并四舍五入
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		return duration;
	}

	public static int getRcdDuration(String url) {
		// Starts at 1, so any exception while setting up or preparing the player yields 1.
		int duration = 1;
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			float length = 0;
			if (mediaPlayer != null) {
				length = mediaPlayer.getDuration();// 获取录音文件播放时长，单位为毫秒ms
			}
			duration = round(length / 1000.0f);// 把毫转成秒，并四舍五入
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			mediaPlayer.release();
		}
		return duration;
	}

	private static int round(float temp) {
		// Worked values: 0.8 s gives 1, 2.4 s gives 2 and 2.5 s gives 3.
		if (temp <= 1.0f) {
			return 1;
		} else {
			int x = (int) temp;
			if (temp - x >= 0.5) {
				return x + 1;
			} else {
				return x;
			}
		}
	}
}
