/*
 * Full-screen panel built from pwd_info_layout on a transparent window, closing on any click
 * routed to it. The layout is set in the constructor, but the close image is wired only in
 * onCreate, so it works once the dialog has first been shown.
 */
package cn.quaderex.feitu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.example.administrator.feituapp.R;

public class PasswordInfoDialog extends Dialog implements View.OnClickListener {

    public PasswordInfoDialog(@NonNull Context context) {
        super(context, R.style.FullBaseDialog);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.pwd_info_layout, null);
        setContentView(root);
        // A transparent window background and MATCH_PARENT on both axes leave the layout covering
        // the whole screen without the default frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.pwd_close_img).setOnClickListener(this);
    }

}
