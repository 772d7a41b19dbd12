/*
 * Shows a protocol text read from the app's assets and, when the bottom bar is shown, lets the
 * user agree and go on to PayActivity. initViews must run before loadProtocolText because it
 * settles the asset name, and before setListener because it looks up the check box and the next
 * button. The payment details in the launching intent (flag, flag01, unitPrice, sectionId,
 * sectionName, status) are kept in fields and passed on unchanged to PayActivity.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.base.BaseActivity;

import com.ralretec.banbantong.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UserProtocolActivity extends BaseActivity {

	
	//展示协议文本
	private TextView protocolView;
	
	private CheckBox rememberCheckBox;
	
	private TextView nextButton;
	
	private LinearLayout bottomButtonLayout;
	
	private String flag;
	
	/**
	 * When the launching intent lacks these extras they become -1, and that same -1 is forwarded
	 * to PayActivity.
	 */
	private double unitPrice;
	private long sectionId;
	
	private String sectionName;
	
	/**
	 * Defaults to true, so a caller must pass showButton=false to hide the agree-and-next bar.
	 */
	private boolean showButton;
	
	//协议文件名，未传递时默认为protocol.txt
	private String protocolName;

	private String flag01;
	private int status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_protocol_layout);
		initViews();
		loadProtocolText();
		setListener();
	}
	
	
	@Override
    protected String getTAG() {
        return UserProtocolActivity.class.getSimpleName();
    }
	
    protected void initViews() {
		Intent intent = getIntent();
		showButton = intent.getBooleanExtra("showButton", true);
		protocolName = intent.getStringExtra("protocolName");
		// Defaults to 0 when absent and is only forwarded, never read here.
		status=intent.getIntExtra("status",0);
		protocolView = (TextView) findViewById(R.id.protocol);
		
		titleView.setText(getResources().getString(R.string.user_protocol));
        rememberCheckBox = (CheckBox) findViewById(R.id.is_remember);
        nextButton = (TextView) findViewById(R.id.tv_next);
        flag=getIntent().getStringExtra("flag");
        flag01 = getIntent().getStringExtra("flag01");
        unitPrice=getIntent().getDoubleExtra("unitPrice", -1d);
        sectionId=getIntent().getLongExtra("sectionId", -1l);
        sectionName=getIntent().getStringExtra("sectionName");

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottom_button);
        if (!showButton) {
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
        if(protocolName==null){
        	protocolName = "protocol.txt";
        }
    }
	
	@Override
    protected void setListener() {
		rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// After each toggle the next button is enabled exactly when the box is ticked, so
				// the user can move on only after agreeing.
				if (isChecked) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserProtocolActivity.this,
						PayActivity.class);
				intent.putExtra("flag", flag);
				intent.putExtra("flag01",flag01);
				intent.putExtra("unitPrice", unitPrice);
				intent.putExtra("sectionId", sectionId);
				intent.putExtra("sectionName", sectionName);
				intent.putExtra("status",status);
				startActivity(intent);
				// Finishing removes the protocol screen from the back stack, so going back from
				// PayActivity skips it.
				finish();
			}
		});
	}
	
    protected void loadProtocolText(){
    	try {
			// A missing or unreadable asset is rethrown unchecked from onCreate, so the screen
			// crashes instead of showing an empty text.
			InputStream is = getAssets().open(protocolName);
			String text = readStream(is);
			protocolView.setText(text);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
    }
    
    /**
     * 读取流数据
     */
    private String readStream(InputStream is) {
        InputStreamReader isreader = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(isreader);
        String str = "";
        StringBuffer strBuffer = new StringBuffer("");
        try {
			// readLine strips each line ending, so a newline is appended after every line and the
			// result always ends with one. For example, "a\nb" gives "a\nb\n". An empty stream
			// gives an empty string, and a read error part-way through is printed, returning the
			// text read so far.
			while ((str = bufferedReader.readLine()) != null) {
			    strBuffer.append(str);
			    strBuffer.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        return strBuffer.toString();
      }
}
