/*
 * Collects a verification code of a fixed length for a QR-code entry and hands it back to the
 * fragment that started this screen. launch packs the entity, title, length and fromHistory flag
 * into the Intent, and onCreate reads them back with defaults and sizes the input view. When the
 * view reports input whose trimmed length equals codeSize, onClear returns result code 123 with
 * the entity, the code and the flag, then finishes.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.view.customview.ClearCallback;
import cn.quaderex.view.customview.VerificationCodeView;

import com.example.administrator.feituapp.R;

public class VerifyCodeActivity extends BaseActivity implements ClearCallback {
    /**
     * 验证码输入框
     */
    private VerificationCodeView codeView;
    /**
     * 二维码数据model
     */
    private QrCodeEntity qrCodeEntity;
    /**
     * 验证码提示语
     */
    private TextView titleView;

    private String title;

    private int codeSize;
    private boolean fromHistory;

    /**
     * Started for result from the fragment, so the reply reaches that fragment's onActivityResult
     * under requestCode.
     */
    public static void launch(Fragment fragment, QrCodeEntity codeEntity, int size, String title, boolean fromHistory,int requestCode) {
        Context context = fragment.getContext();
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra("QrCodeEntity", codeEntity);
        intent.putExtra("title", title);
        intent.putExtra("fromHistory", fromHistory);
        intent.putExtra("verifyCodeSize", size);
        fragment.startActivityForResult(intent,requestCode);
    }

    private String inputCode;

    private void adjustInputMode() {
        // Keeps the soft keyboard shown whenever this window has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verifycode_activity_layout);
        initStatusBar();
        codeView = (VerificationCodeView) findViewById(R.id.verify_code);
        titleView = findViewById(R.id.tv_verify_title);
        codeView.setOnTextWatcher(this);
        String smsVerifyTitle = getResources().getString(R.string.verify_title_sms);
        Intent intent = getIntent();
        qrCodeEntity = (QrCodeEntity) intent.getSerializableExtra("QrCodeEntity");
        title = intent.getStringExtra("title");
        // A missing length defaults to 6; it is passed to the view and is also the exact length
        // onClear waits for.
        codeSize = intent.getIntExtra("verifyCodeSize", 6);
        fromHistory = intent.getBooleanExtra("fromHistory", false);
        codeView.setEtNumber(codeSize);
        // An empty or absent title falls back to the SMS prompt string.
        if (TextUtils.isEmpty(title)) {
            title = smsVerifyTitle;
        }
        titleView.setText(title);
        initTitle();
        initBackBtn();
        adjustInputMode();
    }

    @Override
    public void onClear() {
        // The code view calls this back as input changes; trimming drops leading and trailing
        // spaces.
        inputCode = codeView.getInputContent().trim();
        // Input of any other length does nothing, so the screen stays open until exactly codeSize
        // characters are entered; with codeSize 6, five characters return nothing and six close
        // the screen.
        if (inputCode.length() == codeSize) {
            Intent intent = new Intent();
            // The entity comes back unchanged, so the caller knows which entry the code belongs
            // to.
            intent.putExtra("QrCodeEntity", qrCodeEntity);
            intent.putExtra("VERIFY_CODE", inputCode);
            intent.putExtra("fromHistory", fromHistory);
            setResult(123, intent);
            finish();
        }
    }
}
