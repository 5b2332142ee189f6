// Stand-in for the Avantgarde payment gateway SDK's PaymentGateActivity. It never takes a
// payment and has no way to answer "paid": it shows nothing and finishes at once with RESULT_OK
// and a well-formed failed reply built from the TXN_DETAILS extra
// ("Paygate|me_id|order_no|amount|IND|INR|SALE|success url|failure url|MOBILE"):
//   MESSAGE    = "Transaction Failed"
//   RESPONSE   = ag_id|me_id|order_no|amount|IND|INR|txn_date|txn_time|ag_ref|pg_ref|Failed|res_code|res_message
//                (13 fields; date yyyy-MM-dd and time HH:mm:ss of now)
//   PGRESPONSE = pg_id|pg_name|paymode
// The last field of each reply is never empty, so String.split("\\|") keeps all fields.
// Must be declared in the app's AndroidManifest.xml.
package com.prirato.app.indcuo.avantgardesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentGateActivity extends Activity {

    private static final String STATUS = "Failed";
    private static final String RES_CODE = "E001";
    private static final String RES_MESSAGE = "Transaction Failed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String txn = getIntent().getStringExtra("TXN_DETAILS");
        String[] t = txn == null ? new String[0] : txn.split("\\|", -1);
        String agId = field(t, 0, "Paygate");
        String meId = field(t, 1, clean(getIntent().getStringExtra("ME_ID")));
        String orderNo = field(t, 2, "");
        String amount = field(t, 3, "");

        Date now = new Date();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);

        String response = agId + "|" + meId + "|" + orderNo + "|" + amount + "|IND|INR|" + date + "|" + time
                + "|NA|NA|" + STATUS + "|" + RES_CODE + "|" + RES_MESSAGE;

        Intent data = new Intent();
        data.putExtra("MESSAGE", RES_MESSAGE);
        data.putExtra("RESPONSE", response);
        data.putExtra("PGRESPONSE", "NA|NA|NA");
        setResult(RESULT_OK, data);
        finish();
    }

    private static String field(String[] parts, int index, String fallback) {
        String value = index < parts.length ? parts[index].trim() : "";
        return value.isEmpty() ? fallback : value;
    }

    private static String clean(String value) {
        return value == null ? "" : value.replace("|", "").trim();
    }
}
