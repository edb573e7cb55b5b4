/*
 * Thin forwarders to the xUtils view injector x.view(). It binds annotated views and handlers for
 * a view or an activity, or for a handler object against a given view or an inflated layout.
 */
package com.up366.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public final class ViewUtils {

    public static void inject(View view){
        x.view().inject(view);
    }

    public static void inject(Activity activity){
        x.view().inject(activity);
    }

    public static void inject(Object handler, View view){
        x.view().inject(handler, view);
    }

    public static View inject(Object handler, LayoutInflater inflater, ViewGroup container){
        return x.view().inject(handler, inflater, container);
    }
}
