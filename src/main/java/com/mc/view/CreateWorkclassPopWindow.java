/*
 * Shows a bottom popup form for creating a group from a name and a color swatch. The constructor
 * builds one EmergencyBean per swatch, and the grid lets the user select one. The finish button
 * validates the form, URL-encodes the name and calls addGroup, which sends a GET to
 * /group/addGroup. On result code 0 the popup closes and the OnRefreshList listener is told to
 * reload. loginType chooses both the labels shown and whether the id is sent as userId or
 * managerId.
 */
package com.mc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mc.bean.EmergencyBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.util.AppDef;
import com.mc.util.StaticMember;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkclassPopWindow implements PopupWindow.OnDismissListener,View.OnClickListener{

	private Context context;
	private View view;
	private PopupWindow popupWindow;
	private ImageView iv_left;
	private TextView tv_right;
	private TextView main_title;
	private EditText et_title;
	private GridView gv_flag;
	private TextView tv_shiwu;
	private TextView tv_biaoshi;
	/**
	 * Grid model; the selection lives in each bean's select flag and is mirrored by curSelect.
	 */
	private List<EmergencyBean> classList;
	private MyAdapter adapter;
	private OnRefreshList mOnRefreshList;

	private String curTitle = "";
	/**
	 * -1 means no swatch is picked. The index also selects the RGBColor entry sent to the server,
	 * so RGBColor must have at least as many entries as the grid.
	 */
	private int curSelect = -1;
	public CreateWorkclassPopWindow(Context context){
		this.context = context;
		classList = new ArrayList<EmergencyBean>();
		// Takes every ColorPic entry except the last, e.g. nine icons give eight swatches.
		for(int i = 0;i<StaticMember.ColorPic.length-1; i++){
			EmergencyBean bean = new EmergencyBean();
			bean.setIcon(StaticMember.ColorPic[i]);
			classList.add(bean);
		}
		view = LayoutInflater.from(context).inflate(R.layout.pop_create_workclass_layout, null);
		initView(view);
		popupWindow = new PopupWindow(view,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style); 
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE)); 
		popupWindow.setOnDismissListener(this);
	}
	
	private void initView(View view){
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		tv_right = (TextView) view.findViewById(R.id.tv_right);
		main_title = (TextView) view.findViewById(R.id.main_title);
		tv_biaoshi = (TextView) view.findViewById(R.id.tv_biaoshi);
		// loginType 2 switches the labels from event wording to government-affairs wording; other
		// values keep the event labels.
		if(MainApp.theApp.loginType == 2){
			main_title.setText("政务名称");
		}else{
			main_title.setText("事件名称");
		}
		tv_right.setText("完成");
		tv_right.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		et_title = (EditText) view.findViewById(R.id.et_title);
		gv_flag = (GridView) view.findViewById(R.id.gv_flag);
		tv_shiwu = (TextView) view.findViewById(R.id.tv_shiwu);
		if(MainApp.theApp.loginType == 2){
			tv_shiwu.setText("请输入政务名称");
			tv_biaoshi.setText("请选择政务颜色标识");
			et_title.setHint("请输入政务的名称");
		}
		
		adapter = new MyAdapter(context);
		gv_flag.setAdapter(adapter);
		gv_flag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int Position,
					long id) {
				// Clears every bean before marking the tapped one, keeping exactly one selected.
				for(EmergencyBean bean:classList){
					bean.setSelect(false);
				}
				classList.get(Position).setSelect(true);
				adapter.notifyDataSetChanged();
				curSelect = Position;
			}
		});
	}
	
	@Override
	public void onDismiss() {
	}
	
	public void showAsDropDown(View v){
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}
	
	public void dissmiss(){
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			dissmiss();
			break;
		case R.id.tv_right:
			// The name is checked before the swatch, and either gap shows a toast and keeps the
			// popup open.
			curTitle = et_title.getText().toString().trim();
			if(TextUtils.isEmpty(curTitle)){
				Toast.makeText(context, "请输入名称", Toast.LENGTH_SHORT).show();
				return;
			}else if(curSelect==-1){
				Toast.makeText(context, "请选择颜色标识", Toast.LENGTH_SHORT).show();
				return;
			}else{
				try {
					// The name is percent-encoded for the query string; if UTF-8 were unsupported,
					// the raw trimmed text would be sent. curTitle keeps the encoded form
					// afterwards.
					curTitle = URLEncoder.encode(curTitle, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				addGroup(curTitle, StaticMember.RGBColor[curSelect], MainApp.theApp.userid);
			}
			break;

		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter{
        private Context context;
        private LayoutInflater mInflater;

        public MyAdapter(Context context){
        	this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

		@Override
		public int getCount() {
			return classList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; getView reads classList directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is discarded, so no recycled
			// view can carry a stale checkmark. Only the selected bean's swatch gets the tick
			// image.
			convertView = mInflater.inflate(R.layout.work_class_grid_item, null);
			ImageView iv_class = (ImageView) convertView.findViewById(R.id.iv_class);
			iv_class.setBackgroundResource(classList.get(position).getIcon());
			if(classList.get(position).isSelect()){
				iv_class.setImageResource(R.drawable.gouxuan_icon);
			}
			return convertView;
		}
	}
	
	public void setOnRefreshList(OnRefreshList l){
		mOnRefreshList = l;
	}
	
	public interface OnRefreshList{
		public void refreshList();
	}
	
	private void addGroup(String title,String color, String id){
		HttpRequest httpRequest = new HttpRequest(context, new HttpRequestCallback<String>() {
			
			@Override
			public void onResult(String result) {
				// A null result is treated as a network failure. A body without an integer result
				// field throws JSONException and is reported as a failed creation.
				if(result==null){
					Toast.makeText(context, "网络不稳定！", Toast.LENGTH_SHORT).show();
				}else{
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resulecode = jsonObject.getInt("result");
						if(resulecode==0){
							Toast.makeText(context, "新建成功", Toast.LENGTH_SHORT).show();
							dissmiss();
							if(mOnRefreshList!=null){
								mOnRefreshList.refreshList();
							}
						}else{
							Toast.makeText(context, "新建失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context, "新建失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// loginType 0 and 1 send the id as userId and 2 sends it as managerId. Any other value
		// sends no request, so the callback never runs.
		if(MainApp.theApp.loginType == 0 || MainApp.theApp.loginType == 1){
			httpRequest.get(AppDef.HTTP_URL + "/group/addGroup", "title="+title+"&color="+color+"&userId="+id, true);
		}else if(MainApp.theApp.loginType == 2){
			httpRequest.get(AppDef.HTTP_URL + "/group/addGroup", "title="+title+"&color="+color+"&managerId="+id, true);
		}
	}
}
