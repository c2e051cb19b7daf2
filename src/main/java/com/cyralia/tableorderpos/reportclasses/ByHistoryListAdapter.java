/*
 * Lists Sale records for the sales history screen: date, subtotal, discount, grand total, customer
 * and upload status, with an upload button and a print button on each row. Uploading reloads the
 * full sale with its product lines and builds a JSON invoice by filling text templates. It posts
 * the invoice on a worker thread, then hands the reply to a Handler on the UI thread. On a reply
 * containing "success", the sale is marked "Yes" in the database and in the shown row, and a print
 * is started. Printing opens a full-screen receipt dialog fed by the inner itemList adapter.
 * RecordFilter searches allSales and swaps its matches into sales, which drives the count and
 * every row.
 */
package com.cyralia.tableorderpos.reportclasses;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralia.tableorderpos.Apputil;
import com.cyralia.tableorderpos.ExtraParams;
import com.cyralia.tableorderpos.R;
import com.cyralia.tableorderpos.Utility;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;
import com.cyralia.tableorderpos.model.Customer;
import com.cyralia.tableorderpos.model.PrintSettings;
import com.cyralia.tableorderpos.model.Sale;
import com.cyralia.tableorderpos.model.SaleProduct;
import com.cyralia.tableorderpos.model.itemDescription;
import com.cyralia.tableorderpos.printclasses.PrintUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

class ByHistoryListAdapter extends BaseAdapter {

    /**
     * Used for DaoService lookups, preferences, dialogs and toasts from row listeners.
     */
    private Context contsale;
    private LayoutInflater inflater;
    /**
     * The rows currently shown; publishResults replaces this reference with each filter result.
     */
    private List<Sale> sales;
    /**
     * The full set the filter searches; an empty search puts this very list back into sales.
     */
    private List<Sale> allSales;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private Filter fRecords;

    /**
     * Both lists are kept by reference, not copied.
     */
    public ByHistoryListAdapter(Context context, List<Sale> sales, ArrayList<Sale> arrayList) {
        inflater = LayoutInflater.from(context);
        this.sales = sales;
        this.allSales=arrayList;
        this.contsale=context;
    }

    public int getCount() {
        // Counts only the currently shown, possibly filtered, sales.
        return sales.size();
    }

    public Object getItem(int position) {
        // No item objects or ids are exposed; listeners read sales by position instead.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public Filter getFilter()
    {
        // Only one RecordFilter is made per adapter.
        if(fRecords==null){
            fRecords=new RecordFilter();
        }
        return fRecords;
    }
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // New rows inflate the layout and cache all ten views in a holder; recycled rows reuse the
        // holder from the tag.
        if(convertView==null){
            convertView=inflater.inflate(R.layout.historylist, null);
            holder=new ViewHolder();
            holder.dateText=(TextView)convertView.findViewById(R.id.texthistorydate);
            holder.receiptText=(TextView)convertView.findViewById(R.id.texthistoryreceipt);
            holder.grandTotalText=(TextView)convertView.findViewById(R.id.texthistorygrandttl);
            holder.subTotalText=(TextView)convertView.findViewById(R.id.texthistorysubttl);
            holder.taxTotalText=(TextView)convertView.findViewById(R.id.texthistorytaxttl);
            holder.discountTotalText=(TextView)convertView.findViewById(R.id.texthistorydiscttl);
            holder.customerText=(TextView)convertView.findViewById(R.id.texthistorycust);
            holder.texthistoryupload=(TextView)convertView.findViewById(R.id.texthistoryupload);
            holder.btnprint=(Button)convertView.findViewById(R.id.btnprint);
            holder.btnuploadinv=(Button)convertView.findViewById(R.id.btnuploadinv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Sale sl=sales.get(position);

        // Day/month/year with 24-hour time for the list; the upload payload uses its own format.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        holder.dateText.setText(""+sdf.format(sl.getPaymentDate()));
        // The receipt field is cleared and the tax field hidden, so rows show no receipt number or
        // tax.
        holder.receiptText.setText("");
        // Amounts use the shared SalesHistory formatter and currency symbol.
        holder.grandTotalText.setText(""+SalesHistory.currsybl+SalesHistory.formatter.format(sl.getGrandTotal()));
        holder.subTotalText.setText(""+SalesHistory.currsybl+SalesHistory.formatter.format(sl.getSubTotal()));
        holder.taxTotalText.setVisibility(View.GONE);
        holder.discountTotalText.setText(""+SalesHistory.currsybl+SalesHistory.formatter.format(sl.getDiscountTotal()));
        // Default customer text is table captain plus mobile; the customer lookup below may
        // overwrite it.
        holder.customerText.setText(""+sl.getTablecaptain()+" "+sl.getCustMobile());

        // Upload status is trimmed and compared case-insensitively. Both branches set visibility
        // because a recycled row keeps whatever visibility its previous sale left.
        String valupload=sl.getUploadyesno().trim();
        holder.texthistoryupload.setText(""+sl.getUploadyesno());
        if(valupload.equalsIgnoreCase("Yes")){
            holder.btnuploadinv.setVisibility(View.GONE);
        }else{
            holder.btnuploadinv.setVisibility(View.VISIBLE);
        }

        // Counts customers, then asks "find" for up to that many, on every getView call. The loop
        // does not stop at a match, so when several customers share the captain's name the last
        // one's id, name and mobile are shown. Any exception is printed and the default text
        // stays.
        try {
            List<Customer> custList=new ArrayList<Customer>();
            long totrec = (Long) DaoService.getInstance(contsale)
                    .executeService("Customer", "count", new Customer(), null);

            ExtraParams extraParams = new ExtraParams();
            extraParams.setMaxrecord(totrec);
            custList = (List<Customer>) DaoService.getInstance(contsale)
                    .executeService("Customer", "find", new Customer(),
                            extraParams);

            for (int i = 0; i < custList.size(); i++) {
                Customer customer=custList.get(i);
                if(customer.getCustNamenew().equalsIgnoreCase(sl.getTablecaptain())){
                    holder.customerText.setText(""+customer.getId()+" "+customer.getCustNamenew()+" "+customer.getCustMobilenew());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener is attached on each bind, capturing this call's position and row Sale.
        holder.btnuploadinv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login details come from default shared preferences; an empty default means the
                // value was never saved.
                SharedPreferences sharedpreferences = null;
                sharedpreferences = PreferenceManager.getDefaultSharedPreferences(contsale);
                final String custid=sharedpreferences.getString(Apputil.CUSTID_PREF,"");
                String compname=sharedpreferences.getString(Apputil.COMPANYNAME_PREF,"");
                final String compid=sharedpreferences.getString(Apputil.COMPANYID_PREF,"");

                // Uploading needs a counter id and a company name; the company id may still be
                // empty.
                if(custid.length()>0 && compname.length()>0){
                    // The row's sale is reloaded by id so its product collection is available for
                    // the items array.
                    final Sale selected=sales.get(position);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    long saleid=selected.getId();

                    final Sale sale=(Sale) DaoService.getInstance(contsale)
                            .executeService("Sale", "get",
                                    new BaseEntity(saleid), null);

                    // Each product line becomes one JSON object string built by placeholder
                    // replacement. Text fields go through jsonEscape; numbers are inserted with
                    // plain string conversion.
                    List<String> listoflist=new ArrayList<String>();
                    for (SaleProduct sp : sale.getSaleProductCollection()) {
                        // Line total is tax plus price, e.g. item tax total 10.0 and price total
                        // 100.0 give "110.0" for "total".
                        double saltotal=sp.getItemTaxTtl()+sp.getItemTtlPrice();

                        String json="{\"itemcategory\":\"<itmcat>\",\"itemunit\":\"<itmbunt>\",\"total\":\"<itmsttl>\",\"itemtax\":\"<itmtx>\",\"taxtotal\":\"<itmtxttl>\",\"itemname\":\"<itmnm>\"" +
                                ",\"itemcode\":\"<itmcd>\",\"itemtotal\":\"<itmttl>\",\"itemlongname\":\"<itmlngnm>\",\"itemdescription\":\"NA\",\"itemprice\":\"<itmprc>\",\"itemquantity\":\"<itmqty>\"}";
                        json=json.replace("<itmnm>",jsonEscape(sp.getItemName()))
                                .replace("<itmttl>",""+sp.getItemTtlPrice())
                                .replace("<itmlngnm>",jsonEscape(sp.getItemLongName()))
                                .replace("<itmprc>",""+sp.getItemPrice())
                                .replace("<itmtx>",""+sp.getItemTax())
                                .replace("<itmtxttl>",""+sp.getItemTaxTtl())
                                .replace("<itmcd>",jsonEscape(""+sp.getItemCodenm()))
                                .replace("<itmsttl>",""+saltotal)
                                .replace("<itmcat>",jsonEscape(""+sp.getCategoryName()))
                                .replace("<itmbunt>",jsonEscape(""+sp.getBaseunitName()))
                                .replace("<itmqty>",""+sp.getItemQty());

                        listoflist.add(json);
                    }

                    // The items placeholder sits outside quotes, and listoflist.toString() yields
                    // "[{...}, {...}]", a valid JSON array; with no products it becomes "[]".
                    // Table name, table status and table captain fill the customer area, pincode
                    // and name fields.
                    String jsonmain="{\"counter_id\":\"<cid>\",\"company_id\":\"<comid>\",\"invoice_file\":\"<infile>\",\"customer_area\":\"<custarea>\",\"customer_pincode\":\"<custpincode>\",\"customer_name\":\"<custname>\",\"customer_mobile\":\"<custmob>\",\"invoice_id\":\"<id>\",\"sub_total\":\"<subttl>\",\"tax_total\":\"<taxttl>\",\"discounttotal\":\"<disttl>\",\"granttotal\":\"<grndttl>\",\"invoicedate\":\"<billdt>\",\"items\":<listitem>}";
                    jsonmain=jsonmain.replace("<cid>",jsonEscape(""+custid))
                            .replace("<comid>",jsonEscape(""+compid))
                            .replace("<subttl>",""+sale.getSubTotal())
                            .replace("<disttl>",""+sale.getDiscountTotal())
                            .replace("<grndttl>",""+sale.getGrandTotal())
                            .replace("<custarea>",jsonEscape(""+sale.getTablename()))
                            .replace("<custpincode>",jsonEscape(""+sale.getTablestatus()))
                            .replace("<custname>",jsonEscape(""+sale.getTablecaptain()))
                            .replace("<custmob>",jsonEscape(""+sale.getCustMobile()))
                            .replace("<billdt>",""+sdf.format(sale.getPaymentDate()))
                            .replace("<infile>",jsonEscape(""+sale.getInvoiceName()))
                            .replace("<listitem>",""+listoflist.toString());

                    System.out.println(jsonmain);

                    // Final copies so the worker thread and handler can read the payload and the
                    // reloaded sale.
                    final String json=jsonmain;
                    // Stays on screen until the handler receives message 2.
                    final ProgressDialog progressDialog;
                    progressDialog=new ProgressDialog(contsale);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.show();

                    // Thread subclass whose resp field carries the server reply from run to the
                    // handler.
                    Thread t=new Thread(){
                        // Written by the worker before the message is sent and read only in
                        // handleMessage, so the message hand-off orders the read after the write.
                        public String resp="";
                        @Override
                        public void run() {
                            HttpURLConnection urlConnection = null;
                            BufferedWriter writer = null;
                            BufferedReader reader = null;
                            try {
                                URL url;
                                String baseUrl = "http://invoices.example:8082/";
                                String finalurl=baseUrl+"salesinvoice";


                                url = new URL(finalurl);
                                urlConnection = (HttpURLConnection) url.openConnection();
                                // Sixty-second connect and read timeouts bound how long the dialog
                                // can stay up.
                                urlConnection.setReadTimeout(60000);
                                urlConnection.setConnectTimeout(60000);
                                urlConnection.setRequestMethod("POST");
                                urlConnection.setDoInput(true);
                                urlConnection.setDoOutput(true);
                                urlConnection.setRequestProperty("Content-Type", "application/json");

                                OutputStream os = urlConnection.getOutputStream();
                                // The JSON body is sent as UTF-8 to match the declared content
                                // type.
                                writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                                writer.write(json);

                                // The request body is flushed and closed before getResponseCode,
                                // which sends the request and waits for the reply.
                                writer.flush();
                                writer.close();
                                os.close();

                                int responseCcheck = urlConnection.getResponseCode();
                                // Only an HTTP 200 reply is read; any other status leaves resp
                                // empty and the upload counts as failed.
                                if (responseCcheck == HttpURLConnection.HTTP_OK) {
                                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                    StringBuffer sb = new StringBuffer("");
                                    String line = "";
                                    // only the first line of the response is read
                                    while ((line = reader.readLine()) != null) {
                                        sb.append(line);
                                        break;
                                    }
                                    reader.close();
                                    resp = sb.toString();
                                }else{
                                    resp="";
                                }
                            } catch (Exception ex) {
                                // Any network or I/O failure also ends with an empty resp.
                                resp="";
                                ex.printStackTrace();
                            } finally {
                                // Closing again after the earlier close is harmless, and any close
                                // error is swallowed.
                                try { if (writer != null) writer.close(); } catch (Exception ignored) { }
                                try { if (reader != null) reader.close(); } catch (Exception ignored) { }
                                if (urlConnection != null) urlConnection.disconnect();
                            }
                            // Message 2 is posted on every path, success or failure, so the
                            // progress dialog is always dismissed.
                            Message msg2 = Message.obtain();
                            msg2.what = 2;
                            Bundle b = new Bundle();
                            b.putString("text", "done");
                            msg2.setData(b);
                            grpmessageHandler2.sendMessage(msg2);


                        }

                        // Created with the Thread object inside onClick on the UI thread, so this
                        // Handler binds to the main Looper and may touch views and dialogs.
                        private Handler grpmessageHandler2 = new Handler() {

                            public void handleMessage(final Message msg) {
                                super.handleMessage(msg);
                                if (msg.what == 2) {
                                    progressDialog.dismiss();
                                    System.out.println("resp=="+resp);
                                    // Success is any case-insensitive "success" substring in the
                                    // first reply line; anything else leaves the status unchanged.
                                    if(resp.toLowerCase().contains("success")){
                                        try{
                                            // The flag is saved to the database and also set on
                                            // the row's Sale object, so notifyDataSetChanged hides
                                            // the button without reloading the list.
                                            sale.setUploadyesno("Yes");
                                            DaoService.getInstance(contsale)
                                                    .executeService("Sale", "update",
                                                            sale, null);

                                            sl.setUploadyesno("Yes");
                                            notifyDataSetChanged();

                                            try{
                                                // Print settings and app settings are read from row
                                                // id 1. A print failure is logged but the "Yes" flag
                                                // already saved stays.
                                                PrintSettings printSettings = DaoService.dbHelper.queryById(1L, PrintSettings.class);

                                                AppSetting generalSett = (AppSetting) DaoService.getInstance(contsale)
                                                        .executeService("AppSetting", "get",
                                                                new BaseEntity(1l), null);

                                                PrintUtil.print(sale, printSettings,generalSett.getStoreName(), contsale,"No");
                                            }catch (Exception ex){
                                                System.out.println("error to upload txt file salesummary======");
                                                ex.printStackTrace();
                                            }

                                        }catch (Exception ex){

                                        }
                                    }
                                    // Shows the raw reply, which is empty on failure.
                                    Toast.makeText(contsale, ""+resp, Toast.LENGTH_LONG).show();
                                }
                            }
                        };
                    };
                    t.start();


                }else{
                    Toast.makeText(contsale, "You do not Login. Please Login first then Invoice will be Upload.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Builds a full-screen receipt preview dialog for this row's sale, reloaded from the
        // database with its product lines.
        holder.btnprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Sale sl=sales.get(position);

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

                // "#0.00" always shows two decimals, e.g. 5 becomes "5.00" and 0.5 becomes "0.50".
                DecimalFormat newFormat = new DecimalFormat("#0.00");
                final PrintSettings printSettings = DaoService.dbHelper.queryById(1L, PrintSettings.class);

                long saleid=sl.getId();

                final Sale sale=(Sale) DaoService.getInstance(contsale)
                        .executeService("Sale", "get",
                                new BaseEntity(saleid), null);

                itemDescription item=new itemDescription();
                final List<itemDescription> listdesc=new ArrayList<itemDescription>();


                final Dialog settingsDailog = new Dialog(contsale);
                // The title feature is requested before setContentView, which Android requires for
                // window features.
                settingsDailog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                settingsDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                LayoutInflater inflater2 = (LayoutInflater) contsale.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflatedLayout = inflater2.inflate(R.layout.billreceipt, null);

                settingsDailog.setContentView(inflatedLayout);
                // Sizing to full screen comes after content is set so the window fills the
                // display.
                settingsDailog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                settingsDailog.show();

                final TextView billcompname= (TextView)inflatedLayout.findViewById(R.id.billstorename);
                TextView billcompaddr= (TextView)inflatedLayout.findViewById(R.id.billstoreaddress);
                TextView billcompphone= (TextView)inflatedLayout.findViewById(R.id.billstorephone);
                TextView billrno= (TextView)inflatedLayout.findViewById(R.id.billnumber);
                TextView billdate= (TextView)inflatedLayout.findViewById(R.id.billdatetime);
                TextView billsubttl= (TextView)inflatedLayout.findViewById(R.id.billsubtotal);
                TextView billtxttl= (TextView)inflatedLayout.findViewById(R.id.billtax);
                TextView billdiscttl= (TextView)inflatedLayout.findViewById(R.id.billdiscount);
                TextView billgrndttl= (TextView)inflatedLayout.findViewById(R.id.billtotal);
                TextView billcustname= (TextView)inflatedLayout.findViewById(R.id.billcustname);
                TextView billcustmobile= (TextView)inflatedLayout.findViewById(R.id.billcustmobile);
                Button btnprint= (Button)inflatedLayout.findViewById(R.id.billbtnprint);
                Button btncancel= (Button)inflatedLayout.findViewById(R.id.billbtncancel);
                ListView billlistviewitems= (ListView)inflatedLayout.findViewById(R.id.billlistviewitems);

                final AppSetting generalSett = (AppSetting) DaoService.getInstance(contsale)
                        .executeService("AppSetting", "get",
                                new BaseEntity(1l), null);

                billcompname.setText(""+generalSett.getStoreName());
                // Store address is joined from six settings fields with single spaces.
                String compaddr=generalSett.getStreet1()+" "+generalSett.getStreet2();
                String compaddr1=generalSett.getSuburb()+" "+generalSett.getCity();
                String compaddr2=generalSett.getPostcode()+" "+generalSett.getState();
                String compaddrall=compaddr+" "+compaddr1+" "+compaddr2;
                billcompaddr.setText(""+compaddrall);
                billcompphone.setText("Contact No.: "+generalSett.getPhone());

                // Bill number is left blank and tax hidden, matching the list row.
                billrno.setText("");
                billdate.setText("Date : " + sdf.format(sale.getPaymentDate()));
                billcustname.setText(sale.getTablecaptain());
                billcustmobile.setText(sale.getCustMobile());

                billsubttl.setText(""+newFormat.format(sale.getSubTotal()));
                billtxttl.setVisibility(View.GONE);

                billdiscttl.setText(""+newFormat.format(sale.getDiscountTotal()));
                billgrndttl.setText(""+newFormat.format(sale.getGrandTotal()));

                // Each product line becomes one receipt entry: name, quantity, unit price and line
                // total.
                for (SaleProduct sp : sale.getSaleProductCollection()) {
                    itemDescription it = new itemDescription();
                    it.setItem(sp.getItemName());
                    it.setQty(sp.getItemQty());
                    it.setRate(sp.getItemPrice());
                    it.setValue(sp.getItemTtlPrice());

                    listdesc.add(it);
                }

                // The receipt list gets its own adapter over listdesc, then the list height is
                // adjusted.
                ByHistoryListAdapter.itemList itemAdapter=new itemList(contsale,listdesc);
                billlistviewitems.setAdapter(itemAdapter);
                itemAdapter.notifyDataSetChanged();
                Utility.setListViewHeightBasedOnChildren(billlistviewitems);

                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settingsDailog.dismiss();
                    }
                });

                btnprint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the print preview starts, so the preview does
                        // not sit behind it.
                        settingsDailog.dismiss();
                        PrintUtil.printPreview(sale, printSettings,generalSett.getStoreName(), contsale);
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Backslashes are doubled first, so the backslashes added for quotes are not doubled again,
     * e.g. a"b\c becomes a\"b\\c. Only these two characters are escaped. Callers wrap nullable
     * fields as ""+value, which turns null into the text "null".
     */
    private static String jsonEscape(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Non-static adapter for the receipt dialog's line items, one row for each itemDescription.
     */
    class itemList extends BaseAdapter {
        private Context cont;
        private List<itemDescription> salepaidlist12;
        public itemList(Context cont,List<itemDescription> salepaid){
            this.cont=cont;
            this.salepaidlist12=salepaid;
        }
        @Override
        public int getCount()
        {
            return salepaidlist12.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard recycling: inflate and tag a holder once, then reuse it.
            View vi=convertView;
            ViewHolder holder;
            if(convertView==null){
                LayoutInflater mInflater = LayoutInflater.from(cont);
                // Inflating with the parent but without attaching lets the list apply its own
                // layout params.
                vi=mInflater.inflate(R.layout.billlistview, parent, false);
                holder=new ViewHolder();
                holder.billtxtitem= (TextView) vi.findViewById(R.id.billtxtitem);
                holder.billtxtqty = (TextView) vi.findViewById(R.id.billtxtqty);
                holder.billtxtrate= (TextView) vi.findViewById(R.id.billtxtrate);
                holder.billtxtvalue= (TextView) vi.findViewById(R.id.billtxtvalue);
                vi.setTag(holder);
            }else{
                holder=(ViewHolder) vi.getTag();
            }
            // Only the line value is fixed to two decimals; quantity and rate use default string
            // conversion.
            DecimalFormat newFormat = new DecimalFormat("#0.00");
            itemDescription listproductvalue=salepaidlist12.get(position);
            holder.billtxtitem.setText(""+listproductvalue.getItem());
            holder.billtxtqty.setText(""+listproductvalue.getQty());
            holder.billtxtrate.setText(""+listproductvalue.getRate());
            holder.billtxtvalue.setText(""+newFormat.format(listproductvalue.getValue()));

            return vi;
        }

        /**
         * Holds the four receipt-line TextViews for a recycled row.
         */
        public class ViewHolder{
            private TextView billtxtitem,billtxtqty,billtxtrate,billtxtvalue;
        }
    }

    /**
     * Caches the history row's views; getView rebinds every field and listener on each call.
     */
    static class ViewHolder {
        public TextView dateText;
        public TextView receiptText;
        public TextView grandTotalText;
        public TextView subTotalText;
        public TextView taxTotalText;
        public TextView discountTotalText;
        public TextView customerText;
        public Button btnprint;
        public Button btnuploadinv;
        public TextView texthistoryupload;
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
     * sales is only swapped on the UI thread.
     */
    private class RecordFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            System.out.println("filter text===="+constraint);
            // A null or empty search returns allSales itself, cast to ArrayList, restoring the
            // full list.
            if (( constraint== null) || (constraint.length() == 0)) {
                System.out.println("---------No need for filter--------");
                ArrayList<Sale> allrecords = (ArrayList<Sale>)allSales;
                results.values=allrecords;
                results.count = allrecords.size();
            } else {
                final ArrayList<Sale> filteredRecords=new ArrayList<>();
                for (final Sale records : allSales) {
                    // The table captain match ignores case. The mobile is tested against the
                    // upper-cased search text, so digit searches match normally, e.g. "98" matches
                    // a mobile containing "98".
                    if(records.getTablecaptain().toUpperCase().contains(constraint.toString().toUpperCase()) ||
                            records.getCustMobile().contains(constraint.toString().toUpperCase()) ) {
                        filteredRecords.add(records);
                    }
                }

                results.values=filteredRecords;
                results.count=filteredRecords.size();

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Both branches assign the result and refresh; zero matches give an empty list and no
            // rows.
            if (results.count == 0)
            {
                System.out.println("if results.count == 0");
                sales = (ArrayList<Sale>) results.values;
                notifyDataSetChanged();
            }
            else
            {
                System.out.println("else results.count == 0");
                sales = (ArrayList<Sale>) results.values;
                notifyDataSetChanged();
            }
        }
    }
}
