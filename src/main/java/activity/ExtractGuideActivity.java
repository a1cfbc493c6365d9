/*
 * Displays the extraction guide as a PDF. onCreate sets the layout, shows a loading dialog and
 * starts ExtractGuideDownloadTask. The task fetches article list 2 through ArticleApi and treats
 * the first item's content as a file URL. It streams that file into download/ under external
 * storage and returns the saved path. On the UI thread, onPostExecute passes that path to openPdf,
 * which loads the PDFView when there is a path and closes the dialog in either case.
 */
package activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import app.finance.NewsItem;
import app.network.ArticleApi;

import com.github.barteksc.pdfviewer.PDFView;

import gjj.taizhou.com.taizhou.AppManager;
import gjj.taizhou.com.taizhou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import viewutils.DialogFactory;
import viewutils.LoadingDialog;

public class ExtractGuideActivity extends BaseActivity implements View.OnClickListener {

    private PDFView pdfView;
    private LoadingDialog loadingDialog;
    private List<NewsItem> guides;
    private File externalDir;
    /**
     * The same name is used on every run, so each download replaces the previous copy. It is
     * joined onto both the output File and savedPath, so the viewer opens exactly the file that
     * was written.
     */
    private String fileName = "ExtractGuideActivity.pdf";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel_tv:
            AppManager.getInstance().finishActivity(this);
            break;
        default:
            break;
        }
    }

    private void initViews() {
        // The dialog is created and shown before the task starts. It stays up until openPdf or
        // onDestroy dismisses it.
        loadingDialog = DialogFactory.createLoadingDialog(this, "正在加载中...");
        loadingDialog.setOwner(this);
        TextView title = (TextView) findViewById(R.id.tv_news);
        pdfView = (PDFView) findViewById(R.id.pdfView_pay);
        title.setText("提取指南");
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_introduction);
        initViews();
        // Started only after initViews, because openPdf relies on pdfView and loadingDialog, which
        // initViews assigns.
        new ExtractGuideDownloadTask().execute();
        super.onCreate(savedInstanceState);
    }

    private void ensureDownloadDir() {
        externalDir = Environment.getExternalStorageDirectory();
        File file = new File(externalDir + "/download/");
        if (file.exists() == false) {
            file.mkdirs();
        }
    }

    class ExtractGuideDownloadTask extends AsyncTask<String, String, String> {

        String savedPath;

        @Override
        protected String doInBackground(String... params) {
            int total = 0;
            try {
                // Article type 2. A null list skips the download and returns null, so openPdf only
                // closes the dialog.
                guides = ArticleApi.fetchFirstArticle(2, ExtractGuideActivity.this);
                if (guides == null) {
                    return null;
                }
                // The first item's content holds the PDF's address rather than body text. If the
                // value is not a URL, new URL throws MalformedURLException.
                URL url = new URL(guides.get(0).getContent());
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                File outfile;
                FileOutputStream fos;
                // The length comes from the response header and is the divisor for the progress
                // percentage below.
                int length = c.getContentLength();
                InputStream in = c.getInputStream();

                ensureDownloadDir();
                externalDir = Environment.getExternalStorageDirectory();
                savedPath = externalDir + "/download/";
                File file = new File(savedPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // savedPath holds the directory until the file name is appended here.
                outfile = new File(file, fileName);
                savedPath = savedPath + fileName;
                fos = new FileOutputStream(outfile);
                int len = 0;
                byte[] buffer = new byte[1024 * 1024];
                while ((len = in.read(buffer)) > 0) {
                    total += len;
                    // Integer percentage of bytes received so far. With length 2000000 and total
                    // 500000, this publishes "25".
                    publishProgress("" + (total * 100) / length);
                    fos.write(buffer, 0, len);
                }
                in.close();
                fos.flush();
                fos.close();
            } catch (MalformedURLException e) {
            } catch (IOException e) {
                savedPath = null; // 下载失败，不打开不完整的文件
            }
            return savedPath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onProgress(String... values) {

        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Runs on the UI thread and forwards each percentage string to onProgress, whose body
            // is empty here.
            onProgress(values);
        }

        protected void openPdf(String path) {
            if (path != null) {
                // Opens the local file with swipe, double-tap and vertical swiping enabled. The
                // callbacks are passed as null, so no handler is registered for load errors.
                pdfView.fromUri(Uri.fromFile(new File(path))).pages(0).enableSwipe(true)
                        .enableDoubletap(true).swipeVertical(true).defaultPage(1).showMinimap(false).onDraw(null)
                        .onLoad(null).onPageChange(null)
                        .onError(null).enableAnnotationRendering(false).password(null).showPageWithAnimation(true)
                        .load();
                loadingDialog.dismiss();
                super.onPostExecute(path);
            } else {
                loadingDialog.dismiss();
            }
        }

        @Override
        protected void onPostExecute(String path) {
            openPdf(path);
        }

    }

    @Override
    protected void onDestroy() {
        // Closes the dialog if the activity is destroyed while the download is still in progress.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
