// Stand-in for com.flyco.dialog.listener.OnOperItemClickL (not served; not the real library):
// a click on one item of an operation list dialog.
package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
