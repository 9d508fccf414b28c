/*
 * Builds the left navigation drawer: a list of menu rows made from a string array and theme icons,
 * plus fixed theme, settings and purchase entries. Tapping a row moves the selection mark and
 * reports the list position to MainActivity. It also passes the row id to the host through
 * CallbackLeftMenu, which onAttach requires the activity to implement. onResume reads the host's
 * UI type to restore the home selection or show the settings marker. The theme entry opens a
 * dialog whose listener saves the chosen theme and restarts MainActivity.
 */
package com.music.star.player.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.adapter.LeftMenuAdapter;
import com.music.star.player.data.LeftMenuModel;
import com.music.star.player.fragment.BasicFragment;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 좌측 메뉴
 */
public class LeftMenuFragment extends BasicFragment implements View.OnClickListener {


    /**
     * These entries sit below the list. The purchase entry is hidden in onCreateView but still
     * gets the click listener.
     */
    private LinearLayout ll_left_menu_theme, ll_left_menu_setting, ll_left_menu_inapp;
    /**
     * Marker shown on the settings entry when the host reports UI type 100.
     */
    private View left_menu_setting_item_indicate;
    protected Handler mHandler = new Handler();


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {

        // Any UI type other than 1 or 100 leaves the rows and the settings marker as they are.
        if (mCallback.getUiType() == 1 || mCallback.getUiType() == 100) {

            if (mCallback.getUiType() == 1) {
                // On home, only the row whose rowId is 1 ends up selected, and every other row is
                // cleared.
                List<LeftMenuModel> list = adapter.getDataList();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getRowId() == 1) {
                        list.get(i).setSelected(true);
                    } else {
                        list.get(i).setSelected(false);
                    }
                }
            } else if (mCallback.getUiType() == 100) {
                // In settings mode the settings marker is shown, the adapter is told to drop its
                // own indicator, and the list is redrawn.
                left_menu_setting_item_indicate.setVisibility(View.VISIBLE);
                adapter.setIsIndicate(false);
                adapter.notifyDataSetChanged();
            }

        }


        super.onResume();
    }

    /**
     * Starts as the static no-op callbacks, which report UI type 1. This means the field is never
     * null before onAttach replaces it with the activity.
     */
    private CallbackLeftMenu mCallback = callbacks;
    private ListView listView = null;
    private LeftMenuAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_leftmenu, container, false);

        // An empty listener makes the drawer background clickable, so taps on blank drawer space
        // are consumed instead of reaching views underneath.
        v.findViewById(R.id.left_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        listView = (ListView) v.findViewById(R.id.left_menu_list_view);
        adapter = new LeftMenuAdapter(getActivity(), setAdapterData());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Rows with rowId -1 are ignored entirely: selection, indicator and navigation
                // stay untouched.
                int id = ((LeftMenuModel) adapter.getItem(position)).getRowId();
                if (id == -1) return;

                // Exactly one row is marked selected after a tap: every flag is cleared, then the
                // tapped position is set.
                List<LeftMenuModel> list = adapter.getDataList();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelected(false);
                }
                list.get(position).setSelected(true);

                // MainActivity receives the list position, not the row id. If the cast or call
                // throws, the exception is only logged and navigation still proceeds.
                try {
                    ((MainActivity) getActivity()).setLeftIndiType(position);
                } catch (Exception e) {
                    Logger.error(e);
                }
                adapter.notifyDataSetChanged();

                // The host navigates by row id. For the rows built in setAdapterData, that is 1
                // for the first row and 17 for the second.
                mCallback.goLeftFragment(id);
            }
        });

        ll_left_menu_theme = (LinearLayout) v.findViewById(R.id.ll_left_menu_theme);
        ll_left_menu_setting = (LinearLayout) v.findViewById(R.id.ll_left_menu_setting);
        ll_left_menu_inapp = (LinearLayout) v.findViewById(R.id.ll_left_menu_inapp);
        ll_left_menu_inapp.setVisibility(View.GONE);

        left_menu_setting_item_indicate = v.findViewById(R.id.left_menu_setting_item_indicate);

        ll_left_menu_theme.setOnClickListener(this);
        ll_left_menu_setting.setOnClickListener(this);
        ll_left_menu_inapp.setOnClickListener(this);

        return v;
    }



    /**
     * Builds one model per string in left_menu_item_array, pairing entry i by position with
     * menu_icon[i] and rowid[i]. Only the first row starts selected. Icons come from theme
     * attributes, so the same row resolves to whatever drawable the current theme defines.
     */
    private List<LeftMenuModel> setAdapterData() {
        List<LeftMenuModel> list = new ArrayList<LeftMenuModel>();
        String[] array_menu = getResources().getStringArray(R.array.left_menu_item_array);
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.leftmenuMusichomeIcon, typedValue, true);
        TypedValue typedValue2 = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.leftmenuLikeMusicIcon, typedValue2, true);

        //menu icon
        Integer[] menu_icon = {typedValue.resourceId,typedValue2.resourceId};

        //rowid
        Integer[] rowid = {
                1,
                17
        };

        for (int i = 0; i < array_menu.length; i++) {
            LeftMenuModel data = new LeftMenuModel();

            if (i == 0) {
                data.setSelected(true);
            }

            data.setTitle(array_menu[i]);
            data.setIconRes(menu_icon[i]);

            data.setRowId(rowid[i]);

            // An icon id of -1 marks the row as expandable; the Integer is unboxed for the
            // comparison.
            if (menu_icon[i] == -1) {
                data.setExpand(true);
            }
            list.add(data);
        }

        return list;
    }

    /**
     * callback function
     */
    public interface CallbackLeftMenu {
        public void goLeftFragment(int goLeftType);
        public int getUiType(); // 1: 홈, 100: 설정
    }

    /**
     * Placeholder used until onAttach: it reports home (1) and ignores navigation requests.
     */
    private static CallbackLeftMenu callbacks = new CallbackLeftMenu() {
        @Override
        public int getUiType() {
            return 1;
        }

        @Override
        public void goLeftFragment(int goMainType) {
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that container activity implement the callback interface
        if (!(activity instanceof CallbackLeftMenu)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        mCallback = (CallbackLeftMenu) activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_left_menu_theme) {
            BaseDialogFragment themeDialog = BaseDialogFragment.newInstance();
            themeDialog.setType(BaseDialogFragment.THEME_CHANGE);
            themeDialog.setListener(new ThemeMessageListener());
            themeDialog.show(getFragmentManager(), "theme");
        } else if (v.getId() == R.id.ll_left_menu_setting) {
            // The settings entry navigates through the host callback with the fixed id 23, without
            // touching the list's selection flags.
            mCallback.goLeftFragment(23);
        } else if (v.getId() == R.id.ll_left_menu_inapp) {
            ((MainActivity) getActivity()).onBuyNoads();
        }

    }



    class ThemeMessageListener implements BaseMessageListener.ThemeSelectMessageListener {

        @Override
        public void select(Context mContext, int theme) {
        }

        @Override
        public void loadCompleate() {
        }

        @Override
        public void select(int theme) {
            // Theme 0 is stored only when the saved theme differs, and any other value is treated
            // as theme 1. The saved default is 1. So picking 1 with nothing saved returns without
            // a restart, while picking 0 saves 0, sets MyApplication.MY_THEME and restarts.
            SharedPreferences pref = getActivity().getSharedPreferences("SETTING", 0);
            int current_theme = pref.getInt("theme", 1);

            if (theme == 0) {
                if (current_theme == 0) return;
                MyApplication.MY_THEME = 0;
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("theme", 0);
                editor.apply();

                changeThemeActivity();

            } else {
                if (current_theme == 1) return;
                MyApplication.MY_THEME = 1;
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("theme", 1);
                editor.apply();

                changeThemeActivity();
            }
        }
    }

    private void changeThemeActivity() {
        // finish() only schedules the close, so getActivity() still returns the activity while the
        // intent is built. The new MainActivity is started with homebutton set to 0.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("homebutton" , 0);
        startActivity(intent);
    }

}
