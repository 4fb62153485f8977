/*
 * Renders a chat transcript of ChatBean items in recycled rows. Each row holds an outgoing (my_)
 * bubble, an incoming (other_) bubble and a tips line. getType picks what shows: chat_my or
 * chat_other shows one bubble, and any other type shows only the tips line with the content.
 * Inside a bubble, getMethod picks text (run through SetExpressionUtil, falling back to plain
 * text), image, or otherwise voice, whose width grows with the seconds in getSubContent. Tapping a
 * voice bubble plays getContent through one shared MediaPlayer, and tapping the row hides the soft
 * keyboard.
 */
package com.mc.adapter;

import android.app.Activity;
import android.content.Context;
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

import com.android.volley.toolbox.ImageLoader;
import com.school.communication.Bean.ChatBean;
import com.mc.huangjingcloud.R;
import com.school.communication.Utils.SetExpressionUtil;
import com.school.communication.Utils.VolleyTool;
import com.mc.util.StaticMember;

import java.io.IOException;
import java.util.List;

public class ChatListAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private List<ChatBean> list;
	/**
	 * Shared by every row; playVoice only creates a new player when this one is not playing, so at
	 * most one clip plays at a time.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * activity supplies the current focus for hiding the keyboard; context is used for inflation,
	 * system services and resources.
	 */
	public ChatListAdapter(Activity activity, Context context,
			List<ChatBean> list) {
		this.context = context;
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		final ViewHolder holder;
		// A recycled row keeps its previous state, so each type branch below sets the visibility
		// of both bubbles and the tips line.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.chat_list_item_layout, null);
			holder.chat = convertView.findViewById(R.id.chat);
			holder.item_time = (TextView) convertView
					.findViewById(R.id.item_time);
			holder.item_tips = (TextView) convertView
					.findViewById(R.id.item_tips);
			holder.other_layout = convertView
					.findViewById(R.id.other_layout);
			holder.other_chat_body = convertView
					.findViewById(R.id.other_chat_body);
			holder.other_chat_txt = (TextView) convertView
					.findViewById(R.id.other_chat_txt);
			holder.other_voice_time = (TextView) convertView
					.findViewById(R.id.other_voice_time);
			holder.other_chat_icon = (ImageView) convertView
					.findViewById(R.id.other_chat_icon);
			holder.other_chat_img = (ImageView) convertView
					.findViewById(R.id.other_chat_img);
			holder.other_voice_dot = (ImageView) convertView
					.findViewById(R.id.other_voice_dot);
			holder.other_chat_voice = (LinearLayout) convertView
					.findViewById(R.id.other_chat_voice);

			holder.my_layout = convertView
					.findViewById(R.id.my_layout);
			holder.my_chat_body = convertView
					.findViewById(R.id.my_chat_body);
			holder.my_chat_txt = (TextView) convertView
					.findViewById(R.id.my_chat_txt);
			holder.my_voice_time = (TextView) convertView
					.findViewById(R.id.my_voice_time);
			holder.my_chat_icon = (ImageView) convertView
					.findViewById(R.id.my_chat_icon);
			holder.my_chat_img = (ImageView) convertView
					.findViewById(R.id.my_chat_img);
			holder.my_voice_dot = (ImageView) convertView
					.findViewById(R.id.my_voice_dot);
			holder.my_chat_voice = (LinearLayout) convertView
					.findViewById(R.id.my_chat_voice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Taps anywhere on the row's chat view hide the keyboard; with no focused view there is no
		// window token to hide from, so the handler returns.
		holder.chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				View focus = activity.getCurrentFocus();
				if (focus == null) {
					return;
				}
				InputMethodManager imm = 
		                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focus.getWindowToken(),
		                InputMethodManager.HIDE_NOT_ALWAYS);    //隐藏键盘
			}
		});
		// An empty time collapses the label to GONE so it takes no space; any non-empty time is
		// shown.
		if (TextUtils.isEmpty(list.get(i).getTime())) {
			holder.item_time.setVisibility(View.GONE);
			holder.item_time.setText(list.get(i).getTime());
		} else {
			holder.item_time.setVisibility(View.VISIBLE);
			holder.item_time.setText(list.get(i).getTime());
		}
		// Both voice dots start hidden on every bind so a recycled row does not keep a dot from an
		// earlier playback; a tap on a voice bubble shows one.
		holder.other_voice_dot.setVisibility(View.INVISIBLE);
		holder.my_voice_dot.setVisibility(View.INVISIBLE);

		if (list.get(i).getType() == StaticMember.chat_my) {

			holder.item_tips.setVisibility(View.GONE);
			holder.other_layout.setVisibility(View.GONE);
			holder.my_layout.setVisibility(View.VISIBLE);

			if (TextUtils.isEmpty("我的头像")) {
				holder.my_chat_icon.setImageBitmap(null);
				holder.my_chat_icon.setBackgroundResource(com.mc.utils.R.drawable.ic_launcher);
			}

			// Rebound on each bind so i and holder refer to the row being drawn; only voice
			// messages react, other methods ignore the tap.
			holder.my_chat_body.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(list.get(i).getMethod() == StaticMember.chat_voice){
						holder.my_voice_dot.setVisibility(View.VISIBLE);
						// The dot is made visible first, and playVoice hides it again if a clip is
						// already playing or playback fails.
						playVoice(list.get(i).getContent(),holder.my_voice_dot);
					}
				}
			});
			
			if (list.get(i).getMethod() == StaticMember.chat_txt) {

				holder.my_chat_txt.setVisibility(View.VISIBLE);
				holder.my_chat_img.setVisibility(View.GONE);
				holder.my_chat_voice.setVisibility(View.GONE);
				
				// The pattern handed to SetExpressionUtil matches a bracketed run of one to three
				// non-digit characters, such as "[ab]"; "[1]" and "[abcd]" do not match.
				String zhengze = "\\[[\\D+]{1,3}\\]"; 
				// Any of the three caught exceptions leaves the raw content as plain text; other
				// runtime exceptions propagate to the caller of getView.
				try{
					SpannableString spannableString = SetExpressionUtil.getExpressionString(context, list.get(i).getContent(), zhengze);
					holder.my_chat_txt.setText(spannableString); 
				}catch (NumberFormatException e) {
					holder.my_chat_txt.setText(list.get(i).getContent()); 
					e.printStackTrace();
				} catch (SecurityException e) {
					holder.my_chat_txt.setText(list.get(i).getContent()); 
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					holder.my_chat_txt.setText(list.get(i).getContent()); 
					e.printStackTrace();
				} 
				
				
				// Cleared because a recycled row may still carry an earlier voice duration.
				holder.my_voice_time.setText("");

			} else if (list.get(i).getMethod() == StaticMember.chat_img) {

				holder.my_chat_txt.setVisibility(View.GONE);
				holder.my_chat_img.setVisibility(View.VISIBLE);
				holder.my_chat_voice.setVisibility(View.GONE);
				holder.my_voice_time.setText("");

			} else {

				holder.my_chat_txt.setVisibility(View.GONE);
				holder.my_chat_img.setVisibility(View.GONE);
				holder.my_chat_voice.setVisibility(View.VISIBLE);
				try {
					// Width in pixels is seconds*5+40. For example, subContent "6" gives 70 and
					// "10" gives 90. A null or non-numeric value makes Integer.valueOf throw, and
					// the catch falls back to the 40-pixel minimum.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Integer.valueOf(list.get(i).getSubContent())*5+40, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.my_chat_voice.setLayoutParams(layoutParams);
				} catch (Exception e) {
					e.printStackTrace();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(40, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.my_chat_voice.setLayoutParams(layoutParams);
				}
				// Appends "s" to the raw subContent, so a value that failed to parse is still
				// shown as text.
				holder.my_voice_time.setText(list.get(i).getSubContent()+"s");


			}

		} else if (list.get(i).getType() == StaticMember.chat_other) {

			holder.item_tips.setVisibility(View.GONE);
			holder.other_layout.setVisibility(View.VISIBLE);
			holder.my_layout.setVisibility(View.GONE);
			
			// Same rule as the outgoing bubble, but it drives other_voice_dot.
			holder.other_chat_body.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(list.get(i).getMethod() == StaticMember.chat_voice){
						holder.other_voice_dot.setVisibility(View.VISIBLE);
						playVoice(list.get(i).getContent(),holder.other_voice_dot);
					}
				}
			});

			if (list.get(i).getMethod() == StaticMember.chat_txt) {
				
				holder.other_chat_txt.setVisibility(View.VISIBLE);
				holder.other_chat_img.setVisibility(View.GONE);
				holder.other_chat_voice.setVisibility(View.GONE);
				
				String zhengze = "\\[[\\D+]{1,3}\\]"; 
				try{
					SpannableString spannableString = SetExpressionUtil.getExpressionString(context, list.get(i).getContent(), zhengze);
					holder.other_chat_txt.setText(spannableString); 
				}catch (NumberFormatException e) {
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
				
			} else if(list.get(i).getMethod() == StaticMember.chat_img){
				
				holder.other_chat_txt.setVisibility(View.GONE);
				holder.other_chat_img.setVisibility(View.VISIBLE);
				holder.other_chat_voice.setVisibility(View.GONE);
				// Clears the image when content is empty or lacks "http:". Such a URL is loaded
				// (at most 200 x 200), the loading image showing first and the error image on failure.
				if(TextUtils.isEmpty(list.get(i).getContent())||!list.get(i).getContent().contains("http:")){
					holder.other_chat_img.setImageBitmap(null);
				}else{
					VolleyTool.getInstance(context).getmImageLoader().get(list.get(i).getContent(),
							ImageLoader.getImageListener(holder.other_chat_img, R.drawable.img_loading, R.drawable.img_load_error), 200, 200);
				}
				holder.other_voice_time.setText("");
				
			} else {
				holder.other_chat_txt.setVisibility(View.GONE);
				holder.other_chat_img.setVisibility(View.GONE);
				holder.other_chat_voice.setVisibility(View.VISIBLE);
				
				try {
					// Same width rule as the outgoing voice bubble: 6 seconds gives 70 pixels, and
					// an unparsable value gives 40.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Integer.valueOf(list.get(i).getSubContent())*5+40, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.other_chat_voice.setLayoutParams(layoutParams);
				} catch (Exception e) {
					e.printStackTrace();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(40, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.other_chat_voice.setLayoutParams(layoutParams);
				}
				
				holder.other_voice_time.setText(list.get(i).getSubContent()+"s");

			}

		} else {

			// Type values other than chat_my and chat_other hide both bubbles and show only the
			// content as a tip line.
			holder.item_tips.setVisibility(View.VISIBLE);
			holder.other_layout.setVisibility(View.GONE);
			holder.my_layout.setVisibility(View.GONE);

			holder.item_tips.setText(list.get(i).getContent());

		}

		return convertView;
	}

	/**
	 * Views of both bubbles for one row, cached as its tag; getView toggles which side is visible.
	 */
	private class ViewHolder {
		private View chat;
		private TextView item_time;
		private TextView item_tips;
		private View other_layout,my_layout;
		private View other_chat_body,my_chat_body;
		private TextView other_chat_txt,my_chat_txt;
		private TextView other_voice_time,my_voice_time;
		private ImageView other_chat_icon,my_chat_icon;
		private ImageView other_chat_img,my_chat_img;
		private ImageView other_voice_dot,my_voice_dot;
		private LinearLayout other_chat_voice,my_chat_voice;
	}
	
	/**
	 * If a clip is already playing, only the tapped bubble's dot is hidden and the playing clip
	 * continues. Otherwise the old player is released and a fresh one loads path, prepares
	 * synchronously and starts.
	 */
	private void playVoice(String path,final View view){
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			view.setVisibility(View.INVISIBLE);
		}else{
			if(mediaPlayer!=null){
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(path);
				// prepare() returns only when the source is ready, which is what start() needs
				// next.
				mediaPlayer.prepare();
				mediaPlayer.start();
				// Registered after start; on completion it hides the dot of the bubble that
				// started this clip.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						view.setVisibility(View.INVISIBLE);
					}
				});
			} catch (IllegalArgumentException e) {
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

}
