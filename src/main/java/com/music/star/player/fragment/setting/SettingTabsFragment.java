/*
 * Lists the tabs loaded from TabsDB in a drag-sort list and lets the user reorder them by
 * dragging. onCreateView wires the drop listener, then loads the list and binds it to
 * TabsOrderAdapter. A drop moves the item in arrList, renumbers every order and writes the whole
 * list back to TabsDB.
 */
package com.music.star.player.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.music.star.player.R;
import com.music.star.player.adapter.etc.TabsOrderAdapter;
import com.music.star.player.data.TabSetData;
import com.music.star.player.database.TabsDB;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.utils.Logger;
import com.music.star.player.view.dragsort.DragSortListView;

import java.util.ArrayList;

public class SettingTabsFragment extends BasicFragment implements
		View.OnClickListener {
	View rootView;
	ListView listView;
	BaseAdapter adapter;
	/**
	 * Starts as an empty list. setTabListData runs before the adapter is built, so the adapter and
	 * the drop handler share whatever list is assigned here at that point.
	 */
	ArrayList<TabSetData> arrList = new ArrayList<TabSetData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting_tabs, null);
		setViews();
		setAdapter();
		return rootView;
	}

	private void setViews() {
		listView = (DragSortListView) rootView.findViewById(android.R.id.list);
		((DragSortListView) listView).setDropListener(onDrop);

	}

	private void setAdapter() {
		setTabListData();
		adapter = new TabsOrderAdapter(getActivity(),
				R.layout.adapter_setting_tabs, arrList);
		listView.setAdapter(adapter);
		Logger.i("player_dev", "size : " + arrList.size());

	}

	private void setTabListData() {
		try {
			// If loading throws, the error is logged and arrList keeps the empty list, so the
			// screen shows no tabs.
			arrList = TabsDB.selectTabsListDb(getActivity());
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	// Moves the dragged tab to its drop position
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				try {
					// Removing and then inserting shifts the items between the two positions. For
					// example, dragging from 0 to 2 in A,B,C,D gives B,C,A,D.
					TabSetData itemTab = arrList.remove(from);
					arrList.add(to, itemTab);
					adapter.notifyDataSetChanged();
					// The new order is saved, so the screen shows it again when reopened.
					for (int i = 0; i < arrList.size(); i++) {
						// Every tab gets its list position 0..n-1 as its order, not just the moved
						// one.
						arrList.get(i).setOrder(i);
					}
					TabsDB.updateTabsOrder(getActivity(), arrList);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {

	}
}
