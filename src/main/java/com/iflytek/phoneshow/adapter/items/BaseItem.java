/*
 * Base of list row holders, whose fields are filled by reflection from the inflated row view and
 * which subclasses bind to data.
 */
package com.iflytek.phoneshow.adapter.items;

import android.view.View;

import com.lidroid.xutils.view.a.e;

import java.lang.reflect.Field;

/**
 * 列表单元：layoutId() 的布局由列表填充后交给 inflateUI，带 @e 注解的字段按 id 名取到视图；
 * 每次显示一项时调 refreshItem。
 */
public abstract class BaseItem {

    /** 列表创建单元时传入的参数 */
    public void initObj(Object... values) {
    }

    public abstract int layoutId();

    public void inflateUI(View convertView) {
        // Walks from the runtime class up to, but not including, BaseItem, so annotated fields of
        // every intermediate subclass are filled too.
        for (Class<?> c = getClass(); c != null && c != BaseItem.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                e inject = field.getAnnotation(e.class);
                if (inject == null) {
                    continue;
                }
                // The annotation's value is an id name resolved in the app's package; a name with
                // no id, or an id not found in this row, leaves the field unchanged.
                int id = convertView.getResources().getIdentifier(inject.a(), "id",
                        convertView.getContext().getPackageName());
                View view = id != 0 ? convertView.findViewById(id) : null;
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /** value 为第 position 项的数据，currentPostion 为列表当前的首个可见项 */
    public abstract void refreshItem(Object value, int position, int currentPostion);
}
