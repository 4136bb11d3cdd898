/*
 * A RelativeLayout whose setEnabled also applies to every descendant, at any depth. On disable,
 * each descendant's current enabled state is saved in a map before the descendant is disabled. On
 * enable, the saved state is restored and its entry removed; a descendant with no saved entry is
 * enabled.
 */
package cn.quaderex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class SyncStateToChildrenRelativeLayout extends RelativeLayout{
    /**
     * Keyed by descendant view; an entry lives from the first disable until the next enable.
     */
    private Map<View,Boolean> enabledStates=new HashMap<>();

    public SyncStateToChildrenRelativeLayout(Context context) {
        super(context);
    }
    private void applyEnabledToChildren(ViewGroup parent,boolean enabled){
        int count=parent.getChildCount();
        for(int i=0;i<count;i++){
            View child=parent.getChildAt(i);
            if(enabled){
                Boolean enabled_status=enabledStates.remove(child);
                // For example, a child that was already disabled is saved as false, so re-enabling
                // the layout leaves it disabled.
                child.setEnabled(enabled_status==null?true:enabled_status);
            }else{
                // A second disable keeps the state saved by the first one.
                if(!enabledStates.containsKey(child)){
                    enabledStates.put(child,child.isEnabled());
                }
                child.setEnabled(false);
            }
            // Recurses after the child itself is updated, so nested groups are handled the same
            // way at each level.
            if(child instanceof ViewGroup){
                applyEnabledToChildren((ViewGroup) child,enabled);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Descendants are updated before the layout's own enabled state changes.
        applyEnabledToChildren(this,enabled);
        super.setEnabled(enabled);
    }

    public SyncStateToChildrenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncStateToChildrenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
