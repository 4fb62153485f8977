/*
 * Binds a list of ChatBean messages to chat rows, choosing for each row between an own-message
 * layout, an other-party layout and a plain tip line, and within the first two between text with
 * expressions, an image or a voice clip. getView shows a timestamp header only when a row's
 * minute-precision time is outside the isCloseEnough window from the previous row's time. Voice
 * playback is shared by all rows: one MediaPlayer field, the latest AnimationDrawable, the songs
 * list and curPosition are updated by the body click handlers, which stop any playing clip before
 * calling playVoice. playVoice prepares the clip asynchronously, and its completion and error
 * callbacks reset the speaker animation; onPlayFailed also hides the speaker view, which the next
 * bind makes visible again.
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

/**
 * Each row view carries every sub-view for all three row kinds, and getView switches their
 * visibility, so every bind must set the visibility of every part it uses or a recycled view keeps
 * the previous row's state.
 */
public class ChatListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored as passed in, not copied, so rows follow whatever the caller later puts in this list
     * once the adapter is refreshed.
     */
    private List<ChatBean> list;
    private Activity activity ;
    
    /**
     * Speaker animations started by voice clicks; each click stops and clears every entry before
     * adding the new one, so after a click it holds at most one animation.
     */
    private List<AnimationDrawable> songs = new ArrayList<AnimationDrawable>();

    /**
     * A single player for the whole list, so only one voice clip plays at a time; it is null when
     * nothing has been started or after a stop or failure.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The animation most recently started by a voice click, used by the completion and failure
     * callbacks in playVoice and onPlayFailed to stop it.
     */
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawable2;
	/**
	 * Row of the most recent body click, or -1 before any click; used to tell a second click on
	 * the playing clip, which stops it, from a click on another clip, which switches to it.
	 */
	private int curPosition=-1;
     
    public ChatListAdapter(Activity activity,Context context, List<ChatBean> list) {
        this.context = context;
        this.list = list;
        this.activity = activity ;
    }

    @Override
    public int getCount() {
        // Row count comes straight from the shared list, so it changes as soon as the caller
        // changes that list.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder = null;
    	
    	
        // The holder is built once per inflated view and kept as its tag, so recycled views skip
        // the findViewById lookups.
        if (convertView == null) {
        	viewHolder = new ViewHolder();
        	
            LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mLayoutInflater.inflate(R.layout.sc_chat_list_item_layout, null);
            
            
            viewHolder.chat = convertView.findViewById(R.id.chat);
            viewHolder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            viewHolder.item_tips = (TextView) convertView.findViewById(R.id.item_tips);
            
            viewHolder.other_layout = convertView.findViewById(R.id.other_layout);
            viewHolder.other_chat_body = convertView.findViewById(R.id.other_chat_body);
            viewHolder.other_chat_txt = (TextView) convertView.findViewById(R.id.other_chat_txt);
            
            viewHolder.other_voice_time = (TextView) convertView.findViewById(R.id.other_voice_time);
            viewHolder.other_chat_icon = (RoundImageView) convertView.findViewById(R.id.other_chat_icon);
            viewHolder.other_chat_img = (ImageView) convertView.findViewById(R.id.other_chat_img);
            viewHolder.other_voice_dot = (ImageView) convertView.findViewById(R.id.other_voice_dot);
            viewHolder.other_chat_voice = (LinearLayout) convertView.findViewById(R.id.other_chat_voice);
            viewHolder.other_name=(TextView) convertView.findViewById(R.id.other_name);
            viewHolder.other_chat_image = (ImageView) convertView.findViewById(R.id.other_sheng);
            
            
            viewHolder.my_layout = convertView.findViewById(R.id.my_layout);
            viewHolder.my_chat_body = convertView.findViewById(R.id.my_chat_body);
            viewHolder.my_chat_txt = (TextView) convertView.findViewById(R.id.my_chat_txt);
            
            viewHolder.my_voice_time = (TextView) convertView.findViewById(R.id.my_voice_time);
            viewHolder.my_chat_icon = (RoundImageView) convertView.findViewById(R.id.my_chat_icon);
            viewHolder.my_chat_img = (ImageView) convertView.findViewById(R.id.my_chat_img);
            viewHolder.my_voice_dot = (ImageView) convertView.findViewById(R.id.my_voice_dot);
            viewHolder.my_chat_voice = (LinearLayout) convertView.findViewById(R.id.my_chat_voice);
            viewHolder.my_chat_image = (ImageView) convertView.findViewById(R.id.my_sheng);
            
            convertView.setTag(viewHolder);
        }else {
        	viewHolder = (ViewHolder) convertView.getTag();
		}
    	// Final copy of the holder so the click listeners below can reach this row's views; the
    	// listeners are set again on every bind, so the position they capture is always the row
    	// currently shown.
    	final ViewHolder itemHolder=viewHolder;

        // A tap anywhere on the row hides the soft keyboard; the focus check is needed because
        // with no focused view there is no window token to pass.
        viewHolder.chat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                View focus = activity.getCurrentFocus();
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // A row without a time never shows a header; otherwise every time string must have at
        // least 16 characters because it is cut to "yyyy-MM-dd HH:mm".
        if(TextUtils.isEmpty(list.get(position).getTime())){
        	viewHolder.item_time.setVisibility(View.GONE);
        	viewHolder.item_time.setText(list.get(position).getTime());
        	
        }else{
        	
        	// The first row always shows its time, since there is no earlier message to compare
        	// with.
        	if(position==0){
        		viewHolder.item_time.setVisibility(View.VISIBLE);
        		viewHolder.item_time.setText(list.get(position).getTime().substring(0, 16));
        	}else{

        		ChatBean ctbn=list.get(position-1);
        		// If the previous row has no time, this row's time is shown rather than compared.
        		if(ctbn!=null&& !TextUtils.isEmpty(ctbn.getTime())){

        			long	cur=DateUtil.getLongTimeFromDate(list.get(position).getTime().substring(0, 16), "yyyy-MM-dd HH:mm");
        			long	pre=DateUtil.getLongTimeFromDate(ctbn.getTime().substring(0, 16), "yyyy-MM-dd HH:mm");

        			
        			// Example: if the two parsed values differ by 240000 the header is hidden; at
        			// 300000 or more it is shown, so only a new gap starts a header.
        			if(isCloseEnough(cur,pre)){
        				
        				viewHolder.item_time.setVisibility(View.GONE);
        			}else {
        				
        				viewHolder.item_time.setText(list.get(position).getTime().substring(0, 16));
        				viewHolder.item_time.setVisibility(View.VISIBLE);
        			}
        		}else{
        			viewHolder.item_time.setVisibility(View.VISIBLE);
        			viewHolder.item_time.setText(list.get(position).getTime().substring(0, 16));
        		}
        	}



        }

        // Speaker icons are forced visible on every bind because onPlayFailed hides the one whose
        // clip failed, and a recycled view would otherwise keep it hidden.
        viewHolder.other_voice_dot.setVisibility(View.INVISIBLE);
        viewHolder.my_voice_dot.setVisibility(View.INVISIBLE);
        viewHolder.other_chat_image.setVisibility(View.VISIBLE);
        viewHolder.my_chat_image.setVisibility(View.VISIBLE);
        // Own messages take their avatar from the app-wide user image path, falling back to the
        // default icon when that path is empty.
        if (list.get(position).getType() == StaticMember.chat_my) {
        	viewHolder.item_tips.setVisibility(View.GONE);
        	viewHolder.other_layout.setVisibility(View.GONE);
        	viewHolder.my_layout.setVisibility(View.VISIBLE);
        	
            Log.i("wgg", MainApp.theApp.imgUrl+"自己");
            	 if(TextUtils.isEmpty(MainApp.theApp.imgUrl)){
            		 viewHolder.my_chat_icon.setBackgroundResource(R.drawable.ss_icon);
     			}else{
     				// 加载线上用户头像
     				ImageLoader.getInstance().displayImage(
     						AppDef.HTTP_URL  + MainApp.theApp.imgUrl,viewHolder.my_chat_icon,
     						MainApp.theApp.options);
     			}
    			
             viewHolder. my_chat_body.setOnClickListener(new View.OnClickListener() {
            	 @Override
            	 public void onClick(View arg0) {
	        	  	// Only voice messages react to a body click, but curPosition is still set
	        	  	// below for any click that does not return early.
	        	  	if(list.get(position).getMethod() == StaticMember.chat_voice){
	     					// Second click on the row that is playing: stop and release the
	     					// player, reset every running animation to its first frame, and return
	     					// without starting anything, so the click toggles playback off.
	     					if(	mediaPlayer!=null&&mediaPlayer.isPlaying()){
	     						// 再次点击正在播放的语音则停止播放
	     						if(curPosition==position){
	     							mediaPlayer.stop();
		     						mediaPlayer.release();
		     						mediaPlayer=null;
		     						if (songs.size() != 0) {
		     							for (int i = 0; i < songs.size(); i++) {
		     								if (songs.get(i).isRunning()) {
		     									songs.get(i).stop();
		     									songs.get(i) .selectDrawable(0);
		     								}
		     							}
		     						}
		     						return;
	     						}else{
	     							// Click on a different row while a clip plays: the old player
	     							// is stopped and released here so playVoice, which does
	     							// nothing while a player is playing, will start the new clip.
	     							mediaPlayer.stop();
		     						mediaPlayer.release();
		     						mediaPlayer=null;
		     						if (songs.size() != 0) {
		     							for (int i = 0; i < songs.size(); i++) {
		     								if (songs.get(i).isRunning()) {
		     									songs.get(i).stop();
		     									songs.get(i) .selectDrawable(0);
		     								}
		     							}
		     						}
	     						}
		
     						}

     					// Every stored animation is stopped and reset, running or not, before the
     					// list is emptied, so no other row's speaker keeps animating.
     					if (songs.size() != 0) {
 							for (int i = 0; i < songs.size(); i++) {
 								songs.get(i).stop();
 								songs.get(i) .selectDrawable(0);
 							}
 						}
                		songs.clear();

                		// The looping animation is installed as this row's speaker background and
                		// started before playback, and the same object is kept in
                		// animationDrawable for the callbacks to stop.
                		itemHolder.my_chat_image.setBackgroundResource(R.anim.my_voice);
  	         			 animationDrawable = (AnimationDrawable) itemHolder.my_chat_image.getBackground();
  	         			 animationDrawable.setOneShot(false);
  	         			songs.add(animationDrawable);
  	                	if(!animationDrawable.isRunning()){
  	                	   animationDrawable.start();
  	                   }	
	  		       		// Type 1 tells playVoice to restore the own-message speaker image when the
	  		       		// clip finishes.
	  		       		playVoice(list.get(position).getContent(),itemHolder.my_chat_image,1);
	        		  	
	        		  	
	        	  }
	        	  	curPosition=position;
            	 }
             });
            
            // Text messages show only the text view; the image and voice views are hidden because
            // the row view may be recycled from another kind of message.
            if(list.get(position).getMethod() == StaticMember.chat_txt){
            	 
            	viewHolder.my_chat_txt.setVisibility(View.VISIBLE);
            	viewHolder.my_chat_img.setVisibility(View.GONE);
            	viewHolder.my_chat_voice.setVisibility(View.GONE);
                // 匹配表情的正则
                String zhengze = "\\[[\\D+]{1,3}\\]";
        		try {
        			// Expression tokens in the content are turned into spans; if parsing throws
        			// one of the three caught exceptions the raw content is shown instead.
        			SpannableString  spannableString = SetExpressionUtil.getExpressionString(context, list.get(position).getContent() , zhengze);
                    viewHolder.my_chat_txt.setText(spannableString);             
        		
                   } catch (NumberFormatException e) {
                	   viewHolder.my_chat_txt.setText(list.get(position).getContent());  
                     e.printStackTrace();
                   } catch (SecurityException e) {
                	   viewHolder.my_chat_txt.setText(list.get(position).getContent());  
                     e.printStackTrace();
                   } catch (IllegalArgumentException e) {
                	   viewHolder.my_chat_txt.setText(list.get(position).getContent());  
                     e.printStackTrace();
                   } 

	            	 // The voice duration label is cleared so a recycled view does not show an old
	            	 // duration.
	            	 viewHolder.my_voice_time.setText("");	            	 
            }else if(list.get(position).getMethod() == StaticMember.chat_img){
            	
            	viewHolder.my_chat_txt.setVisibility(View.GONE);
            	viewHolder.my_chat_img.setVisibility(View.VISIBLE);
            	viewHolder.my_chat_voice.setVisibility(View.GONE);
            	
            	// Own images are loaded through ImageUtils with loading and error drawables,
            	// unlike other-party images, which go through Volley below.
            	ImageUtils	other_cht_img=new ImageUtils(context);
            	other_cht_img.getImage(viewHolder.my_chat_img, list.get(position).getContent(), R.drawable.img_loading, R.drawable.img_load_error, "http://localhost/", 200, 200);
            	 viewHolder.my_voice_time.setText("");
	             
	             // Tapping the image opens the full-screen viewer with the message content as its
	             // url extra.
	             viewHolder.my_chat_img.setOnClickListener(new View.OnClickListener() {
				 	@Override
				 	public void onClick(View arg0) {
				 		
				 		Intent intent=new Intent();
	            	  	intent.setClass(context, StandardImageXML.class); 
	            	  	//路径
	            	  	intent.putExtra("url", list.get(position).getContent());
	            	  	//跳转页面时携带参数
	            	  	context.startActivity(intent);
				 	  }
				 	 });
	             
            }else {
            	
            	viewHolder.my_chat_txt.setVisibility(View.GONE);
            	viewHolder.my_chat_img.setVisibility(View.GONE);
            	viewHolder.my_chat_voice.setVisibility(View.VISIBLE);
            	
                 try{
                	 // Bubble width grows with the duration held in subContent: for "6" it is
                	 // 6*5+40 = 70 pixels; a value that is not a number fails in Integer.valueOf
                	 // and the catch falls back to the 40-pixel minimum.
                	 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Integer.valueOf(list.get(position).getSubContent())*5+40,
                             LinearLayout.LayoutParams.WRAP_CONTENT);
    	             viewHolder.my_chat_voice.setLayoutParams(params);
                 }catch (Exception e) {
                      e.printStackTrace();
                      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40,LinearLayout.LayoutParams.WRAP_CONTENT);
      	             viewHolder.my_chat_voice.setLayoutParams(params);
				}
                 // The duration label is the raw subContent with an "s" suffix, for example "6s",
                 // even when the width fell back to 40.
                 viewHolder.my_voice_time.setText(list.get(position).getSubContent()+"s");
            }
        } else if (list.get(position).getType() == StaticMember.chat_other) {
        	viewHolder.item_tips.setVisibility(View.GONE);
        	viewHolder.other_layout.setVisibility(View.VISIBLE);
        	viewHolder.my_layout.setVisibility(View.GONE);
        	
        	// Sender names are shown only for rows whose group value is 1.
        	if(list.get(position).getGroup()==1){
        		viewHolder.other_name.setVisibility(View.VISIBLE);
        		viewHolder.other_name.setText(list.get(position).getNameStr());
        	}

        	
            // The message user id must parse as an integer; a stored friend record, when found, is
            // preferred over the icon path carried by the message itself.
            FriendBean fb=StaticMember.getFriendByID(context, Integer.valueOf(list.get(position).getUserid()));

        	if(fb==null){
        		if(TextUtils.isEmpty(list.get(position).getOther_icon())){
        			// Cancelling the pending load first keeps an earlier request for this recycled
        			// view from replacing the default icon when it finishes.
        			ImageLoader.getInstance().cancelDisplayTask(viewHolder.other_chat_icon);
        			viewHolder.other_chat_icon.setImageDrawable(null);
        			viewHolder.other_chat_icon.setBackgroundResource(R.drawable.ss_icon);	
        		}else{
        			// 加载线上用户头像
           		  ImageLoader.getInstance().displayImage(
           				AppDef.HTTP_URL + list.get(position).getOther_icon(),viewHolder.other_chat_icon,
           				MainApp.theApp.options);
        		}
        	}else{
    			 if(TextUtils.isEmpty(fb.get_headImg())){
    				 ImageLoader.getInstance().cancelDisplayTask(viewHolder.other_chat_icon);
    				 viewHolder.other_chat_icon.setImageDrawable(null);
    				 viewHolder.other_chat_icon.setBackgroundResource(R.drawable.ss_icon);
    			}else{
    				// 加载线上用户头像
    			  ImageLoader.getInstance().displayImage(
    				AppDef.HTTP_URL + fb.get_headImg(),viewHolder.other_chat_icon,
    				MainApp.theApp.options);
    			}			    					
    		}
	             
	             
		         // Same toggle-or-switch playback logic as the own-message body handler, but it
		         // animates the other-party speaker and passes type 2 to playVoice.
		         viewHolder. other_chat_body.setOnClickListener(new View.OnClickListener() {
		              @Override
		              public void onClick(View arg0) {
		           if(list.get(position).getMethod() == StaticMember.chat_voice){
       					if(	mediaPlayer!=null&&mediaPlayer.isPlaying()){
       						// 再次点击正在播放的语音则停止播放
       						if(curPosition==position){
       							mediaPlayer.stop();
	     						mediaPlayer.release();
	     						mediaPlayer=null;
	     						if (songs.size() != 0) {
	     							for (int i = 0; i < songs.size(); i++) {
	     								if (songs.get(i).isRunning()) {
	     									songs.get(i).stop();
	     									songs.get(i) .selectDrawable(0);
	     								}
	     							}
	     						}
	     						return;
       						}else{
       							mediaPlayer.stop();
	     						mediaPlayer.release();
	     						mediaPlayer=null;
	     						if (songs.size() != 0) {
	     							for (int i = 0; i < songs.size(); i++) {
	     								if (songs.get(i).isRunning()) {
	     									songs.get(i).stop();
	     									songs.get(i) .selectDrawable(0);
	     								}
	     							}
	     						}
       						}
		

       						}

					if (songs.size() != 0) {
							for (int i = 0; i < songs.size(); i++) {
								songs.get(i).stop();
								songs.get(i) .selectDrawable(0);
							}
						}
            		songs.clear();


		           	   itemHolder.other_chat_image.setBackgroundResource(R.anim.other_voice);
	         			 animationDrawable = (AnimationDrawable) itemHolder.other_chat_image.getBackground();
	         			 animationDrawable.setOneShot(false);
	         			songs.add(animationDrawable);
	                	if(!animationDrawable.isRunning()){
	                	   animationDrawable.start();
	                   }
	                	playVoice(list.get(position).getContent(),itemHolder.other_chat_image,2);
       					 }
       					curPosition=position;
                 }
              });
		        if(list.get(position).getMethod() == StaticMember.chat_txt){
		        	viewHolder.other_chat_txt.setVisibility(View.VISIBLE);
		        	viewHolder.other_chat_img.setVisibility(View.GONE);
		        	viewHolder.other_chat_voice.setVisibility(View.GONE);
	                // 匹配表情的正则
	                String zhengze = "\\[[\\D+]{1,3}\\]";  
             		try {
            			SpannableString  spannableString = SetExpressionUtil.getExpressionString(context, list.get(position).getContent() , zhengze);
	                    viewHolder.other_chat_txt.setText(spannableString);             
            		
	                   } catch (NumberFormatException e) {
	                	   viewHolder.other_chat_txt.setText(list.get(position).getContent());  
	                     e.printStackTrace();
	                   } catch (SecurityException e) {
	                	   viewHolder.other_chat_txt.setText(list.get(position).getContent());  
	                     e.printStackTrace();
	                   } catch (IllegalArgumentException e) {
	                	   viewHolder.other_chat_txt.setText(list.get(position).getContent());  
	                     e.printStackTrace();
	                   } 

			            	 viewHolder.other_voice_time.setText("");
		            	
		        }else if(list.get(position).getMethod() == StaticMember.chat_img){
	            	
		        	viewHolder.other_chat_txt.setVisibility(View.GONE);
		        	viewHolder.other_chat_img.setVisibility(View.VISIBLE);
		        	viewHolder.other_chat_voice.setVisibility(View.GONE);
		            
			         // Only content containing "http:" is loaded; anything else shows the error
			         // image and removes the click listener so a recycled view cannot open another
			         // row's picture.
			         if(TextUtils.isEmpty(list.get(position).getContent())||!list.get(position).getContent().contains("http:")){
			        	 viewHolder.other_chat_img.setImageBitmap(null);
			        	 viewHolder.other_chat_img.setImageResource(R.drawable.img_load_error);
			        	 viewHolder.other_chat_img.setOnClickListener(null);
			         }else{
			        	 // Volley shows the loading drawable until the image arrives, limited to
			        	 // 200 by 200, and the error drawable if the request fails.
			        	 com.android.volley.toolbox.ImageLoader.ImageListener listener = com.android.volley.toolbox.ImageLoader.getImageListener(viewHolder.other_chat_img, R.drawable.img_loading, R.drawable.img_load_error);
			        	 VolleyTool.getInstance(context).getmImageLoader().get(list.get(position).getContent(),listener, 200, 200);
			        	 
			        	 viewHolder.other_chat_img.setOnClickListener(new View.OnClickListener() {
			 				 	@Override
			 				 	public void onClick(View arg0) {
								Intent intent=new Intent();
			            	  	intent.setClass(context, StandardImageXML.class);
			            	  	intent.putExtra("url", list.get(position).getContent());
			            	  	// Unlike own images, the viewer intent for other-party images also
			            	  	// carries a code extra of 1.
			            	  	intent.putExtra("code", 1);
			            	  	//跳转页面时携带参数 
			            	  	context.startActivity(intent);
			 				 	  }
			 				 	 });
			         }
 
	            	 viewHolder.other_voice_time.setText("");
		        }else {
		        	
		        	viewHolder.other_chat_txt.setVisibility(View.GONE);
		        	viewHolder.other_chat_img.setVisibility(View.GONE);
		        	viewHolder.other_chat_voice.setVisibility(View.VISIBLE);
	                
		        	 try{
		        		 // Same width rule as own voice bubbles: seconds times 5 plus 40 pixels,
		        		 // or 40 when subContent is not a number.
		        		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Integer.valueOf(list.get(position).getSubContent())*5+40,
		                          LinearLayout.LayoutParams.WRAP_CONTENT);
		        		 viewHolder.other_chat_voice.setLayoutParams(params);
	                 }catch (Exception e) {
	                      e.printStackTrace();
	                      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40,
		                          LinearLayout.LayoutParams.WRAP_CONTENT);
		        		 viewHolder.other_chat_voice.setLayoutParams(params);
					}
	                 viewHolder.other_voice_time.setText(list.get(position).getSubContent()+"s");
		        }
		        
		        
		        
            
        } else {
        	// Any type other than own or other-party is shown as a tip line with only the message
        	// content.
        	viewHolder.item_tips.setVisibility(View.VISIBLE);
        	viewHolder.other_layout.setVisibility(View.GONE);
        	viewHolder.my_layout.setVisibility(View.GONE);

        	viewHolder.item_tips.setText(list.get(position).getContent());
        }
		return convertView;
    }
    
    

   private class ViewHolder {
        private TextView item_time;
        private TextView item_tips;

        private View other_layout;
        private View other_chat_body;
        private TextView other_chat_txt;
        private RoundImageView other_chat_icon;
        private TextView  other_voice_time;
        private ImageView other_chat_img;
        private ImageView other_voice_dot;
        private LinearLayout other_chat_voice;
        private ImageView other_chat_image;
        private TextView other_name;
        private View my_layout;
        private View my_chat_body;
        private TextView  my_voice_time;
        private RoundImageView my_chat_icon;
        private TextView my_chat_txt;
        private ImageView my_chat_img;
        private ImageView my_voice_dot;
        private LinearLayout my_chat_voice;
        private ImageView my_chat_image;
        
        private View   chat ;
    }

	/**
	 * Starts a new player only when none is playing. The click handlers release any playing one
	 * before calling this. The source is prepared asynchronously and playback starts once it is
	 * ready; a failed prepare comes back through the error listener.
	 */
	private void playVoice(String str, final View view, final int type) {
		// Besides starting a new player, this releases an existing player that is no longer
		// playing, such as one whose clip finished, before replacing it.
		if(mediaPlayer==null||!mediaPlayer.isPlaying()){
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			// A bad source path or state throws here and goes straight to onPlayFailed through the
			// catch blocks below.
			mediaPlayer.setDataSource(str);

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					onPlayFailed(view);
					// Returning true marks the error as handled, so the player does not also
					// report completion and the completion listener does not run.
					return true;
				}
			});
			// Preparation runs in the background and the prepared listener starts playback, so the
			// click handler returns without waiting for the clip to load.
			mediaPlayer.prepareAsync();

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					// Stops whichever animation was started last, which is the one for this clip
					// unless another click has replaced it since.
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
						
					}
					// Type 1 restores the own-message speaker image and any other type the
					// other-party image.
					if (type == 1) {
						view.setBackgroundResource(R.drawable.myvoice_three);
					} else {
						view.setBackgroundResource(R.drawable.othervoice_three);
					}
				}

			});
		} catch (IllegalArgumentException e) {
			onPlayFailed(view);
			e.printStackTrace();

		} catch (IllegalStateException e) {
			onPlayFailed(view);
			e.printStackTrace();

		} catch (IOException e) {
			onPlayFailed(view);
			e.printStackTrace();

		}
		}
	
	}
	private void onPlayFailed(View view) {
		// Releases and clears the shared player so the next click starts a fresh one.
		mediaPlayer.release();
		mediaPlayer = null;
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
			// Resetting to frame 0 leaves the speaker in its resting image rather than
			// mid-animation.
			animationDrawable.selectDrawable(0);
		}
		// The speaker view of the failed clip is hidden until getView binds that row again and
		// sets it visible.
		view.setVisibility(View.INVISIBLE);
	}
	  //5分钟
    private static final long PERIOD_DAY = 300000;
	    /**
	     * Symmetric check on two time values: a=1000000 and b=800000 give diff 200000, which is
	     * below 300000, so true; the order of the arguments does not matter.
	     */
	    public static boolean isCloseEnough(final long a, final long b) {
	        // Taking the absolute value lets rows sorted either way in time use the same check.
	        long diff = a - b;
	        if (diff < 0) {
	            diff = -diff;
	        }
	        return (diff < PERIOD_DAY);
	    }
}
