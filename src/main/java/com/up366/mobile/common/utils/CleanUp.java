/*
 * Reflectively walks an object's declared fields and nulls out those that hold views, adapters,
 * collections or other com.up366 objects, so their references are released. For collections,
 * adapters and app objects, it recurses into the held values up to depth 20. Each recursive call
 * carries the root object, so the walk stops if it cycles back to the root.
 */
package com.up366.mobile.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;

import com.up366.common.log.Logger;
import com.up366.logic.common.logic.service.IBaseMgr;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 用于清理内存
 * 涉及递归所有字段，不严谨
 */
@Deprecated
public class CleanUp {

    /**
     * obj must be non-null, because getClass is called on it before any check. The object serves
     * both as the root and as the first object walked.
     */
    public static void clean(Object obj) {

        Logger.debug("CleanUp . . . " + obj.getClass().getSimpleName());
        cleanUp(obj, obj, 0);
    }

    /**
     * own is the root object, obj is the object being walked, and deep is the recursion depth,
     * starting at 0.
     */
    private static void cleanUp(Object own, Object obj, int deep) {

        // A list element, map value or sparse-array value may be null: nothing to clean.
        if (obj == null)
            return;

        Class clazz = obj.getClass();

        // Only fields declared by the concrete class are visited; superclass fields are left
        // untouched.
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            try {
                field.setAccessible(true);
                Object fieldObj = field.get(obj);
                if (fieldObj == null)
                    continue;

                // Reaching the root again through some path skips all of its fields, which breaks
                // cycles back to the root.
                if (own == obj && deep > 0)
                    continue;

                // Skips fields whose names begin with "this", such as the synthetic outer-instance
                // reference, so the walk does not climb into an enclosing object.
                if (field.getName().startsWith("this"))
                    continue;

                // Past depth 20, every field is skipped. For example, an object reached at deep 21
                // is left unchanged.
                if (deep > 20)
                    continue;

                // Manager services are kept intact and are never walked.
                if (fieldObj instanceof IBaseMgr)
                    continue;

                if (fieldObj instanceof List) {
                    // The field is nulled before its elements are walked, then the collection
                    // itself is emptied (a fixed-size or unmodifiable one throws, caught below).
                    field.set(obj, null);
                    List lis = (List) fieldObj;
                    for (Object lisObj : lis)
                        cleanUp(own, lisObj, deep+1);
                    ((List) fieldObj).clear();
                } else if (fieldObj instanceof Map) {
                    field.set(obj, null);
                    Map<Object, Object> map = (Map) fieldObj;
                    for (Map.Entry<Object, Object> mapObj : map.entrySet()) {
                        Object value = mapObj.getValue();
                        cleanUp(own, value, deep+1);
                    }
                    ((Map) fieldObj).clear();
                } else if (fieldObj instanceof SparseArray) {
                    field.set(obj, null);
                    SparseArray sArr = (SparseArray) fieldObj;
                    for (int i=0; i<sArr.size(); i++ ){
                        Object value = sArr.get(sArr.keyAt(i));
                        cleanUp(own, value, deep+1);;
                    }
                    ((SparseArray) fieldObj).clear();
                } else if (fieldObj instanceof View) {
                    // Views are only detached from the field, not walked.
                    field.set(obj, null);
                } else if (fieldObj instanceof WebView) {
                    field.set(obj, null);
                } else if (fieldObj instanceof PagerAdapter) {
                    field.set(obj, null);
                    cleanUp(own, fieldObj, deep+1);
                } else if (fieldObj instanceof Fragment) {
                    // A Fragment is walked, but the field that holds it is kept.
                    cleanUp(own, fieldObj, deep+1);
                } else if (fieldObj instanceof BaseAdapter) {
                    field.set(obj, null);
                    cleanUp(own, fieldObj, deep+1);
                }  else if (fieldObj instanceof RecyclerView.Adapter) {
                    field.set(obj, null);
                    cleanUp(own, fieldObj, deep+1);
                }
                else  if (fieldObj.getClass().getName().startsWith("com.up366")) {
                    field.set(obj, null);
                    cleanUp(own, fieldObj, deep+1);
                }
            } catch (IllegalAccessException | UnsupportedOperationException e) {
                // A failure is logged, and the loop moves on to the next field.
                Logger.error(e.getMessage(), e);
            }
        }
    }
}
