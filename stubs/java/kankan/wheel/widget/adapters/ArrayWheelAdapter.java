/* Stand-in for the android-wheel library's ArrayWheelAdapter: the items of a WheelView, from an array. */
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

public class ArrayWheelAdapter<T> {
    private final Object[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items.toArray();
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
