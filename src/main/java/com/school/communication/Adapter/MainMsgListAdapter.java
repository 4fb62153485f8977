package com.school.communication.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.school.communication.Bean.FriendBean;
import com.school.communication.Bean.MainMsgItemBean;
import com.school.communication.Utils.StaticMember;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MainMsgListAdapter extends BaseAdapter {
	private List<MainMsgItemBean> list;
	private Context context;
	private MainMsgItemOnClickListener listener;
	public MainMsgListAdapter(Context context,List<MainMsgItemBean> list,MainMsgItemOnClickListener listener){
		this.context=context;
		this.list=list;
		this.listener=listener;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		ViewHolder holder=new ViewHolder();
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.sc_main_home_list_item_layout, null);
		holder.front=view.findViewById(R.id.front);
		holder.msg_icon=(RoundImageView)view.findViewById(R.id.msg_icon);
		holder.msg_title=(TextView)view.findViewById(R.id.msg_title);
		holder.msg_content=(TextView)view.findViewById(R.id.msg_content);
		holder.msg_time=(TextView)view.findViewById(R.id.msg_time);
		holder.msg_new=(TextView)view.findViewById(R.id.msg_new);
		holder.msg_btn=(Button)view.findViewById(R.id.msg_btn);	
		holder.msg_delete=(Button)view.findViewById(R.id.msg_delete);	
		view.setTag(holder);
		holder.msg_title.setText(list.get(i).getName());
		holder.msg_content.setText(list.get(i).getContent());

		if(TextUtils.isEmpty(list.get(i).getContent())){
			holder.msg_time.setVisibility(View.INVISIBLE);
		}else {
			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				calendar.setTime(sdf.parse(list.get(i).getTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long time1 = calendar.getTimeInMillis()/1000L;//秒
			long cha = System.currentTimeMillis()/1000L-time1;//秒
			String chatime;
			if(cha<0){
				chatime="一分钟前";
			}else if(cha<3600){//====小于1小时
				if(cha%60L==0){
					chatime=cha/60L+"分钟前";
				}else{
					chatime=(cha/60L+1L)+"分钟前";
				}
			}else if(cha<86400){//---====!!小于24小时
				if(cha%3600L<1800){//=!!小于半小时
					chatime=cha/3600L+"小时前";
				}else{//=!!大于半小时
					chatime=(cha/3600L+1L)+"小时前";
				}
			}else{
				chatime=list.get(i).getTime().substring(0,10);
			}
			holder.msg_time.setText(chatime);
		}

		//====未读数量
		int unRead=list.get(i).getUnRead();
		holder.msg_new.setText(unRead>99?"99+":unRead+"");

		holder.msg_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.OnDeleteClick(i);
			}
		});
		holder.msg_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.OnBtnClick(i);
			}
		});
		holder.front.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.OnItemClick(i);
			}
		});
		if(list.get(i).getType()==StaticMember.XiaoXinMsg){//========小信消息=======
			holder.msg_icon.setBackgroundResource(R.drawable.sc_icon_xiaoxin);
			holder.msg_delete.setVisibility(View.INVISIBLE);
		}else if(list.get(i).getType()==StaticMember.ClassDynamics){//=====班级动态====
			holder.msg_icon.setBackgroundResource(R.drawable.sc_icon_class);
			holder.msg_delete.setVisibility(View.INVISIBLE);
		}else if(list.get(i).getType()==StaticMember.GroupChat){//=======群聊========
			//====群头像和名字
			if(MainApp.theApp.grouplist.size()==0){
			    holder.msg_title.setText(list.get(i).getName());
			}else if("事务群".equals(list.get(i).getName())) {
				for (int j=0;j<MainApp.theApp.grouplist.size();j++) {
					if(list.get(i).getId().equals(MainApp.theApp.grouplist.get(j).getId()+"g")){
						holder.msg_title.setText(MainApp.theApp.grouplist.get(j).getName());
						break;
					}
				}
			}else{
				holder.msg_title.setText(list.get(i).getName());
			}
			holder.msg_icon.setBackgroundResource(R.drawable.sc_icon_group_1);
			holder.msg_delete.setVisibility(View.VISIBLE);
		}else{//==========单人聊天==========
			holder.msg_delete.setVisibility(View.VISIBLE);

			if(list.get(i).getMethod()==StaticMember.chat_add){
				holder.msg_title.setText(list.get(i).getName());
				if(TextUtils.isEmpty(list.get(i).getIcon())){
					holder.msg_icon.setBackgroundResource(R.drawable.ss_icon);
				}else{
					ImageLoader.getInstance().displayImage(
							AppDef.DOEN_URL + "/Cloud_Mobile"+list.get(i).getIcon(), holder.msg_icon, MainApp.theApp.options);
				}
			}else {
				FriendBean friendBean=null;
				if(list.get(i).getType()!=2) {
				    friendBean= StaticMember.getFriendByID(context,Integer.valueOf(list.get(i).getId()));
				}
				if(friendBean==null){
					holder.msg_title.setText(list.get(i).getName());
					String url="";
					for(int j=0;j<MainApp.theApp.urlList.size();j++){
						if(MainApp.theApp.urlList.get(j).getId().equals(list.get(i).getId())){
							url=MainApp.theApp.urlList.get(j).getUrl();
							break;
						}
					}
					if(TextUtils.isEmpty(url)){
						holder.msg_icon.setBackgroundResource(R.drawable.ss_icon);
					}else{
						ImageLoader.getInstance().displayImage(
								AppDef.DOEN_URL + "/Cloud_Mobile"+url, holder.msg_icon, MainApp.theApp.options);
					}
				}else{
					holder.msg_title.setText(friendBean.getName());
					if(TextUtils.isEmpty(friendBean.get_headImg())){
						holder.msg_icon.setBackgroundResource(R.drawable.ss_icon);
					}else{
						ImageLoader.getInstance().displayImage(
								AppDef.DOEN_URL + "/Cloud_Mobile"+friendBean.get_headImg(), holder.msg_icon, MainApp.theApp.options);
					}
				}
			}
		}
		if(list.get(i).getUnRead()==0){
			holder.msg_new.setVisibility(View.INVISIBLE);
		}else{
			holder.msg_new.setVisibility(View.VISIBLE);
		}
		
		if(list.get(i).getMethod()==StaticMember.chat_add){
			holder.msg_btn.setVisibility(View.VISIBLE);
			holder.msg_time.setVisibility(View.INVISIBLE);
		}else{
			holder.msg_btn.setVisibility(View.INVISIBLE);
			holder.msg_time.setVisibility(View.VISIBLE);
		}
		return view;
	}
	private class ViewHolder{
		private View front;
		private RoundImageView msg_icon;
		private TextView msg_title;
		private TextView msg_content;
		private TextView msg_time;
		private TextView msg_new;
		private Button msg_btn;
		private Button msg_delete;
	}
	public interface MainMsgItemOnClickListener{
		public void OnBtnClick(int i);
		public void OnDeleteClick(int i);
		public void OnItemClick(int i);
	}
}
