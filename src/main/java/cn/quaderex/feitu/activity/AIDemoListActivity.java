/*
 * Hosts an AiDemoFragment in the fl_content container and hands it the integer type taken from the
 * launching intent. onCreate sets up the layout, status bar and back button, then calls initView
 * before loadExtras, because loadExtras passes the type to the fragment that initView has just
 * created. The header title comes from the intent, or from the activity's own title when the
 * intent has none.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.fragment.AiDemoFragment;

import com.example.administrator.feituapp.R;

public class AIDemoListActivity extends BaseActivity {

    //类型
    private int type;

    //标题
    private String title;


    private AiDemoFragment listFragment;

    /**
     * The extras are stored under the keys "type" and "title", which are the keys loadExtras reads
     * back.
     */
    public static void start(Context context, int type, CharSequence title) {
        Intent intent = new Intent(context, AIDemoListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }


    private void initView() {
        listFragment = new AiDemoFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_content,listFragment);
        transaction.show(listFragment);
        transaction.commit();

    }

    private void loadExtras() {
        Intent intent = getIntent();
        // When no type extra is present, -1 is stored and passed on to the fragment.
        type = intent.getIntExtra("type",-1);
        CharSequence intentTitle = intent.getCharSequenceExtra("title");
        // An absent or empty title extra falls back to getTitle(), so initTitle always receives a
        // non-empty string whenever the activity has a title.
        title = TextUtils.isEmpty(intentTitle)?getTitle().toString():intentTitle.toString();

        // This relies on listFragment already being set, which is only true because initView runs
        // first in onCreate.
        listFragment.setQueryParam(type);
    }

    @Override
    public void initBackBtn() {
        // The back button starts hidden in the layout and is made visible here; a tap routes
        // through onBackPressed, so it behaves like the system back key.
        Button backButton = findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_demo_list);
        initStatusBar();
        initBackBtn();

        initView();
        loadExtras();
        initTitle(title);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
}
