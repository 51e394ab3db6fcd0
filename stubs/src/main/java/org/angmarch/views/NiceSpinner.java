/**
 * Stand-in for NiceSpinner (org.angmarch.views), written for this app's callers: a text view that
 * shows the selected item of its data source. A tap opens a drop-down list (a PopupWindow holding a
 * ListView) of the items; picking one selects it, closes the list and calls the item-click listeners
 * with its position in the data source.
 */
package org.angmarch.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NiceSpinner extends TextView {
    private final List<Object> mItems = new ArrayList<>();
    private final List<AdapterView.OnItemClickListener> mListeners = new ArrayList<>();
    private int mSelectedIndex = 0;
    private final ListView mListView;
    private final PopupWindow mPopupWindow;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public NiceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                mPopupWindow.dismiss();
                for (AdapterView.OnItemClickListener listener : new ArrayList<>(mListeners)) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        mPopupWindow = new PopupWindow(mListView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setClickable(true);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEnabled() && !mItems.isEmpty() && !mPopupWindow.isShowing() && getWindowToken() != null) {
                    mPopupWindow.setWidth(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopupWindow.showAsDropDown(NiceSpinner.this);
                }
            }
        });
    }

    /** Takes the items (a copy) and selects the first. */
    public <T> void attachDataSource(List<T> list) {
        mItems.clear();
        mItems.addAll(list);
        mListView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        setSelectedIndex(0);
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListeners.add(listener);
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    /** Selects the item at the position and shows its text; positions outside the items are ignored. */
    public void setSelectedIndex(int position) {
        if (mItems.isEmpty()) {
            mSelectedIndex = 0;
            setText("");
            return;
        }
        if (position < 0 || position >= mItems.size()) return;
        mSelectedIndex = position;
        setText(String.valueOf(mItems.get(position)));
    }

    public Object getSelectedItem() {
        return mItems.isEmpty() ? null : mItems.get(mSelectedIndex);
    }
}
