/*
 * A RelativeLayout that inflates a layout found by name and wires up a TimeBar, a label, three
 * time texts, a play button and two progress bars from it, showing half an hour either side of a
 * current moment. setNowTime is the central update: it stores a copy of the calendar, writes the
 * full timestamp to the middle text, passes the time to the bar, and writes HH:mm:ss of now minus
 * and plus 30 minutes to the edge texts. The view registers itself as the bar's callbacks, so a
 * drag runs onActionMove, which calls setNowTime, and a pick is passed to OnTimeBarSlide. Clicks
 * on the play button and label go to optional listeners.
 */
package com.dalvafen.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class TimeView extends RelativeLayout implements
		android.view.View.OnClickListener,
		TimeBar.TimePickedCallBack,
		TimeBar.OnActionMoveCallback {
	/**
	 * Called only from onTimePickedCallback, with the bar's current time in milliseconds; the
	 * screen edge times are not passed on.
	 */
	public  interface OnTimeBarSlide {//时间轴滑动时回调
		public void onTimeBarSlide(long time);
	}
	
	public  interface OnLabelTimeViewClick{//点击标签View点回调
		public void onLabeTimeViewClick(View view);
	}
	
	public  interface PlayOnClickListener{//点击播放按钮时回调
		public void playOnClick(View view);
	}

	/**
	 * Each listener stays null until its setter is called, and every use checks for null, so an
	 * unset listener is skipped.
	 */
	private OnTimeBarSlide mOnTimeBarSlide;
	
	private OnLabelTimeViewClick mOnLabelTimeViewClick;
	
	private PlayOnClickListener mPlayOnClickListener;
	
	private TextView mLabelTextView;//标签TextView
	private TextView mNowTimeTextView;//当前时间 TextView
	private TextView timeTextView_1;//时间轴上左 时间的显示
	private TextView timeTextView_2;//时间轴上右 时间的显示
	private RelativeLayout mRelativeLayout;//TimeView中的布局
	private ImageButton playButton;//播放按钮
	private TimeBar mTimeBar;//时间轴控件
	private ProgressBar mProgressBar_1;//用于提示查询录像文件
	private ProgressBar mProgressBar_2;//用于提示查询录像文件
	private TranslateAnimation mTranslateAnimation_1;//上移动画
	private TranslateAnimation mTranslateAnimation_2;//下移动画
	private AnimationSet mAnimationSet;
	
	/**
	 * Holds a clone of the calendar last passed to setNowTime; init sets it, so it is non-null
	 * after construction.
	 */
	private Calendar mNowCalendar;//时间轴中间的时刻
	
	
	
	/**
	 * Used only by init for resource lookups and cast there to Activity.
	 */
	private final Context mContext;
	public TimeView(Context context) {
		super(context);
		mContext=context;
		init();
	}
	
	public TimeView(Context context,AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	private void init(){
		Resources res = mContext.getResources();
		String packName=mContext.getPackageName();
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		Activity activity=(Activity)mContext;
		LayoutInflater lif = activity.getLayoutInflater();
		// The layout and every view id are resolved by name at runtime, so the app package must
		// contain a timeview layout and the ids looked up below; getIdentifier returns 0 for a
		// name it cannot find.
		int id = res.getIdentifier("timeview", "layout", packName);
		
		//将布局加载进来
		mRelativeLayout=(RelativeLayout)lif.inflate(
		id, null);
		addView(mRelativeLayout);
		
		//时间轴控件
		id=res.getIdentifier("timebar", "id", packName);
		// Registering this view for both callbacks sends picks to onTimePickedCallback and drags
		// to onActionMove.
		mTimeBar=(TimeBar)mRelativeLayout.findViewById(id);
		mTimeBar.setTimeBarCallback(this);
		mTimeBar.setOnActionMoveCallback(this);

		//标签TextView
		id=res.getIdentifier("labelview", "id", packName);
		mLabelTextView=(TextView)mRelativeLayout.findViewById(id);
		mLabelTextView.setOnClickListener(this);
		
		//当前时间 TextView
		id=res.getIdentifier("timetext", "id", packName);
		mNowTimeTextView=(TextView)mRelativeLayout.findViewById(id);

		//时间轴上左 时间的显示
		id=res.getIdentifier("textView1", "id", packName);
		timeTextView_1=(TextView)mRelativeLayout.findViewById(id);

		//时间轴上右 时间的显示
		id=res.getIdentifier("textView2", "id", packName);
		timeTextView_2=(TextView)mRelativeLayout.findViewById(id);
		
		//播放按钮
		id=res.getIdentifier("imageButton1", "id", packName);
		playButton=(ImageButton)mRelativeLayout.findViewById(id);
		
		//用于提示查询录像文件
		id=res.getIdentifier("progressBar1", "id", packName);
		mProgressBar_1=(ProgressBar)mRelativeLayout.findViewById(id);

		//用于提示查询录像文件
		id=res.getIdentifier("progressBar2", "id", packName);
		mProgressBar_2=(ProgressBar)mRelativeLayout.findViewById(id);
		
		
		playButton.setOnClickListener(this);
		
		//初始化时刻
		Calendar calendar=Calendar.getInstance();
		// setNowTime clones the calendar, so the shifts below leave mNowCalendar alone and produce
		// the same edge texts setNowTime wrote: for 12:00:00 the left becomes 11:30:00 and, adding
		// 60 minutes to that, the right 12:30:00.
		setNowTime(calendar);
		calendar.setTimeInMillis(calendar.getTimeInMillis()-30*60*1000);
		setLeftTimeText(calendar);
		calendar.setTimeInMillis(calendar.getTimeInMillis()+60*60*1000);
		setRightTimeText(calendar);
		
		//设置动画
		mTranslateAnimation_1= new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,-0.2f);
		
		// Moves the view downward by a fifth of its own height, with the X values left at 0.
		mTranslateAnimation_2= new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF,0.2f);
				
		// A repeat count of 2 plays the move three times, about 3 seconds in all, each run jumping
		// back to the start.
		mTranslateAnimation_1.setDuration(1000);//动画持续的时间毫秒
		mTranslateAnimation_1.setRepeatCount(2);
		
		// Only the upward move is added; this set is what onClick starts on the play button.
		mAnimationSet=new AnimationSet(true);
		mAnimationSet.addAnimation(mTranslateAnimation_1);
	}
	
	/**
	 * 设置标签文字
	 * @param labelText 标签的文字
	 */
	public void setLabelText(String labelText){
		mLabelTextView.setText(labelText);
	}
	
	/**
	 * 设置当前时间文字
	 * @param nowTime 当前时间文字
	 */
	public void setNowTimeText(String nowTime){
		mNowTimeTextView.setText(nowTime);
	}
	
	/**
	 * 设置当前时间，这会导致时间轴上左 右 中的时间变化
	 * @param mCalendar 时间
	 */
	public void setNowTime(Calendar mCalendar){
		// Cloning keeps later changes the caller makes to its calendar out of mNowCalendar.
		mNowCalendar=(Calendar)mCalendar.clone();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		
		String mTime=sdf.format(mCalendar.getTime());
		
		mNowTimeTextView.setText(mTime);
		// Keeps the bar in step with the text by passing it the same moment in milliseconds.
		mTimeBar.setCurrentTime(mNowCalendar.getTimeInMillis());
		//用副本计算边界时间，不改动传入的时间
		Calendar edgeCalendar=(Calendar)mCalendar.clone();
		// The left edge is now minus 30 minutes, and adding 60 minutes to that gives now plus 30:
		// 08:15:00 yields 07:45:00 and 08:45:00.
		edgeCalendar.setTimeInMillis(edgeCalendar.getTimeInMillis()-30*60*1000);
		setLeftTimeText(edgeCalendar);
		edgeCalendar.setTimeInMillis(edgeCalendar.getTimeInMillis()+60*60*1000);
		setRightTimeText(edgeCalendar);
	}
	
	/**
	 * 获得当前时刻
	 * @return 时刻
	 */
	public Calendar getNowTime(){
		// Returns the stored clone itself rather than a copy, so changes a caller makes to it show
		// in later calls.
		return mNowCalendar;
	}
	
	
	/**
	 * 获得当前时间文字
	 * @return 当前时间文字
	 */
	public String getNowTimeText(){
		// Reads back what is displayed, which setNowTimeText may have set to any string, not only
		// a formatted time.
		return mNowTimeTextView.getText().toString();
	}
	
	/**
	 * 显示，进度条 当查找录像文件的时候可以调用
	 */
	public void showProgressBar(){
		// Both bars change together; hideProgressBar uses INVISIBLE, so they keep their layout
		// space while hidden.
		mProgressBar_1.setVisibility(VISIBLE);
		mProgressBar_2.setVisibility(VISIBLE);
	}
	
	/**
	 * 隐藏，进度条 当查找完录像文件的时候可以调用
	 */
	public void hideProgressBar(){
		mProgressBar_1.setVisibility(INVISIBLE);
		mProgressBar_2.setVisibility(INVISIBLE);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Applies the color to the inflated layout instead of this outer view.
		mRelativeLayout.setBackgroundColor(color);
	}
	
	/**
	 * 设置时间轴的线的颜色（空实现）
	 * @param color 颜色
	 */
	public void setTimeBarLineColor(int color){
	}
	
	/**
	 * 设置时间轴指针小三角形的颜色（空实现）
	 * @param color 颜色
	 */
	public void setTrigonColor(int color){
	}

	/**
	 * 设置时间字体的颜色
	 * @param color 颜色
	 */
	@SuppressLint("NewApi")
	public void setNowTimeTextColor(int color){
		// The label also gets this color, along with the three time texts.
		mLabelTextView.setTextColor(color);
		mNowTimeTextView.setTextColor(color);
		timeTextView_1.setTextColor(color);
		timeTextView_2.setTextColor(color);
	}
	/**
	 * 设置时间轴左边时间显示
	 * @param mCalendar 时间
	 */
	public void setLeftTimeText(Calendar mCalendar){
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// Only 24-hour time is shown, so edges that fall on another day give no sign of the date.
		String mString = sdf.format(mCalendar.getTime());
		timeTextView_1.setText(mString);
	}
	
	/**
	 * 设置时间轴右边时间显示
	 * @param mCalendar 时间
	 */
	public void setRightTimeText(Calendar mCalendar){
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String mString = sdf.format(mCalendar.getTime());
		timeTextView_2.setText(mString);
	}
	
	/**
	 * 将录像文件信息添加到时间轴,并显示
	 */
	public void addFileInfoList(List<FileInfo> list){
		mTimeBar.addFileInfoList(list);
	}
	
	/**
	 * 重置时间轴
	 */
	public void resetTimeBar(){
		mTimeBar.reset();
	}
	
	/**
	 * 设置时间轴的高度
	 * @param height 高度
	 */
	public void setTimeBarHeight(int height){
		// These new params replace the ones the bar had from the layout file, so its other rules
		// and margins are lost; only bottom alignment is set again.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
						height));
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
		mTimeBar.setLayoutParams(params2);
	}
	
	/**
	 * 设置播放按钮的大小
	 * @param width 宽
	 * @param height 高
	 */
	public void setPlayButtonHeightAndWidth(int width,int height){
		// Width comes first here, though the method name puts height first. ABOVE works because
		// the bar already has the id it was found by.
		LayoutParams params = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(width,height));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
		params.addRule(RelativeLayout.ABOVE, mTimeBar.getId());
		playButton.setLayoutParams(params);
	}
	
	/**
	 *设置录像文件的颜色
	 */
	public void setFileInFoColor(int color){
		mTimeBar.setFileInfoColor(color);
	}
	
	/**
	 * 设置播放按键的背景（空实现）
	 */
	public void setPlayButtonBackImg(boolean type){
	}
	
	/**
	 * sp 转 像素
	 * @param spValue sp的值
	 * @return 像素的值
	 */
	private int sp2px(Context context, float spValue) {
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	    // Adding 0.5 before the int cast rounds to the nearest pixel: 13 sp at a scale of 1.5
	    // gives 19.5 + 0.5 = 20 px.
	    return (int) (spValue * fontScale + 0.5f);
	  }

	
	@Override
	public void onClick(View v) {
		// Views are matched by id in two separate ifs; the play listener runs before the button's
		// animation starts.
		if(v.getId()==playButton.getId()){//当点击播放按钮
			
			if(mPlayOnClickListener!=null){//回调播放按钮点击事件
				mPlayOnClickListener.playOnClick(v);
			}
			playButton.startAnimation(mAnimationSet);
			
		}
		if(v.getId()==mLabelTextView.getId()){//当点击标签View
			if(mOnLabelTimeViewClick!=null){
				mOnLabelTimeViewClick.onLabeTimeViewClick(v);
			}
		}
	}
	
	/**
	 * 设置 播放按钮 点击事件监听
	 */
	public void setPlayOnClickListener(PlayOnClickListener mPlayOnClickListener){
		this.mPlayOnClickListener=mPlayOnClickListener;
	}
	
	/**
	 * 设置 时间轴滑动事件监听
	 */
	public void setOnTimeBarSlide(OnTimeBarSlide mOnTimeBarSlide){
		this.mOnTimeBarSlide=mOnTimeBarSlide;
	}
	
	
	/**
	 * 设置 标签View点击事件监听
	 */
	public void setOnLabelTimeViewClick(OnLabelTimeViewClick mOnLabelTimeViewClick){
		this.mOnLabelTimeViewClick=mOnLabelTimeViewClick;
	}

	@Override
	public void onTimePickedCallback(long screenLeftTime, long screenRightTime,
			long currentTime) {
		// Only currentTime is passed on; the two screen edge times go unused here.
		if(mOnTimeBarSlide!=null){
			mOnTimeBarSlide.onTimeBarSlide(currentTime);//时间轴滑动时回调
		}
	}
	//动手指去拖动TimeBar时调用
	@Override
	public void onActionMove(long screenLeftTime, long screenRightTime,
			long currentTime) {
		//设置当前时间
		Calendar calendar=Calendar.getInstance();
		// setNowTime also passes currentTime back to the bar and rewrites the middle and edge
		// texts from it.
		calendar.setTimeInMillis(currentTime);
		setNowTime(calendar);
		//设置边界时间
		Calendar calendar_1=Calendar.getInstance();
		// Each edge is 30 × 60 × 1000 ms from currentTime: 10:00:00 gives 09:30:00 and 10:30:00.
		calendar_1.setTimeInMillis(currentTime-30*60*1000);
		setLeftTimeText(calendar_1);
		//设置边界时间
		Calendar calendar_2=Calendar.getInstance();
		calendar_2.setTimeInMillis(currentTime+30*60*1000);
		setRightTimeText(calendar_2);
	}
	
}
