/*
 * Holds shared playback state in one object returned by getInstance: a path string, a boolean flag
 * stored through SPUtils under the "islev" key, and a music list. The list fills itself with
 * placeholder entries the first time it is read if no list was set.
 */
package com.example.soundtransformer.viewModel;

import com.example.soundtransformer.bean.MyMusicInfo;
import com.example.soundtransformer.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicViewModel {

    private String path = "";

    public static final String ISLEV = "islev";

    //悬浮窗是否开启
    private boolean isLev = false;

    private List<MyMusicInfo> myMusicInfoList;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setLev(boolean lev) {
        isLev = lev;
        //保存悬浮窗开启状态
        SPUtils.put(ISLEV,isLev);

    }

    /**
     * Reads the flag again from storage on every call and overwrites the field. A value passed to
     * setLev is therefore seen here only because setLev saved it. If nothing was ever stored, the
     * result is false.
     */
    public boolean isLev() {
        isLev = SPUtils.getBoolean(ISLEV,false);
        return isLev;
    }

    public void setMyMusicInfoList(List<MyMusicInfo> myMusicInfoList) {
        this.myMusicInfoList = myMusicInfoList;
    }

    /**
     * 返回音乐列表
     */
    public List<MyMusicInfo> getMyMusicInfoList() {
        // Lazy fill: a first read with no list set creates 20 empty MyMusicInfo entries. Setting
        // null later makes the next read rebuild the 20 placeholders.
        if (myMusicInfoList == null) {
            myMusicInfoList = new ArrayList<>();

            for (int i = 0; i<20; i++){
                myMusicInfoList.add(new MyMusicInfo());
            }
        }
        return myMusicInfoList;
    }


    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, on the first
     * getInstance call. Class initialization runs once, so every getInstance call returns the same
     * object.
     */
    private static class MusicViewModelHolder {
        public static MusicViewModel INSTANCE = new MusicViewModel();
    }

    public static MusicViewModel getInstance() {
        return MusicViewModelHolder.INSTANCE;
    }

}
