/*
 * Shows the service company of the located district (name, address, contact man and phone,
 * service phones) from BaseApplication.getCompanyInfo(), which MainActivity sets once the
 * company query has answered. Before that, a message says that no company is known yet.
 */
package com.melsania.qthpassenger;

import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsania.qthpassenger.base.BaseActivity;
import com.melsania.qthpassenger.beans.CompanyInfo;

public class ContactUsActivity extends BaseActivity {

	ImageView img_back;

	@Override
	public int getLayoutId() {
		return R.layout.activity_contact_us;
	}

	@Override
	public void initView() {
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.txt_title)).setText(R.string.contact_us);

		// The company is read once, when the screen opens. With none known, the detail block is
		// hidden, the empty message is shown, and the fields below are left unset.
		CompanyInfo companyInfo = baseApplication.getCompanyInfo();
		if (companyInfo == null) {
			findViewById(R.id.layout_contact_info).setVisibility(View.GONE);
			findViewById(R.id.tv_contact_empty).setVisibility(View.VISIBLE);
			return;
		}
		((TextView) findViewById(R.id.tv_contact_company_name)).setText(companyInfo.getCompanyName());
		((TextView) findViewById(R.id.tv_contact_addr)).setText(companyInfo.getAddr());
		((TextView) findViewById(R.id.tv_contact_man)).setText(companyInfo.getContactMan());
		((TextView) findViewById(R.id.tv_contact_phone)).setText(companyInfo.getContactManPhone());

		// Joins the two service numbers one per line, skipping blanks. A first number "A" and a
		// second "B" give "A", a newline, then "B". A null first number and "B" give just "B". A
		// null or empty second number leaves the first number, or "", as it is.
		String servicePhone = companyInfo.getServicePhone() == null ? "" : companyInfo.getServicePhone();
		String servicePhone2 = companyInfo.getServicePhone2();
		if (servicePhone2 != null && servicePhone2.length() != 0) {
			servicePhone = servicePhone.length() == 0 ? servicePhone2 : servicePhone + "\n" + servicePhone2;
		}
		((TextView) findViewById(R.id.tv_contact_service_phone)).setText(servicePhone);
	}

	@Override
	public void loadInitDataByWebService() {

	}

	@Override
	public void handleMessage(Message msg) {

	}

	@Override
	public boolean isDrawer() {
		return false;
	}

	@Override
	public void drawerSet() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's home arrow closes the screen like img_back. The superclass result is still
		// returned afterwards.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
