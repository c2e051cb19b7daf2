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
 * Customised Adapter class for Sales by Menu Item listview.
 * The class updates sales by menu item in a listview using
 * two way horizontal scroll for display of the report.
 * @see SalesByMonthPrd
 **/
class CategoryPrdListAdapter extends BaseAdapter {

    /** Private LayoutInflater for customising the listview */
    private LayoutInflater inflater;
    /** Double array to record prices */
    private double[][] prices;
    /** The category list*/
    List<String> cat;
    /** The menu item list*/
    List<String> prd;
    /** Boolean denoting whether or not to show subtotal*/
    boolean showSubtotal;
    /** Boolean denoting whether or not to show taxa*/
    boolean showTax;

    /**
     * Constructor defining an inflator for the application context.
     * */
    public CategoryPrdListAdapter(Context context, List<String> products, List<String> categories, double[][] prices2, boolean showSubtotal,boolean showTax) {
        inflater = LayoutInflater.from(context);
        // Arrays and lists are held by reference. Categories and prices are read at the same
        // position as products, and each prices row needs at least five columns.
        this.prices = prices2;
        this.cat=categories;
        this.prd=products;
        this.showSubtotal=showSubtotal;
        this.showTax=showTax;
    }

    /**
     * Overrided function to return the length of the menu item list
     * @return <b>int</b><br> length of the prd list
     * */
    @Override
    public int getCount() {
        // The row count follows the products list. Categories and prices must each have at least
        // as many entries, or getView throws an index exception.
        return prd.size();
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
     * Overrided function to update the horizontal listviews using the categoryhorizontallistprd.xml
     * defition, which is done here
     * @return <b>View</b><br>A customised view to be inserted into the
     * listviews from the XML definition
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder in its tag, so the id lookups run only on
        // first inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.categoryhorizontallistprd, null);
            holder = new ViewHolder();
            holder.productView = (TextView) convertView.
                    findViewById(R.id.textView000);
            holder.productTotalView = (TextView) convertView.
                    findViewById(R.id.textView001);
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
        // These header views are static fields of SalesByMonthPrd and must be set before the list
        // draws. Every row sets them identically, since the flags are fixed per adapter.
        SalesByMonthPrd.textviewtaxttl.setVisibility(View.INVISIBLE);
        SalesByMonthPrd.textviewsubttl.setVisibility(View.INVISIBLE);
        // Reset first, so a recycled row never keeps a column shown from its earlier position.
        // INVISIBLE keeps the column's space.
        holder.taxView.setVisibility(View.INVISIBLE);
        holder.subtotalView.setVisibility(View.INVISIBLE);
        if(showTax){
            holder.taxView.setVisibility(View.VISIBLE);
            SalesByMonthPrd.textviewtaxttl.setVisibility(View.VISIBLE);
        }
        if(showSubtotal){
            holder.subtotalView.setVisibility(View.VISIBLE);
            SalesByMonthPrd.textviewsubttl.setVisibility(View.VISIBLE);
        }
        // Concatenation shows a null name as "null" instead of throwing.
        holder.productView.setText(""+prd.get(position));
        holder.categoryView.setText(""+cat.get(position));
        // Column map is 0 subtotal, 1 tax, 2 amount and 4 total. Hidden columns still get their
        // text.
        holder.amountView.setText(SalesByMonthPrd.currsymbol+SalesByMonthPrd.formatter.format(prices[position][2]));
        holder.totalView.setText(SalesByMonthPrd.currsymbol+SalesByMonthPrd.formatter.format(prices[position][4]));
        holder.taxView.setText(SalesByMonthPrd.currsymbol+SalesByMonthPrd.formatter.format(prices[position][1]));
        holder.subtotalView.setText(SalesByMonthPrd.currsymbol+SalesByMonthPrd.formatter.format(prices[position][0]));
        // Column 3 is formatted without the currency symbol, unlike every other figure in the row.
        holder.productTotalView.setText(""+SalesByMonthPrd.formatter.format(prices[position][3]));
        return convertView;
    }

    /**
     * Static class ViewHolder to store all textviews for updation
     * into the Horizontal listviews
     */
    static class ViewHolder {
        TextView productView;
        TextView productTotalView;
        TextView categoryView;
        TextView amountView;
        TextView subtotalView;
        TextView taxView;
        TextView totalView;
    }
}
