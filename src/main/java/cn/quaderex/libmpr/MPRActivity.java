/*
 * Hosts a render view that loads a folder of images and switches it between four blend modes, with
 * a thickness popup for three of them. startMySelf passes the folder in the intent under TAG;
 * onCreate reads it and disables the mode buttons, and while surfaceReady is false each onResume
 * queues loadFolder for the next idle moment. onRendered moves to the UI thread, records success,
 * enables the buttons, selects the MPR mode and hides the spinner. Button taps go through
 * selectBlendMode, which sets the render mode and shows or closes the popup, and findViewCached
 * serves every view lookup from a map.
 */
package cn.quaderex.libmpr;

import app.popup.AnchoredPopup;
import app.mpr.popup.ThicknessCheckListener;
import app.mpr.popup.ThicknessView;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import cn.quaderex.common2.util.DensityUtils;

import java.util.HashMap;

public final class MPRActivity extends AppCompatActivity implements MPRRenderView.RenderListener, View.OnClickListener {

    public ThicknessView thicknessView ;
    /**
     * Passing this to selectBlendMode selects the MPR mode, the same as the btMPR id.
     */
    public final int noneId = -1;
    public String folder;
    public boolean needsReload;
    /**
     * Set only from onRendered; while false, each onResume queues another loadFolder.
     */
    public boolean surfaceReady;
    public static final MPRActivity.Companion Companion = new MPRActivity.Companion ();
    public AnchoredPopup popUtil;
    /**
     * Also the intent extra key for the folder; getSimpleName gives "MPRActivity".
     */
    public static final String TAG = MPRActivity.class.getSimpleName();


    @Keep
    public static final void startMySelf(Context context, String folder) {
        Companion.startMySelf ( context, folder );
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate ( savedInstanceState );
        this.setContentView ( R.layout.mpr_activity_mpr );
        ( (MPRRenderView)this.findViewCached ( R.id.mprView ) ).setOnInitCallback ( (MPRRenderView.RenderListener) this );
        ( (MPRRenderView)this.findViewCached ( R.id.mprView )).setZOrderOnTop ( true );
        ((MPRRenderView)this.findViewCached ( R.id.mprView )).setZOrderMediaOverlay ( true );
        this.needsReload = false;
        this.thicknessView =new ThicknessView(this);
        this.thicknessView.setOnCheckedChangeListener ( new ThicknessCheckListener ( this ) );
        thicknessView.setChecked ( false );
        // The popup is built around the thickness view and viewTools, and is set not to close on
        // outside taps and not to take focus, so the toolbar stays usable while it shows.
        AnchoredPopup anchoredPopup = new AnchoredPopup(this, this.thicknessView, this.findViewCached ( R.id.viewTools ));
        anchoredPopup.popupWindow.setOutsideTouchable(false);
        anchoredPopup.popupWindow.setTouchable(true);
        anchoredPopup.popupWindow.setFocusable(false);
        ColorDrawable drawable = new ColorDrawable(0);
        anchoredPopup.popupWindow.setBackgroundDrawable(drawable);
        this.popUtil = anchoredPopup;
        // Must come after popUtil is set, because disableToolButtons dismisses the popup first;
        // the mode buttons stay disabled until a successful render.
        this.disableToolButtons();
        ( (ImageView)this.findViewCached(R.id.btMPR )).setOnClickListener(this);
        ( (ImageView)this.findViewCached ( R.id.btMinP)).setOnClickListener(this);
        ( (ImageView)this.findViewCached ( R.id.btMIP)).setOnClickListener(this);
        ( (ImageView)this.findViewCached ( R.id.btAvg)).setOnClickListener(this);
        ( (ImageView)this.findViewCached ( R.id.btBack)).setOnClickListener(this);
        ( (ImageView)this.findViewCached ( R.id.btReset)).setOnClickListener(this);
        // Null when the extra is missing; the idle handler in onResume loads "" in that case.
        this.folder = this.getIntent().getStringExtra ( TAG);
    }
    @Override
    public void onDestroy(){
        super.onDestroy ();
        Log.d ( "MPRtest", "ondestroy" );
        ( (MPRRenderView)this.findViewCached ( R.id.mprView )).releaseRenderer ();
        // The renderer is released first; the isShowing check limits dismiss to a popup that is on
        // screen.
        PopupWindow popupWindow = this.popUtil.popupWindow;
        if (popupWindow.isShowing()) {
            this.popUtil.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        Integer viewId;
        // A null view leaves viewId null, so no branch below runs.
        if (v != null) {
            viewId = v.getId ();
        } else {
            viewId = null;
        }

        if (viewId != null && viewId == R.id.btReset) {
            ((MPRRenderView) this.findViewCached ( R.id.mprView )).resetRenderer ();
        } else if (viewId != null && (viewId == R.id.btMPR || viewId == R.id.btMinP
                || viewId == R.id.btMIP || viewId == R.id.btAvg)) {
            // Example: tapping btAvg calls selectBlendMode with that id, which selects the button,
            // sets blend mode 3 and toggles the thickness popup.
            this.selectBlendMode(viewId.intValue());
        } else if (viewId != null && viewId == R.id.btBack) {
            this.onBackPressed();
        }
    }

    @Override
    public void onPause(){
        super.onPause ();
        ((MPRRenderView) this.findViewCached ( R.id.mprView )).onPause ();
        // The spinner is shown on pause so it is already visible on return, until a successful
        // onRendered hides it.
        ProgressBar loading = (ProgressBar)this.findViewCached(R.id.pbLoading );
        loading.setVisibility(View.VISIBLE);
        Log.d ( "MPRtest", "onPause: " );
    }

    @Override
    public void onResume() {
        super.onResume();
        ProgressBar loading = (ProgressBar)this.findViewCached(R.id.pbLoading );
        loading.setVisibility(View.VISIBLE);
        ((MPRRenderView) this.findViewCached ( R.id.mprView )).onResume ();
        Log.d ( "MPRtest", "onResume: =======================================================" );
        // Once a render has succeeded, resuming skips the reload and relies on the view's own
        // onResume.
        if (!this.surfaceReady) {
            // Load the folder once the main thread is idle so the render view is laid out first.
            Looper.myQueue().addIdleHandler ( new MessageQueue.IdleHandler() {
                @Override
                public final boolean queueIdle(){
                    MPRActivity.Tag();
                    Log.d ( "MPRtest", "addIdleHandler: " + MPRActivity.this.getFolder() );
                    MPRRenderView renderView = (MPRRenderView) MPRActivity.this.findViewCached ( R.id.mprView );
                    String currentFolder = MPRActivity.this.getFolder();
                    renderView.loadFolder ( currentFolder == null ? "" : currentFolder );
                    // Returning false removes the handler after this single run, so each onResume
                    // queues at most one load.
                    return false;
                }
            } );
        }
    }


    @Override
    public void onRendered(final boolean success, MPRRenderView view) {
        // All of the callback's view work is posted to the UI thread, since it touches buttons and
        // the spinner.
        this.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MPRActivity.Tag();
                Log.d ( "MPRtest", "onSurfaceViewInitSuccess:" + success + " " );
                setSurfaceReady(success);
                // On failure nothing here changes: the buttons stay disabled, the spinner stays
                // visible, and surfaceReady false makes the next onResume load again.
                if (isSurfaceReady()) {
                    enableToolButtons();
                    ImageView mprButton = (ImageView)findViewCached(R.id.btMPR );
                    mprButton.setSelected(true);
                    ( (MPRRenderView)findViewCached ( R.id.mprView )).setBlendMode( 0 );
                    dismissPopup();
                    ProgressBar loading = (ProgressBar)findViewCached(R.id.pbLoading );
                    loading.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

        /**
         * Closes the popup and disables only the four blend-mode buttons; back and reset stay
         * usable.
         */
        public final void disableToolButtons() {
                this.popUtil.dismiss();
                ImageView button = (ImageView)this.findViewCached ( R.id.btMPR);
                boolean enabled = false;
                button.setEnabled ( enabled );
                button = (ImageView)this.findViewCached ( R.id.btMinP );
                button.setEnabled ( enabled );
                button = (ImageView)this.findViewCached ( R.id.btMIP );
                button.setEnabled ( enabled );
                button = (ImageView)this.findViewCached ( R.id.btAvg );
                button.setEnabled ( enabled );
        }

        public final void enableToolButtons() {
                ImageView button = (ImageView)this.findViewCached ( R.id.btMPR );
                boolean enabled = true;
                button.setEnabled ( enabled );
                button = (ImageView)this.findViewCached ( R.id.btMinP );
                button.setEnabled ( enabled );
                button = (ImageView)this.findViewCached ( R.id.btMIP );
                button.setEnabled ( enabled );
                button = (ImageView)this.findViewCached ( R.id.btAvg );
                button.setEnabled ( enabled );
        }

        public final String getFolder() {
                return this.folder;
        }

        public final boolean isSurfaceReady() {
                return this.surfaceReady;
        }

        public final void setSurfaceReady(boolean surfaceReady) {
                this.surfaceReady = surfaceReady;
        }

        /**
         * Clears the selected state of all four mode buttons so selectBlendMode can then mark
         * exactly one.
         */
        public final void clearToolSelection() {
                ImageView button = (ImageView)this.findViewCached ( R.id.btMPR);
                boolean selected = false;
                button.setSelected ( selected );
                button = (ImageView)this.findViewCached ( R.id.btMinP );
                button.setSelected ( selected );
                button = (ImageView)this.findViewCached ( R.id.btMIP );
                button.setSelected ( selected );
                button = (ImageView)this.findViewCached ( R.id.btAvg );
                button.setSelected ( selected );
        }

        /**
         * Maps btMIP to blend mode 1, btMinP to 2 and btAvg to 3, each followed by togglePopup;
         * btMPR or noneId selects mode 0 and closes the popup. Any other id only clears the
         * selection and returns, leaving the render mode unchanged.
         */
        public final void selectBlendMode(int selector) {
                this.clearToolSelection();
                ImageView button;
                int buttonId = R.id.btMIP;
                if  (selector == buttonId )  {
                        button = (ImageView)this.findViewCached ( R.id.btMIP );
                        button.setSelected ( true );
                        Log.d ( "MPRtest", "set MIP" );
                        ((MPRRenderView) this.findViewCached ( R.id.mprView )).setBlendMode ( 1 );
                } else {
                        buttonId = R.id.btMinP;
                        if  (selector == buttonId )  {
                                button = (ImageView)this.findViewCached ( R.id.btMinP );
                                button.setSelected ( true );
                                Log.d ( "MPRtest", "set MinP" );
                                ((MPRRenderView) this.findViewCached ( R.id.mprView )).setBlendMode ( 2 );
                        } else {
                                buttonId = R.id.btAvg;
                                if  (selector == buttonId )  {
                                        button = (ImageView)this.findViewCached ( R.id.btAvg );
                                        button.setSelected ( true );
                                        Log.d ( "MPRtest", "set Ave" );
                                        ((MPRRenderView) this.findViewCached ( R.id.mprView )).setBlendMode(3);
                                } else {
                                    // Reached by the MPR button or noneId; the return skips
                                    // togglePopup, so the popup never opens for this mode.
                                    if (selector == this.noneId || selector == R.id.btMPR) {
                                        ImageView mprButton = (ImageView)this.findViewCached ( R.id.btMPR );
                                        mprButton.setSelected ( true );
                                        Log.d ( "MPRtest", "set rbNone" );
                                        ((MPRRenderView) this.findViewCached ( R.id.mprView )).setBlendMode ( 0 );
                                        this.dismissPopup();
                                    }
                                    return;
                                }
                        }
                }

                this.togglePopup();
        }

        // Shows the thickness popup below the toolbar unless it is already showing.
        public final void togglePopup() {
            PopupWindow popupWindow = this.popUtil.popupWindow;
            // If the popup is already showing it stays open and only the thickness view is
            // unchecked.
            if(popupWindow.isShowing()){
                thicknessView.setChecked ( false);
            }else {
                this.thicknessView.setChecked ( false );
                // The thickness view is unchecked before showing, so the popup always opens
                // unchecked; 52 dp is converted to pixels for the last argument.
                this.popUtil.showAt(49, 0, DensityUtils.dp2px(this, 52));
            }
        }


    public final void dismissPopup() {
        this.popUtil.dismiss();
    }
    /**
     * Lazily creates the cache and stores each findViewById result by id; a null result is stored
     * but looked up again on the next call, since a null entry reads as a miss.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
    /**
     * Raw map from view id to View, filled only by findViewCached.
     */
    public HashMap viewCache;
    public static final class Companion {

        public Companion() {
        }

        @Keep
        public final void startMySelf(Context context, String folder) {
            // Explicit intent to this activity carrying the folder under TAG, the key that
            // onCreate reads.
            Intent intent = new Intent ( context, MPRActivity.class);
            intent.putExtra(TAG, folder);
            context.startActivity ( intent );
        }
    }
    /**
     * Returns the same tag string that the log calls in this class pass literally.
     */
    public static final  String Tag() {
        return "MPRtest";
    }
}
