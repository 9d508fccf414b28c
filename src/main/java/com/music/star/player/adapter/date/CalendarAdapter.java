/*
 * Shows a list of month calendars, each drawn as a 7×7 grid of weekday headers and dates. The
 * outer adapter binds one CalendarInfo per row, setting the year and month labels. It then gives
 * that row's GridView a new CalAdapter built from the same year and 1-based month. CalAdapter
 * works out from Calendar where the month's first day falls, and how long this month and the
 * previous one are. It fills the leading and trailing cells with dates from the neighbouring
 * months in a dimmer colour and picks out today's date.
 */
package com.music.star.player.adapter.date;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
    /**
     * Shared scratch holder: getView reassigns it from the new or recycled row on every call, so
     * it is only meaningful within a single getView call.
     */
    private ViewHolder mViewHolder;
    private Context mContext;
    ArrayList<CalendarInfo> mCalInfoList;
    private int nResource;
    /**
     * Holds only the inner adapter built by the most recent getView call; each bind replaces it.
     */
    CalAdapter calAdapter;
    
    /**
     * The list is stored as the same reference the caller passed in, so getCount and getItem read
     * its current contents.
     */
    public CalendarAdapter(Context context, int layout, ArrayList<CalendarInfo> mCalInfoList)
    {
    	this.mContext = context;
    	this.nResource = layout;
    	this.mCalInfoList = mCalInfoList;
    	mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
	public int getCount() {
		return mCalInfoList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mCalInfoList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
            convertView = mInflater.inflate(nResource, parent, false);
            mViewHolder = new ViewHolder();
            
            mViewHolder.gv_calendar = (GridView) convertView.findViewById(R.id.gv_calendar);
            mViewHolder.tv_cal_mon = (TextView) convertView.findViewById(R.id.tv_cal_mon);
            mViewHolder.tv_cal_year = (TextView) convertView.findViewById(R.id.tv_cal_year);
            mViewHolder.tv_cal_num = (TextView) convertView.findViewById(R.id.tv_cal_num);
            
            convertView.setTag(mViewHolder);
		} else {
            mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		CalendarInfo calendarInfo = (CalendarInfo) getItem(position);
	     	
		// Concatenating with an empty string turns the int year into text.
		mViewHolder.tv_cal_year.setText(""+calendarInfo.getYear());
		mViewHolder.tv_cal_mon.setText(calendarInfo.getMonth()+"월");
		// A fresh CalAdapter is needed per bind because the year and month are fixed at
		// construction; CalendarInfo's month is treated as 1-based (1 = January).
		calAdapter = new CalAdapter(mContext, calendarInfo.getYear(), calendarInfo.getMonth());
		mViewHolder.gv_calendar.setAdapter(calAdapter);
		
		return convertView;
	}
	
    static final class ViewHolder {
    	protected TextView tv_cal_mon;
    	protected TextView tv_cal_year;
    	protected TextView tv_cal_num;
    	
        protected GridView gv_calendar;
    }
    
    
    
     /**
      * Inner (non-static) adapter for one month's 49-cell grid: row 0 holds weekday names, and
      * rows 1 to 6 hold dates starting on Sunday.
      */
     public class CalAdapter extends BaseAdapter {
    	 
    	private Context mCalContext;
    	
    	private int year = 0;
    	private int month = 0;
    	
    	Calendar toDay;
    	int START_DAY_OF_WEEK;
    	/**
    	 * Recomputed at the start of every getView from sDay, toDay and beDay; those never change
    	 * after calendarInit, so the values stay the same for the adapter's lifetime.
    	 */
    	int END_DAY, BEFORE_END_DAY; 
    	Calendar sDay, beDay; 
    	LayoutInflater inflater;
    	ViewHolderCal mViewHolder;
    	private ArrayList<String> arrList;
    	
    	int todayColor;
    	int weekColor;
    	int sundayColor;
    	int saturdayColor;
    	int notThisMonColor;
    	int thisMonColor;
    	int pointColor;
    	int dayGrayColor;
    	 
    	 
    	/**
    	 * Resolves all colours once up front so getView only applies them; selectedMonth must be
    	 * 1-based.
    	 */
    	public CalAdapter(Context c,int selectedYear,int selectedMonth)
         {
    	 	mCalContext = c; 
    	 	inflater = (LayoutInflater) mCalContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	 	
    	 	todayColor = mCalContext.getResources().getColor(R.color.cal_today_text);
    	 	weekColor = mCalContext.getResources().getColor(R.color.cal_week_background);
    	 	dayGrayColor = mCalContext.getResources().getColor(R.color.cal_day_background);
    	 	
    	 	sundayColor  =  mCalContext.getResources().getColor(R.color.cal_sunday_text);
        	saturdayColor  =  mCalContext.getResources().getColor(R.color.cal_saturday_text);
    	 	
    	 	notThisMonColor = Color.rgb(82, 85, 82);
    	 	thisMonColor = Color.rgb(252, 252, 252);
    	 	pointColor = Color.YELLOW;
    	 	
    	 	calendarInit(selectedYear,selectedMonth);
         }

    	
		/**
		 * Converts the 1-based month to Calendar's 0-based month field. toDay and sDay both point
		 * at the 1st of the shown month, and beDay at the 1st of the month before.
		 */
		private void calendarInit(int selectedYear, int selectedMonth) {

	    	toDay = Calendar.getInstance();
	    	
	    	year  = selectedYear;
	    	month = selectedMonth;
	    	
	    	toDay.set(year,month-1,1);
	    	
	    	sDay = Calendar.getInstance();
	    	beDay = Calendar.getInstance();
	    	
	    	sDay.set(year,month-1,1);
	    	// For January, month-2 is -1; the default lenient Calendar rolls this back to December
	    	// of the previous year, so BEFORE_END_DAY becomes 31.
	    	beDay.set(year,month-2,1);
		}
		
    	 
    	@Override
    	public int getCount() {			
    		// 7 weekday headers plus 6 weeks of days
    		return 49;
    	}     

    	@Override
    	public Object getItem(int position)    {        
    		return null;
    	}    

    	@Override
    	public long getItemId(int position) {		
    		return position;	
    	} 
    	 
    	@Override
    	public int getViewTypeCount()    {
    	    return 1;
    	}
    	
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent)  {  
    		int i_day = 0;
    		
    		if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_calendartext, parent, false);
                mViewHolder = new ViewHolderCal();
                
                mViewHolder.tv_caltext01 = (TextView) convertView.findViewById(R.id.tv_caltext01);
             	mViewHolder.ll_caltext = (LinearLayout) convertView.findViewById(R.id.ll_caltext);
                
                convertView.setTag(mViewHolder);
    		} else {
                mViewHolder = (ViewHolderCal) convertView.getTag();
    		}
    		
    		String day_week[] = { "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    		   // 당월 1일 & 마지막일 구하기
    		 START_DAY_OF_WEEK = sDay.get(Calendar.DAY_OF_WEEK);
    		 // Length of the shown month, for example 30 for April; BEFORE_END_DAY is the previous
    		 // month's length.
    		 END_DAY = toDay.getActualMaximum(Calendar.DAY_OF_MONTH);
    		 BEFORE_END_DAY = beDay.getActualMaximum(Calendar.DAY_OF_MONTH);
    		 
    		  int v_year = 0;
    		  int v_month = 0;
    		  int v_day = 0;
    		 
    		 // day of month for this cell; the first 7 cells are the weekday headers
    		 i_day = (position - 7) - (START_DAY_OF_WEEK - 2);
    		 
    			 // For header cells i_day is at most 0, for example position 6 with a Sunday start
    			 // gives 6-7-(1-2) = 0. So v_day can never equal today's date and headers never
    			 // take todayColor.
    			 if (position < 7) {

    				 mViewHolder.tv_caltext01.setText( day_week[position] );
        			 
    				 v_year = year;
    				 v_month = month;
    				 v_day = i_day;
    				 
    				 if(position == 0){
    					 mViewHolder.tv_caltext01.setTextColor(sundayColor);
    				 }else if(position == 6){
    					 mViewHolder.tv_caltext01.setTextColor(saturdayColor);
    				 }else{
    					 mViewHolder.tv_caltext01.setTextColor(thisMonColor);
    				 }
    				 
    			 } else {
    				 
	    			 if(i_day < 1){
    					 // This equals BEFORE_END_DAY plus the non-positive i_day. For example, a
    					 // month starting on Wednesday (START_DAY_OF_WEEK 4) after a 30-day month
    					 // gives position 7 → i_day -2 → 28, then 29 and 30, and position 10 is
    					 // day 1.
    					 i_day = (BEFORE_END_DAY - (START_DAY_OF_WEEK-2-(position-7)) );
    					 
    					 if(month == 1){
    						 v_year  = year - 1;
    						 v_month = 12;
    						 v_day = i_day;

    					 }else{
    						 v_year  = year;
    						 v_month = month - 1;
    						 v_day = i_day;
    						 
    					 }

    					 mViewHolder.tv_caltext01.setTextColor(notThisMonColor);
    					 mViewHolder.tv_caltext01.setTextAppearance(mCalContext, 0);

    					 
    				 } else if(i_day > END_DAY){
    					 // Trailing cells count on from this month's last day, so their numbers
    					 // depend only on the position, however often getView is called.
    					 i_day = i_day - END_DAY;
    					 
    					 // December's trailing cells roll over into January of the next year; for
    					 // example a 30-day month starting Wednesday ends at position 48 with day
    					 // 39-30 = 9.
    					 if(month == 12){
    						 v_year = year + 1;
    						 v_month = 1;
    						 v_day = i_day;
    					 }else{
    						 v_year = year;
    						 v_month = month + 1;
    						 v_day = i_day;
    					 }
    					 
    					 mViewHolder.tv_caltext01.setTextColor(notThisMonColor);
    					 mViewHolder.tv_caltext01.setTextAppearance(mCalContext, 0);
	    				 
	    			} else {
	    				 v_year = year;
	    				 v_month = month;
	    				 v_day = i_day;
	    				 
	    				//요일 색 설정
	    				 int week_day = (position+1)%7;
	    				 
	    				 // Column colour from position: position 7 gives (7+1)%7 = 1, the Sunday
	    				 // column, and position 13 gives 14%7 = 0, the Saturday column.
	    				 if(week_day == 0){
	    					 mViewHolder.tv_caltext01.setTextColor(saturdayColor);
	    				 }else if(week_day == 1){
	    					 mViewHolder.tv_caltext01.setTextColor(sundayColor);
	    				 }else{
	    					 mViewHolder.tv_caltext01.setTextColor(thisMonColor);
	    				 }
	    			}

	    			 mViewHolder.tv_caltext01.setText("");
    			}
    			 
    			 if(position > 6){
    				 mViewHolder.tv_caltext01.setText(""+i_day);
    			 }

    			 // Calendar.MONTH is 0-based, hence the +1 to match the 1-based v_month; leading
    			 // and trailing cells can also match, since they carry their own month and year.
    			 if(v_year == Calendar.getInstance().get(Calendar.YEAR)
					 && v_month == Calendar.getInstance().get(Calendar.MONTH)+1
					 && v_day == Calendar.getInstance().get(Calendar.DATE)
    			 ){
    				 
    				 mViewHolder.tv_caltext01.setTextColor(todayColor);
    				 
    				 
    				 mViewHolder.tv_caltext01.setBackgroundColor(dayGrayColor);
    				 if(mViewHolder.tv_caltext02 != null){
    					 mViewHolder.tv_caltext02.setBackgroundColor(dayGrayColor);
    				 }
    				 if(mViewHolder.tv_caltext03 != null){
    					 mViewHolder.tv_caltext03.setBackgroundColor(dayGrayColor);
    				 }
    				 
    			 }else{
    				 mViewHolder.tv_caltext01.setBackgroundColor(dayGrayColor);
    				 if(mViewHolder.tv_caltext02 != null){
    					 mViewHolder.tv_caltext02.setBackgroundColor(dayGrayColor);
    				 }
    				 if(mViewHolder.tv_caltext03 != null){
    					 mViewHolder.tv_caltext03.setBackgroundColor(dayGrayColor);
    				 }
    				 
    			 }
    			 
    			 // Runs after the today check so header cells always end up with the weekday
    			 // background.
    			 if(position < 7){
    				 mViewHolder.tv_caltext01.setBackgroundColor(weekColor);
    				 if(mViewHolder.tv_caltext02 != null){
    					 mViewHolder.tv_caltext02.setBackgroundColor(weekColor);
    				 }
    				 if(mViewHolder.tv_caltext03 != null){
    					 mViewHolder.tv_caltext03.setBackgroundColor(weekColor);
    				 }
    			 }
    			 
				 // Zero-pads to two digits, so 7 becomes "07" and 12 stays "12".
				 String s_month = v_month < 10 ? "0"+v_month : ""+v_month;
				 String s_day = v_day < 10 ? "0"+v_day : ""+v_day;

				 // Final copies let the anonymous listener capture this cell's month and day; a
				 // recycled cell gets a new listener on each bind.
				 final int v_month_pos = v_month;
    			 final int v_day_pos = v_day;
    			 
    			 //각 일자별 클릭 이벤트
    			 convertView.setOnClickListener(new View.OnClickListener() {
    				 
    				 @Override
    				 public void onClick(View v) {
    				 //해당 일자를 클릭했을경우!!
    				     
    					 String s_v_month_pos = v_month_pos < 10 ? "0"+v_month_pos : ""+v_month_pos;
    					 String s_v_day_pos = v_day_pos < 10 ? "0"+v_day_pos : ""+v_day_pos;
    				 }
    			   });
    			 
    			 return convertView;
    		}
    	 
    	}
    	
    	/**
    	 * Static holder cached in each cell's tag, so findViewById runs only when a cell is first
    	 * inflated.
    	 */
    	static final class ViewHolderCal {
        	protected TextView tv_caltext01;
        	protected TextView tv_caltext02;
        	protected TextView tv_caltext03;
        	protected LinearLayout ll_caltext;
        }

}
