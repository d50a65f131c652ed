/*
 * Stand-in for the ad SDK's app wall, which is not rebuilt here: a plain screen that says so.
 */
package jp.co.cyberagent.applipromotion;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AppliPromotionWallActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("本日のアプリ\n(広告SDKのアプリ一覧の代わりです)");
		setContentView(text);
	}
}
