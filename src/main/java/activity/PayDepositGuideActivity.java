/*
 * Fetches the first article of a category, treats its content as the URL of a PDF, downloads that
 * file to the download folder on external storage, and shows it in a PDFView. onCreate builds the
 * views, shows the loading dialog and starts DownloadTask. The task's background step fetches and
 * writes the file. Its post-execute step, back on the UI thread, loads the file, or only dismisses
 * the dialog when no path came back. The file name is fixed, so each visit overwrites the previous
 * download.
 */
package activity;

import app.finance.NewsItem;
import app.network.ArticleApi;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import gjj.taizhou.com.taizhou.R;
import gjj.taizhou.com.taizhou.AppManager;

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

public class PayDepositGuideActivity extends BaseActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private File externalDir;
    private PDFView pdfView;
    /**
     * Set from the background thread in downloadFile; only its first element is read.
     */
    private List<NewsItem> documents;
    private String pdfFileName = "PayDepositGuideActivity.pdf";

    private void initViews() {
        loadingDialog = DialogFactory.createLoadingDialog(this, "正在加载中...");
        loadingDialog.setOwner(this);
        TextView tv_news = (TextView) findViewById(R.id.tv_news);
        pdfView = (PDFView)findViewById(R.id.pdfView_pay);
        tv_news.setText("缴存指南");
        findViewById(R.id.cancel_tv).setOnClickListener(this);
        loadingDialog.show();
    }
    /**
     * mkdirs creates every missing folder on the path. If creation fails, opening the output
     * stream later throws an IOException, which yields a null path.
     */
    private void createDownloadDir() {
        externalDir = Environment.getExternalStorageDirectory();
        File droidfile = new File(externalDir + "/download/");
        if (!droidfile.exists()) {
            droidfile.mkdirs();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                AppManager.getInstance().finishActivity(PayDepositGuideActivity.this);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_introduction);
        initViews();
        // The empty argument array satisfies the raw AsyncTask signature; downloadFile does not
        // read its arguments.
        new DownloadTask().execute(new String[0]);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
    /**
     * A raw AsyncTask, so the callbacks receive Object arrays and cast them to the String forms
     * the helper methods take.
     */
    class DownloadTask extends AsyncTask {
        /**
         * Absolute path of the written file, or null. downloadFile returns it, and onPostExecute
         * passes it to showPdf.
         */
        String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            this.updateProgress((String[]) values);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            this.showPdf((String) o);
        }

        protected void updateProgress(String... progresss) {
        }

        protected String downloadFile(String... uri) {
            int count;
            InputStream is = null;
            try {

                // A network call on the background thread. A null result means there is nothing to
                // download, and showPdf then only dismisses the dialog.
                documents = ArticleApi.fetchFirstArticle(1, PayDepositGuideActivity.this);
                if (documents == null) {
                    return null;
                } else {

                    URL url = new URL(documents.get(0).getContent());
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();

                    // This is -1 when the server sends no length, which the progress check below
                    // handles.
                    int lengthOfFile = urlConnection.getContentLength();
                    is = urlConnection.getInputStream();

                    createDownloadDir();
                    externalDir = Environment.getExternalStorageDirectory();
                    path = externalDir + "/download/";
                    File mFolder = new File(path);
                    if (!mFolder.exists()) {
                        mFolder.mkdirs();
                    }
                    File f = new File(mFolder, pdfFileName);
                    path = path+pdfFileName;
                    FileOutputStream os = new FileOutputStream(f);

                    // Reads up to 1 MiB per call and writes exactly the count returned, so a short
                    // read copies only the bytes received.
                    byte data[] = new byte[1024 * 1024];
                    int total = 0;
                    while ((count = is.read(data)) > 0) {
                        total += count;
                        // 服务器未返回文件长度时不报告进度
                        if (lengthOfFile > 0) {
                            // Percent done: 524288 bytes of 2097152 gives 25.
                            publishProgress(new String[]{"" + total * 100 / lengthOfFile});
                        }
                        os.write(data, 0, count);
                    }

                    is.close();
                    os.flush();
                    os.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                path = null; // 下载失败，不打开不完整的文件
            }
            // For a malformed URL, path is still null here because it is only assigned after the
            // connection opens.
            return path;
        }

        protected void showPdf(String path) {
            if (path != null) {
                // Loads the local file with swipe, double-tap and vertical scrolling enabled and
                // no callbacks attached.
                pdfView.fromUri(Uri.fromFile(new File(path))).pages(0).enableSwipe(true).enableDoubletap(true).swipeVertical(true).defaultPage(1).showMinimap(false)
                        .onDraw(null).onLoad(null)
                        .onPageChange(null).onError(null).enableAnnotationRendering(false).password(null).showPageWithAnimation(true).load();
                // The dialog shown in initViews closes in both branches, whether or not a file is
                // shown.
                loadingDialog.dismiss();
                super.onPostExecute(path);
            } else {
                loadingDialog.dismiss();
            }

        }

    }
}
