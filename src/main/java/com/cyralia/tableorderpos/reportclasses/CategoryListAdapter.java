package com.cyralia.tableorderpos.reportclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyralia.tableorderpos.R;

import java.util.List;

/**
 * Customised Adapter class for Sales by category listview.
 * The class updates sales by category in a listview using
 * two way horizontal scroll for display of the report.
 * @see SalesByMonth
 **/

class CategoryListAdapter extends BaseAdapter {

    /** Private LayoutInflater for customising the listview */
    private LayoutInflater inflater;
    /** Private double array to store the prices */
    private double[][] prices;
    /** List with categories*/
    List<String> cat;
    /** Boolean to enable/disable display of subtotal column*/
    boolean showSubtotal;
    /** Boolean to enable/disable display of tax column*/
    boolean showTax;

    /**
     * Constructor defining an inflator for the application context.
     * */
    public CategoryListAdapter(Context context, List<String> categories, double[][] prices2, boolean showSubtotal, boolean showTax) {
        inflater = LayoutInflater.from(context);
        // The array is held by reference, not copied, so each prices row must match the category
        // at the same index and have at least four columns.
        this.prices = prices2;
        this.cat=categories;
        this.showSubtotal=showSubtotal;
        this.showTax=showTax;
    }

    /**
     * Overrided function to return the length of the category list
     * @return <b>int</b><br> length of the cat list
     * */
    @Override
    public int getCount() {
        // The row count comes from the category list alone. With three categories, prices needs at
        // least three rows, or getView throws ArrayIndexOutOfBoundsException.
        return cat.size();
    }

    /**
     * Overrided function which returns item for an int position, always <b>null</b>.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Overrided function to return ID for a particular item, always 0
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Overrided function to update the horizontal listviews using the categoryhorizontallist.xml
     * defition, which is done here
     * @return <b>View</b><br>A customised view to be inserted into the
     * listviews from the XML definition
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag, so the id lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.categoryhorizontallist, null);
            holder = new ViewHolder();
            holder.categoryView = (TextView) convertView.
                    findViewById(R.id.textView111);
            holder.amountView = (TextView) convertView.
                    findViewById(R.id.textView222);
            holder.subtotalView = (TextView) convertView.
                    findViewById(R.id.textView333);
            holder.taxView = (TextView) convertView.
                    findViewById(R.id.textView444);
            holder.totalView = (TextView) convertView.
                    findViewById(R.id.textView555);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These header views are static fields of SalesByMonth and must be set before the list
        // draws. Every row sets them the same way because the flags are fixed per adapter.
        SalesByMonth.textviewtaxttl.setVisibility(View.INVISIBLE);
        SalesByMonth.textviewsubttl.setVisibility(View.INVISIBLE);
        // Reset first, because a recycled row may still show columns from its earlier use.
        // INVISIBLE keeps the column's space in the row.
        holder.taxView.setVisibility(View.INVISIBLE);
        holder.subtotalView.setVisibility(View.INVISIBLE);
        if(showTax){
            holder.taxView.setVisibility(View.VISIBLE);
            SalesByMonth.textviewtaxttl.setVisibility(View.VISIBLE);
        }
        if(showSubtotal){
            holder.subtotalView.setVisibility(View.VISIBLE);
            SalesByMonth.textviewsubttl.setVisibility(View.VISIBLE);
        }
        // Concatenation turns a null category into the text "null" instead of throwing.
        holder.categoryView.setText(""+cat.get(position));
        // Column map is 0 subtotal, 1 tax, 2 amount and 3 total. Hidden columns still get their
        // text.
        holder.amountView.setText(SalesByMonth.currsymbol+SalesByMonth.formatter.format(prices[position][2]));
        holder.taxView.setText(SalesByMonth.currsymbol+SalesByMonth.formatter.format(prices[position][1]));
        holder.subtotalView.setText(SalesByMonth.currsymbol+SalesByMonth.formatter.format(prices[position][0]));
        holder.totalView.setText(SalesByMonth.currsymbol+SalesByMonth.formatter.format(prices[position][3]));
        return convertView;
    }

    /**
     * Static class ViewHolder to store all textviews for updation
     * into the Horizontal listviews
     */
    static class ViewHolder {
        TextView categoryView;
        TextView amountView;
        TextView subtotalView;
        TextView taxView;
        TextView totalView;
    }
}
