/*
 * Shows a study's film series as PDFs, one film at a time. Each entry of series.getFilmSeries() is
 * one page. pageCount is the list size and currentIndex is 1-based. loadPage asks the presenter
 * for a download URL. The presenter calls onDownloadUrlLoaded, which asks for the file bytes.
 * onFileDownloaded then writes the PDF and loadPdf renders it. The previous and next buttons step
 * currentIndex, and refreshPageButtons sets the arrow images and listeners. The loading bar is
 * shown when a page is requested and hidden when the PDF finishes loading or an error is reported.
 */
package cn.quaderex.feitu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.common2.greendao.entity.QrCodeEntity;
import cn.quaderex.common2.model.SeriesEntity;
import cn.quaderex.common2.util.LogUtils;
import cn.quaderex.feitu.presenter.contract.QrCodeEditView;
import cn.quaderex.feitu.presenter.impl.QrDownloadPresenter;
import cn.quaderex.feitu.callback.DownloadView;
import cn.quaderex.model.response.DownloadUrlResponse;
import cn.quaderex.util.StorageDirs;

import com.example.administrator.feituapp.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;

import java.io.File;

/**
 * 胶片activity
 */
public class FilmActivity extends BaseActivity
        implements View.OnClickListener, OnPageChangeListener, DownloadView {
    private static final String TAG = FilmActivity.class.getSimpleName();

    private SeriesEntity series;
    private QrCodeEntity qrCode;

    /**
     * Overwritten in onCreate with the number of films. currentIndex stays within 1..pageCount
     * because onClick only steps inside those bounds.
     */
    private int pageCount = 1;
    private int currentIndex = 1;

    private PDFView pdfView;
    private ImageView frontButton;
    private ImageView nextButton;
    private TextView indexText;

    protected ProgressBar loadingBar;

    /**
     * Receives this activity as its DownloadView and reports back through onDownloadUrlLoaded and
     * onFileDownloaded.
     */
    private QrCodeEditView presenter;

    /**
     * A disabled arrow gets the greyed image and a null listener, so taps on it do nothing.
     * Example with 3 films: index 1 enables only next, index 3 enables only previous, index 2
     * enables both. With a single film both arrows are disabled.
     */
    private void refreshPageButtons(){
        LogUtils.debug(TAG,"refreshButton maxSize"+pageCount+"currentIndex "+currentIndex);
        if (pageCount >= 2 && currentIndex == 1) {
           frontButton.setImageResource(R.mipmap.left_no_use_btn);
            nextButton.setImageResource(R.mipmap.right_use_btn);
            frontButton.setOnClickListener(null);
            nextButton.setOnClickListener(this);
        } else if (pageCount >= 2 && currentIndex == pageCount) {
            frontButton.setImageResource(R.mipmap.left_use_btn);
            nextButton.setImageResource(R.mipmap.right_no_use_btn);
            frontButton.setOnClickListener(this);
            nextButton.setOnClickListener(null);
        }
        else if (pageCount==1){
            frontButton.setImageResource(R.mipmap.left_no_use_btn);
            nextButton.setImageResource(R.mipmap.right_no_use_btn);
            frontButton.setOnClickListener(null);
            nextButton.setOnClickListener(null);
        }
        else{
            frontButton.setImageResource(R.mipmap.left_use_btn);
            nextButton.setImageResource(R.mipmap.right_use_btn);
            frontButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }
        // The label shows position and total, for example "2 / 3".
        indexText.setText( currentIndex+ " / " + pageCount);
    }

    public static void start(Context context,
                             SeriesEntity seriesEntity,
                             QrCodeEntity qrCode) {
        Intent intent = new Intent(context, FilmActivity.class);
        intent.putExtra("series entity", seriesEntity);
        intent.putExtra("qr_entity", qrCode);
        context.startActivity(intent);
    }

    private void initView() {
        pdfView = (PDFView) findViewById(R.id.pdfview);
        frontButton = (ImageView) findViewById(R.id.front_page);
        nextButton = (ImageView) findViewById(R.id.next_page);
        indexText = (TextView) findViewById(R.id.index_tv);
        loadingBar = (ProgressBar) findViewById(R.id.photo_loading);

        // These listeners are set unconditionally, and the refreshPageButtons call just after
        // removes the ones the current position does not allow.
        frontButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        refreshPageButtons();
    }

    private void loadPage(int index) {
        // index is 1-based, so film n is read at list position n - 1. A value beyond pageCount
        // requests nothing.
        if (index > pageCount) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        SeriesEntity.FilmSeriesBean bean = series.getFilmSeries().get(index - 1);
        // The request identifies the film by hospital code and study UUID, plus this film's series
        // UUID, instance UUID and raw key. The result arrives asynchronously through
        // onDownloadUrlLoaded.
        presenter.loadDownloadUrl(qrCode, series.getHospitalCode(),series.getStudyUuid(),
                bean.getSeriesUuid(), bean.getInstanceUuid(),bean.getRawKey());
    }

    private void loadPdf(File pdfFile, int index) {
        Uri uri;
        // From API 24 a content URI from FileProvider is used. The authority string has to match a
        // provider declared for the app, or getUriForFile throws. Older versions use a plain file
        // URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this,
                    "cn.quaderex.feitu.fileprovider",
                    pdfFile);
        } else {
            uri = Uri.fromFile(pdfFile);
        }
        LogUtils.debug(TAG, "loadPdf" + uri.getPath());
        PDFView.Configurator configurator = pdfView.
                fromUri(uri);
        configurator.defaultPage(index);
        configurator.enableDoubletap(true);
        configurator.onPageChange(this);
        configurator.swipeHorizontal(true);
        configurator.enableSwipe(true);
        configurator.enableDoubletap(true);
        configurator.enableAnnotationRendering(true);
        // Errors on a single page are only logged. A failed document load goes through error(),
        // which also hides the loading bar.
        configurator.onPageError(new OnPageErrorListener() {
            @Override
            public void onPageError(int page, Throwable t) {
                LogUtils.debug(TAG, "loadPdf onPageError" + t.toString());
            }
        });
        configurator.onError(new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                LogUtils.debug(TAG, "loadPdf onError" + t.toString());
                error(t.toString());
            }
        });
        configurator.onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int page) {
                loadingBar.setVisibility(View.INVISIBLE);
            }
        });
        configurator.load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Only nested scrolling is stopped. The page numbers reported here are not copied into
        // currentIndex, which only the arrow buttons change.
        pdfView.stopNestedScroll();
    }

    @Override
    public void error(String text) {
        // The base class handles the message first, then the spinner started by loadPage is
        // hidden.
        super.error(text);
        loadingBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.front_page: {
                // Example: at index 2 of 3, tapping previous moves to 1 and requests film 1. The
                // refresh then disables previous. Tapping at index 1 changes nothing but still
                // refreshes.
                if (currentIndex > 1) {
                    --currentIndex;
                    loadPage(currentIndex);
                }
                refreshPageButtons();
                break;
            }
            case R.id.next_page: {
                if (currentIndex < pageCount) {
                    // The index is incremented before the request, so loadPage receives the new
                    // 1-based position, for example 2 goes to 3.
                    loadPage(++currentIndex);
                }
                refreshPageButtons();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_layout);
        initStatusBar();
        initTitle();
        initBackBtn();
        // The PDF directory is prepared before any download can write into StorageDirs.pdfDir.
        StorageDirs.ensurePdfDir();
        Intent intent = getIntent();
        series = (SeriesEntity) intent.getSerializableExtra("series entity");
        qrCode = (QrCodeEntity) intent.getSerializableExtra("qr_entity");
        presenter = new QrDownloadPresenter(this);
        // pageCount is set before initView so that the first button refresh uses the real number
        // of films.
        pageCount = series.getFilmSeries().size();
        initView();
        loadPage(1);
    }

    @Override
    public void onDownloadUrlLoaded(DownloadUrlResponse.DownloadUrl downloadUrl, String fileName) {
        // When the URL is null no download is requested here.
        if (downloadUrl != null) {
            // The same fileName is carried through to onFileDownloaded, where it names the saved
            // PDF.
            presenter.downloadFile(downloadUrl.getPdf(), fileName);
        }
    }

    @Override
    public void onFileDownloaded(byte[] bytes, String fileName) {
        // Named from fileName plus ".pdf" in the pdf directory, so a repeated name overwrites the
        // earlier file. It is rendered only if the write left a regular file.
        File pdfFile = new File(StorageDirs.pdfDir, fileName + ".pdf");
        StorageDirs.writeBytesToFile(bytes, pdfFile);
        if (pdfFile.isFile()) {
            // the viewer counts pages from 0: the PDF opens on its first page
            loadPdf(pdfFile, 0);
        }
    }

    /**
     * Fragment overload with the same extras as the Context version, started through the fragment.
     */
    public static void start(Fragment fragment,
                             SeriesEntity seriesEntity,
                             QrCodeEntity qrCode) {
        Intent intent = new Intent(fragment.getContext(), FilmActivity.class);
        intent.putExtra("series entity", seriesEntity);
        intent.putExtra("qr_entity", qrCode);
        fragment.startActivity(intent);
    }
}
