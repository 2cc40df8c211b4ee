/*
 * Makes a RelativeLayout act as one checkable item. Once inflation finishes, it gathers every
 * Checkable view in its subtree. Setting or toggling its own state is then pushed down to each of
 * them. A listener set on it hears about changes made through setChecked only.
 */
package comida.clock.wallpaper.green.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    /**
     * Own checked flag. It starts false in init and is the value isChecked reports.
     */
    private boolean checked;
    /**
     * Checkable descendants, filled by onFinishInflate. For a layout built in code this stays
     * empty, so only the own flag changes.
     */
    private List<Checkable> checkables;
    private OnCheckedChangeListener listener;

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CheckableRelativeLayout(Context context, int defStyleAttr) {
        super(context);
        init(null);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean newChecked) {
        // The new state is forced onto every collected child, and the listener is called even when
        // the value did not change.
        this.checked = newChecked;

        for (Checkable checkable : this.checkables) {
            checkable.setChecked(newChecked);
        }

        if (this.listener != null) {
            this.listener.onCheckedChanged(this, this.checked);
        }
    }

    @Override
    public void toggle() {
        // Each child flips its own state rather than being set to the new value, and no listener
        // is called here.
        this.checked = !this.checked;

        for (Checkable checkable : this.checkables) {
            checkable.toggle();
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckableRelativeLayout layout, boolean checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only children present when inflation ends are scanned; views added afterwards are never
        // collected.
        final int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            collectCheckables(this.getChildAt(i));
        }
    }

    private void init(AttributeSet attrs) {
        this.checked = false;
        this.checkables = new ArrayList<>(5);
    }

    /**
     * Walks the tree depth-first. A Checkable view is added, and if it is also a ViewGroup its
     * children are searched too, so nested checkables are found at any depth.
     */
    private void collectCheckables(View view) {
        if (view instanceof Checkable) {
            this.checkables.add((Checkable) view);
        }

        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                collectCheckables(viewGroup.getChildAt(i));
            }
        }
    }
}
