/*
 * Base text view that turns touches into a selected or unselected state through a
 * GestureDetectorCompat, leaving the hit area to subclasses via hitTest. In toggle mode a press or
 * a tap flips the selection. In push mode the view is selected while held and deselected on
 * release, and a quick tap selects it for 50 ms. Every state change goes through
 * setSelectedAndNotify, which reports it to the optional OnSelectedChangedListener.
 */
package selectable;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.zenbefen.android.widget.ThemeListener;
import com.zenbefen.android.widget.themed.FontSizeDependentTextView;

public abstract class AbstractSelectableTextView extends FontSizeDependentTextView implements ThemeListener {

    private boolean pushMode;
    private OnSelectedChangedListener onSelectedChangedListener;

    private GestureDetectorCompat gestureDetector;

    // releases a push-mode button shortly after a quick tap
    private Runnable deselectRunnable = new Runnable() {
        @Override
        public void run() {
            setSelectedAndNotify(false);
        }
    };

    /**
     * initGesture runs from this constructor, so a subclass override executes before the
     * subclass's own field initializers. Fields that an override assigns must therefore be
     * declared without initializers, or those initializers would overwrite them afterwards.
     */
    public AbstractSelectableTextView(Context context) {
        super(context);

        initGesture(context);
    }

    public
    @Nullable
    OnSelectedChangedListener getOnSelectedChangedListener() {
        return onSelectedChangedListener;
    }

    protected void setSelectedAndNotify(boolean selected) {
        setSelected(selected);
        invalidate();
        if (onSelectedChangedListener != null) {
            onSelectedChangedListener.onSelectedChanged(selected);
        }
    }

    protected void initGesture(@NonNull Context context) {
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.OnGestureListener() {
            // Set once onShowPress has acted, so onSingleTapUp does not change the state a second
            // time for the same touch; because long press is disabled, a held press reaches both
            // callbacks.
            private boolean tapHandled = false;
            private boolean downHit = false;

            @Override
            public boolean onDown(MotionEvent e) {
                tapHandled = false;
                // Returning false on down makes the view decline the rest of the gesture, so
                // touches outside the hit area are left to other views.
                downHit = hitTest(e.getX(), e.getY());
                return downHit;
            }

            @Override
            public void onShowPress(MotionEvent e) {
                if (!downHit) {
                    return;
                }
                tapHandled = true;

                if (pushMode) {
                    // Keeps the parent, such as a scrolling container, from taking over the
                    // gesture while the button is held; onTouchEvent lifts this on release.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setSelectedAndNotify(true);
                } else {
                    setSelectedAndNotify(!isSelected());
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (pushMode) {
                    if (!tapHandled) {
                        setSelectedAndNotify(true);
                        // A tap too quick for onShowPress still gives visible feedback: the button
                        // is selected now and deselected 50 ms later by deselectRunnable.
                        postDelayed(deselectRunnable, 50);
                    }
                } else {
                    if (!tapHandled) {
                        setSelectedAndNotify(!isSelected());
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent event, MotionEvent event2, float velocityX, float velocityY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending deselect so it does not run after the view has left the window.
        removeCallbacks(deselectRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Release handling runs before the event reaches the detector. A held push button is
        // deselected here. During a quick tap the button is not yet selected, so nothing happens
        // here; onSingleTapUp then selects it and schedules the delayed release.
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (pushMode) {
                if (isSelected()) {
                    setSelectedAndNotify(false);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        return gestureDetector.onTouchEvent(event);
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public void setOnSelectedChangedListener(@Nullable OnSelectedChangedListener listener) {
        this.onSelectedChangedListener = listener;
    }

    public void setPushMode(boolean pushMode) {
        this.pushMode = pushMode;
    }

    abstract protected boolean hitTest(float x, float y);

    public abstract String getThemeName();
}
