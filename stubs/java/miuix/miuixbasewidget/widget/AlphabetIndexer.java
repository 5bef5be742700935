package miuix.miuixbasewidget.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Stand-in for the UI library's side letter index: one letter a section; touching a letter tells
 * the listener, and the list's scroll marks its letter ({@link #select}).
 */
public class AlphabetIndexer extends LinearLayout {
    public interface OnIndexedListener {
        void onItemSelected(int section, int position);
    }

    private static final int SELECTED = 0xFF0D84FF;
    private static final int NORMAL = 0xFF6E6E6E;
    private OnIndexedListener listener;
    private SectionIndexer indexer;

    public AlphabetIndexer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnIndexedListener(OnIndexedListener listener) {
        this.listener = listener;
    }

    public void setSectionIndexer(SectionIndexer indexer) {
        this.indexer = indexer;
        removeAllViews();
        for (Object section : indexer.getSections()) {
            TextView letter = new TextView(getContext());
            letter.setText(String.valueOf(section));
            letter.setGravity(Gravity.CENTER);
            letter.setTextColor(NORMAL);
            addView(letter);
        }
    }

    public SectionIndexer getSectionIndexer() {
        return indexer;
    }

    /** Marks the section's letter. */
    public void select(int section) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == section ? SELECTED : NORMAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexer == null || getChildCount() == 0) {
            return false;
        }
        int section = Math.max(0, Math.min(getChildCount() - 1, (int) (event.getY() * getChildCount() / Math.max(1, getHeight()))));
        select(section);
        if (listener != null) {
            listener.onItemSelected(section, indexer.getPositionForSection(section));
        }
        return true;
    }
}
