/*
 * A FrameLayout that builds its own row in code: a horizontal scroll of chips, then an EditText
 * that takes the rest of the width. The items list and the chip views are kept in step. Each
 * chip's click handler holds its own entity and removes both together. The listener is told after
 * every change, except by setSearchText, which tells it nothing.
 */
package com.prisario.gallery.view.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.gallery.R;
import com.prisario.gallery.entity.HeaderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search field of the search screen: the terms searched for stand as chips before the text
 * field. Submitting the text adds it as a term; tapping a chip removes that term. Every change of
 * the terms asks the listener for a new search, or to reset it when no term is left.
 */
public class SearchView extends FrameLayout {
    /**
     * Terms in the order they were added, one per chip in chipLayout.
     */
    private final List<HeaderEntity> items = new ArrayList<>();
    private final LinearLayout chipLayout;
    private final EditText editText;
    private SearchListener listener;

    public interface SearchListener {
        void showLoading();

        void resetSearch();

        void addHistory(String text);
    }

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        chipLayout = new LinearLayout(context);
        scrollView.addView(chipLayout);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(R.string.search_hint);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(this::onEditorAction);
        // The chip strip takes only the width it needs; weight 1 on the EditText gives it the
        // rest.
        row.addView(scrollView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        row.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs for any editor action, since actionId is not checked. Whitespace-only text is ignored.
     * The field is cleared before the term is recorded.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String text = getSearchText().trim();
        if (!TextUtils.isEmpty(text)) {
            editText.setText("");
            if (listener != null) {
                listener.addHistory(text);
            }
            // Type 0 marks a text term, matched against file and folder names by
            // AlbumDataManager.searchImages.
            addSearchItem(new HeaderEntity(0, text));
        }
        // Returning true marks the action as handled for every actionId, even when the text was
        // empty.
        return true;
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public void addSearchItem(HeaderEntity item) {
        // Duplicates are not checked, so adding the same text twice gives two chips and two equal
        // terms.
        items.add(item);
        TextView chip = new TextView(getContext());
        chip.setText(item.getName());
        chip.setBackgroundResource(R.drawable.search_chip);
        chip.setTextColor(0xFF212121);
        // Padding and margin are raw pixels, not dp.
        chip.setPadding(24, 8, 24, 8);
        chip.setOnClickListener(v -> removeSearchItem(v, item));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = 8;
        chipLayout.addView(chip, params);
        if (listener != null) {
            // showLoading is the listener's cue to run a new search with the changed terms.
            listener.showLoading();
        }
    }

    private void removeSearchItem(View chip, HeaderEntity item) {
        // List.remove drops the first entry equal to item, while the chip removed is always the
        // one tapped.
        items.remove(item);
        chipLayout.removeView(chip);
        if (listener != null) {
            // The last chip gone resets the search rather than searching with no terms.
            if (items.isEmpty()) {
                listener.resetSearch();
            } else {
                listener.showLoading();
            }
        }
    }

    /**
     * A copy: a search running off the UI thread reads it while chips may change.
     */
    public List<HeaderEntity> getSearchItems() {
        return new ArrayList<>(items);
    }

    public String getSearchText() {
        return editText.getText().toString();
    }

    /**
     * Replaces the whole content of the field: the text, and no terms.
     */
    public void setSearchText(String text) {
        // Clears the terms without calling the listener, so no search or reset is requested.
        items.clear();
        chipLayout.removeAllViews();
        editText.setText(text);
    }
}
