// Stand-in for xUtils 2 (not served): annotation-driven view binding. inject() sets an activity's
// @ContentView layout, fills @ViewInject fields with findViewById, and binds the event annotations
// (@OnClick, @OnLongClick, @OnTouch, @OnItemClick, @OnItemLongClick, @OnScroll,
// @OnRadioGroupCheckedChange, @OnCompoundButtonCheckedChange) to listeners that call the annotated
// method (private ones too) with the listener's arguments. Fields and methods of the handler's class
// and its superclasses (up to the framework classes) are bound.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnItemLongClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    /** Where the views are looked up: an activity or a view. */
    private interface ViewFinder {
        View findViewById(int id);
    }

    public static void inject(final Activity activity) {
        ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
        if (contentView != null) {
            activity.setContentView(contentView.value());
        }
        injectObject(activity, new ViewFinder() {
            @Override
            public View findViewById(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(View view) {
        inject(view, view);
    }

    public static void inject(Object handler, final View view) {
        injectObject(handler, new ViewFinder() {
            @Override
            public View findViewById(int id) {
                return view.findViewById(id);
            }
        });
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    private static void injectObject(Object handler, ViewFinder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = finder.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Throwable e) {
                    LogUtils.e(field.getName() + ": " + e.getMessage(), e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                bindEvents(handler, method, finder);
            }
        }
    }

    private static void bindEvents(Object handler, Method method, ViewFinder finder) {
        OnClick onClick = method.getAnnotation(OnClick.class);
        if (onClick != null) {
            final Invoker invoker = new Invoker(handler, method);
            for (int id : onClick.value()) {
                View view = finder.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invoker.invoke(v);
                        }
                    });
                }
            }
        }
        OnLongClick onLongClick = method.getAnnotation(OnLongClick.class);
        if (onLongClick != null) {
            final Invoker invoker = new Invoker(handler, method);
            for (int id : onLongClick.value()) {
                View view = finder.findViewById(id);
                if (view != null) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            return invoker.invokeBoolean(v);
                        }
                    });
                }
            }
        }
        OnTouch onTouch = method.getAnnotation(OnTouch.class);
        if (onTouch != null) {
            final Invoker invoker = new Invoker(handler, method);
            for (int id : onTouch.value()) {
                View view = finder.findViewById(id);
                if (view != null) {
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return invoker.invokeBoolean(v, event);
                        }
                    });
                }
            }
        }
        OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
        if (onItemClick != null) {
            final Invoker invoker = new Invoker(handler, method);
            for (int id : onItemClick.value()) {
                View view = finder.findViewById(id);
                if (view instanceof AdapterView) {
                    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
                            invoker.invoke(parent, v, position, rowId);
                        }
                    });
                }
            }
        }
        OnItemLongClick onItemLongClick = method.getAnnotation(OnItemLongClick.class);
        if (onItemLongClick != null) {
            final Invoker invoker = new Invoker(handler, method);
            for (int id : onItemLongClick.value()) {
                View view = finder.findViewById(id);
                if (view instanceof AdapterView) {
                    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long rowId) {
                            return invoker.invokeBoolean(parent, v, position, rowId);
                        }
                    });
                }
            }
        }
        OnScroll onScroll = method.getAnnotation(OnScroll.class);
        if (onScroll != null) {
            final Invoker invoker = new Invoker(handler, method);
            for (int id : onScroll.value()) {
                View view = finder.findViewById(id);
                if (view instanceof AbsListView) {
                    ((AbsListView) view).setOnScrollListener(new AbsListView.OnScrollListener() {
                        // Scroll-state changes are dropped in this stub, unlike xUtils, which
                        // passes them on the same list listener to a method annotated
                        // @OnScrollStateChanged.
                        @Override
                        public void onScrollStateChanged(AbsListView v, int scrollState) {
                        }

                        @Override
                        public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                            invoker.invoke(v, firstVisibleItem, visibleItemCount, totalItemCount);
                        }
                    });
                }
            }
        }
        OnRadioGroupCheckedChange onRadio = method.getAnnotation(OnRadioGroupCheckedChange.class);
        if (onRadio != null) {
            final Invoker invoker = new Invoker(handler, method);
            for (int id : onRadio.value()) {
                View view = finder.findViewById(id);
                if (view instanceof RadioGroup) {
                    ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            invoker.invoke(group, checkedId);
                        }
                    });
                }
            }
        }
        OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
        if (onChecked != null) {
            final Invoker invoker = new Invoker(handler, method);
            for (int id : onChecked.value()) {
                View view = finder.findViewById(id);
                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                            invoker.invoke(button, isChecked);
                        }
                    });
                }
            }
        }
    }

    /** Calls the annotated method with the listener's arguments (or none, if it takes none). */
    private static final class Invoker {
        private final Object handler;
        private final Method method;

        Invoker(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
            method.setAccessible(true);
        }

        Object invoke(Object... args) {
            try {
                if (method.getParameterTypes().length == 0) {
                    return method.invoke(handler);
                }
                return method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        boolean invokeBoolean(Object... args) {
            Object result = invoke(args);
            return result instanceof Boolean && (Boolean) result;
        }
    }
}
