/*
 * Plain holder that pairs a name with a value of any type; both start null, and nothing here reads
 * or checks them.
 */
package tv.buka.sdk.entity.block;

public class NameObject {

    private String mName;
    private Object mObj;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public Object getObj() {
        return mObj;
    }

    public void setObj(Object obj) {
        this.mObj = obj;
    }
}
