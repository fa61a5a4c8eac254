/*
 * Shows the item_vendor_buissnes layout as the whole screen and writes one debug log entry when
 * created; it keeps no state and handles no input.
 */
package com.belrorix.agent.jones.stacy;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class ReciverActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_vendor_buissnes);

        Log.d("aaaaaaaaaaaaaaaaaaaaaa", "aaaaaaaaaaaaaaaaaaaaaa ReciverActivity onCreate");
    }

}
