/*
 * Dialog base class with chainable setup helpers. create() or defaultCreate() installs the content
 * layout. setText, setTextColor, setVisible and setOnClickListener then look views up by id and
 * log a message instead of throwing when a view is missing. Every click wired through
 * setOnClickListener goes to one shared inner listener. It dismisses the dialog unless the clicked
 * id is in noDismissIds, then forwards the click to the caller's listener.
 */
package com.up366.mobile.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.up366.common.log.Logger;
import com.up366.mobile.R;

public class BaseDialog extends Dialog{

    /**
     * Ids whose clicks forward without closing the dialog; null or empty means every routed click
     * dismisses.
     */
    private int[] noDismissIds;
    /**
     * Only one outer listener is held, and every wired view shares onClickListener, so a later
     * setOnClickListener call changes what earlier-wired views forward to.
     */
    private View.OnClickListener outOnClickListener;
    private BackPressedListener backListener;

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.no_frame_dialog);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Must run before the id-based helpers, because findViewById finds nothing until a content
     * view is set.
     */
    public BaseDialog create(int layoutId){
        LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(layoutId);
        return this;
    }

    public BaseDialog defaultCreate(){
        setContentView(R.layout.dialog_common_layout);
        return this;
    }

    /**
     * Leaves noDismissIds untouched, so a list set by the three-argument overload stays in effect.
     */
    public BaseDialog setOnClickListener(int[] ids, View.OnClickListener listener){
        outOnClickListener = listener;
        for(int id : ids){
            View view = findViewById(id);
            if(view != null){
                view.setOnClickListener(onClickListener);
            }else {
                Logger.error("BaseDialog.setOnClickListener : view id = " + id + " not found!");
            }
        }
        return this;
    }
    public BaseDialog setOnClickListener(int[] ids,int[] unIds, View.OnClickListener listener){
        outOnClickListener = listener;
        // Example: with ids {confirm} and unIds {cancel}, a confirm click dismisses and then
        // forwards, while a cancel click only forwards. A null unIds array throws
        // NullPointerException in the loop below.
        noDismissIds = unIds;
        for(int id : ids){
            View view = findViewById(id);
            if(view != null){
                view.setOnClickListener(onClickListener);
            }else {
                Logger.error("BaseDialog.setOnClickListener : view id = " + id + " not found!");
            }
        }
        for(int id : unIds){
            View view = findViewById(id);
            if(view != null){
                view.setOnClickListener(onClickListener);
            }else {
                Logger.error("BaseDialog.setOnClickListener : view id = " + id + " not found!");
            }
        }
        return this;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dismiss happens before the outer listener runs, so that listener sees an already
            // dismissed dialog.
            if(noDismissIds == null || noDismissIds.length == 0){
                dismiss();  // 默认关闭
            }else {
                int id = v.getId();
                boolean findId = false;
                for(int it : noDismissIds){
                    if(it == id){
                        findId = true;
                        break;
                    }
                }
                if(!findId) dismiss();
            }
            if(outOnClickListener != null){
                outOnClickListener.onClick(v);
            }
        }
    };

    public BaseDialog setText(int id, Object obj){
        View view = findViewById(id);
        // Integer is passed to setText(int) and so is read as a string resource id; other
        // CharSequence types that are neither String nor Spanned fall to the warning.
        if(view != null && obj != null && view instanceof TextView){
            TextView textView = (TextView)view;
            if(obj instanceof Integer) textView.setText((Integer)obj);
            else if(obj instanceof String) textView.setText((String)obj);
            else if(obj instanceof Spanned) textView.setText((Spanned)obj);
            else Logger.warn("setText error : don't suport " + obj.getClass());
        }else {
            // Also reached when obj is null, so passing a null text only logs and leaves the view
            // as it was.
            Logger.error("setText error : " + view + " data :" + obj
                    + " is textview ? " + (view instanceof TextView));
        }
        return this;
    }

    public BaseDialog setTextColor(int id, int color){
        View view = findViewById(id);
        if(view != null && view instanceof TextView){
            ((TextView) view).setTextColor(color);
        }else {
            Logger.error("setTextColor error : " + view
                    + " is textview ? " + (view instanceof TextView));
        }
        return this;
    }

    public BaseDialog setVisible(int[] ids, int visible){
        if(ids == null){
            Logger.error("BaseDialog.setVisible  error : ids is null");
            return this;
        }
        for(int id : ids){
            View view = findViewById(id);
            if(view != null){
                view.setVisibility(visible);
            }else {
                Logger.warn("BaseDialog.setVisible : view id = " + id + " not found!");
            }
        }
        return this;
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id){
        return (T) findViewById(id);
    }

    public void addView(int id, View view){
        // Throws if the id isn't found or the view isn't a ViewGroup.
        ViewGroup parent = (ViewGroup) getView(id);
        parent.addView(view);
    }

    public void showIfNot(){
        if(!isShowing()){
            super.show();
        }
    }

    public BaseDialog setOnDissmissListener(DialogInterface.OnDismissListener listener){
        setOnDismissListener(listener);
        return this;
    }

    @Override
    public void onBackPressed() {
        // The default handling cancels only when the dialog is cancelable, but the back listener
        // is called either way.
        super.onBackPressed();
        if(backListener != null) backListener.onBackPressed();
    }

    public BaseDialog setBackListener(BackPressedListener backListener) {
        this.backListener = backListener;
        return this;
    }

    public interface BackPressedListener{
        void onBackPressed();
    }
}
