/*
 * Builds each row of a chat list. A row is one of three kinds: a centered tip, a message the
 * current user sent, or a message from someone else. The message's type picks which layout is
 * visible, and its method picks text, image or voice content. A time header appears only when a
 * message is at least five minutes from the one before it. All rows share one MediaPlayer, the
 * curPosition index and the songs list of animations. Tapping a voice bubble therefore stops
 * whatever is playing, resets every animation, starts the tapped row's animation and hands its URL
 * to playVoice.
 */
package com.school.communication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.mc.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.school.communication.Bean.ChatBean;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Utils.SetExpressionUtil;
import com.school.communication.Utils.StaticMember;
import com.school.communication.Utils.VolleyTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class chatAdapter extends BaseAdapter {

	private Context context;
	private List<ChatBean> list;
	/**
	 * Holds the list size at construction, but getCount reads list.size() directly, so later list
	 * changes are reflected there and not here.
	 */
	public int count;
	private Activity activity;

	private MediaPlayer mediaPlayer;
	private AnimationDrawable animationDrawable;
	/**
	 * Animations of voice icons that may be running; each voice tap stops and clears them, then
	 * adds only the new one, so after a tap it holds exactly one.
	 */
	private List<AnimationDrawable> songs = new ArrayList<AnimationDrawable>();
	/**
	 * Row whose voice was last started; -1 until the first voice tap, and used to make a second
	 * tap on the playing row stop it.
	 */
	private int curPosition = -1;

	@Override
	public int getCount() {
		return list.size();
	}

	public chatAdapter(Activity activity, Context context,
			List<ChatBean> list) {
		this.context = context;
		this.list = list;
		this.activity = activity;
		count = list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Rows are recycled through ViewHolder, so every branch below must set visibility and content
	 * for all the views it uses, or a reused row would keep the previous message's state.
	 */
	@Override
	public View getView(final int position, View convertView,
			ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.sc_chat_list_item_layout, null);

			holder.chat = convertView.findViewById(R.id.chat);
			holder.item_time = (TextView) convertView
					.findViewById(R.id.item_time);
			holder.item_tips = (TextView) convertView
					.findViewById(R.id.item_tips);

			holder.other_layout = convertView.findViewById(R.id.other_layout);

			holder.other_chat_body = convertView
					.findViewById(R.id.other_chat_body);
			holder.other_chat_txt = (TextView) convertView
					.findViewById(R.id.other_chat_txt);
			holder.other_voice_time = (TextView) convertView
					.findViewById(R.id.other_voice_time);
			holder.other_chat_icon = (RoundImageView) convertView
					.findViewById(R.id.other_chat_icon);
			holder.other_chat_img = (ImageView) convertView
					.findViewById(R.id.other_chat_img);

			holder.other_voice_dot = (ImageView) convertView
					.findViewById(R.id.other_voice_dot);
			holder.other_chat_voice = (LinearLayout) convertView
					.findViewById(R.id.other_chat_voice);
			holder.other_name = (TextView) convertView.findViewById(R.id.other_name);
			holder.other_chat_image = (ImageView) convertView.findViewById(R.id.other_sheng);

			holder.my_layout = convertView.findViewById(R.id.my_layout);

			holder.my_chat_body = convertView.findViewById(R.id.my_chat_body);
			holder.my_chat_txt = (TextView) convertView
					.findViewById(R.id.my_chat_txt);
			holder.my_voice_time = (TextView) convertView
					.findViewById(R.id.my_voice_time);
			holder.my_chat_icon = (RoundImageView) convertView
					.findViewById(R.id.my_chat_icon);
			holder.my_chat_img = (ImageView) convertView
					.findViewById(R.id.my_chat_img);
			holder.my_voice_dot = (ImageView) convertView
					.findViewById(R.id.my_voice_dot);
			holder.my_chat_voice = (LinearLayout) convertView
					.findViewById(R.id.my_chat_voice);
		    holder.my_chat_image = (ImageView) convertView.findViewById(R.id.my_sheng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Tapping anywhere in a row hides the soft keyboard from whichever view in the activity
		// currently holds focus; with no focused view nothing happens.
		holder.chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				View focus = activity.getCurrentFocus();
				if (focus != null) {
					imm.hideSoftInputFromWindow(focus.getWindowToken(),

					InputMethodManager.HIDE_NOT_ALWAYS);
				}
		

				
			}
		});
		// 时间
		if (TextUtils.isEmpty(list.get(position).getTime())) {
			holder.item_time.setVisibility(View.GONE);
		} else {
			// The first row always shows its time. Every time string used here must be at least 16
			// characters, since the "yyyy-MM-dd HH:mm" prefix is cut with substring(0, 16).
			if (position == 0) {
				holder.item_time.setVisibility(View.VISIBLE);
				holder.item_time.setText(list.get(position).getTime().substring(0, 16));
			} else {
				ChatBean pre = list.get(position - 1);
				if (pre != null &&!TextUtils.isEmpty(pre.getTime())) {
					long ctime = DateUtil.getLongTimeFromDate(list.get(position).getTime().substring(0, 16),"yyyy-MM-dd HH:mm");
					long ptime = DateUtil.getLongTimeFromDate(pre.getTime().substring(0, 16),"yyyy-MM-dd HH:mm");
					// Both times are compared at minute precision; for example 10:00 then 10:04
					// hides the header (4 min), while 10:00 then 10:05 shows it (exactly 5 min is
					// not close enough).
					boolean l = isCloseEnough(ctime, ptime);
					if (l) {
						holder.item_time.setVisibility(View.GONE);
					} else {						
						holder.item_time.setText(list.get(position).getTime().substring(0, 16));
						holder.item_time.setVisibility(View.VISIBLE);
					}
				} else {
					holder.item_time.setText(list.get(position).getTime().substring(0, 16));
					holder.item_time.setVisibility(View.VISIBLE);
				}
			}
		}

		// Both unread-style dots are hidden on every bind, whatever the message kind.
		holder.other_voice_dot.setVisibility(View.INVISIBLE);
		holder.my_voice_dot.setVisibility(View.INVISIBLE);

		if (list.get(position).getType() == StaticMember.chat_my) {
			// 我自己的聊天内容（文字、语音）	
			
			holder.item_tips.setVisibility(View.GONE);
			holder.other_layout.setVisibility(View.GONE);
			holder.my_layout.setVisibility(View.VISIBLE);

			// The user's own avatar comes from the app-wide imgUrl appended to AppDef.HTTP_URL; an
			// empty value falls back to the default icon.
			if (TextUtils.isEmpty(MainApp.theApp.imgUrl)) {
				holder.my_chat_icon.setBackgroundResource(R.drawable.ss_icon);
			} else {
				ImageLoader.getInstance().displayImage(
						AppDef.HTTP_URL
								+ MainApp.theApp.imgUrl,
						holder.my_chat_icon, MainApp.theApp.options);
			}


			// The listener is set on every bind but acts only for voice messages; text and image
			// bubbles ignore taps here.
			holder.my_chat_body.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (list.get(position).getMethod() == StaticMember.chat_voice) {

						// 声音

						if (mediaPlayer != null) {

							if (mediaPlayer.isPlaying()) {

								// Tapping the row that is currently playing acts as a toggle: the
								// player is released, running animations are rewound to frame 0,
								// and nothing new starts.
								if (curPosition == position) {
								
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;

									if (songs.size() != 0) {
										for (int i = 0; i < songs
												.size(); i++) {
											if (songs.get(i)
													.isRunning()) {
												songs.get(i).stop();
												songs.get(i)
														.selectDrawable(
																0);
											}
										}
									}
									
									return;
								} 
								
								// A different row was playing, so it is stopped and released
								// before falling through to start this row's voice.
								mediaPlayer.stop();
								mediaPlayer.release();
								mediaPlayer = null;

								if (songs.size() != 0) {
									for (int i = 0; i < songs.size(); i++) {
										if (songs.get(i).isRunning()) {
											songs.get(i).stop();
											songs.get(i).selectDrawable(0);
										}
									}
								}
								
							} 

						}

						// Every stored animation is stopped and rewound whether running or not,
						// then the list is emptied so it tracks only the animation started next.
						if (songs.size() != 0) {
							for (int i = 0; i < songs.size(); i++) {
								songs.get(i).stop();
								songs.get(i).selectDrawable(0);
							}
						}
						songs.clear();

						// Setting the animation resource as background makes getBackground return
						// an AnimationDrawable; setOneShot(false) keeps it looping until
						// playVoice's completion listener stops it.
						holder.my_chat_image.setBackgroundResource(R.anim.my_voice);
						animationDrawable = (AnimationDrawable) holder.my_chat_image
								.getBackground();
						animationDrawable.setOneShot(false);
						songs.add(animationDrawable);
						if (!animationDrawable.isRunning()) {
							animationDrawable.start();
						}

						// voiceType 1 tells playVoice to restore the sender-side idle icon when
						// playback ends.
						playVoice(list.get(position).getContent(),holder.my_chat_image,1);

						curPosition = position;
					}
				}
			});

			if (list.get(position).getMethod() == StaticMember.chat_txt) {
				holder.my_chat_txt.setVisibility(View.VISIBLE);
				holder.my_chat_img.setVisibility(View.GONE);
				holder.my_chat_voice.setVisibility(View.GONE);

				// Matches bracketed tokens of one to three characters that are non-digits or '+',
				// for example "[ok]", which SetExpressionUtil turns into expression images.
				final String zhengze = "\\[[\\D+]{1,3}\\]";
				try {
					SpannableString spannableString = SetExpressionUtil
							.getExpressionString(context,
									list.get(position).getContent(),
									zhengze);
					holder.my_chat_txt.setText(spannableString);
				} catch (NumberFormatException e) {
					holder.my_chat_txt.setText(list.get(position).getContent());
					e.printStackTrace();
				} catch (SecurityException e) {
					holder.my_chat_txt.setText(list.get(position).getContent());
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					holder.my_chat_txt.setText(list.get(position).getContent());
					e.printStackTrace();
				}
				holder.my_voice_time.setText("");
			} else if (list.get(position).getMethod() == StaticMember.chat_img) {
				holder.my_chat_txt.setVisibility(View.GONE);
				holder.my_chat_img.setVisibility(View.VISIBLE);
				holder.my_chat_voice.setVisibility(View.GONE);
				holder.my_voice_time.setText("");

				// Content must be non-empty and contain "http:" to be loaded; otherwise the error
				// image is shown and the click listener is removed so a recycled row cannot open
				// an earlier picture.
				if (TextUtils.isEmpty(list.get(position).getContent()) || !list.get(position).getContent().contains("http:")) {		
					holder.my_chat_img.setImageBitmap(null);
					holder.my_chat_img.setOnClickListener(null);
					holder.my_chat_img.setImageResource(R.drawable.img_load_error);				
				} else {
					com.android.volley.toolbox.ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(holder.my_chat_img, R.drawable.img_loading, R.drawable.img_load_error);
					// Volley loads the image scaled to at most 200×200, showing img_loading until
					// it arrives and img_load_error on failure.
					VolleyTool.getInstance(context).getmImageLoader().get(list.get(position).getContent(), listener, 200, 200);
					
					holder.my_chat_img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Opens the full image screen with the message URL and code 1.
							Intent intent = new Intent();
							intent.setClass(context, StandardImageXML.class);
							intent.putExtra("url", list.get(position).getContent());
							intent.putExtra("code", 1);
							context.startActivity(intent);
							
						}
					});
				}
				
			} else {
				holder.my_chat_txt.setVisibility(View.GONE);
				holder.my_chat_img.setVisibility(View.GONE);
				holder.my_chat_voice.setVisibility(View.VISIBLE);

				// Bubble width grows with the clip length from subContent: seconds × 5 + 40
				// pixels, so "12" gives 100. A null or non-numeric value throws and falls back to
				// a width of 40.
				try {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(Integer.valueOf(list.get(position).getSubContent())) * 5 + 40,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					holder.my_chat_voice.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.my_chat_voice.setLayoutParams(params);
				}
				// Shows the length as seconds, for example "12s".
				holder.my_voice_time.setText(list.get(position).getSubContent()
						+ "s");
			}
		} else if (list.get(position).getType() == StaticMember.chat_other) {
			
			holder.item_tips.setVisibility(View.GONE);
			holder.other_layout.setVisibility(View.VISIBLE);
			holder.my_layout.setVisibility(View.GONE);			
			holder.other_name.setVisibility(View.VISIBLE);
			holder.other_name.setText(list.get(position).getNameStr());
			
			// userid must be numeric text, as it is parsed with Integer.valueOf; the friend
			// record, when found, supplies the avatar.
			FriendBean fb = StaticMember.getFriendByID(context, Integer.valueOf(list.get(position).getUserid()));
			// 别人发送给我的
			if (fb == null) {
				if (TextUtils.isEmpty(list.get(position).getOther_icon())) {
					// Cancelling any pending load first stops an image requested for a previous
					// row from landing in this recycled view after the default icon is set.
					ImageLoader.getInstance().cancelDisplayTask(holder.other_chat_icon);
					holder.other_chat_icon.setImageDrawable(null);
					holder.other_chat_icon
							.setBackgroundResource(R.drawable.ss_icon);
				} else {
					ImageLoader.getInstance().displayImage(
							AppDef.HTTP_URL
									+ list.get(position).getImgUrl(),
							holder.other_chat_icon, MainApp.theApp.options);

				}
			} else {

					if (TextUtils.isEmpty(fb.get_headImg())) {
						ImageLoader.getInstance().cancelDisplayTask(holder.other_chat_icon);
						holder.other_chat_icon.setImageBitmap(null);
						holder.other_chat_icon.setBackgroundResource(R.drawable.ss_icon);
					} else {
						ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+ fb.get_headImg(),holder.other_chat_icon, MainApp.theApp.options);
					}
			}

			// Same toggle-and-replace playback logic as the sender side, but with the receiver
			// animation and voiceType 2.
			holder.other_chat_body.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.get(position).getMethod() == StaticMember.chat_voice) {

						// 声音
						if (mediaPlayer != null) {

							if (mediaPlayer.isPlaying()) {

								if (curPosition == position) {
									
									mediaPlayer.stop();
									mediaPlayer.release();
									mediaPlayer = null;

									if (songs.size() != 0) {
										for (int i = 0; i < songs
												.size(); i++) {
											if (songs.get(i)
													.isRunning()) {
												songs.get(i).stop();
												songs.get(i)
														.selectDrawable(
																0);
											}
										}
									}
									
									return;
								}

								mediaPlayer.stop();
								mediaPlayer.release();
								mediaPlayer = null;

								if (songs.size() != 0) {
									for (int i = 0; i < songs.size(); i++) {
										if (songs.get(i).isRunning()) {
											songs.get(i).stop();
											songs.get(i).selectDrawable(0);
										}
									}
								}
							}
						}

						if (songs.size() != 0) {
							for (int i = 0; i < songs.size(); i++) {
								songs.get(i).stop();
								songs.get(i).selectDrawable(0);
							}
						}
						songs.clear();

						holder.other_chat_image.setBackgroundResource(R.anim.other_voice);
						animationDrawable = (AnimationDrawable) holder.other_chat_image
								.getBackground();
						animationDrawable.setOneShot(false);
						songs.add(animationDrawable);

						if (!animationDrawable.isRunning()) {
							animationDrawable.start();
						}
						playVoice(list.get(position).getContent(),holder.other_chat_image,2);

						curPosition = position;
					}
				}
			});

			if (list.get(position).getMethod() == StaticMember.chat_txt) {
				holder.other_chat_txt.setVisibility(View.VISIBLE);
				holder.other_chat_img.setVisibility(View.GONE);
				holder.other_chat_voice.setVisibility(View.GONE);

				final String zhengze = "\\[[\\D+]{1,3}\\]";
				try {
					SpannableString spannableString = SetExpressionUtil
							.getExpressionString(context,
									list.get(position).getContent(),
									zhengze);
					holder.other_chat_txt.setText(spannableString);
				} catch (NumberFormatException e) {
					holder.other_chat_txt.setText(list.get(position).getContent());
					e.printStackTrace();
				} catch (SecurityException e) {
					holder.other_chat_txt.setText(list.get(position).getContent());
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					holder.other_chat_txt.setText(list.get(position).getContent());
					e.printStackTrace();
				}
				holder.other_voice_time.setText("");
			} else if (list.get(position).getMethod() == StaticMember.chat_img) {
				holder.other_chat_txt.setVisibility(View.GONE);
				holder.other_chat_img.setVisibility(View.VISIBLE);
				holder.other_chat_voice.setVisibility(View.GONE);

				if (TextUtils.isEmpty(list.get(position).getContent()) || !list.get(position).getContent().contains("http:")) {		
						holder.other_chat_img.setImageBitmap(null);
						holder.other_chat_img.setOnClickListener(null);
						holder.other_chat_img.setImageResource(R.drawable.img_load_error);					
				} else {
					com.android.volley.toolbox.ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(holder.other_chat_img, R.drawable.img_loading, R.drawable.img_load_error);
					VolleyTool.getInstance(context).getmImageLoader().get(list.get(position).getContent(), listener, 200, 200);
					
					holder.other_chat_img.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent();
							intent.setClass(context, StandardImageXML.class);
							intent.putExtra("url", list.get(position).getContent());
							intent.putExtra("code", 1);
							context.startActivity(intent);
							
						}
					});
				}
				
				// Clears any voice length left over from a recycled voice row.
				holder.other_voice_time.setText("");
			} else {
				holder.other_chat_txt.setVisibility(View.GONE);
				holder.other_chat_img.setVisibility(View.GONE);
				holder.other_chat_voice.setVisibility(View.VISIBLE);

				try {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(Integer.valueOf(list.get(position).getSubContent())) * 5 + 40,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					holder.other_chat_voice.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.other_chat_voice.setLayoutParams(params);
				}
				holder.other_voice_time.setText(list.get(position)
						.getSubContent() + "s");
			}

		} else {
			// Any type other than chat_my or chat_other is shown as tip text centered in the row,
			// with both message layouts hidden.
			holder.item_tips.setVisibility(View.VISIBLE);
			holder.other_layout.setVisibility(View.GONE);
			holder.my_layout.setVisibility(View.GONE);
			holder.item_tips.setText(list.get(position).getContent());

		}

		return convertView;
	}
	
	/**
	 * A new player is created only when nothing is playing. The source is prepared
	 * asynchronously and playback starts once it is ready. If setup fails, the given icon view is
	 * hidden.
	 */
	private void playVoice(String url,final View view,final int voiceType) {
		// The callers have already stopped and nulled a playing player, so this normally passes; a
		// stopped but non-null player is released before it is replaced.
		if (mediaPlayer == null || !mediaPlayer.isPlaying()) {

			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(url);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// prepareAsync returns at once; playback begins only in onPrepared, so a remote
				// URL does not block the UI thread.
				mediaPlayer.prepareAsync();

				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Stops the shared animationDrawable field, which is the one most recently
						// started, then replaces the background with the static idle icon for that
						// side.
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}

						if (voiceType == 1) {
							view.setBackgroundResource(R.drawable.myvoice_three);
						} else {
							view.setBackgroundResource(R.drawable.othervoice_three);
						}

					}
				});
			} catch (IllegalArgumentException e) {
				// If the source cannot be set, the voice icon is hidden rather than left
				// animating.
				view.setVisibility(View.INVISIBLE);
				e.printStackTrace();
			} catch (IllegalStateException e) {
				view.setVisibility(View.INVISIBLE);
				e.printStackTrace();
			} catch (IOException e) {
				view.setVisibility(View.INVISIBLE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Caches the views found once when a row is inflated, so later binds skip findViewById.
	 */
	private class ViewHolder {
		private TextView other_name;
		
		// 公用
		private View chat;
		private TextView item_tips;
		private TextView item_time;
		// 别人发送给我的
		private View other_layout;
		private View other_chat_body;
		private TextView other_chat_txt;
		private LinearLayout other_chat_voice;
		private TextView other_voice_time;
		private RoundImageView other_chat_icon;
		private ImageView other_chat_img;
		private ImageView other_voice_dot;
		private ImageView other_chat_image;

		// 我自己发送给别人的
		private View my_layout;
		private View my_chat_body;
		private TextView my_chat_txt;
		private LinearLayout my_chat_voice;
		private TextView my_voice_time;
		private RoundImageView my_chat_icon;
		private ImageView my_chat_img;
		private ImageView my_voice_dot;
		private ImageView my_chat_image;

	}

	/**
	 * Returns true when the two times are less than 5 × 60 × 1000 = 300000 ms apart, in either
	 * order; 299999 gives true, 300000 gives false.
	 */
	public static boolean isCloseEnough(long oldTime, long newTime) {
		long interval = oldTime - newTime;
		if (interval < 0) {
			interval = -interval;

		}
		if (interval < 5 * 60 * 1000) {
			return true;
		} else {
			return false;
		}
	}

}
