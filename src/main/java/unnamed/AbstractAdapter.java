/*
 * Declares what a concrete adapter must supply (an item count, a per-index weight, a view for each
 * index and one header view), each built from the passed Context, plus final hooks for registering
 * and notifying DataSetObserver instances.
 */
package unnamed;

import android.content.Context;
import android.database.DataSetObserver;

public abstract class AbstractAdapter {


    public abstract int getCount();


    public abstract float getItemWeight(Context context, int index);

    public abstract ItemView createItemView(Context context, int index);

    public abstract HeaderView createHeader(Context context);


    public final void registerDataSetObserver(DataSetObserver observer) {
        throw null;
    }


    public final void unregisterDataSetObserver(DataSetObserver observer) {
        throw null;
    }

    public final void notifyDataSetChanged() {
        throw null;
    }

}
