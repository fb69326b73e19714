/*
 * Shows the name string from the launching Intent's extras in the single TextView of the sub
 * layout.
 */
package org.lanlavel.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.tmgp.kyaipai.R;

public class SubActivity extends Activity {
    private TextView tv1;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sub);
        
        tv1=(TextView) findViewById(R.id.tv1);
        Intent intent=getIntent();
        // getExtras returns null when the Intent carries no extras, and the next line then throws.
        // A missing name key yields null, which leaves the text empty.
        Bundle bundle=intent.getExtras();
        String name=bundle.getString("name");
        tv1.setText(name);
        
        
    }
}
