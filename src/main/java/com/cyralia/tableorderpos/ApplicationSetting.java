/*
 * Shows and edits the store's settings. onCreate binds the views, fills the currency and country
 * spinners from Constants arrays, then loadApplicationDataFromDB fills the form from the
 * AppSetting record with id 1 (fetched through DaoService) and from two default SharedPreferences
 * values: the invoice number and the auto-upload flag. The save handler checks the invoice number,
 * writes both preferences, copies the form onto the same appSett instance and sends it back as an
 * "update". Cancel, the back image, the back key and a successful save each finish this activity
 * and start MainActivity.
 */
package com.cyralia.tableorderpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyralia.tableorderpos.db.Constants;
import com.cyralia.tableorderpos.db.DaoService;
import com.cyralia.tableorderpos.model.AppSetting;
import com.cyralia.tableorderpos.model.BaseEntity;

public class ApplicationSetting extends Activity {
    private Button btnassave,btnascancel;
    private EditText edtasstorename,edtascontactname,edtasphone,edtasstreet1,edtinvoiceno,
    edtasstreet2,edtassuburb,edtaspostcode,edtascity,edtasstate;
    private Context cont;
    private Spinner spinascurrency,spinascountry;
    private AppSetting appSett;
    private ArrayAdapter<String> adaptercountry;
    private ArrayAdapter<String> adaptercurrency;
    private CheckBox checkBoxautoupload;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applicationsetting_layout);
        // Above Gingerbread this permits every operation on the main thread, so the loading and
        // saving done in these UI callbacks is not reported or penalized by StrictMode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        cont = this;
        DaoService.getInstance(this);

        ImageView imgv=(ImageView)findViewById(R.id.linlay_back);

        spinascurrency=(Spinner)findViewById(R.id.spinascurrency);
        spinascountry=(Spinner)findViewById(R.id.spinascountry);
        edtasstorename=(EditText)findViewById(R.id.edtasstorename);
        edtascontactname=(EditText)findViewById(R.id.edtascontactname);
        edtinvoiceno=(EditText)findViewById(R.id.edtinvoiceno);
        edtasphone=(EditText)findViewById(R.id.edtasphone);
        edtasstreet1=(EditText)findViewById(R.id.edtasstreet1);
        edtasstreet2=(EditText)findViewById(R.id.edtasstreet2);
        edtassuburb=(EditText)findViewById(R.id.edtassuburb);
        edtaspostcode=(EditText)findViewById(R.id.edtaspostcode);
        edtascity=(EditText)findViewById(R.id.edtascity);
        edtasstate=(EditText)findViewById(R.id.edtasstate);
        btnassave=(Button)findViewById(R.id.btnassave);
        checkBoxautoupload=(CheckBox)findViewById(R.id.checkBoxautoupload);
        // The listener reads appSett only when clicked, and loadApplicationDataFromDB assigns it
        // later in onCreate, before any click can arrive.
        btnSettingSave(btnassave);

        btnascancel=(Button)findViewById(R.id.btnascancel);

        // Both adapters must be attached before loadApplicationDataFromDB runs, because it looks
        // up the stored values with getPosition on these adapters.
        adaptercurrency = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list,Constants.currency);
        adaptercurrency.setDropDownViewResource(R.layout.customer_spinner);
        spinascurrency.setAdapter(adaptercurrency);

        adaptercountry = new ArrayAdapter<String>(cont, R.layout.custom_spinner_list, Constants.COUNTRIES);
        adaptercountry.setDropDownViewResource(R.layout.customer_spinner);
        spinascountry.setAdapter(adaptercountry);

        loadApplicationDataFromDB();

        btnascancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The activity finishes and MainActivity is started fresh, rather than returning
                // to whatever screen was below this one.
                finish();
                Intent in = new Intent(cont, MainActivity.class);
                startActivity(in);
            }
        });

        imgv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                Intent in = new Intent(cont, MainActivity.class);
                startActivity(in);
            }
        });
    }
    private void loadApplicationDataFromDB()
    {
        // Loads the single settings record by id 1. The object is kept in appSett so the save
        // handler can change and update that same instance.
        appSett = (AppSetting) DaoService.getInstance(cont).executeService("AppSetting", "get", new BaseEntity(1l), null);
        edtasstorename.setText(""+appSett.getStoreName());

        // getPosition matches the stored text with equals against the Constants.currency entries,
        // so the spinner shows the saved currency.
        spinascurrency.setSelection(adaptercurrency.getPosition(appSett.getCurrency()));
        edtascontactname.setText(""+appSett.getContactName());
        edtasphone.setText(""+appSett.getPhone());
        edtasstreet1.setText(""+appSett.getStreet1());
        edtasstreet2.setText(""+appSett.getStreet2());
        edtassuburb.setText(""+appSett.getSuburb());
        edtascity.setText(""+appSett.getCity());
        edtaspostcode.setText(""+appSett.getPostcode());
        edtasstate.setText(""+appSett.getState());
        spinascountry.setSelection(adaptercountry.getPosition(appSett.getCountry()));

        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
        // When the keys were never written, the defaults apply: invoice number 0 and auto-upload
        // unchecked.
        int invoicenoint = getPrefs.getInt(Apputil.PREF_INVOICE_NO, 0);
        boolean autoupload=getPrefs.getBoolean(Apputil.AUTOUPLOADINVOICE_PREF,false);
        edtinvoiceno.setText(""+invoicenoint);
        checkBoxautoupload.setChecked(autoupload);
    }
    private void btnSettingSave(Button getBtn) {
        getBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                String storename = edtasstorename.getText().toString().trim();
                String currency = spinascurrency.getSelectedItem().toString().trim();
                String contactname = edtascontactname.getText().toString().trim();
                String phone = edtasphone.getText().toString().trim();
                String street1 = edtasstreet1.getText().toString().trim();
                String street2 = edtasstreet2.getText().toString().trim();
                String suburb = edtassuburb.getText().toString().trim();
                String city = edtascity.getText().toString().trim();
                String postcode = edtaspostcode.getText().toString().trim();
                String state = edtasstate.getText().toString().trim();
                String country = spinascountry.getSelectedItem().toString().trim();

                String recptno = edtinvoiceno.getText().toString().trim();
                boolean autoupload = checkBoxautoupload.isChecked();

                System.out.println("recptno==" + recptno);
                // Each of the three checks rejects input with the same toast and returns before
                // anything is written. For example, "" fails here, "12a" and "3000000000" fail the
                // parse, and "-5" parses but fails the negative check.
                if (recptno.length() <= 0) {
                    Toast.makeText(cont, "Invalid Invoice No.", Toast.LENGTH_LONG).show();
                    return;
                }
                int recnoint;
                try {
                    recnoint = Integer.parseInt(recptno);
                    System.out.println("try recnoint==" + recnoint);
                } catch (Exception e) {
                    Toast.makeText(cont, "Invalid Invoice No.", Toast.LENGTH_LONG).show();
                    return;
                }
                System.out.println("recnoint==" + recnoint);
                if (recnoint < 0) {
                    Toast.makeText(cont, "Invalid Invoice No.", Toast.LENGTH_LONG).show();
                    return;
                }

                // The preferences are committed before the database update. commit writes
                // synchronously, and its boolean result is not checked.
                SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(cont);
                SharedPreferences.Editor editor = getPrefs.edit();
                editor.putInt(Apputil.PREF_INVOICE_NO, recnoint);
                editor.putBoolean(Apputil.AUTOUPLOADINVOICE_PREF, autoupload);
                editor.commit();
                System.out.println("sett PREF_INVOICE_NO==" + recnoint);

                // The values are trimmed strings, and the two spinner values are the selected
                // entries' text. They overwrite the fields of the instance loaded at startup
                // before it is passed to the "update" call.
                appSett.setStoreName(storename);
                appSett.setCurrency(currency);
                appSett.setContactName(contactname);
                appSett.setPhone(phone);
                appSett.setStreet1(street1);
                appSett.setStreet2(street2);
                appSett.setSuburb(suburb);
                appSett.setCity(city);
                appSett.setPostcode(postcode);
                appSett.setState(state);
                appSett.setCountry(country);
                DaoService.getInstance(cont).executeService("AppSetting", "update", appSett, null);

                Toast.makeText(cont, "Application Setting Successful Saved.", Toast.LENGTH_LONG).show();

                finish();
                Intent in = new Intent(cont, MainActivity.class);
                startActivity(in);
            }
        });
    }

    /**
     * The default handling already finishes the activity; MainActivity is then started so that
     * back leads there.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
        Intent i = new Intent(cont, MainActivity.class);
        startActivity(i);
    }
}
