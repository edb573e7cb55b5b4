/*
 * Base for singleton managers, holding listeners in insertion order without duplicates.
 */
package tv.buka.sdk.manager;

import java.util.ArrayList;

public class Manager<L> {
    protected ArrayList<L> mListenerList = new ArrayList<>();

    public void addListener(L listener) {
        // contains uses equals, so adding the same listener twice has no effect.
        if(!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }
    public void removeListener(L listener) {
        mListenerList.remove(listener);
    }

    public void clearListener(){
        mListenerList.clear();
    }
}
