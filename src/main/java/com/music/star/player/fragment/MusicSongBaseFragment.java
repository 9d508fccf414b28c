/*
 * Base fragment for song lists that turns taps into playback or multi-selection and drives the
 * shared action bar. Subclasses supply the ListView, an adapter that is both a SongBaseAdapter and
 * a SongAdapterImpl, and the songList whose indexes the adapter's selection refers to. Clicks
 * either start a worker thread that hands songs to the application object and the bound service,
 * or toggle a row and switch the action bar into edit mode through doActionModeIntro. Selected
 * rows travel as index strings from getCheckedIdList into getCheckSongList, and from there into
 * play, enqueue, playlist-add or playlist-remove. The activity's action bar views are looked up in
 * onActivityCreated, so the edit-mode and search code depends on that step having run.
 */
package com.music.star.player.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.music.star.player.MainActivity;
import com.music.star.player.MyApplication;
import com.music.star.player.R;
import com.music.star.player.adapter.song.SongBaseAdapter;
import com.music.star.player.common.StarConfig;
import com.music.star.player.data.SongData;
import com.music.star.player.fragment.dialog.BaseDialogFragment;
import com.music.star.player.impl.SongAdapterImpl;
import com.music.star.player.impl.SongTabImpl;
import com.music.star.player.listener.BaseMessageListener;
import com.music.star.player.listener.OnActionBarEditModeListener;
import com.music.star.player.listener.OnBackPressedListener;
import com.music.star.player.quickaction.ActionItem;
import com.music.star.player.quickaction.ActionItemCont;
import com.music.star.player.quickaction.QuickAction;
import com.music.star.player.quickaction.newpopupmenu.MenuItem;
import com.music.star.player.quickaction.newpopupmenu.PopupMenu;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;
import com.music.star.player.utils.StarProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Subclasses must implement setListViewAdapter and assign listView, adapter and songList before
 * any click, selection or service-connection callback reaches this class, because those paths cast
 * adapter without checking its type.
 */
public abstract class MusicSongBaseFragment extends BasicFragment implements SongTabImpl,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        OnBackPressedListener, OnActionBarEditModeListener, ActionItemCont,
        PopupMenu.OnItemSelectedListener {

    public boolean isPlaylistOrderMode = false;

    // 애니메이션 표시 여부 플래그
    protected final boolean SHOW_ANIMATION = true;
    protected final boolean NOT_SHOW_ANIMATION = false;

    // 재생 모드
    private int mPlayMode;

    // 설정 저장 인스턴스
    private SharedPreferences mSettingPref;

    // 사용 데이터
    protected ArrayList<SongData> songList = new ArrayList<SongData>();

    // Child Class variable
    protected ListView listView;
    /**
     * Cast to SongBaseAdapter when the service connects and to SongAdapterImpl for selection. Both
     * casts must hold for the list features to work.
     */
    protected BaseAdapter adapter;
    /**
     * Assigned only when the fragment is opened as a search screen; on other screens it stays
     * null.
     */
    public EditText et_search_edit;
    protected ArrayList<String> mLikeKeys = new ArrayList<String>();
    protected String mTabTag = "";
    protected boolean isTab = false;
    /**
     * True while the list is in edit (multi-select) mode. Clicks and long clicks check it to
     * decide between playing and toggling a row.
     */
    protected boolean isActionMode = false;
    /**
     * Argument values for doActionModeIntro: 0 leaves edit mode and 1 enters it.
     */
    public final static int TYPE_ACTIONMODE_ACTION = 0;
    public final static int TYPE_ACTIONMODE_EDIT = 1;
    protected StarProgressDialog mDialog = null;

    public static ArrayList<Integer> selectedItemPosition;

    // ListView Selector Option
    protected Drawable listSelectorDrawable = null;

    /**
     * Also used as action ids for the select quick action, so a tap on item id 0 selects all and a
     * tap on id 1 clears all through doAllSelectSong.
     */
    private final static int QUICK_ALL_SELECT = 0;
    private final static int QUICK_ALL_RESTORE = 1;

    protected String mSongListName = "";

    public MyApplication myApp;

    public boolean isPlaylistSongs = false;
    public boolean isFolderSongs = false;
    /**
     * Action ids of the add quick action, passed unchanged to addSelectSong: 0 enqueues the
     * selection and 1 opens the playlist picker.
     */
    private final static int QUICK_ADD_PLAYER = 0;
    private final static int QUICK_ADD_PLAYLIST = 1;
    private QuickAction mAddQuickAction = null;
    private QuickAction mSelectQuickAction = null;

    // 검색
    private boolean isSearchUi = false;
    private final static int MSG_SEARCH = 0;
    /**
     * Created without an explicit Looper, so it runs on the thread that constructs the fragment.
     * The worker threads below post to it for dialogs, toasts and view updates, and the search box
     * schedules delayed MSG_SEARCH messages on it.
     */
    protected final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Search failures thrown by a subclass's doSearchMusic are logged here, so one bad
            // query does not crash the UI thread.
            switch (msg.what) {
                case MSG_SEARCH:
                    try {
                        doSearchMusic((String) msg.obj);
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                    break;
            }
        }
    };

    // menu
    final Runnable mRunOpenDialog = new Runnable() {
        public void run() {
            openDialog();
        }
    };

    final Runnable mRunCloseDialog = new Runnable() {
        public void run() {
            closeDialog();
        }
    };

    /**
     * Removes the checked songs from the visible list first and then clears the selection. The
     * order matters because removeSongsFromSelectedView reads the checked indexes, which
     * restoreActionBarFromSelectMode wipes.
     */
    final Runnable mRunPlaylistSongRemoveDialog = new Runnable() {
        public void run() {
            removeSongsFromSelectedView();
            restoreActionBarFromSelectMode();
        }
    };

    // 전체 셔플 재생
    public View.OnClickListener mListener_shuffle = new View.OnClickListener() {
        // Shuffle button handler; the work runs on a background thread inside
        // runStartShuffleAllPlay.
        public void onClick(View v) {
            runStartShuffleAllPlay();
        }
    };

    /**
     * Reads the play mode and screen flags from the arguments before the action bar is set up,
     * because onActivityCreated uses isPlaylistSongs, isFolderSongs and isSearchUi to decide which
     * buttons to show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myApp = (MyApplication) getActivity().getApplicationContext();

        // 설정
        mSettingPref = getActivity().getSharedPreferences("SETTING", 0);
        // mPlayMode is 0 or 1 in the click handlers. With 0, a tap selects and a long press plays;
        // with 1, a tap plays and a long press selects.
        mPlayMode = mSettingPref.getInt("playmode", 0);

        Bundle bundle = getArguments();
        // With no arguments bundle, every flag keeps its default of false, giving a plain song
        // list with no remove, order or search UI.
        if (bundle != null) {
            isPlaylistSongs = bundle.getBoolean("IS_PLAYLIST_SONGS", false);
            isSearchUi = bundle.getBoolean("IS_SEARCH_UI", false);

            // 폴더노래 리스트 재생 예외처리
            if (bundle.getInt("UI_TYPE") == 22) {
                // UI_TYPE 22 marks a folder song list, which switches on the folder sort button in
                // setActionBarOrderChangeLayout.
                isFolderSongs = true;
            }
        }

        // Both quick-action popups are built once per fragment. Their click listeners route item
        // ids to addSelectSong and doAllSelectSong.
        setAddQuickAction(setAddActionItem(), getActivity());
        setSelectQuickAction(setAllSelectActionItem(), getActivity());

        // 공통 Dialog
        mDialog = new StarProgressDialog(getActivity());
    }

    /**
     * Caches the activity's action bar views in fields. doActionModeIntro,
     * setActionBarEditSelectNum and the search setup use these fields, so none of them can run
     * before this callback.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        actionBarLayout = (RelativeLayout) getActivity().findViewById(
                R.id.action_bar_default_layout);
        actionBarSearchLayout = (LinearLayout) getActivity().findViewById(
                R.id.action_bar_search_mode_layout);
        actionBarCheckLayout = (LinearLayout) getActivity().findViewById(
                R.id.action_bar_check_mode_layout);

        tv_action_edit_num = (TextView) getActivity().findViewById(R.id.tv_action_edit_num);
        v_underline = getActivity().findViewById(R.id.action_mode_underline);
        actionbar_underline = (LinearLayout) getActivity().findViewById(R.id.actionbar_underline);

        // Wiring order follows the flags set in onCreate: the check-mode buttons, then the search
        // bar (only on search screens), then the sort button (only for playlist or folder lists).
        setActionBarCheckModeLayout();
        setActionBarSearchModeLayout();
        setActionBarOrderChangeLayout();
    }

    /**
     * Registers the select-mode receiver for the visible lifetime only; onStop unregisters the
     * same instance.
     */
    @Override
    public void onStart() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.music.star.player.selectmode");
        getActivity().registerReceiver(actionModeReceiver, iFilter);

        try {
            // Re-reads the play mode so that a change made on another screen takes effect when the
            // list becomes visible again.
            if (mSettingPref != null) {
                mPlayMode = mSettingPref.getInt("playmode", 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        super.onStart();
    }

    /**
     * Must pair with the registration in onStart. Unregistering a receiver that was never
     * registered throws.
     */
    @Override
    public void onStop() {
        getActivity().unregisterReceiver(actionModeReceiver);

        super.onStop();
    }

    /**
     * Listens for the select-mode broadcast. SELECT_MODE_PLAY only shows a toast.
     * SELECT_MODE_INTRO enters edit mode if the fragment is not a tab, or if its tag equals
     * StarConfig.curruntTabTag, so hidden tabs ignore it.
     */
    private BroadcastReceiver actionModeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String callback = intent.getStringExtra("callback");

            if ("com.music.star.player.selectmode".equals(action)
                    && "SELECT_MODE_PLAY".equals(callback)) {
                doActionModePlay();

            } else if ("com.music.star.player.selectmode".equals(action)
                    && "SELECT_MODE_INTRO".equals(callback)
                    && (isTab() && StarConfig.curruntTabTag.equals(getTabTag()) || !isTab())) {
                doActionModeIntro(TYPE_ACTIONMODE_EDIT);
            }
        }
    };

    @Override
    public void onStartServiceConnection() {
        setServiceForAdapter();
    }

    /**
     * Called when the playback service connects. It hands mService to the adapter, and assumes
     * adapter is a non-null SongBaseAdapter by then.
     */
    public void setServiceForAdapter() {
        SongBaseAdapter _adapter = (SongBaseAdapter) adapter;
        _adapter.setService(mService);
    }

    // 전체 리스트 클릭 이벤트
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 실제 플레이해야할 positon 값
        int actionPosition = getExistHeader() ? position - 1 : position;

        // ActionTitle Play 관련 코드
        if (mPlayMode != 0 && !getActionMode()) {
            // actionPosition drops the header row when there is one; with a header, a tap on list
            // position 3 means songList index 2. Outside edit mode with play mode 1, the tap
            // starts playback from that song.
            runStartAllPlay(actionPosition);
        } else {
            // Otherwise the tap toggles the row. The selector is hidden so the pressed highlight
            // does not compete with the checked look.
            listView.setSelector(android.R.color.transparent);

            SongAdapterImpl _adapter = (SongAdapterImpl) adapter;
            _adapter.toggleSelection(actionPosition);

            setActionBarEditSelectNum(getCheckedSize());

            // Redraw after the count label is updated, so the check marks and the number change
            // together.
            adapter.notifyDataSetChanged();

            // 선택된 값이 있다면 편집모드로 진입
            if (_adapter.getSelectedCount() > 0 && !getActionMode()) {
                // The first selected row switches the bar into edit mode. Unlike the long-click
                // path, a tap that empties the selection does not leave edit mode here.
                doActionModeIntro(TYPE_ACTIONMODE_EDIT);
            }
        }
    }

    // 전체 리스트 롱클릭 이벤트
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Same header offset as a tap. The play and select roles are swapped: play mode 0 plays on
        // long press, play mode 1 selects.
        int actionPosition = getExistHeader() ? position - 1 : position;

        // ActionTitle Play 관련 코드
        if (mPlayMode != 1 && !getActionMode()) {
            runStartAllPlay(actionPosition);

        } else {
            // Selection path. The selector is hidden while rows are toggled and restored only when
            // the selection empties.
            listView.setSelector(android.R.color.transparent);

            SongAdapterImpl _adapter = (SongAdapterImpl) adapter;
            _adapter.toggleSelection(actionPosition);
            setActionBarEditSelectNum(getCheckedSize());
            adapter.notifyDataSetChanged();

            if (_adapter.getSelectedCount() > 0 && !getActionMode()) {
                doActionModeIntro(TYPE_ACTIONMODE_EDIT);

            } else if (_adapter.getSelectedCount() == 0 && getActionMode()) {
                // Unchecking the last row by long press leaves edit mode and puts back the default
                // selector drawable, if one was saved.
                doActionModeIntro(TYPE_ACTIONMODE_ACTION);

                if (listSelectorDrawable != null) {
                    listView.setSelector(listSelectorDrawable);
                }
            }
        }

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * Subclasses create and attach the list adapter here; the adapter must also be a
     * SongBaseAdapter and a SongAdapterImpl.
     */
    protected abstract void setListViewAdapter();

    /**
     * Defaults to true, so the click handlers subtract one from every position unless a subclass
     * calls setExistHeader(false).
     */
    public boolean isExistHeader = true;

    public void setExistHeader(boolean isExistHeader) {
        this.isExistHeader = isExistHeader;
    }

    public boolean getExistHeader() {
        return isExistHeader;
    }

    /**
     * Lets the host change the click roles at runtime. onStart overwrites this with the stored
     * "playmode" setting.
     */
    public void setPlaymode(int playMode) {
        mPlayMode = playMode;
    }

    // 곡추가 다이얼로그 클릭 이벤트
    private void addSelectSong(int type) {
        // QUICK_ADD_PLAYER enqueues the selection (mode 1) and leaves edit mode at once. The
        // playlist branch leaves edit mode later, from the dialog listener's callbacks.
        if (type == QUICK_ADD_PLAYER) {
            startCheckPlay(getCheckedIdList(), 1);

            restoreActionBarFromSelectMode();

        } else if (type == QUICK_ADD_PLAYLIST) {
            // The dialog gets the SongData objects resolved now, so later changes to the selection
            // do not alter what it saves.
            BaseDialogFragment dialog = BaseDialogFragment.newInstance();
            dialog.setType(BaseDialogFragment.PLAYLIST_SELECT);
            dialog.setSongDataList(getCheckSongList(getCheckedIdList()));
            dialog.setListener(new PlaylistSongsAddMessageListener());
            dialog.show(getFragmentManager(), "playlist_select");
        }
    }

    // ActionMode Play
    public void doActionModePlay() {
        // Response to the SELECT_MODE_PLAY broadcast; it only shows a toast.
        Toast.makeText(getActivity(), "선택모드 실행", Toast.LENGTH_SHORT).show();
    }

    /**
     * Play button in edit mode: mode 2 puts the selection into the queue and starts playing it,
     * then clears the selection and leaves edit mode.
     */
    private void doSelectPlay() {
        startCheckPlay(getCheckedIdList(), 2);
        restoreActionBarFromSelectMode();
    }

    /**
     * With nothing selected, it shows a toast and starts no thread. Otherwise it hands off to
     * runStartCheckPlay with the given mode (1 = add to queue, 2 = play selection).
     */
    public void startCheckPlay(ArrayList<String> checkIdList, int playmode) {
        if (checkIdList.size() == 0) {
            Toast.makeText(getActivity(), getResources().getText(R.string.no_select_song),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        runStartCheckPlay(checkIdList, playmode);
    }

    /**
     * Runs off the UI thread. If the fragment has detached, getActivity() returns null and the
     * resulting exception is caught and logged, so no playback starts.
     */
    public void runStartAllPlay(final int position) {
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    Logger.d("treejsh", "pos : " + position);
                    // The whole visible list becomes the play data. The position is passed along
                    // so the application knows which song was tapped.
                    myApp.setAllPlayData(songList, position);

                    int sharedShuffleMode = getActivity().getSharedPreferences("MUSIC",
                            0).getInt("shufflemode", 0);

                    // When the stored shuffle mode is 1, playback starts from index 0 instead of
                    // the tapped position, e.g. a tap on song 7 still calls startListPlay(0).
                    if (sharedShuffleMode == 1) {
                        mService.startListPlay(0);
                    } else {
                        mService.startListPlay(position);
                    }

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        thread.start();
    }

    /**
     * The empty-list guard is needed because Random.nextInt(0) throws IllegalArgumentException.
     */
    private void runStartShuffleAllPlay() {

        if (songList.size() == 0) {
            return;
        }

        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    int listSize = songList.size();
                    final Random random = new Random();
                    // Draws a random index in [0, listSize) before shuffling. With 10 songs it is
                    // one of 0..9, and it is passed to setAllPlayData.
                    int position = random.nextInt(listSize);

                    // Each song is cloned into a new list, so shuffling reorders only the copy and
                    // the displayed songList keeps its order.
                    ArrayList<SongData> data = new ArrayList<SongData>();

                    for (int i = 0; i < listSize; i++) {
                        data.add(songList.get(i).clone());
                    }
                    long seed = System.nanoTime();
                    // A nanoTime seed gives a different order on each call.
                    Collections.shuffle(data, new Random(seed));

                    myApp.setAllPlayData(data, position);

                    int sharedShuffleMode = getActivity().getSharedPreferences("MUSIC",
                            0).getInt("shufflemode", 0);

                    // Both modes start at the head: under shuffle the drawn song leads the shuffle
                    // list, otherwise the shuffled copy plays from its first song, so none is
                    // skipped.
                    if (sharedShuffleMode == 1) {
                        mService.startListPlay(0);
                    } else {
                        mService.startListPlay(0);
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        thread.start();
    }

    /**
     * Resolves the selected indexes on a worker thread, then either plays them (mode 2) or inserts
     * them into the current queue (mode 1). Any other mode only sets the refresh flag on the
     * activity.
     */
    public void runStartCheckPlay(final ArrayList<String> list, final int mode) {

        final Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Indexes are resolved against songList as it stands when the thread runs.
                    final ArrayList<SongData> data = getCheckSongList(list);
                    // By default the songs go at the end of the queue (the current queue size) and
                    // the playing index stays where it is.
                    int enqueuePosition = myApp.getSize();

                    int nowPosition = mService.getIndex();
                    // "nowaddmode" picks front or end insertion and defaults to NOW_ADDTYPE_FRONT
                    // when unset.
                    final int nowaddmode = getActivity().getSharedPreferences(
                            "SETTING", 0).getInt("nowaddmode",
                            MyApplication.NOW_ADDTYPE_FRONT);

                    // 앞쪽에 추가할 경우 넣을 위치 지정
                    if (nowaddmode == MyApplication.NOW_ADDTYPE_FRONT) {
                        // For front insertion, songs go in at index 0 and the playing index moves
                        // past them. With index 5 playing and 3 songs added, position becomes 8
                        // and enqueuePosition 0.
                        nowPosition += data.size();
                        enqueuePosition = 0;
                    }
                    final int position = nowPosition;

                    final int shuffleMode = getActivity().getSharedPreferences(
                            "MUSIC", 0).getInt("shufflemode", 0);

                    // Mode 2 inserts at enqueuePosition and starts there, or at 0 when shuffle
                    // mode is 1.
                    if (mode == 2) {
                        myApp.setCheckPlayData(data, enqueuePosition, nowaddmode);

                        if (shuffleMode == 1) {
                            mService.startListPlay(0);
                        } else {
                            mService.startListPlay(enqueuePosition);
                        }

                    } else if (mode == 1) {
                        // Mode 1 passes the adjusted playing index instead of the insert index,
                        // then resets the service list and sets its index to that value with
                        // shuffle index 0.
                        myApp.setCheckPlayData(data, position, nowaddmode);
                        mService.initListItem();
                        mService.setIndex(position);
                        mService.setIndexShuffle(0);

                        // The toast is posted to mHandler because this code runs on the worker
                        // thread.
                        mHandler.post(new Runnable() {
                            public void run() {
                                // 현재 재생목록에 추가 되었습니다.
                                Toast.makeText(
                                        getActivity(),
                                        data.size()
                                                + " "
                                                + getResources().getText(
                                                R.string.dialog_playlist_add_end),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    // Tells MainActivity that its playlist order view needs a reload. The null
                    // check covers a fragment that detached while the thread ran.
                    try {
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).setRefreshPlaylistOrder(true);
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }

                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });
        thread.start();
    }

    /**
     * Shows the overflow button with a one-item popup. This fragment receives the selection
     * through onItemSelected.
     */
    public void setActionBarOverflowLayout() {
        ImageButton ib_actionbar_overflow = (ImageButton) getActivity().findViewById(
                R.id.ib_actionbar_overflow);
        ib_actionbar_overflow.setVisibility(View.VISIBLE);
        ib_actionbar_overflow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // Popup creation and display errors are logged so that a tap cannot crash the
                    // screen.
                    PopupMenu popupMenu = new PopupMenu(getActivity());
                    popupMenu.setOnItemSelectedListener(MusicSongBaseFragment.this);
                    popupMenu.add(ID_ACTION_FOLDER_TITLE, R.string.action_folder_title)
                            .setIcon(
                                    getResources().getDrawable(
                                            R.drawable.ic_context_menu_search_normal));
                    popupMenu.showForActionbar(v);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        });

    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Only the folder title item has an action; any other id is ignored.
        switch (item.getItemId()) {
            case ID_ACTION_FOLDER_TITLE:
                doActionFolderTitle();
                break;

            default:
                break;
        }
    }

    /**
     * Opens the dialog that chooses between file name and tag title for folder songs.
     * FolderSongMessageListener stores the choice and rebuilds the list.
     */
    private void doActionFolderTitle() {
        BaseDialogFragment dialog = BaseDialogFragment.newInstance();
        dialog.setType(BaseDialogFragment.FOLDER_SONGTITLE_SELECT);
        dialog.setListener(new FolderSongMessageListener());
        dialog.show(getFragmentManager(), "folder_song");
    }

    // 편집모드 진입
    public void onChangeEditMode(boolean isEditMode) {
        // Enters edit mode whatever the flag says; the argument is not read.
        doActionModeIntro(TYPE_ACTIONMODE_EDIT);
    }

    // ActionMode Num Edit
    public void onSetSelectNum(int select) {
        setActionBarEditSelectNum(select);
    }

    // ActionArea Control ____________________________________________________________

    private RelativeLayout actionBarLayout = null;
    private LinearLayout actionBarSearchLayout = null;
    private LinearLayout actionBarCheckLayout = null;

    // 선택됨 표시
    private TextView tv_action_edit_num;
    private View v_underline;
    private LinearLayout actionbar_underline;

    /**
     * Tracks which icon the select-all button shows. doActionModeIntro resets it to false each
     * time edit mode starts.
     */
    boolean isSelectAll = false;

    /**
     * 전체 선택모드
     *
     * @param type 0:액션모드 1:편집모드
     */
    public void doActionModeIntro(int type) {
        // Leaving edit mode hides the checkboxes and the check bar and shows the normal underline.
        // It does not clear the selection; callers run doAllListCheck(false) first.
        if (type == TYPE_ACTIONMODE_ACTION) {
            setActionMode(false);
            setAdapterCheckView(false);

            actionbar_underline.setVisibility(View.VISIBLE);
            actionBarCheckLayout.setVisibility(View.GONE);

            // Invisible
            v_underline.setVisibility(View.GONE);

            try {
                // Selector Default Value
                if (listSelectorDrawable != null) {
                    listView.setSelector(listSelectorDrawable);
                }
            } catch (Exception e) {
                Logger.error(e);
            }

        } else if (type == TYPE_ACTIONMODE_EDIT) {
            // The select-all icon comes from the theme attribute, so entering edit mode shows
            // "select all" again even if the last session ended on "undo".
            TypedValue typedValue = new TypedValue();
            getActivity()
                    .getTheme()
                    .resolveAttribute(R.attr.actionModeSelectallDrawable, typedValue,
                            true);
            ImageButton ib_selectall = (ImageButton) getActivity().findViewById(
                    R.id.action_mode_selectall);
            ib_selectall.setImageResource(typedValue.resourceId);

            // Reset together with the icon, so the first select-all tap selects everything.
            isSelectAll = false;

            setActionMode(true);
            setAdapterCheckView(true);
            setActionBarEditSelectNum(getCheckedSize());
            // Visible
            actionBarCheckLayout.setVisibility(View.VISIBLE);

            // Visible
            v_underline.setVisibility(View.VISIBLE);
            actionbar_underline.setVisibility(View.GONE);
        }

        // Both branches set multiple choice mode, so ListView checked state can be set per row by
        // doAllListCheck.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Shows the selection count as plain text, e.g. 3 becomes "3".
     */
    private void setActionBarEditSelectNum(int _num) {
        tv_action_edit_num.setText(_num + "");
    }

    // 전체 선택메뉴 모드
    private void setActionBarCheckModeLayout() {
        // Wires the edit-mode bar. Cancel clears and leaves edit mode, play runs doSelectPlay, add
        // opens the playlist picker directly, and select-all switches between selecting and
        // clearing every row.
        ImageButton ib_select_back = (ImageButton) getActivity().findViewById(
                R.id.action_mode_cancel);
        ImageButton ib_select_play = (ImageButton) getActivity().findViewById(
                R.id.action_mode_play);
        ImageButton ib_select_add = (ImageButton) getActivity().findViewById(R.id.action_mode_add);
        final ImageButton ib_selectall = (ImageButton) getActivity().findViewById(R.id.action_mode_selectall);
        ImageButton ib_select_remove = (ImageButton) getActivity().findViewById(
                R.id.action_mode_remove);

        ib_select_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                initActionBar();
            }
        });

        ib_select_play.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // 선곡재생
                doSelectPlay();
            }
        });

        ib_select_add.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                addSelectSong(QUICK_ADD_PLAYLIST);
            }
        });

        ib_selectall.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The button flips between two theme icons: after select-all it shows the undo
                // icon, and the next tap clears everything and shows the select-all icon again.
                if (isSelectAll) {
                    isSelectAll = false;
                    TypedValue typedValue = new TypedValue();
                    getActivity()
                            .getTheme()
                            .resolveAttribute(R.attr.actionModeSelectallDrawable, typedValue,
                                    true);
                    ib_selectall.setImageResource(typedValue.resourceId);

                    doAllSelectSong(QUICK_ALL_RESTORE);
                } else {
                    isSelectAll = true;
                    TypedValue typedValue = new TypedValue();
                    getActivity().getTheme().resolveAttribute(R.attr.actionModeUndoDrawable,
                            typedValue, true);
                    ib_selectall.setImageResource(typedValue.resourceId);

                    doAllSelectSong(QUICK_ALL_SELECT);
                }
            }
        });

        // 플레이리스트 곡 관리
        if (isPlaylistSongs) {
            // The remove button is shown and wired only for playlist song lists, where each
            // SongData carries playlist ids.
            ib_select_remove.setVisibility(View.VISIBLE);
            ib_select_remove.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    runRemoveSongsFromPlaylist();
                }
            });
        }
    }

    private void setActionBarSearchModeLayout() {
        // Runs only on search screens: it hides the normal bar, shows the search bar and wires its
        // controls.
        if (!isSearchUi) {
            return;
        }

        actionBarLayout.setVisibility(View.GONE);
        actionBarSearchLayout.setVisibility(View.VISIBLE);

        // 네비게이션 아이콘 영역(나가기 버튼 포함)
        LinearLayout ll_action_bar_search_mode_icon = (LinearLayout) getActivity().findViewById(
                R.id.action_bar_search_mode_icon);

        // 검색바(기본)
        et_search_edit = (EditText) getActivity().findViewById(
                R.id.action_bar_search_mode_search_bar);

        // 입력텍스트 삭제
        ImageView ib_action_bar_search_txt_remove = (ImageView) getActivity().findViewById(
                R.id.iv_action_bar_search_txt_remove);

        // EditText에 포커스 주기
        et_search_edit.requestFocus();

        // 텍스트 변경 이벤트 연결(runMessageDelayed발생)
        et_search_edit.addTextChangedListener(watcher);

        // The exit icon hides the keyboard and finishes the activity. The catch also finishes, so
        // the screen closes even if hiding the keyboard fails.
        ll_action_bar_search_mode_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // 검색모드를 벗어나면 키보드를 내려야한다.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_search_edit.getWindowToken(), 0);
                    // 검색모드를 벗어나자
                    getActivity().finish();
                } catch (Exception e) {
                    Logger.error(e);
                    getActivity().finish();
                }
            }
        });

        ib_action_bar_search_txt_remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the box also searches for the empty string directly, so results refresh
                // without waiting for the delayed search.
                et_search_edit.setText("");
                doSearchMusic("");
            }
        });

        // The keyboard is raised 500 ms after focus is requested, with
        // InputMethodManager.SHOW_FORCED.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // 포커스를 EditText에 주고 키보드를 올린다.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_search_edit, InputMethodManager.SHOW_FORCED);
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }, 500);

    }

    /**
     * Every text change funnels into runMessageDelayed, so typing is debounced rather than
     * searched per keystroke.
     */
    public final TextWatcher watcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // 입력이 끝났을 때
            String inputString = et_search_edit.getText().toString();
            runMessageDelayed(MSG_SEARCH, inputString);
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 입력하기 전

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 입력이 시작될 때

        }
    };

    void runMessageDelayed(int msgType, String str) {
        // The new message is obtained before removeMessages runs, but it is not queued yet, so
        // only older pending searches are dropped.
        final Message searchMsg = mHandler.obtainMessage(msgType);
        mHandler.removeMessages(msgType);
        searchMsg.obj = str;
        // Debounce: typing "a", "ab", "abc" within 500 ms cancels the first two, and only "abc"
        // reaches doSearchMusic.
        mHandler.sendMessageDelayed(searchMsg, 500); // 500ms 후에 전송한다.
    }

    /**
     * Hook for subclasses that support search. It runs on the handler's thread with the current
     * box text; the base does nothing.
     */
    public void doSearchMusic(String searchWord) {
        // 서브클래스에서 필요한 케이스만 오버라이드한다.

    }

    public void doKeyboardDown() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // If nothing has focus, getCurrentFocus() returns null and the exception is caught and
            // logged.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Callbacks from the playlist-pick dialog opened by addSelectSong; both leave edit mode once
     * the dialog's action is done.
     */
    class PlaylistSongsAddMessageListener implements BaseMessageListener.PlaylistAddMessageListener {

        /**
         * Adding to the current queue reuses mode 1 with the selection, which is still intact at
         * this point, then clears it.
         */
        public void nowPlayligListAddComplete() {
            // 현재 재생목록에 추가
            startCheckPlay(getCheckedIdList(), 1);
            restoreActionBarFromSelectMode();
        }

        public void loadCompleate() {
            // 플레이리스트에 저장
            restoreActionBarFromSelectMode();
        }
    }

    /**
     * Deletes the selected songs from their playlists on a worker thread, showing the progress
     * dialog through mHandler while it runs.
     */
    public void runRemoveSongsFromPlaylist() {

        final Thread thread = new Thread(new Runnable() {
            public void run() {
                mHandler.post(mRunOpenDialog);
                try {
                    final ArrayList<SongData> data = getCheckSongList(getCheckedIdList());
                    int listSize = data.size();

                    // Each row supplies its own playlist id and playlist song id, so the selection
                    // is deleted entry by entry.
                    for (int i = 0; i < listSize; i++) {
                        MusicUtils.removeSongFromPlaylist(getActivity(), data.get(i)
                                .getPlaylist_id(), data.get(i).getPlaylist_song_id());
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                // These are posted even after a failure, so the progress dialog is always closed
                // and edit mode ends.
                mHandler.post(mRunCloseDialog);
                // Runs after the loop, on the handler thread, and removes the deleted rows from
                // the view before the selection is cleared.
                mHandler.post(mRunPlaylistSongRemoveDialog);
            }
        });
        thread.start();
    }

    /**
     * Shared exit path for edit mode: uncheck every row, then switch the bar back.
     */
    void restoreActionBarFromSelectMode() {
        doAllListCheck(false);
        doActionModeIntro(TYPE_ACTIONMODE_ACTION);
    }

    void removeSongsFromSelectedView() {

        // Guards against a call before the subclass has created its adapter.
        if (adapter == null || songList == null) {
            return;
        }

        try {
            ArrayList<SongData> removeList = getCheckSongList(getCheckedIdList());
            // Selected rows are resolved to SongData first and then removed from songList, so
            // index shifts during removal do not matter.
            songList.removeAll(removeList);

            // Only a SongBaseAdapter receives the new list; other adapters keep their previous
            // data.
            if (adapter instanceof SongBaseAdapter) {
                ((SongBaseAdapter) adapter).setSongDataList(songList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // OnAction View Control End ___________________________________________________

    private void doAllSelectSong(int type) {

        // Maps the quick-action ids to a full select (0) or a full clear (1).
        if (type == QUICK_ALL_SELECT) {
            // 모두선택
            doAllListCheck(true);
        } else if (type == QUICK_ALL_RESTORE) {
            // 모두해제
            doAllListCheck(false);
        }
    }

    public void initActionBar() {

        // Returns early once the fragment is detached, because the steps below look up views
        // through the activity.
        if (getActivity() == null) {
            return;
        }

        super.initActionBar();
        doAllListCheck(false);
        doActionModeIntro(TYPE_ACTIONMODE_ACTION);
    }

    /**
     * Checks or unchecks every row. The adapter selection is emptied first, so toggling each index
     * afterwards marks it selected rather than flipping it back; with 4 songs, select-all leaves
     * indexes 0 to 3 selected and the label at 4.
     */
    protected void doAllListCheck(boolean isSet) {
        if (adapter == null || songList == null) {
            return;
        }
        if (adapter instanceof SongAdapterImpl) {
            SongAdapterImpl _adapter = (SongAdapterImpl) adapter;
            _adapter.removeSelection();
            for (int i = 0; i < songList.size(); i++) {
                listView.setItemChecked(i, isSet);
                if (isSet) {
                    _adapter.toggleSelection(i);
                }
            }
            setActionBarEditSelectNum(getCheckedSize());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows or hides the row checkboxes. Row animation is switched off for this redraw.
     */
    public void setAdapterCheckView(boolean isView) {
        Logger.i("frzmind", "isView : " + isView);
        try {
            SongAdapterImpl adapter = (SongAdapterImpl) this.adapter;
            adapter.setCheckView(isView);
            adapter.setShowAnimation(NOT_SHOW_ANIMATION);

            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Turns index strings into songs, e.g. ["0","4"] gives songList.get(0) and songList.get(4). If
     * an index fails to parse or is out of range, the error is logged and the songs gathered so
     * far are returned.
     */
    public ArrayList<SongData> getCheckSongList(ArrayList<String> check_id_list) {
        ArrayList<SongData> data = new ArrayList<SongData>();

        try {
            for (int i = 0; i < check_id_list.size(); i++) {
                data.add(songList.get(Integer.parseInt(check_id_list.get(i))));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return data;
    }

    /**
     * Builds the selection as decimal index strings in list order, scanning only indexes
     * 0..songList.size()-1. getCheckSongList parses them back.
     */
    protected ArrayList<String> getCheckedIdList() {
        ArrayList<String> checkedIdList = new ArrayList<String>();

        try {
            SongAdapterImpl adapter = (SongAdapterImpl)this.adapter;
            SparseBooleanArray selected = adapter.getSelectedIds();

            // When the adapter reports no selection, the list stays empty, and startCheckPlay
            // shows the "no song selected" toast.
            if (selected.size() > 0){

                for (int i = 0; i < songList.size(); i++) {
                    if (selected.get(i)) {
                        checkedIdList.add(i + "");
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return checkedIdList;
    }

    /**
     * Returns 0 when the adapter is missing or cannot be cast; the exception is logged.
     */
    protected int getCheckedSize() {
        int num = 0;

        try {
            num = ((SongAdapterImpl) adapter).getSelectedCount();
        } catch (Exception e) {
            Logger.error(e);
        }

        return num;
    }

    /**
     * Does nothing until both the service is connected and the adapter exists; then it sets the
     * animation flag and redraws.
     */
    public void adapterChange(boolean isShowAnimation) {
        try {
            if (mService == null || adapter == null) {
                return;
            }

            SongAdapterImpl _adapter = (SongAdapterImpl) adapter;
            _adapter.setShowAnimation(isShowAnimation);

            this.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Back press clears the selection and leaves edit mode, but only while the fragment is
     * attached.
     */
    public void onBackPressed() {
        Logger.d("treejsh", "fragment back");
        if (getActivity() != null) {
            Logger.d("treejsh", "fragment back 2");
            doAllListCheck(false);
            doActionModeIntro(TYPE_ACTIONMODE_ACTION);
        }
    }

    /**
     * Calls the action bar check listener only when one is set.
     */
    public void onCheckVisiable(boolean isCheckVisiable) {
        if (getOnActionBarCheckListener() != null) {
            getOnActionBarCheckListener().onCheckVisiable(true);
        }
    }

    // 폴더곡 제목 표시 방식 선택
    class FolderSongMessageListener implements BaseMessageListener.ThemeSelectMessageListener {

        public void loadCompleate() {

        }

        /**
         * Reads the stored choice before writing, so a repeated pick of the same option returns
         * before any write or reload.
         */
        public void select(int select) {
            int mBefFolderTitle = 0;

            SharedPreferences folderSongsettings = getActivity().getSharedPreferences(
                    "SETTING", 0);
            // 0 means file name and 1 song title from the tag, and any other selection is stored
            // as 1. The list is rebuilt only when the stored value changes.
            mBefFolderTitle = folderSongsettings.getInt("folder_song_title", 0);
            // 0 : 파일명, 1 : 곡 제목(태그)

            if (select == 0) {
                // 0 파일명, 변경없을경우
                if (mBefFolderTitle == 0) {
                    return;
                }
                // 설정값에 저장
                SharedPreferences.Editor folderSongsettingEditor = folderSongsettings.edit();
                folderSongsettingEditor.putInt("folder_song_title", 0);
                folderSongsettingEditor.apply();
                // 폴더노래 리스트 재생성
                folderSongLoad();
            } else {
                // 1 곡 제목(태그), 변경없을 경우
                if (mBefFolderTitle == 1) {
                    return;
                }
                // 설정값에 저장
                SharedPreferences.Editor folderSongsettingEditor = folderSongsettings.edit();
                folderSongsettingEditor.putInt("folder_song_title", 1);
                folderSongsettingEditor.apply();
                // 폴더노래 리스트 재생성
                folderSongLoad();
            }
        }

        @Override
        public void select(Context context, int select) {

        }
    }


    // 곡 정렬 다이얼로그 클릭 이벤트
    class SortPlaylistMessageListener implements BaseMessageListener.ThemeSelectMessageListener {

        public void loadCompleate() {

        }

        /**
         * The chosen sort type is saved under "sort_playlist" before the hook runs, so an override
         * of doActionSortPlaylist can read the new value.
         */
        public void select(int type) {
            SharedPreferences settings = getActivity().getSharedPreferences("SETTING",
                    0);

            SharedPreferences.Editor settingEditor = settings.edit();

            settingEditor.putInt("sort_playlist", type);
            settingEditor.apply();

            doActionSortPlaylist();
        }

        @Override
        public void select(Context context, int select) {

        }
    }

    /**
     * Hook for the playlist order screen; the base does nothing after the sort setting is saved.
     */
    public void doActionSortPlaylist() {
        // 플레이리스트 순서 관리에서만 재정의
    }

    // 폴더곡 목록 정렬 다이얼로그 적용
    class FolderSongSortMessageListener implements BaseMessageListener.ThemeSelectMessageListener {

        public void loadCompleate() {

        }

        /**
         * Saves "sort_folder_song" and also passes the index to the hook, so the override does not
         * need to read preferences again.
         */
        public void select(int type) {
            SharedPreferences settings = getActivity().getSharedPreferences("SETTING",
                    0);

            SharedPreferences.Editor settingEditor = settings.edit();

            settingEditor.putInt("sort_folder_song", type);
            settingEditor.apply();

            doActionSortFolderSong(type);
        }

        @Override
        public void select(Context context, int select) {

        }
    }

    /**
     * Hook for the folder song list; the base ignores the sort index.
     */
    public void doActionSortFolderSong(int sortIndex) {
        // 폴더곡 목록 정렬에서 재정의
    }


    /**
     * 상단 spinner 전환
     *
     * @param isHomeSpinner
     */
    public void isViewMusicHomeSpinner(boolean isHomeSpinner) {
        // true shows the quick-access area and hides the title; false hides the quick area and
        // shows the music home title text.
        LinearLayout ll_action_quick = (LinearLayout) getActivity().findViewById(
                R.id.ll_action_quick);

        TextView tv_action_title = (TextView) getActivity().findViewById(R.id.tv_action_title);

        if (isHomeSpinner) {
            ll_action_quick.setVisibility(View.VISIBLE);
            tv_action_title.setVisibility(View.GONE);
        } else {
            ll_action_quick.setVisibility(View.GONE);

            tv_action_title.setVisibility(View.VISIBLE);
            tv_action_title.setText("" + getString(R.string.title_musichome));
        }
    }

    /**
     * Shows or hides the activity's check button; it does not change the selection state.
     */
    public void isViewCheckButton(boolean isCheckButton) {
        ImageButton ib_actionbar_check = (ImageButton) getActivity().findViewById(
                R.id.ib_actionbar_check);
        Logger.d("treejsh", "isViewCheckButton : " + isCheckButton);
        if (isCheckButton) {
            ib_actionbar_check.setVisibility(View.VISIBLE);
        } else {
            ib_actionbar_check.setVisibility(View.GONE);
        }
    }

    public void isViewRefreshButton(boolean isRefreshButton) {
        ImageButton ib_actionbar_refresh = (ImageButton) getActivity().findViewById(
                R.id.ib_actionbar_refresh);
        if (isRefreshButton) {
            ib_actionbar_refresh.setVisibility(View.VISIBLE);
        } else {
            ib_actionbar_refresh.setVisibility(View.GONE);
        }
    }

    private ImageButton ib_actionbar_order;

    /**
     * The playlist sort dialog takes priority over the folder sort dialog. When neither flag is
     * set, the order button is left as it was.
     */
    private void setActionBarOrderChangeLayout() {

        ib_actionbar_order = (ImageButton) getActivity().findViewById(
                R.id.ib_actionbar_order);

        // 플레이리스트 순서 관리
        if (isPlaylistSongs) {
            ib_actionbar_order.setVisibility(View.VISIBLE);
            ib_actionbar_order.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    BaseDialogFragment dialog = BaseDialogFragment.newInstance();
                    dialog.setType(BaseDialogFragment.PLAYLIST_SORT);
                    dialog.setListener(new SortPlaylistMessageListener());
                    dialog.show(getFragmentManager(), "playlist_sort");
                }
            });
        }
        // 폴더곡 목록 정렬
        else if (isFolderSongs) {
            ib_actionbar_order.setVisibility(View.VISIBLE);
            ib_actionbar_order.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    BaseDialogFragment dialog = BaseDialogFragment.newInstance();
                    dialog.setType(BaseDialogFragment.FOLDER_SONG_SORT);
                    dialog.setListener(new FolderSongSortMessageListener());
                    dialog.show(getFragmentManager(), "folder_song_sort");
                }
            });
        }
    }

    // 플레이큐 모드
    public boolean isQueueMode() {
        // Queue mode is play mode 1, the mode in which a tap plays and a long press selects.
        return mPlayMode == 1 ? true : false;
    }

    /**
     * Hooks for subclasses: playlist order editing and folder list reload. The base does nothing.
     */
    public void changeOrderAdapter(boolean isOrderMode) {
        // 플레이리스트 곡 순서 관리에서 처리
    }

    public void folderSongLoad() {
        // 폴더곡 재생성 처리
    }

    /**
     * Tab identity checked by the select-mode receiver against StarConfig.curruntTabTag, so only
     * the active tab responds.
     */
    public void setTabTag(String tabTag) {
        mTabTag = tabTag;
    }

    public String getTabTag() {
        return mTabTag;
    }

    public boolean isTab() {
        return isTab;
    }

    public void setIsTab(boolean isTab) {
        this.isTab = isTab;
    }

    /**
     * Flag only: it changes no views. doActionModeIntro sets it together with the UI.
     */
    public void setActionMode(boolean isActionMode) {
        this.isActionMode = isActionMode;
    }

    public boolean getActionMode() {
        return isActionMode;
    }

    /**
     * Both wrappers run on the handler thread through mRunOpenDialog and mRunCloseDialog, so the
     * worker threads never touch the dialog directly.
     */
    public void closeDialog() {
        mDialog.closeDialog();
    }

    public void openDialog() {
        mDialog.viewDialog();
    }

    // Add QuickAction Start
    protected QuickAction setAddQuickAction(List<ActionItem> items, Context context) {

        // Replaces any earlier popup and clears its items before adding the new ones.
        mAddQuickAction = new QuickAction(context, LinearLayout.VERTICAL);
        mAddQuickAction.setAnimStyle(3);
        mAddQuickAction.setPopupType(1);
        mAddQuickAction.removeActionItem();

        for (int i = 0; i < items.size(); i++) {
            // Each item except the last gets a divider: with the two add items, only the first has
            // one.
            boolean isDivider = i != items.size() - 1;
            mAddQuickAction.addActionItem(items.get(i), isDivider);
        }

        // The action id of the clicked item is passed on as the add type, so ActionItem ids must
        // match QUICK_ADD_PLAYER and QUICK_ADD_PLAYLIST.
        mAddQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                addSelectSong(actionId);
            }
        });

        mAddQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

            public void onDismiss() {

            }
        });

        return mAddQuickAction;
    }

    protected QuickAction setSelectQuickAction(List<ActionItem> items, Context context) {

        // Same build steps as the add popup, but clicks go to doAllSelectSong, so item ids must be
        // QUICK_ALL_SELECT or QUICK_ALL_RESTORE.
        mSelectQuickAction = new QuickAction(context, LinearLayout.VERTICAL);
        mSelectQuickAction.setAnimStyle(3);
        mSelectQuickAction.setPopupType(1);
        mSelectQuickAction.removeActionItem();

        for (int i = 0; i < items.size(); i++) {
            boolean isDivider = i != items.size() - 1;
            mSelectQuickAction.addActionItem(items.get(i), isDivider);
        }

        mSelectQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            public void onItemClick(QuickAction source, int pos, int actionId) {
                doAllSelectSong(actionId);
            }
        });

        mSelectQuickAction.setOnDismissListener(new QuickAction.OnDismissListener() {

            public void onDismiss() {

            }
        });

        return mSelectQuickAction;
    }

    /**
     * Item order sets the popup order: add to the current queue first, then add to a playlist.
     */
    private List<ActionItem> setAddActionItem() {

        List<ActionItem> mItems = new ArrayList<ActionItem>();
        ActionItem mPlay = new ActionItem(QUICK_ADD_PLAYER, "재생목록에 추가");
        ActionItem mPlaylist = new ActionItem(QUICK_ADD_PLAYLIST, "플레이리스트에 추가");

        mItems.add(mPlay);
        mItems.add(mPlaylist);

        return mItems;
    }

    /**
     * Select-all comes first and clear-all second, and their ids feed doAllSelectSong.
     */
    private List<ActionItem> setAllSelectActionItem() {

        List<ActionItem> mItems = new ArrayList<ActionItem>();
        ActionItem selectAllItem = new ActionItem(QUICK_ALL_SELECT, "전체선택");
        ActionItem clearAllItem = new ActionItem(QUICK_ALL_RESTORE, "전체해제");

        mItems.add(selectAllItem);
        mItems.add(clearAllItem);

        return mItems;
    }

    // Add QuickAction End

}
