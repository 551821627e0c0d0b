/*
 * Shows the app version and two entries that open WebViewActivity. The website entry uses a fixed
 * title and address. The privacy entry uses a policy address chosen from the device language by
 * getUrl. Long-pressing the logo counts presses in times and shows the versionCode on every fourth
 * press.
 */
package com.pelralia.sumeidamower.ui.activity.main;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.sumeidamower.R;
import com.pelralia.sumeidamower.ui.activity.BaseGpsErrorActivity;
import com.pelralia.sumeidamower.utils.AppUtils;
import com.pelralia.sumeidamower.utils.LanguageUtil;
import com.pelralia.sumeidamower.widget.MainMenuView;

public class AboutActivity extends BaseGpsErrorActivity implements View.OnClickListener {

    /**
     * Long presses on the logo since the last versionCode toast; reset to 0 when the toast is
     * shown.
     */
    private int times = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.about));
        TextView versionTv = (TextView) findViewById(R.id.about_version);
        String version = AppUtils.getVersionName(this);
        // The version name is inserted into the format held in R.string.version.
        versionTv.setText(String.format(getString(R.string.version), version));
        MainMenuView tvAgreement = (MainMenuView) findViewById(R.id.about_tv_website);
        MainMenuView tvPrivacy = (MainMenuView) findViewById(R.id.about_tv_privacy);
        tvAgreement.setOnClickListener(this);
        tvPrivacy.setOnClickListener(this);

        showVersionCode();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_tv_website:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.TITLE, "www.site-host.example");
                intent.putExtra(WebViewActivity.WEB_URL, "http://www.site-host.example/");
                startActivity(intent);
                break;
            case R.id.about_tv_privacy:
                Intent privacyIntent = new Intent(this, WebViewActivity.class);
                privacyIntent.putExtra(WebViewActivity.TITLE, getResources().getString(R.string.terms_of_service_and_privacy_policy));
                // getUrl is evaluated on every click, so a language change shows up on the next
                // tap.
                privacyIntent.putExtra(WebViewActivity.WEB_URL, getUrl());
                startActivity(privacyIntent);
                break;
            default:
                break;
        }
    }

    public void showVersionCode(){
        // Example: times goes 0→1→2→3 on the first three long presses; the fourth sees 3, shows
        // the versionCode and resets to 0.
        findViewById(R.id.about_iv_logo).setLongClickable(true);
        findViewById(R.id.about_iv_logo).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(times >= 3){
                    try{
                        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
                        int versionCode = packageInfo.versionCode;
                        Toast.makeText(AboutActivity.this, "versionCode : "+versionCode , Toast.LENGTH_SHORT).show();
                    }catch (PackageManager.NameNotFoundException e) {
                        // If the package lookup fails, nothing is shown but the counter still
                        // resets.
                        e.printStackTrace();
                    }
                    times = 0;
                }
                else{
                    times++;
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    private String getUrl() {
        // The default policy address is used when no language check below matches.
        String url = "https://policy-host.example//getPrivacyPolicy/en/brand";
        try {
            String language = AppUtils.getLanguage(this);
            Log.i("TAG", "language :" + language);
            // The checks run in order and the first match wins; each of the nine branches swaps in
            // a different language segment of the path.
            if (LanguageUtil.INSTANCE.isDE(language)) {
                url = "https://policy-host.example//getPrivacyPolicy/de/brand";
            } else if (LanguageUtil.INSTANCE.isFR(language)) {
                url = "https://policy-host.example//getPrivacyPolicy/fr/brand";
            } else if (LanguageUtil.INSTANCE.isSE(language)) {
                url = "https://policy-host.example//getPrivacyPolicy/sv/brand";
            }  else if (LanguageUtil.INSTANCE.isES(language)) {
                url = "https://policy-host.example//getPrivacyPolicy/es/brand";
            } else if (LanguageUtil.INSTANCE.isIT(language)) {
                url = "https://policy-host.example//getPrivacyPolicy/it/brand";
            } else if (LanguageUtil.INSTANCE.isNL(language)) {
                url = "https://policy-host.example//getPrivacyPolicy/nl/brand";
            } else if (LanguageUtil.INSTANCE.isPT(language)) {
                url = "https://policy-host.example//getPrivacyPolicy/pt/brand";
            }else if(LanguageUtil.INSTANCE.isDK(language)){
                url = "https://policy-host.example//getPrivacyPolicy/da/brand";
            }else if(LanguageUtil.INSTANCE.isCZ(language)){
                url = "https://policy-host.example//getPrivacyPolicy/cz/brand";
            }
        } catch (Exception e) {

        }
        return url;
    }

}
