/*
 * Binds a list of chat messages to rows in a conversation screen: messages from this user use one
 * layout and messages from others use another. getView picks the layout by the message type,
 * reuses or inflates a row, and hands the holder to mychat or otherchat. These fill in the time
 * label, avatar and one of text, image or voice content, and attach click handlers. Voice clicks
 * share one MediaPlayer, the animation list and the last clicked position across all rows, so
 * starting one clip stops whatever was playing before it.
 */
package com.school.communication.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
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
import com.school.communication.StandardImageXML;
import com.school.communication.Utils.ImageUtils;
import com.school.communication.Utils.SetExpressionUtil;
import com.school.communication.Utils.StaticMember;
import com.school.communication.Utils.VolleyTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter_two extends BaseAdapter{

	/**
	 * Backing data, held by reference rather than copied, so changes made by the caller show after
	 * the adapter is notified; getCount reads its size directly.
	 */
	private List<ChatBean>list;
	/**
	 * Used to inflate rows, reach system services and start the image viewer activity.
	 */
	private Context context;
	/**
	 * Needed only to find the view that has focus when a row is tapped, so the soft keyboard can
	 * be hidden.
	 */
	private Activity activity;
	/**
	 * Holds the speaker animations to reset before the next clip starts. It is cleared and
	 * refilled on each voice click, so after a click it has one entry.
	 */
	private List<AnimationDrawable> songs = new ArrayList<AnimationDrawable>();
	/**
	 * The animation started by the latest voice click. The completion listener in playVoice stops
	 * it, so it must be set before playVoice runs.
	 */
	private AnimationDrawable animationDrawable;
	private AnimationDrawable animationDrawable2;
	/**
	 * The single player shared by all rows. It is null when nothing has been started or after a
	 * clip was stopped by a click.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Position of the last clicked message body, or -1 before any click. A click compares against
	 * it to tell a second tap on the playing clip from a tap on a different one.
	 */
	private int curPosition = -1;

	public ChatListAdapter_two(Activity activity,Context context, List<ChatBean> list) {
		this.context = context;
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		final int chat_who =list.get(i).getType();
		final ViewHolder holder;
		switch (chat_who) {
		case 0:
			// only reuse a row that was inflated from the same layout
			if (convertView == null || ((ViewHolder) convertView.getTag()).my_layout == null) {
			holder =new ViewHolder();
			  // The row is inflated without a parent, so its root layout parameters are not taken
			  // from the list.
			  convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_my_item, null);  
			  holder.chat = convertView.findViewById(R.id.chat);
			  holder.item_time = (TextView)convertView.findViewById(R.id.item_time);
			  holder.my_layout = convertView.findViewById(R.id.my_layout);
			  holder.my_chat_body =convertView.findViewById(R.id.my_chat_body);
			  holder.my_chat_txt = (TextView)convertView.findViewById(R.id.my_chat_txt);
			  holder.my_voice_time =(TextView)convertView.findViewById(R.id.my_voice_time);
			  holder.my_chat_icon = (RoundImageView)convertView.findViewById(R.id.my_chat_icon);
			  holder.my_chat_img = (ImageView)convertView.findViewById(R.id.my_chat_img);
			  holder.my_chat_voice = (LinearLayout)convertView.findViewById(R.id.my_chat_voice);
			  holder.my_chat_image =(ImageView)convertView.findViewById(R.id.my_sheng);
			  convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			  mychat(holder, i);
			break;
	case 1:
		// only reuse a row that was inflated from the same layout
		if (convertView == null || ((ViewHolder) convertView.getTag()).other_layout == null) {
		holder = new ViewHolder();
		 convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_other_item, null);  
		 holder.chat = convertView.findViewById(R.id.chat);	
		 holder.item_time = (TextView)convertView.findViewById(R.id.item_time);
		 holder.other_layout = convertView.findViewById(R.id.other_layout);
		 holder.other_chat_body = convertView.findViewById(R.id.other_chat_body);
		 holder.other_chat_txt =(TextView)convertView.findViewById(R.id.other_chat_txt);
		 holder.other_voice_time =(TextView)convertView.findViewById(R.id.other_voice_time);
		 holder.other_chat_icon = (RoundImageView)convertView.findViewById(R.id.other_chat_icon);
		 holder.other_chat_img = (ImageView)convertView.findViewById(R.id.other_chat_img);
		 holder.other_chat_voice =(LinearLayout)convertView.findViewById(R.id.other_chat_voice);
		 holder.other_name = (TextView)convertView.findViewById(R.id.other_name);
		 holder.other_chat_image =(ImageView)convertView.findViewById(R.id.other_sheng);
		  convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		  otherchat(holder, i);
		break;
	default:
		break;
	}
		return convertView;
	}
	
	
	// 自己的聊天记录
	private void mychat(final ViewHolder holder, final int i) {
		// Tapping anywhere on the row hides the soft keyboard. Flag 2 is
		// InputMethodManager.HIDE_NOT_ALWAYS.
		holder.chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)
						 context.getSystemService(Context.INPUT_METHOD_SERVICE);
						 View currentFocus = activity.getCurrentFocus();
						 if (currentFocus != null) {
						 imm.hideSoftInputFromWindow(
						 currentFocus
						 .getWindowToken(), 2);
						// 隐藏软键盘
						 }
			}
		});
		// A time label is shown on the first row, and on any row more than five minutes after the
		// row before it. For example, times of 10:00 and 10:04 are 240000 ms apart, which is under
		// 300000, so the second label is hidden. At 10:05 the gap is exactly 300000 and the label
		// shows. Each non-empty time must hold at least 16 characters in the form yyyy-MM-dd
		// HH:mm, because it is cut to that length before parsing.
		if (TextUtils.isEmpty(list.get(i).getTime())) {
			holder.item_time.setVisibility(View.GONE);
			holder.item_time.setText(list.get(i).getTime());

		} else {
			if (i == 0) {
				holder.item_time.setVisibility(View.VISIBLE);
				holder.item_time.setText(list.get(i).getTime().substring(0, 16));
			} else {
				// Rows are compared with their neighbour in list order, so the list is expected to
				// be sorted by time.
				ChatBean preChatBean = list.get(i - 1);
				if (preChatBean != null && !TextUtils.isEmpty(preChatBean.getTime())) {
					long curTime = DateUtil.getLongTimeFromDate(
							list.get(i).getTime().substring(0, 16),
							"yyyy-MM-dd HH:mm");
					long preTime = DateUtil.getLongTimeFromDate(
							preChatBean.getTime().substring(0, 16),
							"yyyy-MM-dd HH:mm");
					if (isCloseEnough(curTime, preTime)) {
						holder.item_time.setVisibility(View.GONE);
					} else {
						holder.item_time.setText(list.get(i).getTime().substring(0,
								16));
						holder.item_time.setVisibility(View.VISIBLE);
					}
				} else {
					holder.item_time.setText(list.get(i).getTime().substring(0, 16));
					holder.item_time.setVisibility(View.VISIBLE);
				}
			}
		}
		holder.my_layout.setVisibility(View.VISIBLE);
		Log.i("wgg", MainApp.theApp.imgUrl+"自己");
		// This user's avatar path is app-wide, so it is the same on every row. Relative paths are
		// prefixed with the server base URL before loading.
		if (TextUtils.isEmpty(MainApp.theApp.imgUrl)) {
			holder.my_chat_icon.setBackgroundResource(R.drawable.ss_icon);
		}else {
			ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+MainApp.theApp.imgUrl, holder.my_chat_icon,MainApp.theApp.options);
		}
		holder.my_chat_body.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only voice messages react to this click. Even so, curPosition is updated for
				// every message type at the end.
				if (list.get(i).getMethod() == StaticMember.chat_voice) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						// A second tap on the clip that is still playing acts as a stop toggle. It
						// returns before a new player is made, and curPosition keeps its value.
						if (curPosition == i) { // 同一个
							// 停止之前的播放
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
							if (songs.size() != 0) {
								for (int l = 0; l < songs.size(); l++) {
									if (songs.get(l).isRunning()) {
										songs.get(l).stop();
										songs.get(l).selectDrawable(0);
									}
								}
							}
							return;// 如果同一个正在播放，停止
						}
						// 停止之前的播放
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						if (songs.size() != 0) {
							for (int l = 0; l < songs.size(); l++) {
								if (songs.get(l).isRunning()) {
									songs.get(l).stop();
									songs.get(l).selectDrawable(0);
								}
							}
						}
					}
					// The animations are reset unconditionally here, because a clip that already
					// finished leaves its animation in the list without a player to stop.
					if (songs.size() != 0) {
						for (int l = 0; l < songs.size(); l++) {
								songs.get(l).stop();;
								songs.get(l).selectDrawable(0);
						}
					}
					songs.clear();
					// Setting the animation resource replaces the static end frame that the
					// completion listener may have left on this view.
					holder.my_chat_image.setBackgroundResource(R.anim.my_voice);
				    animationDrawable = (AnimationDrawable)holder.my_chat_image.getBackground();
					animationDrawable.setOneShot(false);
					songs.add(animationDrawable);
					if (!animationDrawable.isRunning()) {
						animationDrawable.start();
					}
					// Because the player was released and set to null above when it was playing,
					// playVoice always builds a fresh player at this point. The 1 selects this
					// user's end frame.
					playVoice(list.get(i).getContent(), holder.my_chat_image,1);
				}
				curPosition = i;
			}
		});
		if (list.get(i).getMethod() == StaticMember.chat_txt) {
			holder.my_chat_txt.setVisibility(View.VISIBLE);
			holder.my_chat_img.setVisibility(View.GONE);
			holder.my_chat_voice.setVisibility(View.GONE);
			// The pattern matches a bracketed tag of one to three characters, each a non-digit or
			// a plus sign. SetExpressionUtil uses these tags to build the styled text.
			String zhengze = "\\[[\\D+]{1,3}\\]";
			try {
				SpannableString spannableString = SetExpressionUtil
						.getExpressionString(context,list.get(i).getContent(), zhengze);
				holder.my_chat_txt.setText(spannableString);
			} catch (NumberFormatException e) {
				holder.my_chat_txt.setText(list.get(i).getContent());
				e.printStackTrace();
			} catch (SecurityException e) {
				holder.my_chat_txt.setText(list.get(i).getContent());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				holder.my_chat_txt.setText(list.get(i).getContent());
				e.printStackTrace();
			}
			// The duration label is cleared, since a recycled row may still show a voice length.
			holder.my_voice_time.setText("");
		} else if (list.get(i).getMethod() == StaticMember.chat_img) {
			holder.my_chat_txt.setVisibility(View.GONE);
			holder.my_chat_img.setVisibility(View.VISIBLE);
			holder.my_chat_voice.setVisibility(View.GONE);
			ImageUtils other_cht_img = new ImageUtils(context);
			// The image is requested at 200 by 200. A loading drawable and an error drawable are
			// given for the in-progress and failed states.
			other_cht_img.getImage(holder.my_chat_img, list.get(i).getContent(),
					R.drawable.img_loading, R.drawable.img_load_error,
					"http://localhost/", 200, 200);
			holder.my_voice_time.setText("");
			holder.my_chat_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent =new Intent();
					intent.setClass(context, StandardImageXML.class);
					// The viewer receives the message content as its url. Unlike rows from others,
					// no code extra is added here.
					intent.putExtra("url", list.get(i).getContent());
					context.startActivity(intent);
				}
			});
			
		} else {
			holder.my_chat_txt.setVisibility(View.GONE);
			holder.my_chat_img.setVisibility(View.GONE);
			holder.my_chat_voice.setVisibility(View.VISIBLE);
			try{
				// The bubble width grows with the clip length in seconds, taken from subContent.
				// For example, "10" gives 10*5+40 = 90 pixels.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						Integer.valueOf(list.get(i).getSubContent())*5+40,
						 LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.my_chat_voice.setLayoutParams(layoutParams);
			}catch (Exception e) {
				e.printStackTrace();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						40,
						 LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.my_chat_voice.setLayoutParams(layoutParams);
			}
			holder.my_voice_time.setText(list.get(i).getSubContent()+"s");
		}
	}
	
	// 对方的聊天记录
	private void otherchat(final ViewHolder holder, final int i) {
		holder.chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)
						 context.getSystemService(Context.INPUT_METHOD_SERVICE);
						 View currentFocus = activity.getCurrentFocus();
						 if (currentFocus != null) {
						 imm.hideSoftInputFromWindow(
						 currentFocus
						 .getWindowToken(), 2);
						// 隐藏软键盘
						 }	
			}
		});
		if (TextUtils.isEmpty(list.get(i).getTime())) {
			holder.item_time.setVisibility(View.GONE);
			holder.item_time.setText(list.get(i).getTime());

		} else {
			if (i == 0) {
				holder.item_time.setVisibility(View.VISIBLE);
				holder.item_time.setText(list.get(i).getTime().substring(0, 16));
			} else {
				ChatBean preChatBean = list.get(i - 1);
				if (preChatBean != null && !TextUtils.isEmpty(preChatBean.getTime())) {
					long curTime = DateUtil.getLongTimeFromDate(
							list.get(i).getTime().substring(0, 16),
							"yyyy-MM-dd HH:mm");
					long preTime = DateUtil.getLongTimeFromDate(
							preChatBean.getTime().substring(0, 16),
							"yyyy-MM-dd HH:mm");
					if (isCloseEnough(curTime, preTime)) {
						holder.item_time.setVisibility(View.GONE);
					} else {
						holder.item_time.setText(list.get(i).getTime().substring(0,
								16));
						holder.item_time.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		holder.other_layout.setVisibility(View.VISIBLE);
		// The sender's name is shown only for group messages, where group equals 1.
		if (list.get(i).getGroup() == 1) {
			holder.other_name.setVisibility(View.VISIBLE);
			holder.other_name.setText(list.get(i).getNameStr());
		}
		// The sender's id must be numeric, because Integer.valueOf is applied to it without a try
		// block. A known friend's head image takes priority over the icon stored on the message.
		FriendBean friendBean = StaticMember.getFriendByID(context, Integer.valueOf(list.get(i).getUserid()));
		if (friendBean == null) {
			if (TextUtils.isEmpty(list.get(i).getOther_icon())) {
				holder.other_chat_icon.setBackgroundResource(R.drawable.ss_icon);
			}else {
				ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+list.get(i).getOther_icon(), holder.other_chat_icon,MainApp.theApp.options);
			}
		}else {
			if (TextUtils.isEmpty(friendBean.get_headImg())) {
				holder.other_chat_icon.setBackgroundResource(R.drawable.ss_icon);
			}else {
				ImageLoader.getInstance().displayImage(AppDef.HTTP_URL+friendBean.get_headImg(), holder.other_chat_icon,MainApp.theApp.options);
			}
		}
		holder.other_chat_body.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (list.get(i).getMethod() == StaticMember.chat_voice) {
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						if (curPosition == i) { // 同一个
							// 停止之前的播放
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
							if (songs.size() != 0) {
								for (int l = 0; l < songs.size(); l++) {
									if (songs.get(l).isRunning()) {
										songs.get(l).stop();
										songs.get(l).selectDrawable(0);
									}
								}
							}
							return;// 如果同一个正在播放，停止
						}
						// 停止之前的播放
						mediaPlayer.stop();
						mediaPlayer.release();
						mediaPlayer = null;
						if (songs.size() != 0) {
							for (int l = 0; l < songs.size(); l++) {
								if (songs.get(l).isRunning()) {
									songs.get(l).stop();
									songs.get(l).selectDrawable(0);
								}
							}
						}
					}
					if (songs.size() != 0) {
						for (int l = 0; l < songs.size(); l++) {
								songs.get(l).stop();;
								songs.get(l).selectDrawable(0);
						}
					}
					songs.clear();
					holder.other_chat_image.setBackgroundResource(R.anim.other_voice);
				    animationDrawable = (AnimationDrawable)holder.other_chat_image.getBackground();
					animationDrawable.setOneShot(false);
					songs.add(animationDrawable);
					if (!animationDrawable.isRunning()) {
						animationDrawable.start();
					}
					// The 2 makes playVoice show the other party's static end frame when the clip
					// finishes.
					playVoice(list.get(i).getContent(), holder.other_chat_image,2);
				}
				curPosition = i;
			}
		});
		if (list.get(i).getMethod() == StaticMember.chat_txt) {
			holder.other_chat_txt.setVisibility(View.VISIBLE);
			holder.other_chat_img.setVisibility(View.GONE);
			holder.other_chat_voice.setVisibility(View.GONE);
			String zhengze = "\\[[\\D+]{1,3}\\]";
			try {
				SpannableString spannableString = SetExpressionUtil
						.getExpressionString(context,list.get(i).getContent(), zhengze);
				holder.other_chat_txt.setText(spannableString);
			} catch (NumberFormatException e) {
				holder.other_chat_txt.setText(list.get(i).getContent());
				e.printStackTrace();
			} catch (SecurityException e) {
				holder.other_chat_txt.setText(list.get(i).getContent());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				holder.other_chat_txt.setText(list.get(i).getContent());
				e.printStackTrace();
			}
			holder.other_voice_time.setText("");
		} else if (list.get(i).getMethod() == StaticMember.chat_img) {
			holder.other_chat_txt.setVisibility(View.GONE);
			holder.other_chat_img.setVisibility(View.VISIBLE);
			holder.other_chat_voice.setVisibility(View.GONE);
			// Only content that contains "http:" is fetched through Volley, capped at 200 by 200.
			// Any other content shows the error image, with no viewer on click.
			if (!TextUtils.isEmpty(list.get(i).getContent())&&list.get(i).getContent().contains("http:")) {
				com.android.volley.toolbox.ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader
						.getImageListener(holder.other_chat_img,
								R.drawable.img_loading,
								R.drawable.img_load_error);
				VolleyTool.getInstance(context).getmImageLoader().get(list.get(i).getContent(), listener, 200, 200);
				holder.other_chat_img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent =new Intent();
						intent.setClass(context, StandardImageXML.class);
						intent.putExtra("url", list.get(i).getContent());
						// The code extra of 1 is passed only for images from others.
						intent.putExtra("code", 1);
						context.startActivity(intent);
					}
				});
			}else {
				// Clears any bitmap left over from a recycled row before the error image is
				// set.
				holder.other_chat_img.setImageBitmap(null);
				holder.other_chat_img.setImageResource(R.drawable.img_load_error);
				// The click handler is removed because a recycled row may still carry one that
				// opens an earlier image.
				holder.other_chat_img.setOnClickListener(null);
			}
			holder.other_voice_time.setText("");
		} else {
			holder.other_chat_txt.setVisibility(View.GONE);
			holder.other_chat_img.setVisibility(View.GONE);
			holder.other_chat_voice.setVisibility(View.VISIBLE);
			try{
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						Integer.valueOf(list.get(i).getSubContent())*5+40,
						 LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.other_chat_voice.setLayoutParams(layoutParams);
			}catch(Exception e){
				e.printStackTrace();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						40,
						 LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.other_chat_voice.setLayoutParams(layoutParams);
			}
			holder.other_voice_time.setText(list.get(i).getSubContent()+"s");
		}
		
	}
	
	/**
	 * The view parameter is the speaker icon that receives the end frame. The i parameter selects
	 * which end frame: 1 for this user's frame, and any other value for the other party's.
	 */
	private void playVoice(String url,final View view,final int i){
		// A new player is created only when none exists or the current one has stopped. The
		// source is prepared asynchronously and playback starts once it is ready.
		if (mediaPlayer==null||mediaPlayer.isPlaying()==false) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer =new MediaPlayer();
			try {
				// The url is passed straight to MediaPlayer, so it can be a network address or a
				// local path.
				mediaPlayer.setDataSource(url);
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				// prepareAsync returns at once, and the onPrepared listener set above starts
				// playback once the source is ready.
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// This stops the field's animation at completion time, which is the one
						// started by the most recent click rather than one captured when this
						// player was made.
						if (animationDrawable.isRunning()) {
							animationDrawable.stop();
						}
						if (i==1) {
							view.setBackgroundResource(R.drawable.myvoice_three);
						}else {
							view.setBackgroundResource(R.drawable.othervoice_three);
						}
					}
				});
			} catch (IllegalArgumentException e) {
				// If the source cannot be set, the speaker icon is hidden. The player stays
				// assigned but is not prepared.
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
	 * 两个时间只差是不是在五分钟内
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static boolean isCloseEnough(long time1, long time2) {
		// The difference is taken as an absolute value, so the order of the arguments does not
		// matter. The bound is 5*60*1000 = 300000 ms, and equality counts as not close.
		long delta = time1 - time2;
		if (delta < 0) {
			delta = -delta;
		}
		return delta < 5 * 60 * 1000;
	}
	/**
	 * One holder type serves both layouts, and only the fields found in the inflated layout are
	 * filled. my_layout stays null on rows from others and other_layout stays null on rows from
	 * this user, which getView checks before reusing a row.
	 */
	private static class ViewHolder {
		 private View chat;
		 private TextView item_time;
		 private View my_layout;
		 private View other_layout;
		 private View my_chat_body;
		 private TextView my_chat_txt;
		 private TextView my_voice_time;
		 private RoundImageView my_chat_icon;
		 private ImageView my_chat_img;
		 private LinearLayout my_chat_voice;
		 private View other_chat_body;
		 private TextView other_chat_txt;
		 private TextView other_voice_time;
		 private ImageView other_chat_img;
		 private RoundImageView other_chat_icon;
		 private LinearLayout other_chat_voice;
		 private TextView other_name;
		 /**
		  * The speaker icon whose background is swapped between the animation and the static end
		  * frame. other_chat_image plays the same role for rows from others.
		  */
		 private ImageView my_chat_image;
		 private ImageView other_chat_image;

	}
}
