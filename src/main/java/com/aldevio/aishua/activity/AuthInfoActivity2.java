/*
 * Second step of real-name authentication, which collects the settlement account and bank area.
 * The form is pre-filled from the shared static MerchantInfo fields. onCreate builds a
 * non-cancelable progress dialog and starts CardListTask. showCards later reads the public areas
 * list to fill the area spinner and the form, so areas must be set before it is called. onClick
 * copies the edits back into MerchantInfo, builds an ordered request from MerchantInfo, appends a
 * digest, encrypts it and hands it to AuthInfoTask. A request-code 1 success result is passed on
 * to this screen's caller.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.aldevio.aishua.session.AppSession;
import com.aldevio.aishua.task.AuthInfoTask;
import com.aldevio.aishua.task.CardListTask;
import com.aldevio.aishua.util.ResourceUtil;
import com.aldevio.aishua.util.crypto.AesCipher;
import com.aldevio.aishua.util.crypto.HashUtil;
import com.aldevio.aishua.xml.MapFormatter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证第二步：结算账户
 */
public class AuthInfoActivity2 extends Activity implements View.OnClickListener {

    /**
     * 开户人
     */
    private EditText accountNameEdit;

    /**
     * 结算账号
     */
    private EditText accountNoEdit;

    /**
     * 开户行
     */
    private EditText bankNameEdit;

    /**
     * 开户地区
     */
    private Spinner areaSpinner;

    private Button nextStepButton;

    /**
     * 提交状态dialog
     */
    public ProgressDialog progressDialog;

    /**
     * 开户地区列表
     */
    public List<Map<String, String>> areas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "real_info_auth2"));
        accountNameEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "accountName"));
        accountNoEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "accountNo"));
        bankNameEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "bankName"));
        areaSpinner = (Spinner) findViewById(ResourceUtil.getResourceId(this, "id", "bankArea"));
        nextStepButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "nextStep"));
        nextStepButton.setOnClickListener(this);

        // The dialog is dimmed to half alpha and made non-cancelable, so a back press cannot
        // dismiss it while a request is running.
        progressDialog = new ProgressDialog(AuthInfoActivity2.this);
        progressDialog.setMessage("请稍候...");
        progressDialog.setCancelable(false);
        Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 0.5f;
        dialogWindow.setAttributes(lp);
        new CardListTask(AuthInfoActivity2.this).execute();
    }

    public void back(View view) {
        this.finish();
    }

    /**
     * 地区列表取得后显示结算账户信息
     */
    public void showCards() {
        progressDialog.dismiss();
        // Builds the spinner labels from AREANAM and picks the row whose AREACOD equals
        // MerchantInfo.bankArea. With codes [A, B, C] and bankArea B, selected becomes 1. With no
        // match the first row stays selected, and if several rows match the last one wins.
        String[] areaNames = new String[areas.size()];
        int selected = 0;
        for (int i = 0; i < areas.size(); i++) {
            areaNames[i] = areas.get(i).get("AREANAM");
            if (areas.get(i).get("AREACOD").equals(MerchantInfo.bankArea)) {
                selected = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, areaNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(adapter);
        areaSpinner.setSelection(selected);
        accountNameEdit.setText(MerchantInfo.userName);
        accountNoEdit.setText(MerchantInfo.accountNo);
        bankNameEdit.setText(MerchantInfo.openingBank);
        // An already submitted record that is not editable is shown read-only: the account number,
        // bank and area inputs are disabled, and the next button is hidden but still takes up its
        // layout space.
        if (MerchantInfo.authPending && !MerchantInfo.editable) {
            accountNoEdit.setEnabled(false);
            bankNameEdit.setEnabled(false);
            areaSpinner.setEnabled(false);
            nextStepButton.setVisibility(View.INVISIBLE);
        }
    }

    public void onClick(View v) {
        // The trimmed inputs are written into MerchantInfo before validation, so they stay there
        // even when the check below rejects the form.
        MerchantInfo.accountNo = accountNoEdit.getText().toString().trim();
        MerchantInfo.openingBank = bankNameEdit.getText().toString().trim();
        // areas is null until the area list has loaded, so submitting earlier is rejected with the
        // same incomplete-form toast.
        if (areas == null || MerchantInfo.accountNo.equals("") || MerchantInfo.openingBank.equals("")) {
            Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_LONG).show();
            return;
        }
        // The spinner position indexes areas directly. This holds because showCards built the
        // adapter from areas in the same order.
        MerchantInfo.bankArea = areas.get(areaSpinner.getSelectedItemPosition()).get("AREACOD");
        progressDialog.show();

        // LinkedHashMap keeps insertion order, so the fields reach MapFormatter in the order they
        // are put here.
        Map<String, String> requestMap = new LinkedHashMap<String, String>();
        requestMap.put("TRANCODE", "P77025");
        requestMap.put("PHONENUMBER", AppSession.getInstance().getTerminalId());
        requestMap.put("ACTNAM", MerchantInfo.userName);
        requestMap.put("CORPORATEIDENTITY", MerchantInfo.idNumber);
        requestMap.put("MERCNAM", MerchantInfo.merName);
        requestMap.put("ADDRESS", MerchantInfo.merAddr);
        requestMap.put("SCOBUS", MerchantInfo.merScope);
        requestMap.put("TERMNO", MerchantInfo.posNo);
        requestMap.put("ACTNO", MerchantInfo.accountNo);
        requestMap.put("OPNBNK", MerchantInfo.openingBank);
        requestMap.put("BANKAREA", MerchantInfo.bankArea);
        // The digest is taken over the formatted map before PACKAGEMAC is added, so it covers only
        // the fields above. The map is then formatted again with the digest included and encrypted
        // by AesCipher.encryptHex under a key from HashUtil.digest.
        requestMap.put("PACKAGEMAC", HashUtil.digest(MapFormatter.format(requestMap)));
        String requestData = MapFormatter.format(requestMap);
        requestData = AesCipher.encryptHex(requestData, HashUtil.digest("dynamicode"));
        new AuthInfoTask(this, requestData).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is forwarded. Any other result leaves this screen
        // open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            this.finish();
        }
    }
}
