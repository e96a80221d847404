/*
 * Adds a third, indeterminate state to an AppCompat check box. It is kept in mIndeterminate beside
 * the base checked flag, which stays false while the box is indeterminate. setState and toggle go
 * through setChecked or setIndeterminate; each updates the flag, the button drawable's alpha and
 * the drawable state, then reports the resulting getState() to the listener once. mBroadcasting
 * stops a listener that changes the state from inside its callback from starting a nested
 * notification.
 */
package com.velvomex.junkcleaner.interme.checkbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.velvomex.junkcleaner.R;

/**
 * Check box with a third, indeterminate state for "select all" headers over a partial selection.
 * getState() is true, false, or null for indeterminate. The indeterminate state is exposed as the
 * drawable state R.attr.helpers_state_indeterminate and drawn with the unchecked look dimmed.
 * Tapping an indeterminate box checks it.
 */
public class IndeterminateCheckBox extends AppCompatCheckBox {

    /**
     * Merged into the drawable state while indeterminate, so a state-list button drawable can
     * match it.
     */
    private static final int[] INDETERMINATE_STATE_SET = {R.attr.helpers_state_indeterminate};
    /**
     * Gives an alpha of (int) (255 * 0.5) = 127 while indeterminate, and full 255 otherwise.
     */
    private static final float INDETERMINATE_ALPHA = 0.5f;

    public interface OnStateChangedListener {
        void onStateChanged(IndeterminateCheckBox checkBox, @Nullable Boolean state);
    }

    private boolean mIndeterminate;
    /**
     * True only while the listener is being called; notifyStateChanged uses it as a re-entry
     * guard.
     */
    private boolean mBroadcasting;
    private OnStateChangedListener mStateChangedListener;

    public IndeterminateCheckBox(Context context) {
        super(context);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndeterminateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    public Boolean getState() {
        // Returns null when indeterminate; otherwise it returns the base checked flag.
        return mIndeterminate ? null : isChecked();
    }

    /**
     * null makes the box indeterminate; true or false check or uncheck it.
     */
    public void setState(@Nullable Boolean state) {
        if (state == null) {
            setIndeterminate(true);
        } else {
            setChecked(state);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.mStateChangedListener = listener;
    }

    @Override
    public void toggle() {
        // An indeterminate box always moves to checked; determinate boxes flip as usual.
        if (mIndeterminate) {
            setChecked(true);
        } else {
            super.toggle();
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Leaving the indeterminate state counts as a change even with an equal value. For
        // example, going from indeterminate (checked false) to setChecked(false) still reports
        // false.
        boolean wasIndeterminate = mIndeterminate;
        boolean changed = wasIndeterminate || checked != isChecked();
        // Cleared before super.setChecked, so the drawable-state refresh that call triggers no
        // longer merges the indeterminate state.
        mIndeterminate = false;
        super.setChecked(checked);
        // Alpha and drawable state only need restoring when the box was indeterminate.
        if (wasIndeterminate) {
            refreshIndeterminate();
        }
        if (changed) {
            notifyStateChanged();
        }
    }

    private void setIndeterminate(boolean indeterminate) {
        // Repeated calls with the same value return early, so no duplicate notification is sent.
        if (mIndeterminate == indeterminate) {
            return;
        }
        mIndeterminate = indeterminate;
        // Keeps the rule that an indeterminate box is never also checked.
        if (indeterminate && isChecked()) {
            // Cleared through the base class, so only one change is reported.
            super.setChecked(false);
        }
        refreshIndeterminate();
        notifyStateChanged();
    }

    private void refreshIndeterminate() {
        // mutate() keeps the alpha change from reaching other views that share the same drawable;
        // a box without a button drawable only refreshes its state.
        Drawable button = CompoundButtonCompat.getButtonDrawable(this);
        if (button != null) {
            button.mutate().setAlpha(mIndeterminate ? (int) (255 * INDETERMINATE_ALPHA) : 255);
        }
        refreshDrawableState();
    }

    private void notifyStateChanged() {
        // A re-entrant call from inside the listener returns without notifying, so that nested
        // change is not reported.
        if (mBroadcasting) {
            return;
        }
        mBroadcasting = true;
        if (mStateChangedListener != null) {
            mStateChangedListener.onStateChanged(this, getState());
        }
        mBroadcasting = false;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot, which mergeDrawableStates fills with the indeterminate state.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mIndeterminate) {
            mergeDrawableStates(state, INDETERMINATE_STATE_SET);
        }
        return state;
    }
}
