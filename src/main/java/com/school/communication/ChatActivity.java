/*
 * Runs a single chat conversation screen. It reads the chat id, user id, peer name and icon, and
 * group flag from the launching Intent, then shows stored messages from MsgImpl in pages of 20.
 * The user can send text, emoji faces, photos and press-to-talk voice clips. Each outgoing item is
 * first inserted locally with MsgImpl.insert under a millisecond-timestamp message id, then handed
 * to the send queue or to SendImpl with that same id. A ContentObserver on the message provider
 * reloads the newest page on every change. Voice capture is coordinated through the static
 * RECODE_STATE, which the touch listener, a polling thread and two main-thread Handlers all share;
 * the recorder reports completion through onRecordStop.
 */
package com.school.communication;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zallevia.audiorecorder.Mp3Recorder;
import com.zallevia.audiorecorder.RecordStopListener;
import com.mc.huangjingcloud.Addpeople;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.utils.Album.PhotoUtil;
import com.mc.utils.Bitmap.BitmapCache;
import com.mc.utils.File.FileUtils;
import com.mc.utils.JazzyViewPager.JazzyViewPager;
import com.mc.utils.PageIndicator.CirclePageIndicator;
import com.mc.utils.Pullrefresh.PullToRefreshBase;
import com.mc.utils.Pullrefresh.PullToRefreshListView;
import com.mc.utils.System.DisplayMetricsInfo;
import com.mc.utils.System.TimeUtils;
import com.mc.utils.System.UriUtils;
import com.mc.utils.TextView.Marquee;
import com.school.communication.Adapter.ChatListAdapter;
import com.school.communication.Adapter.MainViewPagerAdapter;
import com.school.communication.Bean.ChatBean;
import com.school.communication.Bean.EnumUtils;
import com.school.communication.Bean.GroupListItemBean;
import com.school.communication.CppBean.CppSendMsgBean;
import com.school.communication.Dialog.BottomListPopup;
import com.school.communication.Dialog.RecordWarnDialog;
import com.school.communication.Impl.MsgImpl;
import com.school.communication.Queue.SendImpl;
import com.mc.utils.Bitmap.BitmapTools;
import com.school.communication.Utils.ParseSendUtils;
import com.school.communication.Utils.PathUtils;
import com.school.communication.Utils.StaticMember;
import com.school.communication.util.DataUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for every button, its own TextWatcher for the input box
 * (swapping the function and send buttons) and the RecordStopListener passed to each Mp3Recorder
 * it creates.
 */
public class ChatActivity extends Activity implements View.OnClickListener, TextWatcher, RecordStopListener {

	/**聊天列表**/
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Inner list of the pull-to-refresh view; the adapter is set on it, and it is scrolled after
	 * each reload.
	 */
	private ListView listView;
	private ChatListAdapter adapter;
	/**
	 * Backing list of the adapter, kept oldest-at-top: both update methods prepend beans at index
	 * 0, so it must be mutated in place and followed by notifyDataSetChanged.
	 */
	private List<ChatBean> slist;
	
	/**语音部分**/
	private ImageView voice_btn;
	private ImageView func_btn;
	private TextView send_btn;
	private ImageView pic_btn;
	/**
	 * True while the hold-to-talk button replaces the text box. It is toggled only by the
	 * voice_btn click, and initView reads it to choose which input is visible.
	 */
	private boolean isVoice = false;
	private EditText chat_txt_input;
	private Button chat_voice_input;
	/**
	 * Holds the thread started by mythread for the current recording; a new one is created on
	 * every press.
	 */
	private Thread recordThread;
	private static int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制  
	private static int MIX_TIME =1;   //最短录制时间，单位秒，0为无时间限制，建议设为1 
	private static int RECORD_NO = 0; // 不在录音  
	private static int RECORD_ING = 1; // 正在录音  
	private static int RECODE_ED = 2; // 完成录音  
	/**
	 * The state fields below are static, so they are shared by every ChatActivity instance rather
	 * than held per screen. RECODE_STATE moves from RECORD_NO to RECORD_ING on press, to RECODE_ED
	 * on release or timeout, and back to RECORD_NO only on failure or a too-short clip.
	 */
	private static int RECODE_STATE = 0; // 录音的状态  
	/**
	 * Seconds recorded so far, advanced by 0.2 per 200 ms tick of ImgThread and reset to zero at
	 * the start of each run.
	 */
	private static float recodeTime = 0.0f; // 录音的时间  
	/**
	 * Latest amplitude read from the recorder; setDialogImage maps it to one of 14 level images.
	 */
	private static double voiceValue = 0.0; // 麦克风获取的音量值  
	private RecordWarnDialog recordWarnDialog;
	private Dialog dialog;
	private ImageView dialog_img;
	private Mp3Recorder mr;
	private AnimationDrawable animationDrawable;
	private MediaPlayer mediaPlayer;
	private static boolean playState = false;
	/**
	 * Full path of the mp3 being recorded. The release handler reads it to send the clip or to
	 * delete a too-short file.
	 */
	private String voice_name = "error";
	
	/**表情部分**/
	private View face_view;
	private View func_view;
	private List<View> views;
	private MainViewPagerAdapter viewPagerAdapter;
	private CirclePageIndicator circlePageIndicator;//表情指示器
	
	/**ActionBar**/
	private ImageView btn_left;
	private ImageView main_img;
	private Button btn_right;
	private Marquee action_title;
	
	/**
	 * The "code" Intent extra. When it equals 1, onCreate skips marking messages read and the
	 * initial load.
	 */
	private int code;
	/**
	 * Conversation key used for every MsgImpl call. For groups, its last character is stripped and
	 * the rest parsed as the numeric group id.
	 */
	private String ChatID;
	private String UserID;
	private String OtherName;
	private String OtherIcon;
	private boolean isGroup = false;
	private int otherid = 0;
	
	private TextView abm_btn;
	private TextView cam_btn;
	
	/**
	 * Polling loop run on recordThread while RECODE_STATE is RECORD_ING. Every 200 ms it samples
	 * the amplitude and posts message 1 to redraw the level image. Once recodeTime reaches
	 * MAX_TIME (about 300 ticks for 60 s), it posts message 0 instead. The loop ends when the
	 * main-thread handler moves the state out of RECORD_ING.
	 */
	private Runnable ImgThread = new Runnable()  
    {  
  
        @Override  
        public void run()  
        {  
            recodeTime = 0.0f;  
            while (RECODE_STATE == RECORD_ING)  
            {  
                // MAX_TIME of 0 disables the limit, because the second condition then fails and
                // the loop only sleeps and samples.
                if (recodeTime >= MAX_TIME && MAX_TIME != 0)  
                {  
                    imgHandle.sendEmptyMessage(0);  
                }  
                else  
                {  
                    try  
                    {  
                        Thread.sleep(200);  
                        recodeTime += 0.2;  
                        // The state is re-checked after sleeping, because the user may have
                        // released the button during the 200 ms and the recorder must not be
                        // sampled after that.
                        if (RECODE_STATE == RECORD_ING)  
                        {  
                            voiceValue = mr.getAmplitude();  
                            imgHandle.sendEmptyMessage(1);  
                        }  
                    }  
                    catch (InterruptedException e)  
                    {  
                        e.printStackTrace();
                    }  
                }  
            }  
        }  
  
        // Created when the Runnable field is initialised with the activity, so its messages are
        // handled on the main thread, where the dialog and button may be touched.
        Handler imgHandle = new Handler()  
        {  
            @Override  
            public void handleMessage(Message msg)  
            {  
                switch (msg.what)  
                {  
                // 录音结束  
                case 0:  
                    // The guard keeps a timeout that races with a finger release from stopping the
                    // recorder twice: whichever runs first sets RECODE_ED.
                    if (RECODE_STATE == RECORD_ING)  
                    {  
                        RECODE_STATE = RECODE_ED;  
                        if (dialog.isShowing())  
                        {  
                            dialog.dismiss();  
                        }  
                        try  
                        {  
                        	mr.stopRecording(); 
                        }  
                        catch (IOException e)  
                        {  
                        	e.printStackTrace();
                            chat_voice_input.setText("按住 说话");  
                            // Only the failure path resets the label and state here. On success,
                            // the label is reset by the main handler after onRecordStop.
                            RECODE_STATE = RECORD_NO;  
                        }  
                    }  
                    break;  
                // 录音中  
                case 1:  
                    setDialogImage();  
                    break;  
  
                default:  
                    break;  
                }  
            }  
        };  
    }; 
    
	/**
	 * Popup entries, in the same order as the positions handled in onItemClicked: 0 members, 1
	 * clear history, 2 full history, 3 add member, and 4 (cancel) does nothing.
	 */
	private String[] strings = {"查看群成员","清除聊天记录","查看全部聊天记录","添加成员","取消"};
	//Action的弹出框
	private BottomListPopup popup;
	
	/**初始化ActionBar**/
	private void initActionBar()
	{
		// Binds the title bar. Must run after getIntentData, because it reads isGroup and
		// OtherName.
		btn_left=(ImageView) findViewById(R.id.main_left);
		btn_right=(Button) findViewById(R.id.main_right);
		main_img=(ImageView) findViewById(R.id.main_img);
		action_title=(Marquee) findViewById(R.id.main_title);
		
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		main_img.setOnClickListener(this);
	
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.INVISIBLE);
		
		// The "more" icon opening the group popup is shown only in group chats, which is what lets
		// the popup code treat ChatID as a group key.
		main_img.setVisibility(isGroup?View.VISIBLE:View.INVISIBLE);
		main_img.setBackgroundResource(R.drawable.sc_icon_more);
		action_title.setText(OtherName);
		
		
	}
	
	/**初始化dialog**/
	void initToast() {
		// The warning dialog is built once here and reused each time a recording is too short;
		// onDestroy dismisses it.
		recordWarnDialog = new RecordWarnDialog(ChatActivity.this);
	}
	
	/**初始化语音和文字输入的界面**/
	private void initView()
	{
		// Binds the input bar, hides both bottom panels and picks text or voice input from isVoice
		// before wiring the input events.
		voice_btn = (ImageView) findViewById(R.id.voice_btn);
		func_btn = (ImageView) findViewById(R.id.func_btn);
		send_btn = (TextView) findViewById(R.id.send_btn);
		pic_btn = (ImageView) findViewById(R.id.pic_btn);
		face_view = findViewById(R.id.face_view);
		func_view = findViewById(R.id.func_view);
		
		voice_btn.setOnClickListener(this);
		func_btn.setOnClickListener(this);
		send_btn.setOnClickListener(this);
		pic_btn.setOnClickListener(this);
		
		face_view.setVisibility(View.GONE);
		func_view.setVisibility(View.GONE);
		
		chat_txt_input = (EditText) findViewById(R.id.chat_txt_input);
		chat_voice_input = (Button) findViewById(R.id.chat_voice_input);
		if(isVoice)
		{
			chat_txt_input.setVisibility(View.GONE);
			chat_voice_input.setVisibility(View.VISIBLE);
		}
		else
		{
			chat_voice_input.setVisibility(View.GONE);
			chat_txt_input.setVisibility(View.VISIBLE);
		}
		
		initVoiceBtnEvent();
		
		initTextBtnEvent();
	}
	
	/**初始化语音发送按钮**/
	private void initVoiceBtnEvent()
	{
		// Press-to-talk. ACTION_DOWN starts a new recorder file, the level dialog and the polling
		// thread. ACTION_UP stops the recorder, which later triggers onRecordStop. Returning false
		// lets the button keep its normal touch handling.
		chat_voice_input.setOnTouchListener(new View.OnTouchListener()
	     {
	         @Override
	         public boolean onTouch(View v, MotionEvent event)
	         {
	             switch (event.getAction())
	             {
	             // 按下开始录音  
	             case MotionEvent.ACTION_DOWN:  
	                 // A second DOWN while already recording is ignored, so only one recorder and
	                 // thread run at a time.
	                 if (RECODE_STATE != RECORD_ING)  
	                 {  
	                     chat_voice_input.setText("松开 结束");  
	                     // The file name is the user's voice folder plus the current millis plus
	                     // ".mp3", for example <folder>1700000000000.mp3, so each press writes a
	                     // new file.
	                     voice_name = PathUtils.getUserVoicePath(MainApp.theApp.loginUtils.getAccount())+System.currentTimeMillis()+".mp3";
	                     Log.i("wg",voice_name+"：地址");
	                     mr = new Mp3Recorder(voice_name,ChatActivity.this);
	                     // The state is set to RECORD_ING before starting so that the polling
	                     // thread launched by mythread enters its loop.
	                     RECODE_STATE = RECORD_ING;  
	                     showVoiceDialog(); 
	                     try {
							mr.startRecording();
							mythread(); // 音量图与最长录音时间
						} catch (Exception e) {
							e.printStackTrace();
							RECODE_STATE = RECORD_NO;
							if (dialog.isShowing())
							{
								dialog.dismiss();
							}
							chat_voice_input.setText("按住 说话");
							Toast.makeText(ChatActivity.this, "录音失败", Toast.LENGTH_SHORT).show();
						}  
	                     
	                 }  
	                 break;  
	             // 松开结束录音  
	             case MotionEvent.ACTION_UP:  
	                 // Release only acts if a recording is active; after a timeout has already set
	                 // RECODE_ED, this branch is skipped.
	                 if (RECODE_STATE == RECORD_ING)  
	                 {  
	                     RECODE_STATE = RECODE_ED;  
	                     Log.i("wg","qi");
	                     if (dialog.isShowing())  
	                     {  
	                         dialog.dismiss();  
	                         if(animationDrawable.isRunning())
	                         {
	                        	 animationDrawable.stop(); 
	                         }
	                         
	                     }  
	                    
				       try  
	                     {  
				    	   Log.i("wg","qi2");
	                     	mr.stopRecording();  
	                     }  
	                     catch (Exception e)  
	                     {  
	                    	e.printStackTrace();  
	                        chat_voice_input.setText("按住 说话");  
	                        RECODE_STATE = RECORD_NO;  
	                     }  
	                 }  
	                 break;  
	             default:  
	                 break;  
	             }  
	             return false;
	         }  
	     });  
		
	}
	
	/**初始化文字输入框**/
	private void initTextBtnEvent()
	{
		// Touching the text box closes the face and function panels. Returning false lets the
		// EditText still take focus and show the keyboard.
		chat_txt_input.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				func_view.setVisibility(View.GONE);
				face_view.setVisibility(View.GONE);
				return false;
			}
		});
		chat_txt_input.addTextChangedListener(this);
	}
	
	/**初始化聊天列表**/
	private void initListView()
	{
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.chat_list);
		// Pulling down waits one second, then closes the refresh indicator and prepends the next
		// older page through updateMoreList.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		 {

	            @Override
	            public void onRefresh(PullToRefreshBase<ListView> refreshView)
	            {
	                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
	                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	                Handler handle = new Handler();
	                Runnable runnable = new Runnable()
	                {
	                    public void run()
	                    {
	                    	pullToRefreshListView.onRefreshComplete();
	                    	updateMoreList();
	                    }
	                };
	                
	                handle.postDelayed(runnable, 1000);
	            }
	        });
		slist = new ArrayList<ChatBean>();
		listView = pullToRefreshListView.getRefreshableView();
		adapter = new ChatListAdapter(this, ChatActivity.this, slist);
		listView.setAdapter(adapter);
	}
	
	/**初始化表情ViewPager**/
	private void initFaceLayout(){
		// Builds six emoji pages in a swipeable pager tied to a dot indicator.
		JazzyViewPager jazzyViewPager;
		jazzyViewPager = (JazzyViewPager) findViewById(R.id.face_view_pager);
		jazzyViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
		jazzyViewPager.setPageMargin(30);
		views = new ArrayList<View>();
		// Six pages of up to 19 faces cover indexes 0 to 99: pages 0 to 4 hold 19 each and page 5
		// holds 95 to 99.
		for (int i = 0; i < 6; i++) {
			views.add(addGridView(i));
		}
		viewPagerAdapter = new MainViewPagerAdapter(views);
		jazzyViewPager.setAdapter(viewPagerAdapter);
		//指示器
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		circlePageIndicator.setViewPager(jazzyViewPager);
		circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			/** 页卡滑动，手指离开屏幕 */
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			/** 滑动的时候 */
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			/** 当前页面切换的时候回调的方法 **/
			@Override
			public void onPageSelected(int arg0) {
			}

		});
	}
	
	/**页数**/
	private int curPage = 0;
	/** 图片gridview **/
	private View addGridView(final int i) {
		// Builds one emoji grid page. Each cell maps "img" to a drawable id and "id" to the face's
		// text from R.array.face, which therefore needs at least 100 entries.
		String[] face_string = getResources().getStringArray(R.array.face);
		View view = getLayoutInflater().inflate(R.layout.face_view_pager_item_layout, null);
		GridView gView1 = (GridView) view.findViewById(R.id.grid);
		final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		// For page i, j runs from i*19 up to but not including min((i+1)*19, 100). Resource names
		// are zero-padded to three digits, for example j=7 gives "f007" and j=42 gives "f042".
		for (int j = i * 19; j < (i + 1) * 19 && j < 100; j++) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (j < 10)
				map.put("img", DataUtils.getIdWithResName("f00" + j));
			else if (j >= 10 && j < 100)
				map.put("img", DataUtils.getIdWithResName("f0" + j));
			else
				map.put("img", DataUtils.getIdWithResName("f" + j));
			map.put("id", face_string[j]);
			data.add(map);
		}
		//每页最后一项为删除按钮
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.sc_icon_face_delete);
		map.put("id", "/s_");
		data.add(map);
		SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.face_grid_item_layout, new String[] { "img" },
				new int[] { R.id.face_img });
		gView1.setAdapter(sAdapter);
		gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The appended delete cell is always the last item, so its position equals
				// data.size()-1; it is handled by simulating a DEL key press on the input.
				if (position == data.size()-1) {
					KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
					chat_txt_input.onKeyDown(KeyEvent.KEYCODE_DEL, event);
				} else {
					Drawable d = getResources().getDrawable((Integer) data.get(position).get("img"));
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					//使用ImageSpan对象替换face
					ImageSpan span = new ImageSpan(d);
					String faceId = (String) data.get(position).get("id");
					SpannableString ss = new SpannableString(faceId);
					ss.setSpan(span, 0, faceId.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					//编辑框设置数据
					int index = chat_txt_input.getSelectionStart();
					Editable editable = chat_txt_input.getEditableText();
					// When there is no cursor (negative) or the cursor is at the end, the face is
					// appended; otherwise it is inserted at the cursor.
					if (index < 0 || index >= editable.length()) {
						editable.append(ss);
					}else {
						editable.insert(index, ss);
					}
				}
			}
		});
		return view;
	}
	
	private void initFuncView()
	{
		abm_btn=(TextView) this.findViewById(R.id.abm_btn);
		cam_btn=(TextView) this.findViewById(R.id.cam_btn);
		abm_btn.setOnClickListener(this);
		cam_btn.setOnClickListener(this);
	}
	
	/**
	 * Watches the message provider URI, including its descendants. The observer's Handler is
	 * created here on the main thread, so onChange can touch the list directly.
	 */
	private void initMsgSQLListener()
	{
		ContentResolver cr = getContentResolver();
		Uri ui = Uri.parse("content://com.school.communication.Utils.MsgContentProvider");
		cr.registerContentObserver(ui, true, observer = new PersonObserver(new Handler()));
	}

	private PersonObserver observer;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Registers the activity with the app object and sets the shared code flag to 1 for as
		// long as this screen lives; onDestroy sets it back to 0.
		MainApp.theApp.addActivity(this);
		
		setContentView(R.layout.sc_chat_layout);
		
		MainApp.theApp.code=1;
		
		// Intent data must be read first, because the following init calls depend on isGroup,
		// OtherName and ChatID.
		getIntentData();
		
		initActionBar();
		
		initToast();
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		initView();
		
		initListView();
		
		initFaceLayout();
		
		initFuncView();
		
		initMsgSQLListener();
		
		// Without both a chat id and a user id the screen closes at once. With code 1, the list
		// stays empty until the content observer triggers updateList.
		if (!TextUtils.isEmpty(ChatID) && !TextUtils.isEmpty(UserID))
		{
			if (code != 1)
			{
				MsgImpl.updateRead(this, ChatID);
				updateList();
			}
		}
		else
		{
			finish();
		}
		
	}
	
	/**初始化传递的参数**/
	private void getIntentData()
	{
		code=getIntent().getIntExtra("code", 0);
		ChatID=getIntent().getStringExtra("ChatID");
		UserID=getIntent().getStringExtra("UserID");
		OtherName=getIntent().getStringExtra("OtherName");
		OtherIcon=getIntent().getStringExtra("OtherIcon");
		isGroup=getIntent().getBooleanExtra("isGroup", false);
	}
	
	/**外部引起消息更新**/
	private void updateList()
	{
		curPage = 0;
		List<ChatBean> blist = MsgImpl.query(this, ChatID, curPage + 1, 20);
		if (blist != null && blist.size() > 0)
		{
			slist.clear();
			for (ChatBean bean : blist)
			{
				slist.add(0, bean);
				Log.i("wg","isgroup"+bean.getGroup());
			}
		}
		else
		{
			slist.clear();
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(listView.getCount() - 1);
	}

	/**刷新消息**/
	private void updateMoreList()
	{
		curPage++;
		List<ChatBean> blist = MsgImpl.query(this, ChatID, curPage + 1, 20);
		if (blist != null && blist.size() != 0)
		{
			for (ChatBean bean : blist)
			{
				slist.add(0, bean);
			}
			adapter.notifyDataSetChanged();
			listView.setSelection(blist.size());
		}
		else
		{
			curPage--;
		}
	}

	@Override
	public void onClick(View v)
	{
		
		// Dispatches every click target registered by the init methods: media pickers, input mode
		// toggles, panels, send, back, and the group popup.
		switch (v.getId())
		{
		case R.id.abm_btn:
			getBitmapFromAbm();
			break;
		case R.id.cam_btn:
			getBitmapFromCam();
			break;
		case R.id.voice_btn:
			if (isVoice)
			{
				isVoice = false;
				voice_btn.setBackgroundResource(R.drawable.sc_icon_voice_btn);
				chat_voice_input.setVisibility(View.GONE);
				chat_txt_input.setVisibility(View.VISIBLE);
				face_view.setVisibility(View.GONE);
				func_view.setVisibility(View.GONE);
				// Voice mode hid both func_btn and send_btn, so the text watcher logic is re-run
				// to restore whichever one fits the current text.
				afterTextChanged(chat_txt_input.getText());
				pic_btn.setVisibility(View.VISIBLE);
			}
			else
			{
				isVoice = true;
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				// Hides the keyboard using the focused view's window token before swapping to the
				// hold-to-talk button.
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				voice_btn.setBackgroundResource(R.drawable.sc_icon_keyword_btn);
				chat_txt_input.setVisibility(View.GONE);
				chat_voice_input.setVisibility(View.VISIBLE);
				face_view.setVisibility(View.GONE);
				func_view.setVisibility(View.GONE);
				func_btn.setVisibility(View.GONE);
				send_btn.setVisibility(View.GONE);
				pic_btn.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.func_btn:
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			face_view.setVisibility(View.GONE);
			// The function and face panels are mutually exclusive: opening either one first hides
			// the other.
			if(func_view.getVisibility() == View.VISIBLE)
			{
				func_view.setVisibility(View.GONE);
			}
			else 
			{
				func_view.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.pic_btn:
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			func_view.setVisibility(View.GONE);
			if(face_view.getVisibility() == View.VISIBLE)
			{
				face_view.setVisibility(View.GONE);
			}
			else 
			{
				face_view.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_btn:
			// Text longer than 400 characters is rejected before anything is stored or queued.
			if(chat_txt_input.getText().toString().length()>400)
			{
				Toast.makeText(this, "您输入的内容过长", Toast.LENGTH_SHORT).show();
				return ;
			}
			// One timestamp serves as the message id for both the local record and the outgoing
			// packet, so the two can be matched later.
			long Msgid = System.currentTimeMillis();
			MsgImpl.insert(ChatActivity.this,
					createChatBean(Msgid,
									  TimeUtils.getFormatNowDate() + "",
									  chat_txt_input.getText().toString(), "",
									  StaticMember.chat_my,
									  StaticMember.chat_txt));
			
			
			CppSendMsgBean sendMsgBean = new CppSendMsgBean();
			sendMsgBean.set_idx(MainApp.theApp.loginUtils.getId());
			sendMsgBean.set_date(TimeUtils.getFormatNowDate() + "");
			sendMsgBean.setMsgid(Msgid);
			if(isGroup)
			{
				sendMsgBean.set_targetType(EnumUtils.eXiaoXinChatType.eXXCT_GROUP.get_id());
			}else
			{
				sendMsgBean.set_targetType(EnumUtils.eXiaoXinChatType.eXXCT_SINGLE.get_id());
			}
			// The target index is the group id (ChatID minus its last character) for groups and
			// the whole ChatID otherwise. Both must parse as integers, or Integer.valueOf throws
			// NumberFormatException.
			sendMsgBean.set_targetIdx(isGroup?Integer.valueOf(this.ChatID.substring(0, this.ChatID.length()-1)):Integer.valueOf(this.ChatID));
			sendMsgBean.set_contentType(EnumUtils.eXiaoXinChatContentType.eXXCCT_TEXT.get_id());
			sendMsgBean.set_content(chat_txt_input.getText().toString());
			sendMsgBean.set_messageType(EnumUtils.eXiaoXinChatMessageType.eMT_CHATRECORD.get_id());
			sendMsgBean.set_fileLength(1);
			sendMsgBean.set_fileformat("jpg");
			sendMsgBean.set_name(MainApp.theApp.mLoginUtils.getUserName());
			
			
			// Queues the serialized packet on the app-wide send queue under the chat category and
			// chat-request command ids.
			MainApp.theApp.sendQueue.addMsg(MainApp.theApp,
					EnumUtils.Category.NM_CHAT.get_id(),
					EnumUtils.NM_CHAT_SERVER.NM_CHAT_CHAT_REQ.get_id(),
					ParseSendUtils.getSendByte(sendMsgBean), null);

			// Clearing the box fires afterTextChanged, which swaps the send button back to the
			// function button.
			chat_txt_input.setText("");
			
			break;
		case R.id.main_left:
			finish();
			break;
		case R.id.main_right:
			
			Intent  intent=new Intent();
			intent.setClass(this,	GroupDirectoryActivity.class);
			
			startActivity(intent);
			
			break;
		case R.id.main_img:
			
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(  
					v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The popup is built once and reused; later clicks only refresh its entries with
			// popup.update before showing it again.
			if(popup==null)
			{
				getGroupListItemBean(Integer.valueOf(this.ChatID.substring(0, this.ChatID.length()-1)));
				
				popup=new BottomListPopup(ChatActivity.this, strings) {
					@Override
					protected void onItemClicked(int position) {
						// Position -1 and position 4 (cancel) fall through without action.
						if (position != -1) {
							if(position==0)
							{
								Intent  intent=new Intent();
								intent.setClass(ChatActivity.this,	GroupDirectoryActivity.class);
								intent.putExtra("groupId",ChatActivity.this.ChatID.substring(0, ChatActivity.this.ChatID.length()-1));
								Log.i("wg",ChatActivity.this.ChatID.substring(0, ChatActivity.this.ChatID.length()-1)+"传组ID");
								ChatActivity.this.startActivity(intent);
							}
							else if(position==1)
							{
								if(isGroup)
								{
									MsgImpl.delete(ChatActivity.this, ChatActivity.this.ChatID);
								}
								else
								{
									MsgImpl.delete(ChatActivity.this, ChatActivity.this.ChatID);
								}
							}
							else if(position==2)
							{
								Intent  intent=new Intent();
								intent.setClass(ChatActivity.this,	MasActivity.class);
								intent.putExtra("groupId",ChatActivity.this.ChatID.substring(0, ChatActivity.this.ChatID.length()-1));
								intent.putExtra("OtherName",OtherName);
								ChatActivity.this.startActivity(intent);
							}
							else if(position==3)
							{
								Intent intent=new Intent();
								intent.setClass(ChatActivity.this,	Addpeople.class);
								intent.putExtra("groupId",ChatActivity.this.ChatID.substring(0, ChatActivity.this.ChatID.length()-1));
								intent.putExtra("code",1);
								ChatActivity.this.startActivity(intent);
							}
						}
					}
				};
				
			}
			else
			{
				GroupListItemBean groupListItemBean=getGroupListItemBean(Integer.valueOf(this.ChatID.substring(0, this.ChatID.length()-1)));
				if(groupListItemBean!=null)
				{
					groupListItemBean.get_shieldClass();
				}
				popup.update(strings);
			}
			
			popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		}
	}
	
	/**
	 * Builds the local record of an outgoing message: it is marked read, send "0", owned by the
	 * logged-in user id, and tagged 1 or 0 for group. The stored method is the method parameter,
	 * set by the last setMethod call.
	 */
	private ChatBean createChatBean(long msgid, String date, String txt,
			String url, int type, int method)
	{
		ChatBean chatBean = new ChatBean();
		chatBean.setId(ChatID);
		Log.i("wg", ChatID+"聊天的对象");
		chatBean.setMethod(StaticMember.chat_txt);
		chatBean.setMsgid(msgid + "");
		chatBean.setSend("0");
		chatBean.setSize("1");
		chatBean.setOther_icon(OtherIcon);
		chatBean.setOther_name(OtherName);
		chatBean.setSubContent(url);
		chatBean.setUserid(MainApp.theApp.loginUtils.getId() + "");
		chatBean.setRead("1");
		chatBean.setTime(date);
		chatBean.setContent(txt);
		chatBean.setType(type);
		chatBean.setMethod(method);
		chatBean.setGroup(isGroup?1:0);
		return chatBean;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}

	/**
	 * Shows the send button only while the box holds text; an empty box shows the function button
	 * instead.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		if(TextUtils.isEmpty(chat_txt_input.getText().toString()))
		{
			func_btn.setVisibility(View.VISIBLE);
			send_btn.setVisibility(View.GONE);
		}
		else
		{
			func_btn.setVisibility(View.GONE);
			send_btn.setVisibility(View.VISIBLE);
		}
	}
	
	private String imgPath;
	/**
	 * 从摄像头获取图片
	 */
	private void getBitmapFromCam() {
		// Camera capture always targets the same "default" file in the image cache, so each new
		// photo overwrites the previous one. The folder and file are created first so the camera
		// has somewhere to write.
		File dirFile = new File(PathUtils.getImageCachePath());
		if(!dirFile.exists()){
              dirFile.mkdirs();
		}
		
		imgPath=PathUtils.getImageCachePath()+"default";
		
		File mImageFile = new File(imgPath);
		if(!mImageFile.exists())
		{
			try
			{
				mImageFile.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		Uri mImageFileUri = Uri.fromFile(mImageFile);
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageFileUri);
		// Request code 0 marks camera results in onActivityResult; the album uses 1 and the image
		// editor uses 2.
		startActivityForResult(intent, 0);
	}
	
	/**
	 * 从相册中获取图片
	 * */
	private void getBitmapFromAbm() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 1);
	}

	/**
	 * Both capture paths send their image path to ImageFilterActivity under request code 2. Its
	 * result is decoded at screen size, saved, stored locally and sent. resultCode -1 is
	 * Activity.RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 0) {
			if (resultCode == -1) {
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(this,"SD不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				//开启图形编辑
				Intent	 intent=new Intent();
				intent.setClass(this, ImageFilterActivity.class);
				// The camera wrote to the EXTRA_OUTPUT file, so the path is rebuilt from the same
				// "default" name instead of being read from the result Intent.
				intent.putExtra("path",PathUtils.getImageCachePath()+"default");
				startActivityForResult(intent, 2);		
			} else {
				Toast.makeText(this,"取消上传", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 1) {
			if (resultCode == -1) {
				if (!FileUtils.hasSDCard()) {
					Toast.makeText(this,"SD不可用", Toast.LENGTH_SHORT).show();
					return;
				}
				if (data == null) {
					Toast.makeText(this,"取消上传" , Toast.LENGTH_SHORT).show();
				} else {
					Uri uri = data.getData();
					//开启图形编辑
					Intent	 intent=new Intent();
					intent.setClass(this, ImageFilterActivity.class);
					intent.putExtra("path",UriUtils.UriToPath(this, uri));
					startActivityForResult(intent, 2);
					
				}
			} else {
				Toast.makeText(this,"取消上传" , Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestCode==2)
		{
			if(resultCode==-1)
			{
				if(data==null)
				{
					Toast.makeText(this,"取消上传" , Toast.LENGTH_SHORT).show();
				}
				else
				{
					String path=data.getStringExtra("path");
					DisplayMetricsInfo dm=new DisplayMetricsInfo(this);
					// Decodes the edited image bounded by the screen's width and height. If
					// decoding returns null, nothing is stored or sent.
					Bitmap bitmap=PhotoUtil.createBitmap(path, dm.getWidth(), dm.getHeight());
					if(bitmap!=null)
					{
						// The timestamp name is stored as both content and subContent. The file
						// sent is the user's image folder plus BitmapCache's 800x600 save name for
						// it. Msgid comes from a second clock read, so it can differ from name.
						String name=System.currentTimeMillis()+"";
						if(BitmapTools.saveImage(bitmap, MainApp.theApp.loginUtils.getAccount(), name))
						{
							long Msgid = System.currentTimeMillis();
							//更新数据
							MsgImpl.insert(ChatActivity.this,
									createChatBean(Msgid,
													TimeUtils.getFormatNowDate() + "",
													name, name,
													StaticMember.chat_my,
													StaticMember.chat_img));
							
							//发送图片
							SendImpl sendImpl=new SendImpl();
							sendImpl.doChatImgPacket(Msgid, PathUtils.getUserImgPath(MainApp.theApp.loginUtils.getAccount())+BitmapCache.getSaveName(name, 800,600), MainApp.theApp.loginUtils.getId(),isGroup?Integer.valueOf(ChatID.substring(0, ChatID.length()-1)):Integer.valueOf(ChatID), isGroup);
						}
					}
				}
				
			}
		}
	}
	
	/**
	 * Undoes onCreate's side effects: clears the shared code flag, unregisters the provider
	 * observer and closes the warning dialog.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		MainApp.theApp.code=0;
		ContentResolver cr = getContentResolver();
		cr.unregisterContentObserver(observer);
		recordWarnDialog.dismiss();
	}
	
	private class PersonObserver extends ContentObserver
	{
		public PersonObserver(Handler handler)
		{
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			// Any change under the watched URI reloads only the newest page, which also resets
			// curPage to 0.
			updateList();
		}
	}
	
	/**
	 * Builds a fresh full-screen, title-less level dialog on every press. Its image's background
	 * is a looping frame animation, started after show(); setDialogImage changes the image drawn
	 * over that background.
	 */
	void showVoiceDialog()  
    {  
        dialog = new Dialog(ChatActivity.this, R.style.DialogStyle);  
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        dialog.setContentView(R.layout.my_dialog);  
        dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);  
        dialog.show(); 
        animationDrawable=(AnimationDrawable) dialog_img.getBackground();
        animationDrawable.setOneShot(false);
        if(!animationDrawable.isRunning())
        {
        	animationDrawable.start();
        }

    }
	
	
	void showWarnToast()  
    {  
       
       recordWarnDialog.show();
    }  

    void mythread()  
    {  
        recordThread = new Thread(ImgThread);  
        recordThread.start();  
    }  
  
    /**
     * Maps amplitude to one of 14 images. Values below 1800 give 01 and 1800 to 1999 give 02; from
     * 2000 each band is 300 wide, for example 2450 falls in 2300 to 2599 and gives 04. Values of
     * 5300 and above give 14.
     */
    void setDialogImage()  
    {  
       if (voiceValue < 1800)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_01);  
        }  
        else if (voiceValue >= 1800 && voiceValue < 2000)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_02);  
        }  
        else if (voiceValue >= 2000 && voiceValue < 2300)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_03);  
        }  
        else if (voiceValue >= 2300 && voiceValue < 2600)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_04);  
        }  
        else if (voiceValue >= 2600 && voiceValue < 2900)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_05);  
        }  
        else if (voiceValue >= 2900 && voiceValue < 3200)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_06);  
        }  
        else if (voiceValue >= 3200 && voiceValue < 3500)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_07);  
        }  
        else if (voiceValue >= 3500 && voiceValue < 3800)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_08);  
        }  
        else if (voiceValue >= 3800 && voiceValue < 4100)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_09);  
        }  
        else if (voiceValue >= 4100 && voiceValue < 4400)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_10);  
        }  
        else if (voiceValue >= 4400 && voiceValue < 4700)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_11);  
        }
        else if (voiceValue >= 4700 && voiceValue < 5000)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_12);  
        }  
        else if (voiceValue >= 5000 && voiceValue < 5300)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_13);  
        }  
        else if (voiceValue >= 5300)  
        {  
            dialog_img.setImageResource(R.drawable.record_animate_14);  
        }  

    }
	/**
	 * Runs on the main thread after the recorder stops. Clips shorter than MIX_TIME by
	 * mr.getTime() are deleted with a warning and the state resets. Longer clips are stored with
	 * the file path as content and the duration as subContent, then sent with doChatVoicePacket.
	 * On the send path RECODE_STATE stays RECODE_ED, which still lets the next press start, since
	 * ACTION_DOWN only rejects RECORD_ING.
	 */
	final Handler handler=new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
	        voiceValue = 0.0; 
			if (mr.getTime() < MIX_TIME )  
            {  
                showWarnToast();  
                File file=new File(voice_name);
                if (file.exists())  
                {  
                    file.delete();  
                }  
                chat_voice_input.setText("按住 说话");  
                RECODE_STATE = RECORD_NO;
            }
			else
			{
				Log.i("wg", "到了");
				long Msgid = System.currentTimeMillis();
				MsgImpl.insert(ChatActivity.this,
						createChatBean(Msgid,
										  TimeUtils.getFormatNowDate() + "",
										  voice_name,
										  mr.getTime()+"",
										  StaticMember.chat_my,
										  StaticMember.chat_voice));
				SendImpl sendImpl=new SendImpl();
				Log.i("wg", voice_name+"声音");
				sendImpl.doChatVoicePacket(Msgid, 
										   voice_name,
						                   MainApp.theApp.loginUtils.getId(),
						                   isGroup?Integer.valueOf(ChatID.substring(0, ChatID.length()-1)):Integer.valueOf(ChatID), 
					                       isGroup);
				chat_voice_input.setText("按住 说话");  
			}
		}
	};
	
	 @Override  
	 public void onRecordStop()  
	 {  
		 // Called by the recorder; posting to handler moves the follow-up work onto the main
		 // thread, where views and MsgImpl are used.
		 handler.sendEmptyMessage(0);
	 } 
	
	 /**
	  * Linear scan of the app's group list by id. Returns the last bean whose id matches, or null
	  * when none does.
	  */
	 private GroupListItemBean getGroupListItemBean(int id) {
			GroupListItemBean res = null;
			for (GroupListItemBean b : MainApp.theApp.groupBeans) {
				if (b.get_group_id() == id) {
					res = b;
				}
			}
			return res;
		}

}
