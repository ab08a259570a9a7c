/*
 * Keeps the user's saved voice records as one JSON array string in SPUtils under my_all_list,
 * where an empty string means there are no records. saveGson appends a record unless its name is
 * already taken, deleteGson rewrites the array without the matching names, and getGsonList reads
 * it back. getGsonBgmList reads a separate window_bgm_list array the same way. Records are
 * MyAllVoiceBean values whose name lives in myVoiceBean for type 1 and in diySaveBean for type 2.
 */
package com.example.soundtransformer.utils;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.soundtransformer.bean.BgmBean;
import com.example.soundtransformer.bean.MyAllVoiceBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import ps.center.control.utils.ToastUtils;

public class GsonControlUtils {

    public static void saveGson(String value, Context context) {
        List<MyAllVoiceBean> listAllMy = new ArrayList<>();
        MyAllVoiceBean jsonbean = new Gson().fromJson(value, MyAllVoiceBean.class);
        // The name stays empty for types other than 1 and 2.
        String n = "";
        if (jsonbean.type == 1) {
            n = jsonbean.myVoiceBean.name;
        }

        if (jsonbean.type == 2) {
            n = jsonbean.diySaveBean.name;
        }
        // Only a non-empty stored string is parsed; otherwise the record becomes the first entry
        // in the else branch.
        if (!SPUtils.getString("my_all_list", "").equals("")) {
            JSONArray jas = JSONArray.parseArray(SPUtils.getString("my_all_list", ""));
            for (Object o : jas) {
                // Each element passes through fastjson and back to a string so that Gson can bind
                // it to MyAllVoiceBean.
                JSONObject object = JSONObject.parseObject(o.toString());
                listAllMy.add(new Gson().fromJson(object.toString(), MyAllVoiceBean.class));
            }
            boolean inList = false;
            // Names are compared across both record kinds, and any entry not of type 2 is read
            // through myVoiceBean; saving a type 2 record named a when a type 1 entry a exists
            // only shows the toast.
            for (int i = 0; i < listAllMy.size(); i++) {
                if (listAllMy.get(i).type == 2) {
                    if (listAllMy.get(i).diySaveBean.name.equals(n)) {
                        inList = true;
                    }
                } else {
                    if (listAllMy.get(i).myVoiceBean.name.equals(n)) {
                        inList = true;
                    }
                }
            }
            if (inList) {
                ToastUtils.show(context,"已有该名称文件");
            }else{
                listAllMy.add(jsonbean);
                // The whole list is serialized again and replaces the stored string.
                SPUtils.put("my_all_list", new Gson().toJson(listAllMy));
                ToastUtils.show(context,"保存成功");
            }
        } else {
            listAllMy.add(jsonbean);
            SPUtils.put("my_all_list", new Gson().toJson(listAllMy));
            ToastUtils.show(context,"保存成功");
        }
    }

    public static void deleteGson(String value) {
        List<MyAllVoiceBean> listAll = new ArrayList<>();
        MyAllVoiceBean jsonbean = new Gson().fromJson(value, MyAllVoiceBean.class);
        JSONArray jasKey = JSONArray.parseArray(SPUtils.getString("my_all_list", ""));
        String n = "";
        if (jsonbean.type == 1) {
            n = jsonbean.myVoiceBean.name;
        }

        if (jsonbean.type == 2) {
            n = jsonbean.diySaveBean.name;
        }
        for (Object o : jasKey) {
            JSONObject object = JSONObject.parseObject(o.toString());
            listAll.add(new Gson().fromJson(object.toString(), MyAllVoiceBean.class));
        }
        List<MyAllVoiceBean> listHaveAll = new ArrayList<>();
        // Keeps every entry whose name differs from the target, so all entries that share the name
        // are removed; entries whose type is neither 1 nor 2 are not copied.
        for (int i = 0; i < listAll.size(); i++) {
            if (listAll.get(i).type == 2) {
                if (!listAll.get(i).diySaveBean.name.equals(n)) {
                    listHaveAll.add(listAll.get(i));
                }
            }

            if (listAll.get(i).type == 1) {
                if (!listAll.get(i).myVoiceBean.name.equals(n)) {
                    listHaveAll.add(listAll.get(i));
                }
            }
        }
        // An emptied list is stored as an empty string rather than [], which matches the empty
        // check the readers use.
        if (listHaveAll.size() == 0) {
            SPUtils.put("my_all_list", "");
        } else {
            SPUtils.put("my_all_list", new Gson().toJson(listHaveAll));
        }
    }

    /**
     * Returns an empty list when nothing is stored, never null.
     */
    public static List<MyAllVoiceBean> getGsonList() {
        List<MyAllVoiceBean> listAll = new ArrayList<>();
        if (!SPUtils.getString("my_all_list", "").equals("")) {
            JSONArray jas = JSONArray.parseArray(SPUtils.getString("my_all_list", ""));
            for (Object o : jas) {
                JSONObject object = JSONObject.parseObject(o.toString());
                listAll.add(new Gson().fromJson(object.toString(), MyAllVoiceBean.class));
            }
        }
        return listAll;
    }

    public static List<BgmBean> getGsonBgmList() {
        List<BgmBean> listAll = new ArrayList<>();
        if (!SPUtils.getString("window_bgm_list", "").equals("")) {
            JSONArray jas = JSONArray.parseArray(SPUtils.getString("window_bgm_list", ""));
            for (Object o : jas) {
                JSONObject object = JSONObject.parseObject(o.toString());
                listAll.add(new Gson().fromJson(object.toString(), BgmBean.class));
            }
        }
        return listAll;
    }
}
