/*
 * Lets the user pick friends and share with them the item identified by the letterid extra.
 * onCreate loads the current user's friend list once. getFriendList fills mList in place, and the
 * adapter, which holds that same list, redraws on notifyDataSetChanged. Tapping a row toggles that
 * friend's selected flag. The OK button joins the ids of the selected friends with commas and
 * sends them to the share endpoint, finishing on result 0. The right icon opens AddFriendAvtivity;
 * the list is not reloaded when the user comes back.
 */
package com.mc.huangjingcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.MyFriendListAdapter;
import com.mc.bean.MyFriendBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.util.AppDef;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分享好友  
 */
public class FriendListAcitity extends Activity implements View.OnClickListener{
	
	private ListView lv_friend;
	private Button bt_cancel;
	private Button bt_ok;
	private ImageView iv_left;
	private ImageView iv_right;
	private TextView main_title;
	
	/**
	 * The adapter holds this same list, so it is changed with clear and addAll rather than
	 * replaced; a new list object would not be seen by the adapter.
	 */
	private List<MyFriendBean> mList;
	private MyFriendListAdapter adapter;
	private int letterid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_firendshare_layout);
		
		// Falls back to 0 when the extra is missing; it becomes the id parameter of the share
		// request.
		letterid=getIntent().getIntExtra("letterid", 0);
		mList=new ArrayList<MyFriendBean>();
		
		initTopBar();
		bt_cancel=(Button) findViewById(R.id.bt_cancel);
		bt_ok=(Button) findViewById(R.id.bt_ok);
		
		bt_cancel.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
		lv_friend=(ListView) findViewById(R.id.lv_friend);
		adapter=new MyFriendListAdapter(FriendListAcitity.this, mList);
		lv_friend.setAdapter(adapter);
		lv_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// arg2 is the row position, which indexes mList directly because the adapter was
				// built on this list.
				mList.get(arg2).setSelect(!mList.get(arg2).isSelect());
				adapter.notifyDataSetChanged();
			}
		});
		
		getFriendList();
		
	}




	/*
	 * 顶部导航栏
	 */
	private void initTopBar() {
		iv_left = (ImageView)findViewById(R.id.iv_left);
		iv_right =(ImageView) findViewById(R.id.iv_right);
		iv_left.setImageResource(R.drawable.white_left_jiantou);
		main_title = (TextView)findViewById(R.id.main_title);
		main_title.setText("分享好友");
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel: //关闭
			finish();
			break;
		case R.id.bt_ok://分享
			//获取所选的好友
			 StringBuilder sb=new StringBuilder();
			 // Each selected id is followed by a comma: picking ids 3 and 7 gives 3,7, with a
			 // trailing comma, and the substring below trims it to 3,7.
			 for (MyFriendBean bean : mList) {
				 if (bean.isSelect()) {
					 sb.append(bean.getId()).append(",");
				}
			}
			// An empty builder means nothing was selected; one selected id of at least one
			// character plus its comma already gives a length of 2 or more.
			if (sb.length()>1) {
				String users=sb.substring(0, sb.length()-1).toString();
				shareToFriends(letterid, users);
			}else {
				Toast.makeText(this, "请选择所要分享的好友", 0).show();
			}
			break;
		case R.id.iv_right://添加好友
			Intent intent =new Intent(this,AddFriendAvtivity.class);
			startActivity(intent);
			break;
		case R.id.iv_left:
			finish();
			break;
			
		}
	}
	/* 
	 * 获取好友列表
	 */
	private void getFriendList(){
        HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if (result==null) {
					Toast.makeText(FriendListAcitity.this, "网络不稳定", 0).show();
				}else {
					try {
						JSONObject jsonObject=new JSONObject(result);
						// getString throws JSONException when the friends key is missing, which
						// the catch below reports as a data error.
						String listValue=jsonObject.getString("friends");
						Gson gson=new Gson();
						Type type=new TypeToken<List<MyFriendBean>>(){}.getType();
						// The TypeToken supplies the generic list type so that Gson builds
						// MyFriendBean objects; if the result is null, the previous contents of
						// mList stay in place.
						List<MyFriendBean> tempList=gson.fromJson(listValue, type);
						if (tempList!=null) {
							mList.clear();
							mList.addAll(tempList);
						}else {
							Toast.makeText(FriendListAcitity.this, "暂无朋友数据", 0).show();
						}
					
						// Runs in both branches; when the list did not change, the redraw shows
						// the same rows.
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(FriendListAcitity.this, "数据异常！", 0).show();
					}
				}
			}
		});
        
        String url=AppDef.HTTP_URL + "/BX/getFriendList";
        // The friend list belongs to the user id stored on MainApp.theApp.
        String param="uid="+MainApp.theApp.userid;
        
        httpRequest.get(url, param, true);
        
	}
	
	/*
	 * 分享好友
	 */
	private void shareToFriends(int id,String users) {
		HttpRequest httpRequest = new HttpRequest(this, new HttpRequestCallback<String>() {
			@Override
			public void onResult(String result) {
				if (result == null) {
					Toast.makeText(FriendListAcitity.this, "网络不稳定", 0).show();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resulecode = jsonObject.getInt("result");
						if (resulecode == 0) {
							Toast.makeText(FriendListAcitity.this, "分享成功！", 0).show();
							// The screen closes only on success; after a failure the selections
							// stay, so the user can try again.
							finish();
						} else {
							Toast.makeText(FriendListAcitity.this, "分享失败！", 0).show();
						}

					} catch (JSONException e) {
						// Parse errors here are only logged, with no message to the user, unlike
						// errors when loading the list.
						e.printStackTrace();
					}
				}

			}
		});
		String url = AppDef.HTTP_URL + "/BX/share";
		String param = "id=" + id + "&users=" + users;
		
		httpRequest.get(url, param, true);
	}
	
	
}
