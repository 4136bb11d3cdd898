/*
 * Fragment counterpart of the base activity, with the same confirm and loading dialog pattern plus
 * a real-name status check. The loading dialog is created in onViewCreated and cannot be cancelled
 * by touching outside it. onDestroy dismisses both dialogs and passes the fragment to
 * RequestManager.cancelCalls. isRealNameVerified turns the stored auditing status into a yes or
 * no, showing a prompt for the known negative statuses.
 */
package cn.quaderex.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.quaderex.R;
import cn.quaderex.feitu.user.UserShared;
import cn.quaderex.callback.DialogCallback;
import cn.quaderex.okhttp.RequestManager;
import cn.quaderex.view.ConfirmDialog;
import cn.quaderex.view.ErrorCallback;
import cn.quaderex.widget.CleanCacheDialog;

public class BaseFragment extends Fragment implements ErrorCallback {
    private ConfirmDialog mDialog;
    private CleanCacheDialog mLoadingDialog;

    private Activity mActivity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here, but each show method fetches it again, because the fragment may have been
        // detached since.
        mActivity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Here super.onDestroy runs before the cleanup, the reverse of the activity's order.
        super.onDestroy();
        dismissLoadingDialog();
        dismissDialog();
        RequestManager.cancelCalls(this);
    }

    @Override
    public void error(String msg) {
        dismissLoadingDialog();
        showDialog(msg);
    }

    protected void showDialog(String message) {
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        mActivity = getActivity();
        // Shows only while the fragment is attached and the host window is active. Otherwise the
        // message is dropped.
        if (mActivity != null && mActivity.getWindow() != null && mActivity.getWindow().isActive()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = new ConfirmDialog(mActivity, message, null, null);
            mDialog.show();
        }
    }

    protected void showDialogWithCallback(String message, DialogCallback callback) {
        if (message == null) {
            return;
        }
        if (message.trim().length() == 0) {
            return;
        }
        mActivity = getActivity();
        if (mActivity != null && mActivity.getWindow() != null && mActivity.getWindow().isActive()) {
            // This dialog is not stored, so dismissDialog and onDestroy do not close it, and
            // repeated calls stack dialogs.
            ConfirmDialog dialog = new ConfirmDialog(mActivity, message, null, null);
            dialog.setCallback(callback);
            dialog.show();
        }
    }


    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new dialog is made each time the view is created, for example after coming back from
        // the back stack. It replaces the field's earlier instance.
        mLoadingDialog = new CleanCacheDialog(getContext());
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    protected void showLoadingDialog() {
        showLoadingDialog("正在加载...");
    }

    protected void showLoadingDialog(String message) {
        // mLoadingDialog is null until onViewCreated, so showing a non-blank message before then
        // fails.
        if (message == null || message.trim().length() == 0)
            return;
        CleanCacheDialog dialog = mLoadingDialog;
        dialog.setMessage(message);
        dialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name. If it is not found, the
        // method returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void adjustStatusBar(View root) {
        View statusBar = root.findViewById(R.id.status_bar);
        ViewGroup.MarginLayoutParams marLayoutparams = (ViewGroup.MarginLayoutParams) statusBar.getLayoutParams();

        int statusBarHeight = getStatusBarHeight();
        // A height of 0 falls back to the app's status_height dimension.
        if (statusBarHeight == 0) {
            marLayoutparams.setMargins(0, (int) this.getResources().getDimension(R.dimen.status_height), 0, 0);//4个参数按顺序分别是左上右下
        } else {
            marLayoutparams.setMargins(0, statusBarHeight, 0, 0);//4个参数按顺序分别是左上右下
        }
        statusBar.setLayoutParams(marLayoutparams);
    }

    public boolean isRealNameVerified() {
        String auditingStatus = UserShared.getUserInfo(getActivity()).getAuditingStatus();
        boolean isVerify = false;

        // "2" and "4" count as verified with no dialog. "1" and "5" prompt to re-verify, "0"
        // prompts to submit, and "3" asks the user to wait. Any other value, including null,
        // returns false silently.
        if ("2".equalsIgnoreCase(auditingStatus) || "4".equalsIgnoreCase(auditingStatus)) {
            isVerify = true;
        } else if ("1".equalsIgnoreCase(auditingStatus) || "5".equalsIgnoreCase(auditingStatus)) {
            showDialog("实名认证未通过审核，\n请核对信息后，\n进行重新认证");
        } else if ("0".equalsIgnoreCase(auditingStatus)) {
            showDialog("您的账户未提交实名认证，\n将影响功能使用，\n建议您前往认证");
        } else if ("3".equalsIgnoreCase(auditingStatus)) {
            showDialog("请等待实名认证通过");
        }

        return isVerify;
    }
}
