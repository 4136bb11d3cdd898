/*
 * Shows a series PDF report inside a window that blocks screenshots. onCreate reads the report
 * bean and hospital code from the intent and builds the report URL with the API token. It then
 * asks the presenter to download the file, showing the progress bar meanwhile. onFileDownloaded
 * writes the bytes to the PDF directory and opens them in the PDFView with horizontal swiping. The
 * bar is hidden when loading completes or through error().
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.helper.ApiHelper;
import cn.quaderex.feitu.callback.DownloadView;
import cn.quaderex.feitu.presenter.contract.QrCodeEditView;
import cn.quaderex.feitu.presenter.impl.QrDownloadPresenter;
import cn.quaderex.util.StorageDirs;
import cn.quaderex.model.response.DownloadUrlResponse;

import com.example.administrator.feituapp.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

public class ShowPDFActivity extends BaseActivity implements OnPageChangeListener, DownloadView {
    private static final String logTag = FilmActivity.class.getSimpleName();
    private QrCodeEditView presenter;
    private SeriesEntity.ReportSeriesBean report;
    private String pdfUrl;
    private PDFView pdfView;
    private String seriesId;
    protected ProgressBar progressBar;

    /**
     * The extra keys must match those read in onCreate, and the report travels as a Serializable
     * extra.
     */
    public static void start(Context context, SeriesEntity.ReportSeriesBean report, String hospitalCode) {
        Intent intent = new Intent(context, ShowPDFActivity.class);
        intent.putExtra("series report", report);
        intent.putExtra("hospitalCode", hospitalCode);
        context.startActivity(intent);
    }

    private void initView() {
        pdfView = (PDFView) findViewById(R.id.pdfview);
        progressBar = (ProgressBar) findViewById(R.id.photo_loading);
    }

    private void requestPdf(){
        progressBar.setVisibility(View.VISIBLE);
        String url = pdfUrl;
        presenter.downloadFile(url, seriesId);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Runs on every page change to stop any nested scroll still under way.
        pdfView.stopNestedScroll();
    }

    @Override
    public void error(String error) {
        super.error(error);
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_show);
        // FLAG_SECURE stops screenshots of the report and keeps it off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initStatusBar();
        initTitle();
        initBackBtn();
        // The PDF directory has to exist before onFileDownloaded writes into it.
        StorageDirs.ensurePdfDir();
        Intent intent = getIntent();
        report = (SeriesEntity.ReportSeriesBean) intent.getSerializableExtra("series report");
        // A String extra can be read with getSerializableExtra because String is Serializable.
        String hospitalCode = (String) intent.getSerializableExtra("hospitalCode");
        presenter = new QrDownloadPresenter(this);
        String token = ApiHelper.getToken();
        seriesId = report.getSeriesId();
        String seriesUuid =  report.getSeriesUuid();
        // The query carries the hospital code, the series id and uuid, and the token. The
        // presenter receives seriesId alongside the URL.
        pdfUrl =   "/api/series/pdfreport?hospitalCode="+hospitalCode+"&version=V3.0&seriesId="+seriesId+"&seriesUuid="+seriesUuid+"&token="+token;
        // the token is left out of the log
        Log.d(logTag,"onCreate: "+pdfUrl.substring(0, pdfUrl.indexOf("&token=")));
        initView();
        requestPdf();
    }

    public static void startFromFragment(Fragment fragment, SeriesEntity.ReportSeriesBean report, String hospitalCode) {
        Intent intent = new Intent(fragment.getContext(), ShowPDFActivity.class);
        intent.putExtra("series report", report);
        intent.putExtra("hospitalCode", hospitalCode);
        fragment.startActivity(intent);
    }

    @Override
    public void onDownloadUrlLoaded(final DownloadUrlResponse.DownloadUrl downloadUrl, final String fileName) {
    }

    @Override
    public void onFileDownloaded(byte[] data, final String fileName) {
        // The file is named after the download's fileName plus ".pdf" inside the PDF directory.
        File file = new File(StorageDirs.pdfDir, fileName + ".pdf");

        StorageDirs.writeBytesToFile(data, file);

        // The file is opened only if a regular file exists at that path after writing.
        if (file.isFile()) {
            // the viewer counts pages from 0: the PDF opens on its first page
            loadPdfFile(file, 0);
        }
    }

    private void loadPdfFile(File dataFile, int pageNumber) {
        Uri dataUri;
        // From Android N on, the file is passed as a content URI from FileProvider. The authority
        // string must match the provider declared for the app. Older versions use a plain file
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            dataUri = FileProvider.getUriForFile(this, "cn.quaderex.feitu.fileprovider", dataFile);
        } else {
            dataUri = Uri.fromFile(dataFile);
        }

        LogUtils.debug(logTag, "loadPdf" + dataUri.getPath());

        PDFView.Configurator configurator = pdfView.fromUri(dataUri);
        configurator.defaultPage(pageNumber);
        configurator.enableDoubletap(true);
        configurator.onPageChange(this);
        configurator.swipeHorizontal(true);
        configurator.enableSwipe(true);
        configurator.enableDoubletap(true);
        configurator.enableAnnotationRendering(true);
        // Page render errors are only logged. Unlike onError below, they do not call error(), so
        // the bar is not hidden by them.
        configurator.onPageError(new OnPageErrorListener() {
            @Override
            public void onPageError(int page, Throwable t) {
                LogUtils.debug(logTag, "loadPdf onPageError" + t.toString());
            }
        });
        // Load errors are logged and passed to error(). The progress bar is hidden on loadComplete
        // or through error().
        configurator.onError(new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                LogUtils.debug(logTag, "loadPdf onError" + t.toString());
                error(t.toString());
            }
        });
        configurator.onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        configurator.load();
    }

}
