/*
 * Shows the unsubscribe screen, titled 退订, where tapping the telephone text opens the system
 * dialer with a fixed service number filled in rather than placing the call. onCreate inflates the
 * layout, then binds the view in initViews, then attaches the click listener in setListener, so
 * the view must be found before the listener is set.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

public class UnsubScribeActivity extends BaseActivity {

	private TextView telephoneView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unsubscribe_layout);
		initViews();
		setListener();
	}
	
	
	@Override
    protected String getTAG() {
        return UnsubScribeActivity.class.getSimpleName();
    }
	
    protected void initViews() {
        titleView.setText("退订");
        telephoneView = (TextView) findViewById(R.id.telephone);
    }
	
	@Override
    protected void setListener() {
		telephoneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only fills in the number, and the user still has to press call. If
				// no app on the device can handle it, startActivity throws, and the catch shows a
				// toast asking the user to check that the device can make calls.
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:4000000000"));
					startActivity(intent);
				} catch (Exception e) {
					ToastUtils.showToast(UnsubScribeActivity.this,
							"请检查您的设备是否有拨打电话的功能",
							Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
		});
		
	}
	
}
