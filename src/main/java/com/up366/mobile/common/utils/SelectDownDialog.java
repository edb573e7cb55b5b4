/*
 * Shows a dialog holding a vertical list of options, one radio button per option, and reports the
 * tapped option's id to a caller. The constructor builds the dialog and the list once, and the
 * instance is reused. Each showDialog call stores the selected value and the callback in fields
 * and swaps in a new option list before showing. Rows read the stored value to decide which button
 * is checked, and a tap reads the stored callback, so showDialog must run before any row is bound
 * or tapped.
 */
package com.up366.mobile.common.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.up366.common.recyclerview.RecycleViewDivider;
import com.up366.common.recyclerview.RecyclerCommonAdpter;
import com.up366.common.task.Task;
import com.up366.common.task.TaskUtils;
import com.up366.common.utils.DPUtils;
import com.up366.logic.common.logic.callback.CommonCallBack;
import com.up366.logic.homework.logic.engine.question.basequestion.Options;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;

import java.util.List;

public class SelectDownDialog {
    private CuDialog dialog;

    RecyclerView view = null;
    private ListAdpter adapter;

    public SelectDownDialog(Context context) {
        // The dialog and its list are built once per instance; later showDialog calls only replace
        // the data.
        dialog = new CuDialog(context, R.style.no_frame_no_bg_dialog).create(R.layout.dialog_select_layout);

        view = dialog.getView(R.id.select_recycle);

        adapter = new ListAdpter(context);
        WindowManager wn = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The list's minimum width is set to the full default display width, so it spans the
        // screen whatever size the dialog style gives it.
        view.setMinimumWidth(wn.getDefaultDisplay().getWidth());

        // A tap on the root view outside the list closes the dialog without calling the callback.
        dialog.getView(R.id.select_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Rows are separated by a 1 dp light grey divider.
        view.addItemDecoration(new RecycleViewDivider(context).height(DPUtils.dp2px(1)).color(0xffeeeeee));
        view.setLayoutManager(new LinearLayoutManager(Up366Application.getGlobalContext()));
        view.setAdapter(adapter);
    }
    private String id;
    private String value;
    /**
     * The callback is replaced on every showDialog call and is invoked with code 0 and the tapped
     * option's id.
     */
    private CommonCallBack callBack;
    /**
     * Each call overwrites the previous value and callback and replaces the adapter's data with
     * list before the dialog is shown.
     */
    public void showDialog(String id, String value, List<Options> list, CommonCallBack<?> callback) {
        this.id = id;
        this.value = value;
        this.callBack = callback;
        adapter.setDatas(list);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    class ListAdpter extends RecyclerCommonAdpter<Options> {

        public ListAdpter(Context context) {
            super(context, R.layout.select_list_view_item);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates the row without attaching it to the parent, then hands it to getViewHolder
            // so each row gets the injected ViewHolder.
            View view = inflater.inflate(layoutId, parent, false);
            return getViewHolder(view, viewType);
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view, int viewType) {
            return new ViewHolder(view);
        }

        @Override
        public void viewBindData(RecyclerView.ViewHolder viewHolder, Options data, int position) {
            ViewHolder holder = (ViewHolder) viewHolder;
            // The checked state is set in both branches because holders are recycled, and a reused
            // row would otherwise keep an old check. For example, with value "B", only the row
            // whose option id is "B" is checked.
            if (data.getId().equals(value))
                holder.btn.setChecked(true);
            else
                holder.btn.setChecked(false);
            holder.data = data;
            holder.btn.setText(data.getId() + ". " + data.getText());
            // Rows whose option reports isHasChoice get green text.
            if (data.isHasChoice())
                holder.btn.setTextColor(0xff62b169);
        }

        class ViewHolder extends BaseViewHolder {
            @ViewInject(R.id.select_item_btn)
            RadioButton btn;
            /**
             * The option last bound to this row; onClick reads its id.
             */
            Options data;
            public ViewHolder(View itemView) {
                super(itemView);
            }
            @OnClick(R.id.select_item_btn)
            public void onClick(View v) {
                // The callback fires at once. The dismiss is posted to the main task queue 300 ms
                // later rather than run directly, so the newly checked button stays on screen
                // until the dialog closes.
                callBack.onResult(0, data.getId());
                TaskUtils.postMainTaskDelay(new Task() {
                    @Override
                    public void run() throws Exception {
                        dialog.dismiss();
                    }
                }, 300);
            }
        }
    }
}
