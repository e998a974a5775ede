/*
 * Collects the first step of real-name verification: the person's name, ID card number, merchant
 * name, address, business scope and terminal number. The form is read into and out of static
 * fields on MerchantInfo, which serve as shared state. onCreate builds the form, defaults the
 * scope and starts AuthInfoTask2, and populateFields writes the shared values back into the
 * widgets. When the next button is pressed, the input is validated locally before TerminalTypeTask
 * runs. If an earlier submission is pending and not editable, validation is skipped and
 * AuthInfoActivity2 opens directly.
 */
package com.aldevio.aishua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.aldevio.aishua.global.AppState;
import com.aldevio.aishua.task.AuthInfoTask2;
import com.aldevio.aishua.task.DeviceTypeTask;
import com.aldevio.aishua.task.TerminalTypeTask;
import com.aldevio.aishua.util.IdCardValidator;
import com.aldevio.aishua.util.ResourceUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 实名认证第一步
 */
public class AuthInfoActivity1 extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * 真实姓名
     */
    private EditText userNameEdit;

    /**
     * 居民身份证号码
     */
    private EditText idNumberEdit;

    /**
     * 商户名称
     */
    private EditText merNameEdit;

    /**
     * 商户地址
     */
    private EditText merAddrEdit;

    private EditText posNoEdit;

    private Button deviceIdButton;

    /**
     * 下一步按钮
     */
    private Button nextStepButton;

    private ArrayAdapter adapter;

    private Spinner scopeSpinner;

    /**
     * Entries for the scope spinner. The chosen text itself, not its index, is stored in
     * MerchantInfo.merScope, and populateFields restores the selection by exact string match.
     * Renaming or reordering entries therefore changes which saved scopes can be restored.
     */
    private String[] scopeNames = new String[]{"服装", "3c家电", "美容化妆、健身养身", "品牌直销", "办公用品印刷", "家居建材家具",
        "商业服务、成人教育", "生活服务", "箱包皮具配饰", "食品饮料烟酒零售", "文化体育休闲玩意", "杂货超市",
        "餐饮娱乐、休闲度假", "汽车、自行车", "珠宝工艺、古董花鸟", "彩票充值票务旅游", "药店及医疗服务", "物流、租赁",
        "公益类"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId(this, "layout", "real_info_auth1"));

        nextStepButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "nextStep"));
        deviceIdButton = (Button) findViewById(ResourceUtil.getResourceId(this, "id", "getDeviceIdBtn"));
        userNameEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "userName"));
        idNumberEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "IDNumber"));
        merNameEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "merName"));
        merAddrEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "merAddr"));
        scopeSpinner = (Spinner) findViewById(ResourceUtil.getResourceId(this, "id", "merScope"));
        posNoEdit = (EditText) findViewById(ResourceUtil.getResourceId(this, "id", "posNo"));

        adapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_item, scopeNames);
        // 设置下拉列表风格
        adapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        scopeSpinner.setAdapter(adapter);
        scopeSpinner.setVisibility(View.VISIBLE);
        scopeSpinner.setPrompt("请选择经营范围");
        deviceIdButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        scopeSpinner.setOnItemSelectedListener(this);
        // Seeds the shared scope with the first entry, so merScope holds a valid value even before
        // any selection callback arrives.
        MerchantInfo.merScope = scopeNames[0];
        // Starts the async task as soon as the views and listeners exist, so anything it writes
        // into the form finds the widgets already bound.
        new AuthInfoTask2(AuthInfoActivity1.this).execute();

    }

    public void back(View view) {
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the AuthInfoActivity2 launch below. When that step succeeds this screen
        // closes too, so the user does not land back on step one. A successful request 2 copies
        // AppState.posNo into the terminal field.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            this.finish();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            posNoEdit.setText(AppState.posNo);
        }
    }

    public void onClick(View v) {
        if (v.getId() == nextStepButton.getId()) {
            // A pending, locked submission skips reading and validating the form, because the
            // fields are disabled and the stored values are used as they are.
            if (MerchantInfo.authPending && !MerchantInfo.editable) {
                Intent intent = new Intent();
                intent.putExtras(new Bundle());
                intent.setClass(AuthInfoActivity1.this, AuthInfoActivity2.class);
                startActivityForResult(intent, 1);
            } else {
                // The form is written into the shared MerchantInfo fields before validation, so a
                // rejected attempt still leaves its raw input there.
                MerchantInfo.userName = userNameEdit.getText().toString();
                MerchantInfo.idNumber = idNumberEdit.getText().toString();
                MerchantInfo.merName = merNameEdit.getText().toString();
                MerchantInfo.merAddr = merAddrEdit.getText().toString();
                // The terminal number is upper-cased before it is checked and sent, so "ab12" is
                // handled as "AB12".
                MerchantInfo.posNo = posNoEdit.getText().toString().toUpperCase();
                // Checks run in a fixed order and only the first failure is shown: any empty
                // field, then a name shorter than 2 characters, then any non-zero result from
                // IdCardValidator.validate, then a terminal number containing a listed symbol.
                if (MerchantInfo.userName.equals("")
                    || MerchantInfo.idNumber.equals("")
                    || MerchantInfo.merName.equals("")
                    || MerchantInfo.merAddr.equals("")
                    || MerchantInfo.posNo.equals("")) {
                    Toast.makeText(AuthInfoActivity1.this, "请将信息填写完整",
                        Toast.LENGTH_LONG).show();
                } else if (MerchantInfo.userName.length() < 2) {
                    Toast.makeText(AuthInfoActivity1.this, "请填写真实姓名",
                        Toast.LENGTH_LONG).show();
                } else if (IdCardValidator.validate(MerchantInfo.idNumber) != 0) {
                    Toast.makeText(AuthInfoActivity1.this, "请检查身份证号码",
                        Toast.LENGTH_LONG).show();
                } else if (containsSpecial(MerchantInfo.posNo)) {
                    Toast.makeText(AuthInfoActivity1.this, "请输入正确的终端号",
                        Toast.LENGTH_LONG).show();
                } else {
                    // Only input that passes every check reaches the terminal-type lookup, which
                    // gets the upper-cased number.
                    new TerminalTypeTask(AuthInfoActivity1.this, MerchantInfo.posNo).execute();
                }
            }
        } else if (v.getId() == deviceIdButton.getId()) {
            // Clears the shared terminal number before DeviceTypeTask runs, so a value left from
            // an earlier run cannot be shown by the request-2 result.
            AppState.posNo = "";
            new DeviceTypeTask(this).execute();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
        long id) {
        // position indexes scopeNames directly, which matches because the adapter was built from
        // that same array.
        MerchantInfo.merScope = scopeNames[position];
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public List<Map<String, String>> deviceTypes;

    /**
     * Copies the shared MerchantInfo values into the widgets. When editing is not allowed it also
     * locks the whole form.
     */
    public final void populateFields() {
        userNameEdit.setText(MerchantInfo.userName);
        idNumberEdit.setText(MerchantInfo.idNumber);
        merNameEdit.setText(MerchantInfo.merName);
        merAddrEdit.setText(MerchantInfo.merAddr);
        posNoEdit.setText(MerchantInfo.posNo);
        // If no entry matches merScope, the spinner keeps its current selection.
        for (int i = 0; i < scopeNames.length; i++) {
            if (scopeNames[i].equals(MerchantInfo.merScope)) {
                scopeSpinner.setSelection(i);
            }
        }
        if (!MerchantInfo.editable) {
            userNameEdit.setEnabled(false);
            idNumberEdit.setEnabled(false);
            merNameEdit.setEnabled(false);
            merAddrEdit.setEnabled(false);
            posNoEdit.setEnabled(false);
            scopeSpinner.setEnabled(false);
            // INVISIBLE hides the device button but keeps its space in the layout, so the
            // surrounding widgets do not shift.
            deviceIdButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns true if the text contains any character from the class below, which holds ASCII and
     * full-width punctuation, tab and newline. For example, "AB.12" is rejected because of the
     * dot. A hyphen is not in the class, so "AB-12" passes.
     */
    private static boolean containsSpecial(String text) {
        boolean containsSpecial = false;
        Pattern pattern = Pattern
            .compile("[\n\t`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            containsSpecial = true;
        }
        return containsSpecial;
    }
}
