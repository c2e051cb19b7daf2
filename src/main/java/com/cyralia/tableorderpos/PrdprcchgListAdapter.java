/*
 * Shows products in list rows with their retail prices and lets the user edit a price in a dialog,
 * which saves it through DaoService. Rows are drawn from dataprddisp, while dataprddisp22 holds
 * the full set that RecordFilter searches. publishResults swaps the filtered list into dataprddisp
 * and refreshes the rows. The adapter reads the static context, price formatter and adapter held
 * by ProductMainPriceChanging, so that screen must set them before rows are built or clicked.
 */
package com.cyralia.tableorderpos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;
import android.widget.Toast;

import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.Product;

import java.util.ArrayList;
import java.util.List;

class PrdprcchgListAdapter extends BaseAdapter {
	/**
	 * Rows currently shown. publishResults replaces this list, and getCount and getView then
	 * follow the latest filter result.
	 */
	private List<Product> dataprddisp;
	/**
	 * Full source list that every filter pass scans. It is never replaced here, so an empty
	 * constraint brings back every product.
	 */
	private List<Product> dataprddisp22;
	private LayoutInflater inflater;
	private Filter fRecords;

	public PrdprcchgListAdapter(Context context, List<Product> data, List<Product> data22) {
		this.dataprddisp = data;
		this.dataprddisp22 = data22;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dataprddisp.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Created on first use and then reused, so all filter requests go through one RecordFilter.
	 */
	public Filter getFilter() {
		if (fRecords == null)
			fRecords = new RecordFilter();
		return fRecords;
	}

	/***** Holder Pattern Implementation *****/
	static class ViewHolder {

		public TextView textprddispidd;
		public TextView textprddispshortname;
		public TextView textprddisplongname;
		public TextView textprddispprice;
		public Button buttonprddispedit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as its tag, so the view lookups run only
		// for newly inflated rows.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.prddisplayprcchglist, parent, false);

			holder = new ViewHolder();

			holder.textprddispidd = (TextView) vi.findViewById(R.id.textprddispidd);
			holder.textprddispshortname = (TextView) vi.findViewById(R.id.textprddispshortname);
			holder.textprddisplongname = (TextView) vi.findViewById(R.id.textprddisplongname);
			holder.textprddispprice = (TextView) vi.findViewById(R.id.textprddispprice);
			holder.buttonprddispedit = (Button) vi.findViewById(R.id.buttonprddispedit);

			/************ Store holder as the view tag ************/
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// The position indexes the displayed (possibly filtered) list, not the full source list.
		final Product tempProduct = dataprddisp.get(position);

		holder.textprddispidd.setText("" + tempProduct.getId());
		holder.textprddispshortname.setText("" + tempProduct.getPrdShortName());
		holder.textprddisplongname.setText("" + tempProduct.getPrdLongName());
		// Uses the same shared formatter as the dialog prefill, so the edit box starts with the
		// text the row shows.
		holder.textprddispprice.setText("" + ProductMainPriceChanging.formatter.format(tempProduct.getPrdRetailPrice()));

		holder.buttonprddispedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(ProductMainPriceChanging.contprchg);
				builder.setTitle("Edit Item Price");
				builder.setMessage("" + tempProduct.getPrdShortName());
				final EditText input = new EditText(ProductMainPriceChanging.contprchg);
				builder.setView(input);
				input.setSelectAllOnFocus(true);
				input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				input.setText("" + ProductMainPriceChanging.formatter.format(tempProduct.getPrdRetailPrice()));
				builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						// Input "12.5" saves 12.5. Input "0" shows the zero warning. Input that
						// does not parse shows the invalid-price toast, resets to 0, and then also
						// shows the zero warning.
						double pricetemp = 0.00d;
						String ss = input.getText().toString().trim();
						if (ss.length() > 0) {
							try {
								pricetemp = Double.parseDouble(ss);
							} catch (Exception ex) {
								Toast.makeText(ProductMainPriceChanging.contprchg, "You Enter Invalid Price!!!", Toast.LENGTH_LONG).show();
								pricetemp = 0.00d;
							}
							if (pricetemp > 0) {
								// The Product object is changed in place, so any list holding that
								// object shows the new price after the refresh below.
								tempProduct.setPrdRetailPrice(pricetemp);
								// Writes the updated product through the "Product" service with
								// the "update" action.
								DaoService.getInstance(ProductMainPriceChanging.contprchg).executeService("Product", "update", tempProduct, null);

								dialog.dismiss();
								// Refreshes through the shared static adapter reference rather
								// than this instance directly.
								ProductMainPriceChanging.adapterprdprcchg.notifyDataSetChanged();
							} else {
								Toast.makeText(ProductMainPriceChanging.contprchg, "Price can not be 0.", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(ProductMainPriceChanging.contprchg, "Price can not be blank.", Toast.LENGTH_LONG).show();
						}
					}
				});
				/*************** apply for Cancel **************/
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		return vi;
	}

	private class RecordFilter extends Filter {

		// Constraint format is "<id>#<name>"; a "-" part is skipped.
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			System.out.println("filter text====" + constraint);
			if (constraint != null && constraint.length() != 0) {
				List<Product> filterList = new ArrayList<Product>();
				Product fill;
				try {
					// A non-empty constraint without "#" yields an empty result.
					if (constraint.toString().contains("#")) {
						String[] fill11 = constraint.toString().split("#");
						String ID = fill11[0].trim();
						String Name = fill11[1].trim();
						if (!ID.equalsIgnoreCase("-")) {
							// A non-numeric id throws here and drops to the catch block before any
							// name matching is done.
							long numb = Long.parseLong(ID);
							for (int i = 0; i < dataprddisp22.size(); i++) {
								fill = dataprddisp22.get(i);

								if (fill.getId() == numb) {
									filterList.add(fill);
								}
							}
						}
						if (!Name.equalsIgnoreCase("-")) {
							for (int i = 0; i < dataprddisp22.size(); i++) {
								fill = dataprddisp22.get(i);

								if (fill.getPrdLongName().toUpperCase().contains(Name.toUpperCase()) || fill.getPrdShortName().toUpperCase().contains(Name.toUpperCase())) {
									filterList.add(fill);

								}

							}
						}
						results.values = filterList;
						results.count = filterList.size();
					} else {
						results.values = filterList;
						results.count = filterList.size();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					results.values = filterList;
					results.count = filterList.size();
				}
			} else {
				// A null or empty constraint returns the full source list itself, not a copy.
				System.out.println("---------No need for filter--------");
				results.values = dataprddisp22;
				results.count = dataprddisp22.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Both branches install the result list and redraw, so an empty result shows an empty
			// list.
			if (results.count == 0) {
				System.out.println("if results.count == 0");
				dataprddisp = (List<Product>) results.values;
				notifyDataSetChanged();
			} else {
				System.out.println("else results.count == 0");
				dataprddisp = (List<Product>) results.values;
				notifyDataSetChanged();
			}
		}
	}
}
