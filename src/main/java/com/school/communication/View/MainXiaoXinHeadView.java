/*
 * Builds one message-list row from the item layout and fills it from a MainMsgItemBean. Child
 * views are looked up once in the constructor. updateView writes the name, content, formatted
 * time, unread badge and icon, and can be called again to refresh the single view that getView
 * returns.
 */
package com.school.communication.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.huangjingcloud.R;
import com.mc.utils.System.TimeUtils;
import com.school.communication.Bean.MainMsgItemBean;
import com.school.communication.Utils.StaticMember;

public class MainXiaoXinHeadView {
	

	//消息页面Item布局
	private View front;
	private ImageView msg_icon;
	private TextView msg_title;
	private TextView msg_content;
	private TextView msg_time;
	private TextView msg_new;

	View convertView;
	private Button msg_btn;
	private Button msg_delete;
	private Context context;
	public MainXiaoXinHeadView (final Context context,MainMsgItemBean beans){
		this.context= context;
        // No parent is passed, so the root's layout parameters take effect only once the caller
        // adds the view to a container.
        convertView = LayoutInflater.from(context).inflate(R.layout.sc_main_home_list_item_layout, null);  
      //消息item布局初始化
      front = convertView.findViewById(R.id.front);
      msg_icon = (ImageView) convertView.findViewById(R.id.msg_icon);
      msg_title = (TextView) convertView.findViewById(R.id.msg_title);
      msg_content = (TextView) convertView.findViewById(R.id.msg_content);
      msg_time = (TextView) convertView.findViewById(R.id.msg_time);
      msg_new = (TextView) convertView.findViewById(R.id.msg_new);
      msg_btn = (Button) convertView.findViewById(R.id.msg_btn);
      msg_delete = (Button) convertView.findViewById(R.id.msg_delete);
      updateView(beans);
	
	}
	
	public void updateView(MainMsgItemBean beans){
		msg_title.setText(beans.getName());
	    msg_content.setText(beans.getContent());
	    msg_time.setText(TimeUtils.getFormatTime(beans.getTime()));
		msg_new.setText(beans.getUnRead() + ""); 
		// Both buttons are hidden on every update, whatever the bean holds.
		msg_btn.setVisibility(View.INVISIBLE);
		msg_delete.setVisibility(View.INVISIBLE);
		// Taps on the front view reach an empty listener and have no effect.
		front.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		  // Only these two types set an icon. Passing null clears any earlier bitmap so the
		  // background resource shows.
		  if (beans.getType() == StaticMember.XiaoXinMsg) {
			  msg_icon.setImageBitmap(null);
			  msg_icon.setBackgroundResource(R.drawable.sc_icon_xiaoxin);
			   msg_delete.setVisibility(View.INVISIBLE);
		  }else if(beans.getType() == StaticMember.ClassDynamics){
			  msg_icon.setImageBitmap(null);
			  msg_icon.setBackgroundResource(R.drawable.sc_icon_class);
			  msg_delete.setVisibility(View.INVISIBLE);
		  }
		  
		// A zero count hides the badge; any other value, such as 5, is shown as its text.
		if (beans.getUnRead() == 0) {
			msg_new.setVisibility(View.INVISIBLE);
		} else {
			msg_new.setVisibility(View.VISIBLE);
		}
	}
	
	public View getView(){
		return convertView;
		
	}
}
