package mobi.rennovik.ezweather.widget.common.lottery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a redeem key, from the "key" extra, and the widget package it unlocks ("packagename").
 */
public class RedeemKeyActivity extends Activity {
	/**
	 * A missing extra shows as the text "null", since string concatenation turns null into that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Redeem key: " + getIntent().getStringExtra("key") + "\nWidget: "
				+ getIntent().getStringExtra("packagename"));
		setContentView(text);
	}
}
