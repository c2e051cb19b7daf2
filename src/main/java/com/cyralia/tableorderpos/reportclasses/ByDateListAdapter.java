/*
 * Displays per-date sales summary rows from a two-dimensional string array, one list row for each
 * inner array. Columns 0 to 4 hold date, receipt, tax, total and discount. The date is shown as
 * given. Each other column is either the "-" placeholder, shown bare, or an amount prefixed with
 * the shared static SalesByDate.cursymbl.
 */
package com.cyralia.tableorderpos.reportclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyralia.tableorderpos.R;

class ByDateListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Each inner array must hold at least five entries, because getView reads indexes 0 through 4
     * on every row.
     */
    private String[][] rows;

    public ByDateListAdapter(Context context, String[][] rows) {
        inflater = LayoutInflater.from(context);
        this.rows = rows;
    }

    public int getCount() {
        // The row count is the outer array length, so an empty array gives an empty list.
        return rows.length;
    }

    public Object getItem(int position) {
        // No item objects or ids are exposed; getView indexes rows by position directly.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row view is inflated and its five TextViews looked up only when no recycled view is
        // offered; otherwise the holder cached in the tag is reused.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.salesbydatedisplaylist, null);
            holder=new ViewHolder();
            holder.dateText=(TextView)convertView.findViewById(R.id.textsalesbydate);
            holder.receiptText=(TextView)convertView.findViewById(R.id.textsalesbydatereceipt);
            holder.taxText=(TextView)convertView.findViewById(R.id.textsalesbydatetax);
            holder.totalText=(TextView)convertView.findViewById(R.id.textsalesbydatetotal);
            holder.discountText=(TextView)convertView.findViewById(R.id.textsalesbydatedisc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        holder.dateText.setText(""+rows[position][0]);
        // The "-" check ignores case and keeps placeholders free of a currency sign; any other
        // value gets the symbol prepended, e.g. "12.50" becomes cursymbl+"12.50". Columns 2, 3 and
        // 4 follow the same rule.
        if(rows[position][1].equalsIgnoreCase("-")){
            holder.receiptText.setText(""+rows[position][1]);
        }else {
            holder.receiptText.setText(SalesByDate.cursymbl+rows[position][1]);
        }

        if(rows[position][2].equalsIgnoreCase("-")){
            holder.taxText.setText(""+rows[position][2]);
        }else {
            holder.taxText.setText(SalesByDate.cursymbl+rows[position][2]);
        }

        if(rows[position][3].equalsIgnoreCase("-")){
            holder.totalText.setText(""+rows[position][3]);
        }else {
            holder.totalText.setText(SalesByDate.cursymbl+rows[position][3]);
        }

        if(rows[position][4].equalsIgnoreCase("-")){
            holder.discountText.setText(""+rows[position][4]);
        }else {
            holder.discountText.setText(SalesByDate.cursymbl+rows[position][4]);
        }

        return convertView;
    }

    /**
     * Caches the row's TextViews so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView dateText;
        TextView receiptText;
        TextView taxText;
        TextView totalText;
        TextView discountText;
    }
}
