/*
 * Keeps the call shows that have been set up in an in-memory list tied to a CallShow.db file under
 * the external cache directory, behind a lazily created singleton. The constructor builds a
 * DbUtils for that file and fills the list with what dbUtils.b returns for CallShowItem, so the
 * first getInstance needs CallShowApplication to reach the Android application. addCallShowItem
 * ignores an item whose resource id is already listed. Otherwise it passes the old list to
 * dbUtils.a, empties the list and keeps the new item alone, and clearDB does the same without
 * adding anything.
 */
package com.iflytek.callshow.app.chooseCallShow;

import android.content.Context;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import in.srain.cube.cache.DiskFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseCallShowDB {
    private DbUtils dbUtils;
    private static ChooseCallShowDB chooseCallShowDB = null;
    private List callShowItemList = new ArrayList();


    /**
     * Returns the backing list itself, so callers see later changes and can change it.
     */
    public List getSetupCallShowList() {
        return callShowItemList;
    }

    public static ChooseCallShowDB getInstance(){
        if (chooseCallShowDB == null){
            chooseCallShowDB = new ChooseCallShowDB();
        }
        return chooseCallShowDB;
    }

    private ChooseCallShowDB(){
        CallShowApplication app = CallShowApplication.getInstance();
        Context context = app.getApplication().getApplicationContext();

        File cacheDir = DiskFileUtils.getExternalCacheDir(context);
        final String cacheFilePath = cacheDir.getAbsolutePath();

        // The upgrade listener is empty, so no migration code runs on a version change.
        dbUtils = DbUtils.a(app.getApplication().getApplicationContext(), cacheFilePath, "CallShow.db", new DbUtils.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {}
        });

        //读数据库
        this.readBD();
    }

    private void readBD(){
        try {
            List savedItems = dbUtils.b(Selector.from(CallShowItem.class));
            // A null result leaves the list empty, and a DbException is only printed, which also
            // leaves it empty.
            if (savedItems != null){
                this.callShowItemList.addAll(savedItems);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加已设置来电秀到数据库，只保留最新设置的来电秀
     */
    public void addCallShowItem(CallShowItem Item){
        //对比item是否重复
        for (Object o: callShowItemList){
            CallShowItem existing = (CallShowItem)o;

            // A matching resource id returns early, so setting the current show again touches
            // neither the database nor the list.
            if (existing.getResourceId() == Item.getResourceId()){
                return;
            }
        }
        //清除掉数据库所有设置记录，只保留最新设置的来电秀
        try {
            dbUtils.a(callShowItemList);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The list is cleared even if the call above threw, because that exception is only
        // printed.
        callShowItemList.clear();

        callShowItemList.add(Item);

        this.saveObject(Item);
    }

    public void saveObject(Object Item) {
        try {
            dbUtils.a(Item);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void clearDB() {
        try {
            dbUtils.a(this.callShowItemList);
        } catch (DbException e) {
            e.printStackTrace();
        }
        callShowItemList.clear();
    }
}
