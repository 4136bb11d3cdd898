/*
 * Inflates an empty-list placeholder layout into this RelativeLayout and lets callers toggle the
 * placeholder panel; both constructors run the same inflation, so the panel reference is set
 * before showEmpty or hideEmpty can be called.
 */
package cn.quaderex.feitu.activity.videomeet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.administrator.feituapp.R;

public class CommenEmptyView extends RelativeLayout {
    private LinearLayout emptyLayout;

    public CommenEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public CommenEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        // With a root and attachToRoot true, inflate returns this container itself, so the lookup
        // below searches the newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.empty_showlist_layout,this,true);
        emptyLayout = (LinearLayout)view.findViewById(R.id.search_no_v);
    }

    public void showEmpty(){
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmpty(){
        // INVISIBLE rather than GONE hides the panel but keeps its space in the layout.
        emptyLayout.setVisibility(View.INVISIBLE);
    }

}
