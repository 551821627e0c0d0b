/*
 * Shows and sets the phone number of a mower's SIM, split into a country, a dialing code and a
 * local number. On start the fields get China and +86 as defaults, which the cached Device in
 * DeviceHolder overrides when it holds a number or code. The server is then asked for the SIM
 * number, which is split against the dialing codes in the CountryList.xml asset and written back
 * into the cached Device. The country row opens ChoseCountryActivity, whose result replaces the
 * country name and code. sendRequestSetDevicePhone saves the shown number on the server and, on
 * success, updates the cache and subscribes to the device over TCP on a background thread before
 * closing.
 */
package com.pelralia.sumeidamower.ui.activity.mower;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.common.DeviceHolder;
import com.pelralia.sumeidamower.domain.Country;
import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.net.https.request.GetSimRequest;
import com.pelralia.sumeidamower.net.https.request.MowerResponseListener;
import com.pelralia.sumeidamower.net.https.request.SetDevicePhoneRequest;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.toolbox.BaseRequest;
import com.pelralia.sumeidamower.net.https.toolbox.NetErrorUtils;
import com.pelralia.sumeidamower.net.https.toolbox.VolleyPlus;
import com.pelralia.sumeidamower.net.tcp.engin.TcpSender;
import com.pelralia.sumeidamower.parser.PullCountryParser;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.ui.activity.register.ChoseCountryActivity;
import com.pelralia.sumeidamower.ui.dialog.LoadingDialog;
import com.pelralia.sumeidamower.utils.AppToast;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.LanguageUtil;

import java.util.List;

public class MowerPhoneNumberSetActivity extends
		BaseGpsErrorActivity implements View.OnClickListener {
	private static final String TAG = MowerPhoneNumberSetActivity.class.getSimpleName();
	private TextView mTvCountry;
	private TextView mTvCode;
	private TextView mEtPhoneNumber;
	private DeviceHolder mDeviceHolder;
	/**
	 * Read from the "device_sn" extra inside initCountry, so it is null until initData has run.
	 */
	private String mDeviceSN;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_mower_phone_number_set;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.device_phone_number));
		mDeviceHolder = DeviceHolder.getInstance();
		// Order matters: initView finds the views every later step writes to, initData sets
		// mDeviceSN through initCountry, and getSimId needs that serial for its request.
		initView();
		initData();
		initEvent();
		getSimId();
	}

	private void initView() {
		mTvCountry = (TextView) findViewById(R.id.mover_phone_number_tv_country);
		mTvCode = (TextView) findViewById(R.id.mower_phone_number_tv_code);
		mEtPhoneNumber = (TextView) findViewById(R.id.mower_phone_number_et_number);
	}

	private void initData() {
		getTitleContainer().removeAllViews();
		getTitleContainer().addView(mDone);
		mDone.setVisibility(View.GONE);
		// China and +86 are defaults that initCountry replaces when the cached device has a number
		// or code.
		mTvCountry.setText(getString(R.string.china));
		mTvCode.setText("+86");
		initCountry();
	}
	
	/**
	 * Asks the server for the SIM number; a successful, non-empty reply is parsed into the fields
	 * and saved, while an unsuccessful or empty reply leaves the fields as they are.
	 */
	private void getSimId(){
		final LoadingDialog mDialog = new LoadingDialog(this, getResources().getString(R.string.request));
		mDialog.show();
		final Request request = new GetSimRequest(mDeviceSN, new BaseRequest.ResponseListener<SimEntity>() {

			@Override
			public void onResponse(SimEntity sim) {
				mDialog.dismiss();
				if(sim.isSuccess()){
					if(!TextUtils.isEmpty(sim.getSim())){
						parserPhoneNumber(sim.getSim());
					}
				}
				
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				mDialog.dismiss();
				NetErrorUtils.toError(MowerPhoneNumberSetActivity.this, error);
			}
		}).setTag(TAG);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				request.cancel();
			}
		});
		VolleyPlus.getInstance().enqueue(request);
		
	}

	// Splits the SIM number into dialing code and local number, trying 1-, 2- and 3-digit codes
	private void parserPhoneNumber(String phoneNumber){
		PullCountryParser parser = new PullCountryParser();
		try {
			List<Country> countryList = parser.parser(getAssets().open("CountryList.xml"));
			// type records which code length matched (2 for one digit, 3 for two digits); a longer
			// code is tried only if every shorter one failed, and within one length the last
			// matching country wins, since the loops do not break.
			int type = 0;
			for (Country country : countryList) {
				// Index 0 is skipped as the leading sign, so "+4912345" tests "4" here, then "49",
				// then "491"; if a country with code 49 is listed, the second pass gives code
				// "+49" and number "12345".
				if(country.getDialingCode().equals(phoneNumber.substring(1, 2))){
					mTvCountry.setText(getCountryName(country));
					mTvCode.setText("+"+country.getDialingCode());
					mEtPhoneNumber.setText(phoneNumber.substring(2, phoneNumber.length()));
					type = 2;
				}
			}
			if(type == 0){
				for (Country country : countryList) {
					if(country.getDialingCode().equals(phoneNumber.substring(1, 3))){
						mTvCountry.setText(getCountryName(country));
						mTvCode.setText("+"+country.getDialingCode());
						mEtPhoneNumber.setText(phoneNumber.substring(3, phoneNumber.length()));
						type = 3;
					}
				}
			}
			if(type == 0){
				for (Country country : countryList) {
					if(country.getDialingCode().equals(phoneNumber.substring(1, 4))){
						mTvCountry.setText(getCountryName(country));
						mTvCode.setText("+"+country.getDialingCode());
						mEtPhoneNumber.setText(phoneNumber.substring(4, phoneNumber.length()));
					}
				}
			}
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The fields, not the raw SIM string, are written back to the cached Device, so a number
		// that matched no code stores the earlier field values.
		Device device = mDeviceHolder.getDevice(mDeviceSN);
		device.phone = mEtPhoneNumber.getText().toString().trim();
		device.countryCode = mTvCode.getText().toString().trim();
		mDeviceHolder.updateDevice(this, device);
	}
	/**
	 * Returns the country name in the app language for the nine listed languages and the default
	 * name otherwise; a null country gives an empty string.
	 */
	private String getCountryName(Country country){
		if(country != null){
			String countryName = country.getCountryName();
			String language = AppUtils.getLanguage(this);
			if (LanguageUtil.INSTANCE.isDE(language)) {
				countryName = country.getmCountryDeName();
			} else if (LanguageUtil.INSTANCE.isFR(language)) {
				countryName = country.getmCountryFrName();
			} else if (LanguageUtil.INSTANCE.isSE(language)) {
				countryName = country.getmCountrySeName();
			} else if (LanguageUtil.INSTANCE.isES(language)) {
				countryName = country.getmCountryEsName();
			} else if (LanguageUtil.INSTANCE.isIT(language)) {
				countryName = country.getmCountryItName();
			} else if (LanguageUtil.INSTANCE.isNL(language)) {
				countryName = country.getmCountryNlName();
			} else if (LanguageUtil.INSTANCE.isPT(language)) {
				countryName = country.getmCountryPtName();
			}else if (LanguageUtil.INSTANCE.isDK(language)) {
                countryName = country.getmCountryDaName();
            } else if (LanguageUtil.INSTANCE.isCZ(language)) {
                countryName = country.getmCountryCZName();
            } 
			return countryName;
		}else{
			return "";
		}
	}

	/**
	 * Fills the fields from the cached Device. The code's first character is dropped before
	 * matching, so "+49" is compared with "49", and a match shows the country's default name with
	 * all but its first letter lowercased.
	 */
	private void initCountry() {
		mDeviceSN = getIntent().getStringExtra("device_sn");
		String phoneNumber = mDeviceHolder.getDevice(mDeviceSN).phone;
		if (!TextUtils.isEmpty(phoneNumber)) {
			mEtPhoneNumber.setText(phoneNumber);
		}
		String numberCode = mDeviceHolder.getDevice(mDeviceSN).countryCode;
		// Without a stored code the China/+86 defaults stay.
		if (!TextUtils.isEmpty(numberCode)) {
			mTvCode.setText(numberCode);
			PullCountryParser parser = new PullCountryParser();
			try {
				List<Country> countryList = parser.parser(getAssets()
						.open("CountryList.xml"));
				for (Country country : countryList) {
					if (country.getDialingCode().equals(numberCode.substring(1))) {
						String countryName = country.getCountryName();
						// Example: "GERMANY" keeps "G" and lowers "ERMANY", giving "Germany".
						countryName = countryName.replace(countryName
								.substring(1, countryName.length()), countryName
								.substring(1, countryName.length()).toLowerCase());
						mTvCountry.setText(countryName);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private void initEvent() {
		// Both views get the listener, but onClick acts only on the country view.
		mTvCountry.setOnClickListener(this);
		mTvCode.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mover_phone_number_tv_country:
			// Request code 100 is matched in onActivityResult to read the chosen country.
			startActivityForResult(new Intent(MowerPhoneNumberSetActivity.this,
					ChoseCountryActivity.class), 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 100) {
			// The picker returns a Parcelable Country under "country"; its localized name replaces
			// the shown one, and an empty name is shown as blank.
			Country country = data.getParcelableExtra("country");
			if (country != null) {
				String countryName = country.getCountryName();
				String language = AppUtils.getLanguage(this);
				if (LanguageUtil.INSTANCE.isDE(language)) {
					countryName = country.getmCountryDeName();
				} else if (LanguageUtil.INSTANCE.isFR(language)) {
					countryName = country.getmCountryFrName();
				} else if (LanguageUtil.INSTANCE.isSE(language)) {
					countryName = country.getmCountrySeName();
				} else if (LanguageUtil.INSTANCE.isES(language)) {
					countryName = country.getmCountryEsName();
				} else if (LanguageUtil.INSTANCE.isIT(language)) {
					countryName = country.getmCountryItName();
				} else if (LanguageUtil.INSTANCE.isNL(language)) {
					countryName = country.getmCountryNlName();
				} else if (LanguageUtil.INSTANCE.isPT(language)) {
					countryName = country.getmCountryPtName();
				}else if (LanguageUtil.INSTANCE.isDK(language)) {
                    countryName = country.getmCountryDaName();
                } else if (LanguageUtil.INSTANCE.isCZ(language)) {
                    countryName = country.getmCountryCZName();
                } 
				mTvCountry.setText(TextUtils.isEmpty(countryName) ? ""
						: countryName);
			}
			// The code is formatted through the area_code string resource with the country's
			// dialing code.
			String code = String.format(getResources().getString(R.string.area_code), country.getDialingCode());
			mTvCode.setText(code);
		}
	}

	/**
	 * Saves the shown number and code for deviceSN on the server; an empty number is refused with
	 * a toast before any dialog or request is made.
	 */
	private void sendRequestSetDevicePhone(final String deviceSN) {
		final String phone = mEtPhoneNumber.getText().toString();
		final String countryCode = mTvCode.getText().toString();
		if(TextUtils.isEmpty(phone)){
			AppToast.showToastShort(MowerPhoneNumberSetActivity.this, getResources().getString(R.string.phone_number_can_not_be_empty));
			return;
		}
		final LoadingDialog dialog = new LoadingDialog(this, getResources().getString(R.string.setting_phone_number));
		dialog.show();
		final Request request = new SetDevicePhoneRequest(deviceSN, phone, countryCode, new MowerResponseListener<Entity>(this, dialog) {
            @Override
            protected void onResponseSuccess(Entity response) {
                final Device d = mDeviceHolder.getDevice(deviceSN);
                d.phone = phone;
                d.countryCode = countryCode;
                mDeviceHolder.updateDevice(MowerPhoneNumberSetActivity.this, d);
                // The TcpSender subscriptions and online query run on a new thread, off the main
                // thread, and the screen closes without waiting for them.
                new Thread(new Runnable() {
					
					@Override
					public void run() {
						TcpSender.getInstance().subscribeDeviceOnline(d);
		                TcpSender.getInstance().subscribeSetReport(d);
		                TcpSender.getInstance().queryDeviceOnline(d);
					}
				}).start();
                MowerPhoneNumberSetActivity.this.finish();
            }
        }).setTag(TAG);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				request.cancel();
			}
		});
        VolleyPlus.getInstance().enqueue(request);
	}
	@Override
    protected void onDestroy() {
    	// Cancels every request still tagged TAG, which stops their callbacks from updating fields
    	// or finishing a destroyed screen.
    	VolleyPlus.getInstance().cancel(TAG);
        super.onDestroy();
    }
}
