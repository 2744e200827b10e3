/*
 * Lets the user pick no invoice, a personal invoice or a company invoice, tracking the choice in
 * invoiceType as the radio group changes. The OK button in the custom action bar returns that type
 * and an invoice title to the caller through setResult, then closes.
 */
package cn.valrenor.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.valrenor.order.DianCanApplication;
import cn.valrenor.order.R;
import cn.valrenor.order.fragment.ServiceInfoFragment;

/**
 * 发票信息Activity
 */
public class InvoiceActivity extends BaseActivity {
	
	
	private RadioGroup mRadioGroup;
	private RadioButton none;
	private RadioButton personal;
	private RadioButton company;
	private LinearLayout invocetextLayout;
	
	/**
	 * 0, 1 or 2 for none, personal or company; it stays 0 if the selection never changes, so OK
	 * then reports no invoice.
	 */
	private int invoiceType = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);
		mRadioGroup = (RadioGroup) findViewById(R.id.invoice_group);
		none = (RadioButton) findViewById(R.id.none);
		personal = (RadioButton) findViewById(R.id.personal);
		company = (RadioButton) findViewById(R.id.company);
		invocetextLayout = (LinearLayout) findViewById(R.id.invoice_text_layout);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The selected button gets white text and the other two black; only the company
				// choice shows the title input, and INVISIBLE keeps its space in the layout so
				// nothing shifts.
				int textBlackColor = getResources().getColor(R.color.text_black);
				int textWhiteColor = getResources().getColor(R.color.text_white);
				if(checkedId == none.getId()){
					none.setTextColor(textWhiteColor);
					personal.setTextColor(textBlackColor);
					company.setTextColor(textBlackColor);
					invocetextLayout.setVisibility(View.INVISIBLE);
					invoiceType = 0;
				}else if(checkedId == personal.getId()){
					none.setTextColor(textBlackColor);
					personal.setTextColor(textWhiteColor);
					company.setTextColor(textBlackColor);
					invocetextLayout.setVisibility(View.INVISIBLE);
					invoiceType = 1;
				}else if(checkedId == company.getId()){
					none.setTextColor(textBlackColor);
					personal.setTextColor(textBlackColor);
					company.setTextColor(textWhiteColor);
					invocetextLayout.setVisibility(View.VISIBLE);
					invoiceType = 2;
				}
			}
		});
		
		View actionBar = LayoutInflater.from(this).inflate(
				R.layout.action_bar_ok, null);
		TextView titleTv = (TextView) actionBar.findViewById(R.id.title);
		titleTv.setText(getString(R.string.invoice_info));
		setCustomActionBar(actionBar);
		final EditText invoiceEt = (EditText) findViewById(R.id.text);
		actionBar.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(DianCanApplication.INVOICE_TYPE, invoiceType);
				// Types 0 and 1 send fixed strings; type 2 sends the trimmed input, falling back
				// to "公司" when it is empty or only spaces. Example: input "  " trims to empty, so
				// "公司" is sent.
				if(invoiceType == 0){
					data.putExtra(DianCanApplication.INVOICE, getString(R.string.wu));
				}else if(invoiceType == 1){
					data.putExtra(DianCanApplication.INVOICE, getString(R.string.geren));
				}else if(invoiceType == 2){
					String invoice = invoiceEt.getText().toString().trim();
					data.putExtra(DianCanApplication.INVOICE,TextUtils.isEmpty(invoice) ? "公司" : invoice);
				}
				// Reports with RESULT_INVOICE as the result code rather than a standard one, then
				// finishes with the closing zoom animation.
				setResult(ServiceInfoFragment.RESULT_INVOICE, data);
				finish();
				overridePendingTransition(R.anim.close_zoom_enter,R.anim.close_zoom_exit);
				
			}
		});
	}

}
