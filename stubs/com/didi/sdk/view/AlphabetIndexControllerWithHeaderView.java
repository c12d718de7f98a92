/*
 * Stand-in for the maker's UI library AlphabetIndexControllerWithHeaderView: a vertical A-Z
 * strip beside a list. Touching a letter shows it in the given text view and scrolls the list to
 * the row its SectionIndexer gives for that letter (the letter's char code is the section).
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class AlphabetIndexControllerWithHeaderView extends View {
    private static final int LETTERS = 26;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private ListView listView;

    public AlphabetIndexControllerWithHeaderView(Context context) {
        this(context, null);
    }

    public AlphabetIndexControllerWithHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / LETTERS;
        for (int i = 0; i < LETTERS; i++) {
            canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, cell * (i + 1) - cell / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (textView != null) {
                textView.setVisibility(GONE);
            }
            return true;
        }
        int index = (int) (event.getY() * LETTERS / Math.max(getHeight(), 1));
        selectLetter((char) ('A' + Math.max(0, Math.min(LETTERS - 1, index))));
        return true;
    }

    /**
     * Shows the letter and moves the list to its first row; a letter with no rows leaves the list
     * where it is.
     */
    public void selectLetter(char letter) {
        if (textView != null) {
            textView.setText(String.valueOf(letter));
            textView.setVisibility(VISIBLE);
        }
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            int position = ((SectionIndexer) adapter).getPositionForSection(letter);
            if (position >= 0) {
                listView.setSelection(position);
            }
        }
    }
}
