/*
 * Shows the signed-in user's schedule list under a header that is either a swipeable week strip or
 * a three-tab week/day/all radio bar, and reloads the list from the server when the date or mode
 * changes. Swipes move a ViewFlipper and change the week offset. When each slide animation ends,
 * CreateWeekView rebuilds the three week grids around the new offset. The left top-bar button
 * plays a 3D flip, and when it ends the header content is swapped and select and typeIndex are
 * set. Reloads go through onHeaderRefresh or onFooterLoad, which set the isRefresh, isLoadmore and
 * pageIndex state that the getCalendars callback reads.
 */
package com.mc.fragment;

import android.content.Intent;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.adapter.ScheduleSwipListViewAdapter;
import com.mc.adapter.WeekGridAdapter;
import com.mc.bean.GovScheduleListItemBean;
import com.mc.httputils.HttpRequest;
import com.mc.httputils.HttpRequestCallback;
import com.mc.huangjingcloud.CreateScheduleActivity;
import com.mc.huangjingcloud.MainApp;
import com.mc.huangjingcloud.R;
import com.mc.huangjingcloud.ScheduleDetailActivity;
import com.mc.pulltorefreshlistview.AbPullToRefreshView;
import com.mc.util.AppDef;
import com.mc.util.DateUtil;
import com.mc.view.GestureGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页日程
 */
public class FragmentSchedule extends Fragment implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private TextView main_title;
	private ImageView iv_left;
	private ImageView iv_right;
	private ViewFlipper viewFlipper;
	private RelativeLayout week_rl;
	/**
	 * Three week grids held in the flipper in the order current, next, previous; CreateWeekView
	 * recreates them from mweek.
	 */
	private GestureGridView currentWeek, preWeek, nextWeek;
	private WeekGridAdapter currentAdapter, preAdapter, nextAdapter;
	private int mweek = 0; // 相对本周的周偏移
	private List<GridView> weekList = new ArrayList<GridView>();
	/**
	 * Starts false, so the first flip goes to the radio bar; it is toggled at the end of every
	 * flip.
	 */
	private boolean flag = false;// 周或自定义切换3D翻转
	private int select = 0;// 0 周，1自定义
	private Rotate3d rotate;
	private View timeView;
	private View view;

	private ListView lv_schedule;
	private RadioGroup tab_rg_menu;
	private RadioButton tab_rb_1;

	private ScheduleSwipListViewAdapter scheduleAdapter;
	private List<GovScheduleListItemBean> scheduleList;
	private AbPullToRefreshView mAbPullToRefreshView = null;

	/**
	 * Date picked in the week strip, as yyyy-MM-dd; it is the request date in week mode and is
	 * passed to the create screen.
	 */
	private String selectDate = "";

	/**
	 * Request date in radio-bar mode; it is empty when the all tab is chosen.
	 */
	private String selectDate2 = ""; // 开始日期

	/**
	 * Sent as the type query parameter; the value 2 also marks each loaded item as a week item.
	 */
	private int typeIndex = 1; // 0 全部，1 日看 2 周看

	/**
	 * Page number sent as curPage, starting at 1. Pull-to-refresh resets it, load-more raises it,
	 * and it is lowered again when a load-more brings back nothing or fails.
	 */
	private int pageIndex = 1;

	/**
	 * Set by onHeaderRefresh and read by the getCalendars callback to decide whether to clear the
	 * list before adding results.
	 */
	private boolean isRefresh = false;

	/**
	 * Set by onFooterLoad; the callback resets both flags after reading them.
	 */
	private boolean isLoadmore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The animations are loaded before any view exists, because the gesture listener and
		// CreateWeekView use them. All four share one end listener, so every finished slide
		// rebuilds the week grids.
		slideLeftIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_right_out);

		slideLeftIn.setAnimationListener(animationListener);
		slideLeftOut.setAnimationListener(animationListener);
		slideRightIn.setAnimationListener(animationListener);
		slideRightOut.setAnimationListener(animationListener);

		scheduleList = new ArrayList<GovScheduleListItemBean>();

		selectDate = DateUtil.getCurrentDate("yyyy-MM-dd");
		selectDate2 = DateUtil.getCurrentDate("yyyy-MM-dd");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused. On later calls it is detached from its old
		// parent first, since a view can have only one parent.
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_schedule_layout, null);
			initView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		return view;
	}

	private void initTopBar(View view) {
		main_title = (TextView) view.findViewById(R.id.main_title);
		iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}

	private void initView(View view) {
		// The top bar is bound first because CreateWeekView writes main_title.
		initTopBar(view);
		// The flipper is created in code and placed inside week_rl; the flip animation later swaps
		// it with timeView.
		viewFlipper = new ViewFlipper(getActivity());
		week_rl = (RelativeLayout) view.findViewById(R.id.week_rl);
		week_rl.addView(viewFlipper);

		CreateWeekView();

		// The radio-bar header is inflated but not attached here; it only enters week_rl when a
		// flip ends.
		timeView = LayoutInflater.from(getActivity()).inflate(
				R.layout.rb_time_select_layout, null);

		tab_rg_menu = (RadioGroup) timeView.findViewById(R.id.tab_rg_menu);
		tab_rb_1 = (RadioButton) timeView.findViewById(R.id.tab_rb_1);
		// This is checked before the listener is set, so it does not trigger a refresh.
		tab_rb_1.setChecked(true);

		tab_rg_menu
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each tab sets the request date and type, then reloads page 1; the all
						// tab sends an empty date.
						switch (checkedId) {
						case R.id.tab_rb_1:// 周
							selectDate2 = DateUtil
									.getCurrentDate("yyyy-MM-dd");
							typeIndex = 2;
							break;
						case R.id.tab_rb_2:// 日
							selectDate2 = DateUtil
									.getCurrentDate("yyyy-MM-dd");
							typeIndex = 1;
							break;
						case R.id.tab_rb_3:// 全部
							selectDate2 = "";
							typeIndex = 0;
							break;
						default:
							break;
						}
						onHeaderRefresh(mAbPullToRefreshView);
					}
				});

		mAbPullToRefreshView = (AbPullToRefreshView) view
				.findViewById(R.id.mPullRefreshView);
		mAbPullToRefreshView.setOnHeaderRefreshListener(this);
		mAbPullToRefreshView.setOnFooterLoadListener(this);
		mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));

		rotate = new Rotate3d();
		rotate.setDuration(500);
		// Measures week_rl with unspecified specs so that getMeasuredWidth and getMeasuredHeight
		// give a rotation centre before layout.
		week_rl.measure(0, 0);
		rotate.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			// Runs when the 180-degree flip ends. If flag is true, the header returns to the week
			// strip and loads the day view of selectDate. If flag is false, the header switches to
			// the radio bar and loads the week type for today.
			public void onAnimationEnd(Animation animation) {
				if (flag) { // 周
					week_rl.removeAllViews();
					week_rl.addView(viewFlipper);
					select = 0;
					typeIndex = 1;
					onHeaderRefresh(mAbPullToRefreshView);
				} else { // 自定义
					select = 1;
					week_rl.removeAllViews();
					week_rl.addView(timeView);
					selectDate2 = DateUtil
							.getCurrentDate("yyyy-MM-dd");
					typeIndex = 2;
					// setChecked(true) on an already checked button fires no change event, so in
					// that case the refresh is called directly; otherwise the radio listener
					// triggers it.
					if (tab_rb_1.isChecked()) {
						onHeaderRefresh(mAbPullToRefreshView);
					} else {
						tab_rb_1.setChecked(true);
					}
				}
				flag = (flag ? false : true);
			}
		});

		lv_schedule = (ListView) view.findViewById(R.id.lv_schedule);
		scheduleAdapter = new ScheduleSwipListViewAdapter(getActivity(),
				scheduleList);
		lv_schedule.setAdapter(scheduleAdapter);

		lv_schedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ScheduleDetailActivity.class);
				// The position indexes scheduleList directly, because that list backs the adapter.
				intent.putExtra("id", scheduleList.get(position).getId());
				startActivity(intent);
			}
		});

		WeekGridAdapter.index = 3;
		// Initial load uses the day type for today, page 1.
		getCalendars(selectDate, typeIndex, true);
	}

	/**
	 * Builds the current, previous and next week grids from today shifted by mweek weeks, then
	 * replaces the flipper's children with them. For example, mweek = -2 puts cal 14 days back,
	 * cal1 21 days back and cal2 7 days back. Only the current grid gets a click listener and a
	 * selector, and the title shows the current grid's date.
	 */
	private void CreateWeekView() {
		Calendar cal = Calendar.getInstance();
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, mweek * 7 + 0);
		currentWeek = new GestureGridView(getActivity());
		currentWeek.setGestureDetector(new GestureDetector(getActivity(),
				new GestureListener()));
		currentWeek.setNumColumns(7);
		currentWeek.setHorizontalSpacing(15);
		currentWeek.setPadding(15, 15, 15, 15);
		currentAdapter = new WeekGridAdapter(getActivity(), cal);
		currentWeek.setAdapter(currentAdapter);
		currentWeek.setGravity(Gravity.CENTER_VERTICAL);
		currentWeek.setSelector(getActivity().getResources().getDrawable(
				R.drawable.week_circle_bg));
		main_title.setText(DateUtil.GetNowDate2(cal)
				+ DateUtil.GetNowWeek(cal));
		currentWeek.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the tapped position in the static WeekGridAdapter.index, then reads the
				// tapped cell's day number from a freshly built getView.
				WeekGridAdapter.index = position;
				currentAdapter.notifyDataSetChanged();
				TextView item_week_id_tv = (TextView) currentAdapter.getView(
						position, null, null);
				Calendar curr_cal = (Calendar) currentAdapter.getCal().clone();
				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so adding SUNDAY minus it moves back to
				// this week's Sunday, whose month is used as the base month.
				curr_cal.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - curr_cal.get(Calendar.DAY_OF_WEEK)); // 月份以本周周日为准
				List<String> list = currentAdapter.getList();
				// 本周跨月时，月初的日期属于下个月
				if ((list.contains("31") && list.contains("1"))
						| (list.contains("30") && list.contains("1"))
						| (list.contains("29") && list.contains("1"))
						| (list.contains("28") && list.contains("1"))) {
					// In a week that crosses a month end, days 1 to 6 count as the month after
					// Sunday's. MONTH is zero-based, so adding 2 gives that later month's number,
					// and past 12 the year rolls over to January. Example: with Sunday on Dec 29,
					// tapping 2 gives 11+2=13, so the date becomes next year-01-02; tapping 30
					// stays in December.
					if (Integer.parseInt(item_week_id_tv.getText().toString()) - 1 < 6)
						if (curr_cal.get(Calendar.MONTH) + 2 <= 12)
							selectDate = curr_cal.get(Calendar.YEAR)
									+ "-"
									+ (DateUtil
											.LeftPad_Tow_Zero((curr_cal
													.get(Calendar.MONTH) + 2)))
									+ "-"
									+ (DateUtil
											.LeftPad_Tow_Zero((Integer.parseInt(item_week_id_tv
													.getText().toString()))));
						else
							selectDate = (curr_cal.get(Calendar.YEAR) + 1)
									+ "-"
									+ ("01")
									+ "-"
									+ (DateUtil
											.LeftPad_Tow_Zero((Integer.parseInt(item_week_id_tv
													.getText().toString()))));
					else
						selectDate = curr_cal.get(Calendar.YEAR)
								+ "-"
								+ (DateUtil
										.LeftPad_Tow_Zero((curr_cal
												.get(Calendar.MONTH) + 1)))
								+ "-"
								+ (DateUtil
										.LeftPad_Tow_Zero((Integer.parseInt(item_week_id_tv
												.getText().toString()))));
				} else {
					selectDate = curr_cal.get(Calendar.YEAR)
							+ "-"
							+ (DateUtil
									.LeftPad_Tow_Zero((curr_cal
											.get(Calendar.MONTH) + 1)))
							+ "-"
							+ (DateUtil
									.LeftPad_Tow_Zero((Integer.parseInt(item_week_id_tv
											.getText().toString()))));
				}

				// The title is recomputed from the new selectDate, then page 1 is reloaded.
				main_title.setText(DateUtil.GetNowDate2(DateUtil
						.getCalByString(selectDate))
						+ DateUtil.GetNowWeek(DateUtil
								.getCalByString(selectDate)));
				onHeaderRefresh(mAbPullToRefreshView);
			}

		});

		cal1.add(Calendar.DAY_OF_MONTH, mweek * 7 - 7);
		preWeek = new GestureGridView(getActivity());
		preWeek.setGestureDetector(new GestureDetector(getActivity(),
				new GestureListener()));
		preWeek.setNumColumns(7);
		preWeek.setHorizontalSpacing(15);
		preWeek.setPadding(15, 15, 15, 15);
		preAdapter = new WeekGridAdapter(getActivity(), cal1);
		preWeek.setAdapter(preAdapter);
		preWeek.setGravity(Gravity.CENTER_VERTICAL);

		cal2.add(Calendar.DAY_OF_MONTH, mweek * 7 + 7);
		nextWeek = new GestureGridView(getActivity());
		nextWeek.setGestureDetector(new GestureDetector(getActivity(),
				new GestureListener()));
		nextWeek.setNumColumns(7);
		nextWeek.setHorizontalSpacing(15);
		nextWeek.setPadding(15, 15, 15, 15);
		nextWeek.setGravity(Gravity.CENTER_VERTICAL);
		nextAdapter = new WeekGridAdapter(getActivity(), cal2);
		nextWeek.setAdapter(nextAdapter);

		// Clearing first leaves exactly three children, so showNext reaches the next week and
		// showPrevious wraps from index 0 to the last child, the previous week.
		if (viewFlipper.getChildCount() != 0) {
			viewFlipper.removeAllViews();
		}
		viewFlipper.addView(currentWeek);
		viewFlipper.addView(nextWeek);
		viewFlipper.addView(preWeek);
	}

	/**
	 * Fling thresholds, in pixels and pixels per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;

	private static final int SWIPE_MAX_OFF_PATH = 150;

	private static final int SWIPE_THRESHOLD_VELOCITY = 150;

	private Animation slideLeftIn;

	private Animation slideLeftOut;

	private Animation slideRightIn;

	private Animation slideRightOut;

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A fling that drifts more than 150 px vertically is not treated as a horizontal
			// swipe.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			// right to left swipe
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// A right-to-left swipe moves one week forward: mweek grows, the flipper shows the
				// next-week grid, and the animation end listener then rebuilds all three grids
				// around the new offset.
				mweek++;
				viewFlipper.setInAnimation(slideLeftIn);
				viewFlipper.setOutAnimation(slideLeftOut);
				viewFlipper.showNext();
				return true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// A left-to-right swipe mirrors this, one week back.
				mweek--;
				viewFlipper.setInAnimation(slideRightIn);
				viewFlipper.setOutAnimation(slideRightOut);
				viewFlipper.showPrevious();
				return true;
			} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				week_rl.removeAllViews();
			}
			return false;
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	/**
	 * Shared by the four slide animations. After a slide it sets WeekGridAdapter.index to -1 and
	 * rebuilds the grids for the current mweek.
	 */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			WeekGridAdapter.index = -1;
			CreateWeekView();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_right:
			Intent intent = new Intent();
			intent.putExtra("date", selectDate);
			intent.setClass(getActivity(), CreateScheduleActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_left:
			// Centres the flip on the header using the sizes measured in initView; the content
			// swap only happens when the animation ends.
			rotate.setCenter(week_rl.getMeasuredWidth() / 2,
					week_rl.getMeasuredHeight() / 2);
			week_rl.startAnimation(rotate);
			break;
		default:
			break;
		}
	}

	// 获取日程列表
	private void getCalendars(String date, int types, boolean isShow) {
		// Requests one page of schedules. The callback acts only while getActivity is non-null; it
		// clears the list first for a refresh and appends otherwise.
		HttpRequest httpRequest = new HttpRequest(getActivity(),
				new HttpRequestCallback<String>() {

					@Override
					public void onResult(String result) {
						if (getActivity() != null) {
							// Captured before the flags are reset, so the failure paths below can
							// undo the page increment made by onFooterLoad.
							boolean wasLoadmore = isLoadmore;
							if (isRefresh) {
								scheduleList.clear();
								scheduleAdapter.notifyDataSetChanged();
								isRefresh = false;
								isLoadmore = false;
								mAbPullToRefreshView.onFooterLoadFinish();
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}
							if (isLoadmore) {
								isRefresh = false;
								isLoadmore = false;
								mAbPullToRefreshView.onFooterLoadFinish();
								mAbPullToRefreshView.onHeaderRefreshFinish();
							}

							// A null result is reported as an unstable network.
							if (result == null) {
								if (wasLoadmore) {
									pageIndex--;
								}
								Toast.makeText(getActivity(), "网络不稳定！",
										Toast.LENGTH_SHORT).show();
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// getString throws JSONException when list is missing; that
									// case is handled below like a failed load.
									String list = jsonObject.getString("list");
									if (TextUtils.isEmpty(list)
											|| "[]".equals(list)) {
										if (wasLoadmore) {
											pageIndex--;
										}
										Toast.makeText(getActivity(),
												"没有更多数据！", Toast.LENGTH_SHORT)
												.show();
									} else {
										Gson gson = new Gson();
										Type type = new TypeToken<List<GovScheduleListItemBean>>() {
										}.getType();
										List<GovScheduleListItemBean> tempList = gson
												.fromJson(list, type);
										if (tempList != null) {
											scheduleList.addAll(tempList);

											// The week type marks every item in the list,
											// including items from earlier pages.
											if (types == 2) {
												for (GovScheduleListItemBean bean : scheduleList) {
													bean.setWeek(true);
												}
											}

										}
									}
									scheduleAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
									if (wasLoadmore) {
										pageIndex--;
									}
								}
							}
						}
					}
				});
		// The query carries the date, the user id from MainApp, the type and the current page.
		httpRequest.get(
				AppDef.HTTP_URL + "/admin/calendar/getCalendars",
				"date=" + date + "&managerId=" + MainApp.theApp.userid
						+ "&type=" + types + "&curPage=" + pageIndex, true);
	}

	/**
	 * Raises the page number before requesting it; select decides whether the week-strip date or
	 * the radio-bar date is sent.
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		isLoadmore = true;
		pageIndex++;

		if (select == 1) { // 自定义
			getCalendars(selectDate2, typeIndex, false);
		} else { // 周
			getCalendars(selectDate, typeIndex, false);
		}
	}

	/**
	 * Restarts at page 1 with isRefresh set, so the callback clears old items before adding new
	 * ones.
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		isLoadmore = false;
		pageIndex = 1;
		if (select == 1) { // 自定义
			getCalendars(selectDate2, typeIndex, false);
		} else { // 周
			getCalendars(selectDate, typeIndex, false);
		}
	}

	/**
	 * Turns the view about the X axis from 0 to 180 degrees over the animation. The camera matrix
	 * rotates around the origin, so the pre- and post-translations move the pivot to the centre
	 * set by setCenter.
	 */
	class Rotate3d extends Animation {
		private float mCenterX = 0.0f;
		private float mCenterY = 0.0f;

		public void setCenter(float x, float y) {
			mCenterX = x;
			mCenterY = y;
		}

		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			final Matrix matrix = t.getMatrix();
			Camera camera = new Camera();
			camera.save();
			camera.rotateX(180 * interpolatedTime);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-mCenterX, -mCenterY);
			matrix.postTranslate(mCenterX, mCenterY);
		}
	}

}
