/*
 * Shows songs grouped by month as a stack of collapsible month calendars. onCreateView starts
 * CalendarLoadTask, which reads a map of "year-month" keys to song lists off the UI thread and
 * turns each non-empty entry into a CalendarInfo in calList. onPostExecute then calls setLayout,
 * which inflates one row per entry into ll_cal_list. Each row's grid is drawn by a CalGridAdapter,
 * which shows an album image on days that match a song's added date. Tapping a month's count or a
 * matched day opens FrogActivity with UI_TYPE 24 and a CAL_DATE string for that month or day.
 */
package com.music.star.player.fragment.date;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoaderNew;
import com.music.star.player.FrogActivity;
import com.music.star.player.R;
import com.music.star.player.data.CalendarInfo;
import com.music.star.player.data.SongData;
import com.music.star.player.fragment.MusicFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class CalendarFragment extends MusicFragment
{
	/**
	 * Root view inflated in onCreateView and read later by setLayout once loading finishes.
	 */
	View v;
	
	/**
	 * Filled on the background thread in doInBackground and read on the UI thread in setLayout,
	 * which runs only after the task completes.
	 */
	ArrayList<CalendarInfo> calList = new ArrayList<CalendarInfo>();
	ScrollView sv_calendar;
	LinearLayout ll_cal_list;
	LayoutInflater inflater;
	
	LinkedHashMap<String, ArrayList<SongData>> mSongListMap;

	@Override
	public void onDestroy()
	{
		try {
			// ll_cal_list is assigned only in setLayout, so if the fragment is destroyed before
			// the load task finishes it is still null and the resulting exception is caught and
			// logged here.
			ll_cal_list.removeAllViews();
		} catch(Exception e) {
			Logger.error(e);
		}

		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.fragment_calendar, null);
		// calList is a field that outlives the view, so without clearing it a re-created view
		// would append every month a second time.
		calList.clear();

		/* LoadTask */
		new CalendarLoadTask().execute();
		
		return v;
	}
	
	private class CalendarLoadTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// Called on the worker thread; rows later follow the map's iteration order.
			mSongListMap = MusicUtils.getSongListCalendarForDB(getActivity());
			
			for(Map.Entry<String, ArrayList<SongData>> entry : mSongListMap.entrySet())
			{
				try {
					String key = entry.getKey();
					ArrayList<SongData> list = entry.getValue();
					
					//recomposition data
					StringTokenizer st = new StringTokenizer(key, "-");
					String year = "";
					String month = "";
					
					// Tokens are taken in pairs, so for a key like "2023-5" the last pair wins; a
					// key with an odd token count makes the second nextToken throw, and the catch
					// below logs it and skips only that entry.
					while(st.hasMoreTokens())
					{
						year = st.nextToken();
						month = st.nextToken();
					}
					
					// Empty or null song lists are dropped, so no month row is built with a count
					// of zero.
					if(!"".equals(year) && !"".equals(month) && list != null && list.size() > 0)
					{
						CalendarInfo item = new CalendarInfo();
						item.setYear(Integer.parseInt(year));
						item.setMonth(Integer.parseInt(month));
						item.setNum(list.size());
						item.setSongList(list);
						calList.add(item);
					}
				} catch(Exception e) {
					Logger.error(e);
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// Runs on the UI thread, which is why all view building is done from here rather than
			// in doInBackground.
			CalendarFragment.this.setLayout();
		}
	}
	
	private void setLayout()
	{
		ll_cal_list = (LinearLayout) v.findViewById(R.id.ll_cal_list);
		sv_calendar = (ScrollView) v.findViewById(R.id.sv_calendar);
		
		try {
			inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			final int CALENDAR_SIZE = calList.size();
			for(int i = 0; i < CALENDAR_SIZE; i++)
			{
				// Indices 0 to 3 are built expanded with their grid adapter; later rows start
				// collapsed and get an adapter only when first expanded.
				if(i > 3) {
					//Create > 3 Calendar not View
					setCalendar(calList.get(i), false);
				} else {
					setCalendar(calList.get(i), true);
				}
			}
		} catch(Exception e) {
			Logger.error(e);
		}
	}
	
	private void setCalendar(final CalendarInfo calInfo, final boolean isGridView)
	{
		LinearLayout lineinfo_layout = (LinearLayout) inflater.inflate(R.layout.adapter_calendarlist, null);
		
		final TextView tvMon = (TextView) lineinfo_layout.findViewById(R.id.tv_cal_mon);
		TextView tvYear = (TextView) lineinfo_layout.findViewById(R.id.tv_cal_year);
		TextView tvNum = (TextView) lineinfo_layout.findViewById(R.id.tv_cal_num);
		final View v_adapter_cal = lineinfo_layout.findViewById(R.id.v_adapter_cal);
		final ImageView iv_cal_collapse = (ImageView) lineinfo_layout.findViewById(R.id.iv_cal_collapse);
		LinearLayout dateArea = (LinearLayout) lineinfo_layout.findViewById(R.id.ll_cal_date_area);
		LinearLayout numArea = (LinearLayout) lineinfo_layout.findViewById(R.id.ll_cal_num_area);
		
		// Parsing "year-month" and reformatting with "MMM" yields the locale's short month name;
		// if parsing fails, monthName stays empty and tvMon keeps its layout text.
		SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM", getActivity().getResources().getConfiguration().locale);
		SimpleDateFormat formatter = new SimpleDateFormat("MMM", getActivity().getResources().getConfiguration().locale);
		String monthName = "";
		try {
			Date monthDate = transFormat.parse(calInfo.getYear()+"-"+calInfo.getMonth());
			monthName = formatter.format(monthDate);
			
			tvMon.setText(monthName);
		} catch (Exception e) {
			Logger.error(e);
		}
		tvYear.setText(""+calInfo.getYear());
		tvNum.setText(""+calInfo.getNum());
		
		// Copied into a final local so the click listener below can use it.
		final String mon = monthName;
		numArea.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), FrogActivity.class);
				intent.putExtra("homebutton", 1);
				intent.putExtra("UI_TYPE", 24);
				try {
					// Month-level date: year 2023, month 5 gives CAL_DATE "2023-05" and, in an
					// English locale, TITLE_NAME "May 2023".
					intent.putExtra("CAL_DATE", calInfo.getYear()+"-"+getDateText(calInfo.getMonth()));
					intent.putExtra("TITLE_NAME", mon+" "+calInfo.getYear());
				} catch (Exception e) {
					Logger.error(e);
				}
				getActivity().startActivity(intent);
			}
		});
		
		final GridView cal_gridview = (GridView) lineinfo_layout.findViewById(R.id.gv_calendar);
		if(isGridView) {
			CalGridAdapter adapter = new CalGridAdapter(getActivity(), calInfo.getYear(), calInfo.getMonth(), calInfo.getSongList());
			cal_gridview.setAdapter(adapter);
		} else {
			// Collapsed rows hide the grid and show the theme's calBottomIcon; no adapter is set
			// until the first expand.
			cal_gridview.setVisibility(View.GONE);
			
			TypedValue mTypedValue = new TypedValue();
			getActivity().getTheme().resolveAttribute(R.attr.calBottomIcon, mTypedValue, true);
			iv_cal_collapse.setImageResource(mTypedValue.resourceId);
		}
		
		dateArea.setOnClickListener(new View.OnClickListener()
		{
			// Per-row state: isView tracks whether the grid is currently shown, and isFirst lets a
			// row that started collapsed create its adapter once, on its first expand.
			boolean isView = isGridView;
			boolean isFirst = true;
			public void onClick(View v)
			{	
				if(isView) {
					isView = false;
					
					cal_gridview.setVisibility(View.GONE);
					
					TypedValue mTypedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.calBottomIcon, mTypedValue, true);
					iv_cal_collapse.setImageResource(mTypedValue.resourceId);
				} else {
					isView = true;
					
					if(!isGridView && isFirst) {
						isFirst = false;
						CalGridAdapter adapter = new CalGridAdapter(getActivity(), calInfo.getYear(), calInfo.getMonth(), calInfo.getSongList());
						cal_gridview.setAdapter(adapter);
					}
					cal_gridview.setVisibility(View.VISIBLE);
					
					TypedValue mTypedValue = new TypedValue();
					getActivity().getTheme().resolveAttribute(R.attr.calTopIcon, mTypedValue, true);
					iv_cal_collapse.setImageResource(mTypedValue.resourceId);
					
					// Deferred to a later message so the newly visible grid can be laid out before
					// its on-screen position is measured.
					new Handler().post(new Runnable()
					{
					    public void run()
					    {
					    	DisplayMetrics displayMetrics = new DisplayMetrics();
							getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
							
					    	Rect scvRect = new Rect();
					    	sv_calendar.getGlobalVisibleRect(scvRect);
							
					    	Rect v_adapter_cal_rect = new Rect();
					    	v_adapter_cal.getGlobalVisibleRect(v_adapter_cal_rect);
					    	int adapterCalBottomY = v_adapter_cal_rect.bottom;

				    		// Nothing to scroll when the row's bottom marker is already above the
				    		// bottom of the display.
				    		if(adapterCalBottomY < displayMetrics.heightPixels)
				    			return;
				    		
				    		// Subtracts the ScrollView's visible height from the marker's bottom:
				    		// marker bottom 2100, ScrollView from 200 to 1800 gives 2100 - 1600 =
				    		// 500 pixels more scroll.
				    		int scrollToDepth = adapterCalBottomY - scvRect.bottom + scvRect.top;
				    		
					    	sv_calendar.smoothScrollTo(0, sv_calendar.getScrollY()+scrollToDepth);
					    }
					});
				}
			}
		});
		ll_cal_list.addView(lineinfo_layout);
	}
	
	/**
	 * Pads to two digits to match the stored date strings: 5 gives "05", 12 gives "12".
	 */
	private String getDateText(int date)
	{
		String returned = "";
		if(date < 10) {
			returned = "0"+date;
		} else {
			returned = ""+date;
		}
		return returned;
	}
	
	/** 만일 현재 달에서 첫번째주, 마지막 주에 다른 달이 삽입될 경우 지정된 위치에 넣어줌 */
	public class CalGridAdapter extends BaseAdapter
	{
		/**
		 * The grid has 49 cells: weekday headers Sun to Sat, then six Sunday-first weeks holding
		 * the previous month's last days, this month, and the next month's first days. year and
		 * month are 1-based.
		 */
		private Context mCalContext;
		LayoutInflater inflater;
		private ArrayList<String> arrList;
		private ArrayList<SongData> mSongList;
		
		ViewHolderCal mViewHolder;

		Calendar toDay;
		Calendar sDay;
		Calendar beDay;
		private int year = 0;
		private int month = 0;
		
		/** 시작 Kind */
		int START_DAY_OF_WEEK = 0;
		/** 현재 월에 마지막 일 */
		int END_DAY = 0;
		/** 이전 월에 마지막 일 */
		int BEFORE_END_DAY = 0;
		
		private ImageLoaderNew imageLoaderLazyList;
		
		int todayColor, sundayColor, saturdayColor, notThisMonColor, thisMonColor, weekColor, dayGrayColor;
				
		public CalGridAdapter(Context c, int year, int month, ArrayList<SongData> songList)
		{
			mCalContext = c;
			inflater = (LayoutInflater) mCalContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			todayColor = mCalContext.getResources().getColor(R.color.cal_today_text);
			sundayColor = mCalContext.getResources().getColor(R.color.cal_sunday_text);
			saturdayColor = mCalContext.getResources().getColor(R.color.cal_saturday_text);
			
			// Colors are resolved once per adapter; these two come from theme attributes so they
			// follow the active theme.
			TypedValue mTypedValue = new TypedValue();
			getActivity().getTheme().resolveAttribute(R.attr.calDayNotThisTextColor, mTypedValue, true);
			notThisMonColor = mCalContext.getResources().getColor(mTypedValue.resourceId);
			
			mTypedValue = new TypedValue();
			getActivity().getTheme().resolveAttribute(R.attr.calDayTextColor, mTypedValue, true);
			thisMonColor = mCalContext.getResources().getColor(mTypedValue.resourceId);
			
			mSongList = songList;
			
			imageLoaderLazyList = new ImageLoaderNew(c, ImageLoaderNew.IMG_SONG);
			
			calendarInit(year, month);
		}
		
		/**
		 * Calendar months are 0-based, hence month - 1; beDay uses month - 2, and for January (-1)
		 * the lenient Calendar rolls back to December of the previous year.
		 */
		private void calendarInit(int year, int month) {
			toDay = Calendar.getInstance();
			this.year = year;
			this.month = month;
			
			/** 현재 월 1일로 변경 */
			toDay.set(this.year, this.month - 1, 1);
			
			/** 이번 달 */
			sDay = Calendar.getInstance();
			
			/** 저번 달 */
			beDay = Calendar.getInstance();
			
			/** 이번달 1일로 변경 */
			sDay.set(this.year, this.month - 1, 1);
			
			/** 저번달 1일로 변경 */
			beDay.set(this.year, this.month - 2, 1);
		}


		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View row = null;
			if(convertView == null) {
				row = inflater.inflate(R.layout.adapter_calendartext, parent, false);
				mViewHolder = new ViewHolderCal();
				mViewHolder.tv_caltext01 = (TextView) row.findViewById(R.id.tv_caltext01);
				mViewHolder.iv_cal_album = (ImageView) row.findViewById(R.id.iv_cal_album);
				row.setTag(mViewHolder);
			} else {
				row = convertView;
				mViewHolder = (ViewHolderCal) row.getTag();
			}
			
			String dateItem = "";
			String[] columnWeeks = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
			
			/** 시작일의 Kind */
			START_DAY_OF_WEEK = sDay.get(Calendar.DAY_OF_WEEK);
			/** 현재 달의 마지막 일 */
			END_DAY = toDay.getActualMaximum(Calendar.DAY_OF_MONTH);
			/** 이전 달의 마지막 일 */
			BEFORE_END_DAY = beDay.getActualMaximum(Calendar.DAY_OF_MONTH);
			
			// Index within the 42 day cells; Calendar.SUNDAY is 1, so the month's first day lands
			// where dayEachMon equals START_DAY_OF_WEEK - 1.
			int dayEachMon = position - 7;
			
			// With a Wednesday start (START_DAY_OF_WEEK 4), position 10 gives dayEachMon 3 and
			// afterDay 1, while position 7 gives afterDay -2.
			final int afterDay = dayEachMon - (START_DAY_OF_WEEK - 2);
			// Counts back from the previous month's last day: with a Wednesday start and a 30-day
			// previous month, positions 7, 8 and 9 give 28, 29 and 30.
			final int beforeDay = BEFORE_END_DAY - (START_DAY_OF_WEEK - 2 - dayEachMon);
			int tMonth;
			int tYear;
			int day = afterDay;
			boolean isSame = false;
			SongData data = null;
			
			// Header row: weekday label, with Sunday and Saturday in their own colors.
			if(position < 7) {
				
				dateItem = columnWeeks[position];
				tMonth = month;
				tYear = year;
				
				if(position == 0) {
					mViewHolder.tv_caltext01.setTextColor(sundayColor);
				} else if (position == 6) {
					mViewHolder.tv_caltext01.setTextColor(saturdayColor);
				} else {
					mViewHolder.tv_caltext01.setTextColor(thisMonColor);
				}
			} else if (afterDay < 1) {
				/** 이전 달 영역 처리 */
				mViewHolder.tv_caltext01.setTextColor(notThisMonColor);
				day = beforeDay;
				dateItem = "";
				// Adjacent months carry the right year, so the today check below also works for
				// cells from the neighbouring month.
				if(month == 1) {
					tYear = year - 1;
					tMonth = 12;
				} else {
					tYear = year;
					tMonth = month - 1;
				}
			} else if (afterDay > END_DAY) {
				// Leading days of the next month: with END_DAY 31, afterDay 32 becomes day 1.
				day = afterDay - END_DAY;
				dateItem = "";
				if(month == 12) {
					tYear = year + 1;
					tMonth = 1;
				} else {
					tYear = year;
					tMonth = month + 1;
				}
				mViewHolder.tv_caltext01.setTextColor(notThisMonColor);
			} else {
				tMonth = month;
				tYear = year;
				// Columns run Sunday to Saturday, so position + 1 divisible by 7 is the Saturday
				// column (6, 13, …) and a remainder of 1 the Sunday column (7, 14, …).
				if((position + 1) % 7 == 0) {
					mViewHolder.tv_caltext01.setTextColor(saturdayColor);
				} else if ((position + 1) % 7 == 1) {
					mViewHolder.tv_caltext01.setTextColor(sundayColor);
				} else {
					mViewHolder.tv_caltext01.setTextColor(thisMonColor);
				}
				dateItem = "";
				
				try {
					if(mSongList != null) {
						int listSize = mSongList.size();
						// Only this month's days are matched, by exact string comparison with
						// getDate_added, e.g. "2023-05-07"; the first matching song supplies the
						// album image.
						String dateCheck = year + "-" + getDateText(month) + "-" + getDateText(day);
						for (int j = 0; j < listSize; j++) {
							data = mSongList.get(j);
							if( dateCheck.equals(data.getDate_added())) {
								isSame = true;
								break;
							}
						}
					}
				} catch(Exception e) {
					Logger.error(e);
					isSame = false;
					data = null;
				}
			}
			
			// day cells show their day number
			if(position > 6) {
				// Header positions keep their weekday label, since day is zero or negative there.
				dateItem = "" + day;
			}
			
			if(isSame && data != null) {
				mViewHolder.iv_cal_album.setVisibility(View.VISIBLE);
				// Loads the matched song's album art by album id into the cell's image view.
				imageLoaderLazyList.DisplayImage(mCalContext, data.getAlbum_id(), mViewHolder.iv_cal_album);
			} else {
				mViewHolder.iv_cal_album.setVisibility(View.GONE);
				mViewHolder.tv_caltext01.setText(dateItem);
			}
			
			final int DAY = day;
			// For header cells day is at most 0, so they are never coloured as today.
			if (tYear == Calendar.getInstance().get(Calendar.YEAR) && tMonth == (Calendar.getInstance().get(Calendar.MONTH) + 1) &&
			    DAY == Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
				mViewHolder.tv_caltext01.setTextColor(todayColor);
			}
			
			// Cleared first because rows are recycled; only cells with a matching song get a new
			// listener.
			row.setOnClickListener(null);
			if(isSame) {
				row.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						String date = "";
						String title = "";
						try {
							if(mSongList != null) {
								// Full date such as "2023-05-07"; the title uses the device's
								// medium date format, and if parsing fails the title is empty but
								// the activity still opens.
								date = year+"-"+getDateText(month)+"-"+getDateText(DAY);
								
								SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd", getActivity().getResources().getConfiguration().locale);
								Date parsedDate = null;
								try {
									parsedDate = transFormat.parse(date);
									title = android.text.format.DateFormat.getMediumDateFormat(getActivity()).format(parsedDate);
								} catch(Exception e) {
									Logger.error(e);
								}
								
								Intent intent = new Intent(getActivity(), FrogActivity.class);
								intent.putExtra("homebutton", 1);
								intent.putExtra("UI_TYPE", 24);
								intent.putExtra("TITLE_NAME", title);
								intent.putExtra("CAL_DATE", date);
								getActivity().startActivity(intent);
							}
						} catch(Exception e) {
							Logger.error(e);
						}
					}
				});
			}
			
			return row;
		}

		@Override
		public int getCount()
		{
			// Seven header cells plus six weeks of seven days.
			return 49;
		}

		@Override
		public Object getItem(int position)
		{
			// No item object is used; getView works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		public int getViewTypeCount()
		{
			return 1;
		}
	}

	/**
	 * Kept in each row's tag so findViewById runs only when a row is first inflated.
	 */
	static final class ViewHolderCal
	{
		/** 날짜 TextView */
		protected TextView tv_caltext01;
		protected ImageView iv_cal_album;
	}

	/**
	 * Left empty; this screen's rows are built by setLayout instead.
	 */
	@Override
	protected void setListViewAdapter()
	{
		//this method does not use.
	}
}
