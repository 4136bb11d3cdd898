/*
 * A help menu with two rows. Each row opens WebViewActivity on a fixed AppConfig URL, with a title
 * taken from string resources. The static startMySelf lets other screens open this menu with only
 * a Context.
 */
package cn.quaderex.feitu.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.quaderex.base.AppConfig;
import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.activity.pacs.WebViewActivity;

import com.example.administrator.feituapp.R;

public class UseAndHelpActivity extends BaseActivity implements View.OnClickListener {
    //软件使用说明
    private void openSoftwareInstructions() {
        // The title is read from resources at tap time, so it follows the app's current locale
        // resources.
        String title = getResources().getString(R.string.instructions_for_use_of_the_software);
        WebViewActivity.startMySelf(this, AppConfig.ILLUSTRATION_URL, title);
    }

    /**
     * A static entry point, so callers do not need to build the Intent themselves.
     */
    public static void startMySelf(Context context) {
        Intent intent = new Intent(context, UseAndHelpActivity.class);
        context.startActivity(intent);
    }
    //图像操作说明
    private void openImageManipulationInstructions() {
        String title = getResources().getString(R.string.instructions_for_image_manipulation);
        WebViewActivity.startMySelf(this, AppConfig.IMAGE_ILLUSTRATION_URL, title);
    }

    @Override
    public void onClick(View v) {
        // Only the two instruction rows are handled; any other id is ignored.
        switch (v.getId()) {
            case R.id.ll_instructions_image_manipulation:
                openImageManipulationInstructions();
                break;
            case R.id.ll_instructions_software:
                openSoftwareInstructions();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_and_help);
        //沉浸式状态栏
        initStatusBar();
        //标题栏
        initTitle();
        //图像操作说明和软件使用说明
        View viewById = findViewById(R.id.ll_instructions_image_manipulation);
        View software = findViewById(R.id.ll_instructions_software);
        viewById.setOnClickListener(this);
        software.setOnClickListener(this);
        //返回
        initBackBtn();
    }
}
