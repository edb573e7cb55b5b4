/*
 * Lets a click on a window's content view turn off edit mode in every registered
 * PictureVideoGridView. Grid views register when attached and unregister when detached. The first
 * registration on a given content view installs one click listener there. When the last grid view
 * leaves, the listener on its content view is removed and root tracking is reset.
 */
package com.up366.multimedia.util;

import android.view.View;

import com.up366.common.log.Logger;
import com.up366.multimedia.views.PictureVideoGridView;

import java.util.HashSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 全局点击帮助类
 * 点击根布局时让所有已加入的 PictureVideoGridView 退出编辑模式
 */
public class GlobalClickHelper {

    private static GlobalClickHelper helper = new GlobalClickHelper();

    public static GlobalClickHelper getInst(){
        return helper;
    }

    /**
     * Strong references; each grid view stays here until removeListenerOnDetached is called for
     * it.
     */
    private Set<PictureVideoGridView> gridViews = new HashSet<>();
    private static boolean hasAdd = false;
    /**
     * Weakly keyed set of the content views that already carry the listener, so discarded views
     * are not kept reachable from here.
     */
    private Set<View> rootViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    /**
     * 从布局当中移除掉全局事件帮助类
     * @param gridView
     */
    public synchronized void removeListenerOnDetached(PictureVideoGridView gridView){
        gridViews.remove(gridView);
        if(gridViews.size() == 0){
            hasAdd = false;
            rootViews.clear();
            View rootView = gridView.getRootView().findViewById(android.R.id.content);
            if (rootView == null) {
                Logger.error("removeListenerOnDetached error: view is null");
                return;
            }
            rootView.setOnClickListener(null);
        }
    }


    /**
     * 将全局点击事件加入到根布局当中
     * 这里的 gridView 由一个集合管理，多次调用时监听事件不会被二次设置
     */
    public synchronized void addGlobalClickOnAttached(PictureVideoGridView gridView) {
        gridViews.add(gridView);
        View rootView = gridView.getRootView().findViewById(android.R.id.content);
        // Skips reinstalling when this content view already has the listener.
        if(hasAdd && rootView != null && rootViews.contains(rootView)){
            return;
        }
        // If the root view is missing no listener is installed.
        hasAdd = true;
        if(rootView == null){
            Logger.error("addGlobalClickOnAttached error: view is null");
            return;
        }
        rootViews.add(rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every registered grid view, including those under other content views.
                for(Iterator<PictureVideoGridView> iterator = gridViews.iterator(); iterator.hasNext();) {
                    PictureVideoGridView gridView = iterator.next();
                    gridView.setEditMode(false);
                }
            }
        });
    }


}
