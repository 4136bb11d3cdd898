/*
 * Drives the toolbar and playback controls of the image viewer activity. It ties the buttons to a
 * DcmView2 and to static state shared in GestureConfig, PlayState, NoteStore and
 * GestureShapeStore. The constructor sends button clicks to the activity and disables most
 * buttons; setButtonsEnabled later switches them as a group, together with the play and stop views
 * in startAutoPlay and pauseAutoPlay. Frame navigation changes PlayState.index and moves the seek
 * bar after dropping unfinished note drawing. Text notes start as rectangles on the view, are
 * typed into an overlay added to the tool layout, and are saved to NoteStore.noteTextMap when that
 * overlay's focus changes.
 */
package cn.quaderex.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.gesture.GestureConfig;
import cn.photolib.photoview.PhotoViewState;
import app.gesture.listener.RectListener;
import app.gesture.listener.SelectionListener;
import app.gesture.listener.UpdateListener;
import app.gesture.shape.GestureShapeStore;
import app.gesture.shape.NoteStore;
import app.gesture.shape.PlayState;

import cn.quaderex.R;
import cn.quaderex.dcmlib.bean.ImageInfoBean;
import cn.quaderex.listener.FocusChangeListener;
import cn.quaderex.image.annotation.PlayController;
import cn.quaderex.image.view.EditNoteText;
import cn.quaderex.image.view.MarkToolMenu;
import cn.quaderex.image.view.NoteEditDialog;
import cn.quaderex.image.view.PresetPopupWindow;
import cn.quaderex.image.window.WindowWidthAndCenter;
import cn.quaderex.util.EventPoster;
import cn.quaderex.util.ToastUtil;
import cn.quaderex.widget.dicom.DcmView2;
import cn.photolib.gusture.entity.NoteText;

import java.util.ArrayList;
import java.util.Map;

public class ImageToolbar {

    private final ImageView flipButton;

    private ImageView windowButton;

    private ImageView markButton;

    private ImageView presetButton;
    private ImageView rotateButton;
    private ImageView autoPlayButton;
    private ImageView resetButton;
    private ImageView originalSizeButton;
    private ImageView settingButton;
    private ImageView magnifierButton;
    private final ImageView prButton;

    private final ImageView downButton;

    private final ImageView koButton;
    private NoteEditDialog editDialog;
    /**
     * Overlay most recently created by bindDrawListeners; it is null until the first text
     * rectangle, and clearNoteFocus and clearNoteText skip it while null.
     */
    private EditNoteText noteText;

    private final View deleteIcon;

    private DcmView2 dcmView;

    private RelativeLayout toolLayout;

    private View playView, stopView, speedMenu;

    /**
     * Receives clicks from every toolbar button except openListButton, and gets the decode
     * callback back in removeListeners.
     */
    private ImageActivity activity;

    private ImageView openListButton;

    /**
     * Undoes bindScaleListeners by clearing the scale-ratio and single-scroll listeners, and
     * points the decode listener back at the activity.
     */
    public void removeListeners() {
        dcmView.setOnDecodeListener(activity);
        dcmView.setOnScaleRatioChangeListener(null);
        dcmView.setOnSingleScrollListener(null);
    }

    /**
     * Must run after the activity's layout holding all these ids is set: findViewById returns null
     * for a missing id, and the setOnClickListener or setEnabled call after it would throw
     * NullPointerException. Every button except settingButton starts disabled. openListButton is
     * also disabled and gets no click listener here.
     */
    public ImageToolbar(final ImageActivity activity, DcmView2 dcmView2) {
        dcmView = dcmView2;
        this.activity = activity;
        flipButton = (ImageView) activity.findViewById(R.id.bt_flip_over);
        flipButton.setOnClickListener(this.activity);
        flipButton.setEnabled(false);
        windowButton = (ImageView) this.activity.findViewById(R.id.window_btn);
        windowButton.setOnClickListener(this.activity);
        windowButton.setEnabled(false);
        markButton = (ImageView) this.activity.findViewById(R.id.mark_btn);
        markButton.setOnClickListener(this.activity);
        markButton.setEnabled(false);
        presetButton = (ImageView) this.activity.findViewById(R.id.preset_btn);
        presetButton.setOnClickListener(this.activity);
        presetButton.setEnabled(false);
        rotateButton = (ImageView) this.activity.findViewById(R.id.rotate_btn);
        rotateButton.setOnClickListener(this.activity);
        rotateButton.setEnabled(false);
        autoPlayButton = (ImageView) this.activity.findViewById(R.id.bt_auto_play);
        autoPlayButton.setOnClickListener(this.activity);
        autoPlayButton.setEnabled(false);
        resetButton = (ImageView) this.activity.findViewById(R.id.reset_btn);
        resetButton.setOnClickListener(this.activity);
        resetButton.setEnabled(false);
        originalSizeButton = (ImageView) this.activity.findViewById(R.id.bt_original_size);
        originalSizeButton.setOnClickListener(this.activity);
        originalSizeButton.setEnabled(false);
        settingButton = (ImageView) this.activity.findViewById(R.id.bt_setting);
        settingButton.setOnClickListener(this.activity);
        magnifierButton = (ImageView) this.activity.findViewById(R.id.bt_magnifier);
        magnifierButton.setOnClickListener(this.activity);
        magnifierButton.setEnabled(false);
        prButton = (ImageView) this.activity.findViewById(R.id.bt_pr);
        prButton.setOnClickListener(this.activity);
        prButton.setEnabled(false);
        downButton = (ImageView) this.activity.findViewById(R.id.bt_down);
        downButton.setOnClickListener(this.activity);
        downButton.setEnabled(false);
        koButton = (ImageView) this.activity.findViewById(R.id.bt_ko);
        koButton.setOnClickListener(this.activity);
        koButton.setEnabled(false);
        deleteIcon = this.activity.findViewById(R.id.icon_delete);
        toolLayout = (RelativeLayout) this.activity.findViewById(R.id.rl_tool_layout);
        playView = this.activity.findViewById(R.id.show_image_play);
        stopView = this.activity.findViewById(R.id.show_image_stop);
        speedMenu = this.activity.findViewById(R.id.bottom_menu_speed);
        openListButton = (ImageView) this.activity.findViewById(R.id.iv_open_image_list_drawer);
        openListButton.setEnabled(false);
    }

    /**
     * True while auto-play runs: startAutoPlay sets lockScale, and pauseAutoPlay and resetAll
     * clear it.
     */
    public static boolean isPlaying(){
        return GestureConfig.lockScale;
    }

    public ImageView getAutoPlayButton() {
        return autoPlayButton;
    }

    public ImageView getSettingButton() {
        return settingButton;
    }

    public void hideDownButton() {
        downButton.setVisibility(View.GONE);
    }

    public void clearNoteFocus() {
        if (noteText != null) {
            noteText.clearFocus();
        }
    }

    /**
     * Returns the shared viewer state to its defaults. On the view itself only invert is reset, so
     * the view's rotation and flip transform are left as they are.
     */
    public void resetAll() {
        dcmView.setInvert(false);
        // toolMode also serves as a mode value. At 262144 the flip button is highlighted, and at
        // 64 drawn rectangles open a note editor.
        GestureConfig.toolMode = PhotoViewState.MODE_BROWSE;
        GestureConfig.lockScale = false;
        PlayState.autoPlay = false;
        PlayState.labelVisible = false;
        PlayState.index = 0;
        PlayState.maxIndex = 0;
        // These are the values setSpeed(9) produces: 9 + 1 = 10 fps and 1000 / 10 = 100 ms per
        // frame.
        PlayState.fps = 9 + 1;
        PlayState.frameInterval = 100;
        PlayState.rotation = 0f;
        PlayState.horizontalFlip = false;
        PlayState.verticalFlip = false;
        PlayState.rotateEnabled = true;
    }

    /**
     * Stores the rotation in 90-degree steps that cycle 0, -90, -180, -270, 0 when starting from
     * 0. The view is turned another -90 every time, so the stored angle and the view's total turn
     * stay equal modulo 360.
     */
    public void rotateLeft() {
        if (PlayState.rotation == -270) {
            PlayState.rotation = 0;
        } else {
            PlayState.rotation -= 90;
        }
        dcmView.setRotationAroundCenterBy(-90);
        dcmView.invalidate();
    }

    /**
     * Advances while index is below maxIndex, so the highest index reached this way is
     * maxIndex.
     */
    public void nextImage() {
        if (PlayState.index < PlayState.maxIndex) {
            clearPendingDraw();
            PlayState.index++;
            // The seek bar is looked up on every call and only its progress is set here. With
            // maxIndex 5 and index 4, one call moves it to 5 and the next call only shows the
            // last-image toast.
            SeekBar seekBar = activity.findViewById(R.id.photo_seekBar);
            seekBar.setProgress(PlayState.index);
        } else {
            ToastUtil.show(activity, "已经是最后一张", 0);
        }

    }

    /**
     * Clears per-image viewing state: rotation, flips, preset selection, window values, highlight,
     * auto-play flag, labels, tool mode, overlay text, stored notes and selected shapes. Unlike
     * resetAll it keeps index, maxIndex and speed. The view is rotated back only when the stored
     * rotation is non-zero.
     */
    public void resetState() {
        if (PlayState.rotation != 0) {
            PlayState.rotation = 0;
            dcmView.setRotationTo(0);
        }
        PlayState.horizontalFlip = false;
        PlayState.verticalFlip = false;
        PresetPopupWindow.selectedIndex = -2;
        dcmView.applyWindow(0.0,0.0,false,true);
        PlayState.highlightIndex = -1;
        PlayState.autoPlay = false;
        PlayState.labelVisible = false;
        GestureConfig.toolMode = PhotoViewState.MODE_BROWSE;
        clearNoteText();
        NoteStore.clearNotes();
        GestureShapeStore.clearForSelected();
    }

    /**
     * Mirrors nextImage with a lower bound of 0; at index 0 it only shows the first-image toast.
     */
    public void previousImage() {
        if (PlayState.index > 0) {
            clearPendingDraw();
            PlayState.index--;
            SeekBar seekBar = activity.findViewById(R.id.photo_seekBar);
            seekBar.setProgress(PlayState.index);
        } else {
            ToastUtil.show(activity, "已经是第一张", 0);
        }

    }

    /**
     * Greys every toolbar button except autoPlayButton, resetButton and openListButton, and
     * highlights none; the callers in this class re-apply the flip state afterwards.
     */
    public void resetButtonBackgrounds() {
        flipButton.setBackgroundResource(R.drawable.corners_gery_bg);
        windowButton.setBackgroundResource(R.drawable.corners_gery_bg);
        markButton.setBackgroundResource(R.drawable.corners_gery_bg);
        presetButton.setBackgroundResource(R.drawable.corners_gery_bg);
        rotateButton.setBackgroundResource(R.drawable.corners_gery_bg);
        settingButton.setBackgroundResource(R.drawable.corners_gery_bg);
        originalSizeButton.setBackgroundResource(R.drawable.corners_gery_bg);
        magnifierButton.setBackgroundResource(R.drawable.corners_gery_bg);
        prButton.setBackgroundResource(R.drawable.corners_gery_bg);
        koButton.setBackgroundResource(R.drawable.corners_gery_bg);
        downButton.setBackgroundResource(R.drawable.corners_gery_bg);
    }

    /**
     * startAutoPlay calls this so playback begins in browse mode with rotation unlocked.
     */
    public void resetMode() {
        GestureConfig.lockRotate = false;
        GestureConfig.toolMode = PhotoViewState.MODE_BROWSE;
    }

    /**
     * Called by nextImage, previousImage and setPhotoIndex before each index change.
     */
    public void clearPendingDraw() {
        NoteStore.cancelPending();
        NoteStore.clearTemp();
    }

    /**
     * Has to run after resetButtonBackgrounds, which greys the flip button. refreshButtons and
     * highlightButton keep that order, so the flip state survives the reset.
     */
    public void updateFlipButtonState() {

        // The flip button is highlighted exactly when toolMode equals 262144.
        if (GestureConfig.toolMode == PhotoViewState.MODE_BROWSE) {
            flipButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else {
            flipButton.setBackgroundResource(R.drawable.corners_gery_bg);
        }
    }

    /**
     * Mirror of rotateLeft: starting from 0, the stored angle cycles 0, 90, 180, 270, 0 while the
     * view turns another +90 each time.
     */
    public void rotateRight() {
        if (PlayState.rotation == 270) {
            PlayState.rotation = 0;
        } else {
            PlayState.rotation += 90;
        }
        dcmView.setRotationAroundCenterBy(90);
        dcmView.invalidate();
    }

    public void refreshButtons() {
        resetButtonBackgrounds();
        updateFlipButtonState();
    }

    public void showDeleteIcon() {
        deleteIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Every show request builds a new NoteEditDialog and stores it in editDialog, replacing any
     * earlier reference.
     */
    public void bindEditDialogListener() {
        dcmView.setOnShowEditDialogListener(new UpdateListener() {
            @Override
            public void onUpdate() {
                editDialog = new NoteEditDialog(activity, dcmView);
                editDialog.show();
            }
        });
    }

    /**
     * A finished rectangle only becomes a text note when toolMode is 64.
     */
    public void bindDrawListeners() {
        dcmView.setOnDrawBeginListener(new RectListener() {
            @Override
            public void onReset() {
                dcmView.invalidate();
            }

            @Override
            public void onRectChanged(float startX, float startY, float endX, float endY) {
                if (GestureConfig.toolMode == PhotoViewState.TOOL_TEXT) {
                    GestureConfig.resetIndex();
                    // Each text-mode rectangle creates a new overlay spanning its corners and
                    // replaces the noteText reference, which the focus listener below and
                    // clearNoteFocus both read.
                    noteText = new EditNoteText(activity, startX, startY, endX, endY);
                    noteText.setmOnFocusChangeListener(new FocusChangeListener() {
                        @Override
                        public void onFocusChange(Boolean hasFocus) {
                            // The note is stored only if NoteStore.contains accepts the overlay's
                            // start point and the text is not blank; the list under
                            // NoteStore.currentKey is created on first use. hasFocus is not read,
                            // so gaining focus triggers this just as losing it does.
                            if (NoteStore.contains(noteText.getStartX(), noteText.getStartY())) {
                                if (noteText.getText().toString().trim().length() > 0) {
                                    NoteText noteT = new NoteText(noteText.getStartX(), noteText.getStartY(), noteText.getText().toString(), 0);
                                    if (NoteStore.noteTextMap.get(NoteStore.currentKey) == null) {
                                        NoteStore.noteTextMap.put(NoteStore.currentKey, new ArrayList<>());
                                    }
                                    NoteStore.noteTextMap.get(NoteStore.currentKey).add(noteT);
                                }
                            }
                            // Detaching the listener and removing the view make the overlay
                            // single-use: its first focus change ends it.
                            noteText.setmOnFocusChangeListener(null);
                            toolLayout.removeView(noteText);
                            dcmView.invalidate();
                        }
                    });
                    dcmView.invalidate();
                    toolLayout.addView(noteText);
                    toolLayout.invalidate();
                }
            }
        });
        dcmView.setOnDrawCleanListener(new SelectionListener() {
            @Override
            public void onCleared() {
                // Clearing the selection also clears the overlay's focus. The delete icon stays
                // visible while GestureConfig.lockRotate is true.
                clearNoteFocus();
                if (!GestureConfig.lockRotate) {
                    hideDeleteIcon();
                }
            }

            @Override
            public void onIndexSelected(int index) {
                // Marks the shape at this index as selected on the view, then shows the delete
                // icon with a new click handler.
                dcmView.setSharedState(true, index);
                dcmView.invalidate();
                bindDeleteListener(index);
            }
        });
    }

    public void hideDeleteIcon() {
        deleteIcon.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier click handler, so only one delete action is bound at a time. A click
     * removes whatever NoteStore holds as selected, hides the icon and posts an empty string
     * through EventPoster.
     */
    private void bindDeleteListener(final int selectedIndex) {
        showDeleteIcon();
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteStore.removeSelected();
                hideDeleteIcon();
                EventPoster.postString("");
            }
        });
    }

    /**
     * Resets all backgrounds and re-applies the flip state, then highlights at most one button for
     * the given id. The mark button lights only while the MarkToolMenu popup is showing. An id
     * that matches no branch leaves only the flip state.
     */
    public void highlightButton(int id) {
        resetButtonBackgrounds();
        updateFlipButtonState();
        if (id == R.id.window_btn) {
            windowButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.mark_btn && MarkToolMenu.isPopupShowing()) {
            markButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.preset_btn) {
            presetButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.rotate_btn) {
            rotateButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.bt_setting) {
            settingButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.bt_original_size) {
            originalSizeButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.bt_magnifier) {
            magnifierButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.bt_magnifier) {
            flipButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.bt_pr) {
            prButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.bt_ko) {
            koButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        } else if (id == R.id.bt_down) {
            downButton.setBackgroundResource(R.drawable.corners_half_blue_bg);
        }
    }


    // steps by 90 degrees until the requested rotation is reached
    public void rotateTo(int rotation) {
        do {
            // A gap that is not a multiple of 90 ends the call without rotating, for example a
            // target of 45 from 0. Otherwise each pass takes one 90-degree step: from 0,
            // rotateTo(180) calls rotateRight twice and rotateTo(-90) calls rotateLeft once.
            if ((rotation - PlayState.rotation) % 90 != 0) {
                return;
            }
            if (rotation - PlayState.rotation > 0) {
                rotateRight();
            }

            if (rotation - PlayState.rotation < 0) {
                rotateLeft();
            }
        } while (rotation - PlayState.rotation != 0);
    }

    /**
     * Accepts 0..maxIndex. Any other index only shows a toast and leaves the state unchanged.
     */
    public void setPhotoIndex(int index) {
        if (index >= 0 && index <= PlayState.maxIndex) {
            clearPendingDraw();
            PlayState.index = index;
            SeekBar seekBar = activity.findViewById(R.id.photo_seekBar);
            seekBar.setProgress(PlayState.index);
        } else {
            ToastUtil.show(activity, "已经是最后一张", 0);
        }
    }

    /**
     * Pairs with removeListeners, which clears both listeners again.
     */
    public void bindScaleListeners(ImageActivity activity) {
        dcmView.setOnScaleRatioChangeListener(activity);
        dcmView.setOnSingleScrollListener(activity);
    }

    /**
     * Empties the overlay before clearing its focus. If the focus listener from bindDrawListeners
     * fires then, its blank-text check stores nothing.
     */
    public void clearNoteText() {
        if (noteText != null) {
            noteText.setText("");
            noteText.clearFocus();
        }
    }


    /**
     * Reverses startAutoPlay: it unlocks scaling so isPlaying returns false, pauses the
     * controller, shows play instead of stop, hides the speed menu and re-enables the toolbar.
     */
    public void pauseAutoPlay(PlayController controller) {
        GestureConfig.lockScale = false;

        controller.pause();
        stopView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        speedMenu.setVisibility(View.INVISIBLE);
        setButtonsEnabled(true);
    }

    public void setSpeed(int speedLevel) {
        // fps is the level plus one. The interval is truncated, so level 2 gives 1000 / 3 = 333
        // ms.
        PlayState.fps = speedLevel + 1;
        // Level 0 gives 1000, level 4 gives 200 and level 9 gives 100.
        PlayState.frameInterval = (int) (1000f / (speedLevel + 1));
    }

    /**
     * Reloads the preset list for the image's modality and installs a selection handler. The
     * handler records the chosen width and level in ImageHelper.windowCache under the image's
     * uuid, then applies them to the activity's window range and to the view, keeping the view's
     * current invert setting.
     */
    public void loadWindowInfo(PresetPopupWindow mPopupWindow, ImageInfoBean imageInfo) {
        mPopupWindow.reloadPresets(imageInfo.getModality());

        mPopupWindow.setListener(new PresetPopupWindow.OnPresetSelectedListener() {
            @Override
            public void onPresetSelected(Map<String, String> map) {
                String uid = imageInfo.getImageUuid();
                WindowWidthAndCenter wwc = ImageHelper.windowCache.get(uid);
                // The cache entry is created on the first preset choice for an image and updated
                // in place after that.
                if (wwc == null) {
                    wwc = new WindowWidthAndCenter();
                    ImageHelper.windowCache.put(uid, wwc);
                }
                // WW and WL must hold integer strings; a missing key or a non-numeric value makes
                // Integer.parseInt throw NumberFormatException. For {WW=400, WL=40} the cached
                // entry gets width 400 and center 40.
                wwc.setWindowWidth(Integer.parseInt(map.get("WW")));
                wwc.setWindowCenter(Integer.parseInt(map.get("WL")));
                applyWindowLevel(Integer.parseInt(map.get("WW")), Integer.parseInt(map.get("WL")));
                dcmView.applyWindow(Integer.parseInt(map.get("WW")), Integer.parseInt(map.get("WL")), dcmView.isInvert(),false);
            }
        });
    }
    private void applyWindowLevel(int ww, int wc) {
        activity.setWindowRange(ww,wc);
    }

    public void resetView(Boolean resetMatrix) {
        // Only the matrix reset depends on dcmView; note focus is cleared either way.
        if (dcmView != null)
            dcmView.setResetMatrix(resetMatrix);
        clearNoteFocus();
    }

    /**
     * Sets lockScale first so isPlaying returns true. resetMode then drops any tool mode and
     * rotation lock before the first frame is scheduled, and the toolbar stays disabled until
     * pauseAutoPlay.
     */
    public void startAutoPlay(PlayController controller) {
        GestureConfig.lockScale = true;
        resetMode();

        controller.scheduleNext(PlayController.MSG_PLAY_NEXT);
        playView.setVisibility(View.GONE);
        stopView.setVisibility(View.VISIBLE);
        speedMenu.setVisibility(View.INVISIBLE);
        setButtonsEnabled(false);
    }

    /**
     * autoPlayButton and deleteIcon are not part of this group, so their enabled state does not
     * change in startAutoPlay or pauseAutoPlay.
     */
    public void setButtonsEnabled(boolean enabled) {
        flipButton.setEnabled(enabled);
        windowButton.setEnabled(enabled);
        markButton.setEnabled(enabled);
        presetButton.setEnabled(enabled);
        rotateButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
        originalSizeButton.setEnabled(enabled);
        settingButton.setEnabled(enabled);
        magnifierButton.setEnabled(enabled);
        prButton.setEnabled(enabled);
        koButton.setEnabled(enabled);
        prButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
        openListButton.setEnabled(enabled);
    }
}
