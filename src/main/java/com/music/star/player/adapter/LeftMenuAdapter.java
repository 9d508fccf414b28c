/*
 * Binds a list of LeftMenuModel entries to side-menu rows, reusing recycled row views through a
 * holder stored in each view's tag. getView reads each model's expand flag, icon, title and
 * selected flag. A selected row shows its indicator view and takes a theme-resolved highlight text
 * colour, but only while isIndicate is true, which setIsIndicate switches. setDataList swaps the
 * backing list and leaves refreshing the list view to the caller.
 */
package com.music.star.player.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.music.star.player.R;
import com.music.star.player.data.LeftMenuModel;
import com.music.star.player.utils.Logger;

import java.util.List;

public class LeftMenuAdapter  extends BaseAdapter {
	
	private List<LeftMenuModel> dataList = null;
	private Context context = null;
	/**
	 * Defaults to true, so selected rows are highlighted until setIsIndicate(false) is called.
	 */
	private boolean	isIndicate	= true;
	
	/**
	 * Caches the three child views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	class Holder
	{
		ImageView icon = null;
		TextView title = null;
		View indicate = null;
	}
	
	
	public LeftMenuAdapter(Context pContext, List<LeftMenuModel> pDataList)
	{
		context = pContext;
		dataList = pDataList;
	}
	

	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if (convertView == null)
		{
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.left_menu_item_layout, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.left_menu_item_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.left_menu_item_title);
			holder.indicate = convertView
					.findViewById(R.id.left_menu_item_indicate);
			// The holder travels in the tag, so any convertView handed back must be a row this
			// method inflated, or the cast on the else branch fails.
			convertView.setTag(holder);
		} 
		else
		{
			holder = (Holder) convertView.getTag();
		}

		try
		{
			LeftMenuModel model = dataList.get(position);
			// Expanded entries hide the icon. Others show it and set the model's icon resource.
			if (model.isExpand())
			{
				holder.icon.setVisibility(View.GONE);
			} 
			else
			{
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(model.getIconRes());
			}
	
			holder.title.setText(model.getTitle());
			
			// Both branches set a colour because a recycled row still carries the colour of the
			// row it showed before.
			if (model.isSelected() && isIndicate)
			{
				holder.indicate.setVisibility(View.VISIBLE);
				
				TypedValue typedValue = new TypedValue();
				// With resolveRefs true, typedValue.resourceId is the colour resource the theme
				// attribute points to, which getColor then loads.
				context.getTheme().resolveAttribute(R.attr.leftmenuTitleTextColor, typedValue, true);
				holder.title.setTextColor(context.getResources().getColor(typedValue.resourceId));
				
			}
			else
			{
				holder.indicate.setVisibility(View.GONE);
				
				TypedValue typedValue = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.leftmenuTextColor, typedValue, true);
				holder.title.setTextColor(context.getResources().getColor(typedValue.resourceId));
			}
		} 
		catch (Exception e)
		{
			// A failure such as an out-of-range position is only logged, and the row is returned
			// possibly showing stale content.
			Logger.error(e);
        }


		return convertView;
	}

	public int getCount() {

		return dataList.size();
	}

	public Object getItem(int position) {

		return dataList.get(position);
	}

	public long getItemId(int position) {

		// Positions double as item ids.
		return position;
	}
	
	public void	setIsIndicate(boolean	isIndicate)
	{
		this.isIndicate	= isIndicate;
	}


	public List<LeftMenuModel> getDataList() {
		return dataList;
	}


	public void setDataList(List<LeftMenuModel> dataList) {
		// Replacing the list does not call notifyDataSetChanged; the caller must do so.
		this.dataList = dataList;
	}
	
}
