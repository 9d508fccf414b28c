/*
 * Acts as the process-wide holder of the now-playing list and of a shuffled copy of it, so every
 * screen and service reads the same lists through this Application instance. At startup it reads
 * the theme preference and creates the playback notification channel. initSongList rebuilds the
 * list by reading the stored now-playing rows, loading the matching MediaStore songs in one query
 * and pairing them up in row order. The add and replace methods first write to NowplaylistDB, then
 * update mSongList, and rebuild the shuffle list when the "MUSIC" preference "shufflemode" is 1.
 * The older *_old methods keep the same lists in the MusicQueueUtils queues "queue",
 * "queue_shuffle" and "queue_order".
 */
package com.music.star.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.MediaStore;
import android.support.multidex.MultiDexApplication;

import com.music.star.player.data.EqPresetsData;
import com.music.star.player.data.NowPlayData;
import com.music.star.player.data.SongData;
import com.music.star.player.database.NowplaylistDB;
import com.music.star.player.music.MusicQueueUtils;
import com.music.star.player.utils.Logger;
import com.music.star.player.utils.MusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * The setters keep the list object they are handed, not a copy, so callers and this class share
 * those lists.
 */
public class MyApplication extends MultiDexApplication {
    /**
     * addSongList compares against NOW_ADDTYPE_FRONT only, so any other value, not just
     * NOW_ADDTYPE_BACK, appends.
     */
    public static int NOW_ADDTYPE_FRONT = 0; //앞
    public static int NOW_ADDTYPE_BACK = 1; //뒤

    /**
     * Filled in onCreate from the "theme" preference with 1 as default, and static so code without
     * the instance can read it.
     */
    public static int MY_THEME;

    /**
     * Holds songs in playback order, and index positions passed around the class refer to this
     * list.
     */
    protected ArrayList<SongData> mSongList = new ArrayList<SongData>(); //재생목록
    /**
     * Holds clones in shuffled order, with the selected song always placed first by makeShuffle.
     */
    protected ArrayList<SongData> mSongListShuffle = new ArrayList<SongData>(); //셔플 재생목록

    /**
     * Filled only by the old queue path, with ids read from "queue_order" or with the order
     * numbers of the shuffled songs as strings.
     */
    protected ArrayList<String> mSongIdListOrder = new ArrayList<String>(); //셔플 재생목록 원본 순서
    protected ArrayList<EqPresetsData> mDevicePreset = new ArrayList<EqPresetsData>(); // 디바이스 프리셋

    SharedPreferences mSettingPref;

    /**
     * Only stored and returned here; no code in this class acts on it.
     */
    protected boolean isMainAlive = false;
    private boolean isTagUpdate = false;	// 태그 수정

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("frzmind", "MyApplication start~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");

        // Opened once and kept, so later reads of SETTING share this handle.
        mSettingPref = getSharedPreferences("SETTING", MODE_PRIVATE);
        MY_THEME = mSettingPref.getInt("theme", 1); // 기기 설정 테마
        createNotificationChannelForOreo(mSettingPref);
    }

    /**
     * Does nothing below API 26; the channel "star_music" has low importance so playback
     * notifications make no sound.
     */
    private void createNotificationChannelForOreo(SharedPreferences pref) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Oreo
            try {
                boolean is_noti_oreo = pref.getBoolean("is_noti_oreo", false);
                // The flag is written only after createNotificationChannel returns, so if creation
                // throws, the exception is logged, the flag stays false and the next start tries
                // again.
                if (!is_noti_oreo) {
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel musicChannel = new NotificationChannel("star_music", "Player", NotificationManager.IMPORTANCE_LOW);
                    nm.createNotificationChannel(musicChannel);

                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("is_noti_oreo", true);
                    editor.apply();

                    Logger.d("treejsh", "noti pref!!!!!!!!!!!!!!!!!!!!!!!!!!");
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }


    }

    public boolean isMainAlive() {
        return isMainAlive;
    }

    public void setMainAlive(boolean main_alive) {
        isMainAlive = main_alive;
    }

    // 재생목록 초기화
    public void initSongList() throws Exception{
        Logger.d("frzmind", "MyApplication start 2 ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // The order of these rows decides the order of the rebuilt list, not the order of the
        // MediaStore result.
        ArrayList<NowPlayData> nowList = NowplaylistDB.selectSongListDb(this);

        long[] songId = getNowSongIdList(nowList);

        // With no stored rows mSongList is left as it was, which at startup is the empty list from
        // the field.
        if(songId == null || songId.length == 0) return;

        // 1. 재생목록 DB 호출
        HashMap<Long, SongData> songMap = MusicUtils.getSongListMapForDB(MyApplication.this, MediaStore.Audio.Media._ID + " IN (" + MusicQueueUtils.getQueueForLong(songId) + ")", null ,"");

        if (songMap == null) {
            return;
        }

        // 2. 재생목록 id 기준으로 재생목록 데이터 매칭
        ArrayList<SongData> temp_list = new ArrayList<SongData>();

        int nowPlaySize = nowList.size();
        Logger.d("frzmind", "songid size : " + songId.length);
        Logger.d("frzmind", "nowPlayList size : "+ nowPlaySize );

        for(int i = 0; i<nowPlaySize; i++) {

            try{
                NowPlayData nowData = nowList.get(i);
                // The same song can sit in several rows, and cloning gives each row its own
                // object, so each copy keeps its own nowplaylist_id and order_num instead of
                // overwriting one shared SongData.
                if(songMap.get(Long.parseLong(nowData.getSongId())) != null) {
                    SongData temp = songMap.get(Long.parseLong(nowData.getSongId())).clone();
                    temp.setNowplaylist_id(nowData.getNowPlayId());

                    temp.setOrder_num(nowData.getOrderNum());

                    temp_list.add(temp);

                }
                else{
                    // 변경된 음원 데이터가 없는 경우 재생목록에 삭제
                    NowplaylistDB.deleteSongDb(MyApplication.this,nowData.getSongId());
                }
            }
            catch(Exception ex){
                Logger.error(ex);
            }
        }

        setSongList(temp_list);

        SharedPreferences musicPref =  getSharedPreferences("MUSIC", MODE_PRIVATE);

        // The shuffle order is not restored but drawn fresh around the last-played index, clamped
        // into range: with lately 7 and 5 songs, index 0 is used.
        if(musicPref.getInt("shufflemode", 0) == 1) {
            int lately = musicPref.getInt("latelymusic", 0);
            if (temp_list.isEmpty()) setSongListShuffle(new ArrayList<SongData>());
            else makeShuffle((lately >= 0 && lately < temp_list.size()) ? lately : 0);
        }

    }

    // 재생목로 id 추출
    public long[] getNowSongIdList(ArrayList<NowPlayData> list){
        long[] songId = null;

        try{
            int size = list.size();
            songId = new long[size];

            for(int i = 0; i<size; i++) {
                NowPlayData data = list.get(i);
                songId[i] = Long.parseLong(data.getSongId());
            }
        }
        catch(Exception ex){
            Logger.error(ex);
        }

        return songId;
    }

    // 재생목록 추가
    public void setCheckPlayData(ArrayList<SongData> list, int position, int addType)
    {
        synchronized (this)
        {
            try
            {
                // 재생목록에 추가
                ArrayList<SongData> plus_list = NowplaylistDB.insertSongListDb(MyApplication.this, list);
                if (plus_list != null) {
                    // 추가된 곡 reorder
                    addSongList(plus_list, addType);

                    ArrayList<SongData> songList = getSongList();

                    ArrayList<SongData> allList = new ArrayList<SongData>();

                    // The old list is cloned before renumbering, so objects other holders still
                    // reference from the old list keep their previous order_num.
                    for(SongData data : songList){
                        allList.add(data.clone());
                    }

                    ArrayList<SongData> new_list = new ArrayList<SongData>();
                    int inner = 0;
                    for(SongData data : allList){
                        inner = inner + 1;

                        // Numbers run from 1, so [X,Y,A,B] get 1, 2, 3, 4.
                        data.setOrder_num(inner);

                        new_list.add(data);
                    }

                    setSongList(new_list);
                    // The new rows were saved with order_num 1..k, colliding with the old ones, so
                    // the whole order is saved again for the restore at the next start.
                    NowplaylistDB.updateSongOrder(MyApplication.this, new_list);

                    SharedPreferences musicPref =  getSharedPreferences("MUSIC", MODE_PRIVATE);

                    if(musicPref.getInt("shufflemode", 0) == 1)
                        makeShuffle(position);
                }

            }
            catch (Exception ex)
            {
                Logger.error(ex);
            }
        }
    }

    /**
     * getSongList is called on the new thread when it runs, so it saves whatever list is current
     * at that moment, and the caller does not wait for the write.
     */
    public void refreshPlaylistOrder()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Logger.d("musics", "refreshPlaylistOrder");
                    NowplaylistDB.updateSongOrder(MyApplication.this, getSongList());
                    Logger.d("musics", "refreshPlaylistOrder2");
                }
                catch (Exception oom)
                {
                    Logger.error(oom);
                }

            }
        }).start();
    }

    // 재생 목록 추가
    public void setAllPlayData(ArrayList<SongData> list, int position)
    {
        synchronized (this)
        {
            try
            {
                ArrayList<SongData> plus_list = NowplaylistDB.insertChangeSongListDb(MyApplication.this, list);

                setSongList(plus_list);

                SharedPreferences musicPref =  getSharedPreferences("MUSIC", MODE_PRIVATE);

                if(musicPref.getInt("shufflemode", 0) == 1)
                    makeShuffle(position);
            }
            catch (Exception ex)
            {
                Logger.error(ex);
            }

        }
    }

    // 셔플 재생 목록 생성
    public void makeShuffle(int position) throws Exception{

        ArrayList<SongData> list = new ArrayList<SongData>();

        ArrayList<SongData> songList = getSongList();

        int size = songList.size();

        for(int i = 0; i < size; i++){
            list.add(songList.get(i).clone());
        }

        // 저장되어있던 플레이셀렉트 포지션
        SongData pickdata = list.remove(position);

        long seed = System.nanoTime();

        Collections.shuffle(list, new Random(seed));

        list.add(0, pickdata);

        setSongListShuffle(list);
    }


    /**
     * Guards against a null list, which setSongList or setAllPlayData can leave behind.
     */
    public int getSize(){
        if (mSongList != null) {
            return mSongList.size();
        }
        else {
            return 0;
        }
    }

    /**
     * A position outside the list throws IndexOutOfBoundsException rather than returning null.
     */
    public SongData getSongData(int position) throws Exception{
        if (mSongList != null) {
            return mSongList.get(position);
        }
        else {
            return null;
        }
    }

    public ArrayList<SongData> getSongList() {
        return mSongList;
    }

    public void setSongList(ArrayList<SongData> list) {
        mSongList = list;
    }

    /**
     * Empties the same object earlier getSongList callers hold, unlike setSongList, which swaps
     * the reference.
     */
    public void clearSongList(){
        mSongList.clear();
    }

    // 재생목록 전체 삭제
    public void deleteAllNowPlayListDb() throws Exception{
        NowplaylistDB.deleteAllSongDb(MyApplication.this);
    }

    // 재생목록 ID로 곡 삭제
    public void deleteNowPlayListDb(String songId) throws Exception{
        NowplaylistDB.deleteSongsForPlaylistIdDb(MyApplication.this, songId);
    }

    /**
     * Inserting item i at index i keeps the added block in order at the front.
     */
    public void addSongList(ArrayList<SongData> list, int type) throws Exception {
        if (mSongList == null) {
            mSongList = new ArrayList<SongData>();
        }

        int size = list.size();

        for(int i = 0; i < size; i++){
            if(type == NOW_ADDTYPE_FRONT){
                mSongList.add(i, list.get(i));
            }
            else{
                mSongList.add(list.get(i));
            }
        }
    }

    //셔플 재생목록
    public SongData getSongDataShuffle(int position) throws Exception{
        // Only the upper end is checked, so a position at or past the end gives null, but a
        // negative position still throws.
        if ((mSongListShuffle == null) || (mSongListShuffle.size()<position+1)) {
            return null;
        }
        return mSongListShuffle.get(position);
    }

    public ArrayList<SongData> getSongListShuffle() {
        return mSongListShuffle;
    }

    public void setSongListShuffle(ArrayList<SongData> list) {
        mSongListShuffle = list;
    }

    public void clearSongListShuffle(){
        mSongListShuffle.clear();
    }

    public ArrayList<EqPresetsData> getDevicePreset(){
        return mDevicePreset;
    }

    public void setDevicePreset(ArrayList<EqPresetsData> preset){
        mDevicePreset = preset;
    }

    /**
     * These queue wrappers pass the named queue straight to MusicQueueUtils and are used by the
     * *_old methods.
     */
    public void addQueue(ArrayList<SongData> list, String dbName) throws Exception {
        MusicQueueUtils.addQueueData(MyApplication.this, list, dbName);
    }

    public void addQueueOrder(ArrayList<String> list) throws Exception {
        MusicQueueUtils.addQueueOrder(MyApplication.this, list);
    }

    public void setQueue(ArrayList<SongData> list, String dbName) throws Exception {
        MusicQueueUtils.setQueueData(MyApplication.this, list, dbName);
    }

    public void setQueueOrder(ArrayList<String> list) throws Exception {
        MusicQueueUtils.setQueueOrder(MyApplication.this, list);
    }

    public long[] getQueueList(String dbName) throws Exception {
        return MusicQueueUtils.getQueueList(MyApplication.this, dbName);
    }

    /**
     * Appends at the end whatever the play list's insert position, so the selected-first rule of
     * makeShuffle is not applied here.
     */
    public void addSongListShuffle(ArrayList<SongData> list) throws Exception {
        if (mSongListShuffle == null) {
            mSongListShuffle = new ArrayList<SongData>();
        }

        int size = list.size();

        for(int i = 0; i < size; i++){
            mSongListShuffle.add(list.get(i));
        }
    }

    public ArrayList<String> getSongIdListOrder(){
        return mSongIdListOrder;
    }

    public void setSongIdListOrder(ArrayList<String> list) {
        mSongIdListOrder = list;
    }

    // 재생목록 세팅
    public void initSongList_old() throws Exception{
        ArrayList<SongData> temp_list = new ArrayList<SongData>();

        long[] queue = MusicQueueUtils.getQueueList(MyApplication.this, "queue");

        if(queue == null || queue.length == 0) {
            setSongList(temp_list);
            return;
        }

        HashMap<Long, SongData> songMap = MusicUtils.getSongListMapForDB(MyApplication.this, MediaStore.Audio.Media._ID + " IN (" + MusicQueueUtils.getQueueForLong(queue) + ")", null ,"");

        int size = queue.length;
        boolean isSongMissing = false;

        for(int i = 0; i < size; i++){
            if(songMap.get(queue[i]) != null) {
                temp_list.add(songMap.get(queue[i]));
            }
            else{
                isSongMissing = true;
            }
        }

        setSongList(temp_list);

        SharedPreferences musicPref =  getSharedPreferences("MUSIC", MODE_PRIVATE);

        if(musicPref.getInt("shufflemode", 0) == 1){
            // 셔플 예외처리
            int songCount = queue.length;
            int orderCount = MusicQueueUtils.getSizeQueueList(MyApplication.this, "queue_order");
            int shuffleCount = MusicQueueUtils.getSizeQueueList(MyApplication.this, "queue_shuffle");

            if(isSongMissing || songCount != orderCount || songCount != shuffleCount) {
                // 셔플 안됨
                SharedPreferences.Editor editor = musicPref.edit();
                editor.putInt("shufflemode", 0);
                editor.apply();
            }
            else{
                initSongListShuffle(songMap);
                initSongIdOrder();
            }
        }
    }

    // 셔플 재생목록 세팅
    public void initSongListShuffle(HashMap<Long, SongData> songMap) throws Exception{
        ArrayList<SongData> temp_list = new ArrayList<SongData>();

        long[] queue = MusicQueueUtils.getQueueList(MyApplication.this, "queue_shuffle");

        // A null queue keeps the previous shuffle list, while an empty queue replaces it with an
        // empty list.
        if(queue == null) {
           return;
        }

        int size = queue.length;

        for(int i = 0; i < size; i++){
            if(songMap.get(queue[i]) != null) {
                temp_list.add(songMap.get(queue[i]));
            }
        }

        setSongListShuffle(temp_list);
    }

    // 셔플 재생목록 세팅
    public void initSongIdOrder() throws Exception{
        ArrayList<String> temp_list = new ArrayList<String>();

        try{
            long[] queue = MusicQueueUtils.getQueueList(MyApplication.this, "queue_order");

            int size = queue.length;

            for(int i = 0; i < size; i++){
                temp_list.add(""+queue[i]);
            }

            setSongIdListOrder(temp_list);
        }
        catch(Exception ex){
            Logger.error(ex);
        }
    }

    public void setPlayData_pref(ArrayList<SongData> list, int position)
    {
        synchronized (this)
        {
            try
            {
                /** ArrayList 재생목록 수행 **/
                addSongList(list, NOW_ADDTYPE_FRONT);

                addQueue(list, "queue");

                SharedPreferences musicPref =  getSharedPreferences("MUSIC", MODE_PRIVATE);

                if(musicPref.getInt("shufflemode", 0) == 1){
                    // 셔플을 위한 List 생성
                    addSongListShuffle(list);
                    addQueue(list, "queue_shuffle");
                }
            }
            catch (Exception ex)
            {
                Logger.error(ex);
            }
        }
    }

    // 재생 목록 추가
    public void setAllPlayData_old(ArrayList<SongData> list, int position)
    {
        synchronized (this)
        {
            try
            {
                //재생목록 추가
                setSongList(list);

                setQueue(list, "queue");

                SharedPreferences musicPref =  getSharedPreferences("MUSIC", MODE_PRIVATE);

                if(musicPref.getInt("shufflemode", 0) == 1)
                    makeShuffle(list, position);
            }
            catch (Exception ex)
            {
                Logger.error(ex);
            }
        }
    }

    // 셔플 재생 목록 생성
    public void makeShuffle(ArrayList<SongData> list, int position) throws Exception{
        ArrayList<SongData> shuffle_list = new ArrayList<SongData>();
        int size = list.size();

        for(int i = 0; i < size; i++){
            SongData data = list.get(i).clone();	// 기본 재생 목록을 셔플 재생 목록으로 변경 하지 않기 위해 clone 생성
            data.setOrder_num(i);
            shuffle_list.add(data);
        }

        // 저장되어있던 플레이셀렉트 포지션
        SongData pickdata = shuffle_list.remove(position);

        long seed = System.nanoTime();

        Collections.shuffle(shuffle_list, new Random(seed));

        shuffle_list.add(0, pickdata);

        setSongListShuffle(shuffle_list);

        setQueue(shuffle_list, "queue_shuffle");

        ArrayList<String> shuffle_cursor_list = new ArrayList<String>();

        for(int i = 0; i < size; i++){
            shuffle_cursor_list.add(""+shuffle_list.get(i).getOrder_num());
        }

        setSongIdListOrder(shuffle_cursor_list);

        setQueueOrder(shuffle_cursor_list);

    }

    /**
     * Only stored and returned here, and reset only through setTagUpdate.
     */
    public boolean isTagUpdate() {
        return isTagUpdate;
    }
    public void setTagUpdate(boolean update) {
        isTagUpdate = update;
    }

}
