/*
 * Builds a horizontal bar with two labelled spinners, one for choosing a sort order and one for
 * choosing a currency, drawn over bundled background images. The sort spinner lists every
 * SortOrder constant. The currency spinner lists the currencies held by the
 * SelectedCurrencyManager singleton. Changes in either spinner are passed to a SortByListener, and
 * a currency change is also written back to that manager. Owners call notifyCurrenciesChanged when
 * the manager's currency list changes, and release to drop listeners, adapters and child views
 * once the bar is no longer needed.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

import java.util.List;

public class SortingBar extends RelativeLayout
{
    /**
     * Replaces the temporary id 1000 given to the sort spinner during layout setup; it is applied
     * before any view reads the spinner's id.
     */
    private static final int SORT_BY_TYPE_SPINNER_ID = 3004;
    private CustomCurrencySpinnerAdapter currencyAdapter;
    private Spinner currencySelectSpinner;
    private Spinner sortByTypeSpinner;
    /**
     * Counts sort-spinner selection callbacks, so that the first callback is not passed to the
     * listener.
     */
    private int sortSelectionCount = 0;

    private LinearLayout currencyLayout = null;

    private LinearLayout mainLayout = null;
    private LinearLayout sortByLayout = null;
    private TextView currencyLabel = null;
    private TextView sortByLabel = null;

    private CustomSortBySpinnerAdapter sortByTypeSpinnerAdapter = null;

    /**
     * May be null; both spinner callbacks check for null before using it.
     */
    private SortByListener sortListener;

    /**
     * Builds the views first, because the spinner listeners below are attached to spinners that
     * initializeLayout creates.
     */
    SortingBar(Context context, SortByListener listener)
    {
        super(context);
        this.sortListener = listener;
        initializeLayout(context);

        /*
         * This listener is used to call the client's callback function
         * whenever the sort type changes.
         */
        sortByTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (SortingBar.this.sortListener != null)
                {
                    // The first callback, which a Spinner normally fires for its initial
                    // selection, is skipped, so onSortSelectionChange only reports choices made
                    // after that. For example, counts 0, 1 and 2 give calls for the second and
                    // third callbacks only.
                    if (SortingBar.this.sortSelectionCount > 0)
                    {
                        SortingBar.this.sortListener.onSortSelectionChange(position);
                    }
                }

                // Incremented even when there is no listener, so a listener attached later still
                // sees the first callback skipped.
                SortingBar.this.sortSelectionCount++;
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        /*
         * This listener is used to call the client's callback function
         * whenever the currently selected currency changes.
         */
        currencySelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Unlike the sort spinner, every callback is handled here, including the initial
                // one, so the manager's selected index always follows the spinner position.
                SelectedCurrencyManager.getInstance().setSelectedCurrencyIndex(position);

                if (SortingBar.this.sortListener != null)
                {
                    SortingBar.this.sortListener.onCurrencyChange(position);
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /**
     * Creates the spinners and labels and nests them as this layout, then a horizontal mainLayout,
     * then one vertical column per spinner.
     */
    private void initializeLayout(Context context)
    {
        ImageService imageService = new ImageService();
        this.setBackgroundDrawable(imageService.getDrawableImage(context, "sort_bg_landscape_high.png"));

        this.sortByTypeSpinner = new Spinner(context);
        this.sortByTypeSpinner.setId(1000);

        this.currencySelectSpinner = new Spinner(context);
        this.currencySelectSpinner.setId(1001);

        SortOrder[] sortOrders = SortOrder.values();
        // Overwrites the id 1000 set above. The "Sort By" label's ABOVE rule still refers to 1000.
        this.sortByTypeSpinner.setId(SORT_BY_TYPE_SPINNER_ID);
        this.sortByTypeSpinnerAdapter = new CustomSortBySpinnerAdapter(context, sortOrders);
        this.sortByTypeSpinner.setAdapter(sortByTypeSpinnerAdapter);
        this.sortByTypeSpinner.setBackgroundDrawable(imageService.getDrawableImage(context, "select_box_landscape_high.png"));
        this.currencySelectSpinner.setBackgroundDrawable(imageService.getDrawableImage(context, "select_box_landscape_high.png"));

        LinearLayout.LayoutParams layoutParams = null;

        List<PublisherCurrency> currencies = SelectedCurrencyManager.getInstance().getCurrencies();

        this.currencyAdapter = new CustomCurrencySpinnerAdapter(context, currencies);
        // setCurrencyAdapter builds its own adapter from the manager's list and assigns it to
        // currencyAdapter, replacing the one built on the previous line.
        this.setCurrencyAdapter(context);
        this.mainLayout = new LinearLayout(context);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.mainLayout.setLayoutParams(layoutParams);
        this.mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        this.sortByLayout = new LinearLayout(context);
        // The same params object, with weight 1.0, is also given to currencyLayout, so the two
        // columns split the bar's width equally.
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.setMargins(5, 0, 5, 5);

        this.sortByLayout.setOrientation(LinearLayout.VERTICAL);

        this.sortByLayout.setId(2000);

        this.sortByLayout.setLayoutParams(layoutParams);

        sortByLabel = new TextView(context);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ABOVE, 1000);
        sortByLabel.setText("Sort By");
        sortByLabel.setTextColor(Color.BLACK);
        sortByLabel.setTextSize(10);
        sortByLabel.setLayoutParams(labelParams);

        this.sortByLayout.addView(sortByLabel);
        this.sortByLayout.addView(sortByTypeSpinner);

        this.currencyLayout = new LinearLayout(context);
        this.currencyLayout.setOrientation(LinearLayout.VERTICAL);

        this.currencyLayout.setId(2001);

        this.currencyLayout.setLayoutParams(layoutParams);

        currencyLabel = new TextView(context);
        RelativeLayout.LayoutParams currencyLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        currencyLabelParams.addRule(RelativeLayout.ABOVE, this.currencySelectSpinner.getId());

        currencyLabel.setText("Currency Type");
        currencyLabel.setTextColor(Color.BLACK);
        currencyLabel.setTextSize(10);
        currencyLabel.setLayoutParams(currencyLabelParams);

        this.currencyLayout.addView(currencyLabel);
        this.currencyLayout.addView(currencySelectSpinner);

        this.mainLayout.addView(this.sortByLayout);
        this.mainLayout.addView(this.currencyLayout);

        this.addView(mainLayout);
    }

    /**
     * The cast holds because the sort spinner's adapter returns SortOrder values from getItem.
     */
    public SortOrder getSelectedSortOrder()
    {
        return (SortOrder) this.sortByTypeSpinner.getSelectedItem();
    }

    /**
     * Reloads the currency list from the manager, redraws the spinner, and reselects the index the
     * manager holds. Any exception, such as one raised after release has cleared the adapter, is
     * logged and swallowed.
     */
    public void notifyCurrenciesChanged()
    {
        try
        {
            // After the adapter's release, items is null, so nothing is refreshed.
            if (this.currencyAdapter.items != null)
            {
                this.currencyAdapter.items = SelectedCurrencyManager.getInstance().getCurrencies();
                this.currencyAdapter.notifyDataSetChanged();
                this.setSelectedCurrencyIndex(SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex());
            }
        }
        catch (Exception e)
        {
            Log.d("SortingBar: Unexpected exception caught in notifyCurrenciesChanged().");
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Detaches listeners, adapters and backgrounds, then nulls each field, so later calls that use
     * the spinners or adapters fail. Each step is guarded by a null check, so a second call does
     * nothing more.
     */
    public void release()
    {
        try
        {
            if (this.sortByTypeSpinner != null)
            {
                this.sortByTypeSpinner.setOnItemSelectedListener(null);
                this.sortByTypeSpinner.setAdapter(null);
                this.sortByTypeSpinner.setBackgroundDrawable(null);
                this.sortByTypeSpinner = null;
            }

            if (this.currencySelectSpinner != null)
            {
                this.currencySelectSpinner.setOnItemSelectedListener(null);
                this.currencySelectSpinner.setAdapter(null);
                this.currencySelectSpinner.setBackgroundDrawable(null);
                this.currencySelectSpinner = null;
            }

            if (this.currencyAdapter != null)
            {
                this.currencyAdapter.release();
                this.currencyAdapter = null;
            }

            if (this.sortByTypeSpinnerAdapter != null)
            {
                this.sortByTypeSpinnerAdapter.release();
                this.sortByTypeSpinnerAdapter = null;
            }

            if (this.mainLayout != null)
            {
                this.mainLayout.removeAllViews();
                this.mainLayout = null;
            }

            if (this.currencyLayout != null)
            {
                this.currencyLayout.removeAllViews();
                this.currencyLayout = null;
            }

            if (this.sortByLayout != null)
            {
                this.sortByLayout.removeAllViews();
                this.sortByLayout = null;
            }

            // Clears this bar's own background and children after the nested layouts have been
            // emptied.
            this.setBackgroundDrawable(null);
            this.removeAllViews();
        }
        catch (Exception e)
        {
            Log.d("SortingBar: Unexpected exception caught while releasing.");
            e.printStackTrace();
        }
    }

    /**
     * Fills the currency spinner from the manager's current list. An empty list gets one currency
     * with an empty display name added, so the spinner always has at least one entry.
     */
    public void setCurrencyAdapter(Context context)
    {
        List<PublisherCurrency> items = SelectedCurrencyManager.getInstance().getCurrencies();
        if (items.size() == 0)
        {
            PublisherCurrency currency = new PublisherCurrency();
            currency.setDisplayName("");
            items.add(currency);
        }
        this.currencyAdapter = new CustomCurrencySpinnerAdapter(context, items);
        this.currencySelectSpinner.setAdapter(this.currencyAdapter);

    }

    /**
     * Only moves the spinner. The manager is updated by the spinner's selection callback when that
     * callback fires.
     */
    public void setSelectedCurrencyIndex(int index)
    {
        this.currencySelectSpinner.setSelection(index);
    }

    /**
     * Shows each PublisherCurrency by its display name. Item ids equal positions.
     */
    class CustomCurrencySpinnerAdapter extends BaseAdapter implements SpinnerAdapter
    {
        private Context context;

        private List<PublisherCurrency> items;

        public CustomCurrencySpinnerAdapter(Context context, List<PublisherCurrency> items)
        {
            this.items = items;
            // Keeps the application context, not the caller's context, for building row views.
            this.context = context.getApplicationContext();
        }

        public int getCount()
        {
            return items.size();
        }

        /**
         * Drop-down rows use larger dark-gray text on white with padding, unlike the compact black
         * text of the closed spinner. A recycled row view is reused and reset each time.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            TextView tv;
            if (convertView == null)
            {
                tv = new TextView(context);
            }
            else
            {
                tv = (TextView) convertView;
            }

            tv.setText(items.get(position).getDisplayName());
            tv.setTextSize(14);
            tv.setTextColor(Color.DKGRAY);
            tv.setBackgroundColor(Color.WHITE);
            tv.setPadding(10, 10, 10, 10);
            return tv;
        }

        public Object getItem(int position)
        {
            return items.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Both branches set the same text, size and colour, so a recycled view never keeps another
         * row's name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv;
            if (convertView == null)
            {
                tv = new TextView(context);
                tv.setText(items.get(position).getDisplayName());
                tv.setTextSize(10);
                tv.setTextColor(Color.BLACK);
            }
            else
            {
                tv = (TextView) convertView;
                tv.setText(items.get(position).getDisplayName());
                tv.setTextSize(10);
                tv.setTextColor(Color.BLACK);
            }

            return tv;
        }

        /**
         * Clear all the internal caches and set the context to null.
         */
        public void release()
        {
            this.context = null;
            if (this.items != null)
            {
                this.items.clear();
                this.items = null;
                return;
            }
        }
    }

    /**
     * Lists SortOrder values by their toString text, with the same row styling as the currency
     * adapter.
     */
    class CustomSortBySpinnerAdapter extends BaseAdapter implements SpinnerAdapter
    {
        private Context context;

        private SortOrder[] items;

        public CustomSortBySpinnerAdapter(Context context, SortOrder[] items)
        {
            this.items = items;
            this.context = context.getApplicationContext();
        }

        public int getCount()
        {
            return items.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            TextView tv;
            if (convertView == null)
            {
                tv = new TextView(context);
            }
            else
            {
                tv = (TextView) convertView;
            }

            tv.setText(items[position].toString());
            tv.setTextSize(14);
            tv.setTextColor(Color.DKGRAY);
            tv.setBackgroundColor(Color.WHITE);
            tv.setPadding(10, 10, 10, 10);
            return tv;
        }

        public Object getItem(int position)
        {
            return items[position];
        }

        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView tv;
            if (convertView == null)
            {
                tv = new TextView(context);
                tv.setText(items[position].toString());
                tv.setTextSize(10);
                tv.setTextColor(Color.BLACK);
            }
            else
            {
                tv = (TextView) convertView;
                tv.setText(items[position].toString());
                tv.setTextSize(10);
                tv.setTextColor(Color.BLACK);
            }

            return tv;
        }

        /**
         * Clear all the internal caches and set the context to null.
         */
        public void release()
        {
            this.context = null;
            if (this.items != null)
            {
                // Nulls each slot of the array passed in at construction, which here is the array
                // that SortOrder.values() returned.
                for (int i = 0; i < this.items.length; i++)
                {
                    items[i] = null;
                }

                this.items = null;
                return;
            }
        }
    }
}
