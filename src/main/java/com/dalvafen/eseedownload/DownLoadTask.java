/*
 * Downloads one file over HTTP on a single connection into a folder under external storage, with
 * pause and resume. startDown returns early when the finished file already exists. Otherwise
 * InitThread resolves redirects, reads the content length, pre-sizes a local file whose name
 * starts with "n_", and posts MSG_INIT. The handler then runs download(), which loads or creates
 * the saved progress record through threadDao and starts DownloadThread. DownloadThread requests
 * the remaining byte range, writes it in place and reports progress. On completion it strips "n_"
 * from the name and notifies the listener. The caller thread and the worker threads share isPouse,
 * mFinished, fileInfo and downrealUrl, and callback must be set before startDown.
 */
package com.dalvafen.eseedownload;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownLoadTask {
    private ThreadDaoImpl threadDao = null;
    private String filePath = null;
    /**
     * Becomes 1 after the first InitThread run; stop puts it back to 0.
     */
    private int sign = 0;
    /**
     * Resolved once by InitThread and reused by DownloadThread and every later start.
     */
    private String downrealUrl = null;// 最终的真实下载地址
    private String fileName = null;    // 普通文件名
    private FileInfo fileInfo = null;

    /**
     * Starts true, so the first startDown can begin. A running DownloadThread checks it after
     * every buffer.
     */
    public volatile boolean isPouse = true;

    private boolean isDownload = false;

    /**
     * Bytes already written to the file, including progress restored from the saved record; used
     * to compute the percentage.
     */
    private long mFinished = 0;
    private Listener listener;

    private long currentFinished = 0;

    private Context context;
    private boolean isdelete;
    private final int MSG_INIT = 0;
    public boolean isFinished = false;
    public ThreadInfo info = null;
    private DownloadThread downloadTask = null;

    /**
     * Progress records for the current URL and file name, reloaded from threadDao in download().
     */
    private List<ThreadInfo> list = new ArrayList<ThreadInfo>();

    public DownLoadTask(Context context) {
        this.context = context;
        threadDao = new ThreadDaoImpl(context);
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs the task, so download()
     * runs on that thread rather than on InitThread.
     */
    private Handler mhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    Log.i("xxx", "文件信息 : " + fileInfo.getLength());
                    download();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public void startDown(String url, String nameString, String fileString) {
        // The folder and name are fixed by the first call only; fileString is relative to the
        // external storage root.
        if (filePath == null) {
            this.fileName = nameString;
            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + fileString;
        }

        // Either branch reports to the listener, with 1 for an already finished file and 0
        // otherwise, so listener must not be null here.
        if (isDownloadOver()) {
            listener.checkedDownOver(filePath + "/" + fileName, 1);
            Log.i("xxx", "下载完成的回调返回-----1");
        } else {
            listener.checkedDownOver(filePath + "/" + fileName, 0);
            Log.i("xxx", "未下载完的回调返回-----0");
            // While a download is running isPouse is false, so a repeated start only repeats the
            // checkedDownOver report.
            if (isPouse) {
                isDownload = true;
                Log.i("xxx", "开始下载");

                if (fileInfo == null) {
                    Log.i("xxx", "fileInfo === null-------新建对象");
                    Log.i("xxx", "filename = " + fileString);
                    // 创建个新的对象
                    fileInfo = new FileInfo(0, url, "n_" + nameString, 0, 0);
                }
                isPouse = false;
                // DownloadThread sets mFinished again from the saved record, so this reset only
                // covers the gap before that.
                mFinished = 0;
                InitThread mThread = new InitThread(fileInfo);
                mThread.start();
            }
        }
    }

    /**
     * 暂停下载操作
     */
    public void pouse() {
        Log.i("xxx", "暂停下载----pouse()");
        // Only raises the flag: DownloadThread notices it after its current buffer, saves its
        // progress and exits, so the saved offset may lag by up to one read.
        isPouse = true;
        isDownload = true;
    }

    /**
     * 停止下载操作
     */
    public void stop() {
        if (!isPouse) {
            isPouse = true;
        }
        isDownload = false;
        sign = 0;
        // 未开始下载时没有可清除的数据
        if (fileInfo == null) {
            return;
        }
        // 数据清除 和 文件清除
        threadDao.deleteInfo(fileInfo.getUrl());
        list.clear();
        Log.i("xxx", "stop 删除数据后，list = " + list.size());
        Log.i("xxx", "stop url = " + fileInfo.getUrl().length());

        // fileInfo is kept after stop, so the next startDown reuses its URL and current file name.
        File ff = new File(filePath + "/" + fileInfo.getFilename());
        Log.i("xxx", filePath + "/" + fileInfo.getFilename());
        if (ff.exists()) {
            ff.delete();
            Log.i("xxx", "删除下载文件");
        }
        // 回调监听
        listener.stopListener();
        Log.i("xxx", "放弃下载-----stop()");

    }

    /**
     * 判断是否下载完毕
     */
    private boolean isDownloadOver() {
        // True only when dl/a.apk-style final file exists; the "n_" working file never matches
        // because fileName has no prefix.
        File f = new File(filePath + "/" + fileName);
        if (f.exists()) {
            if (!f.getName().startsWith("n_")) {
                // 已经下载完成
                return true;
            }
        }
        return false;
    }

    public void download() {

        Log.i("xxx", "跳进download方法");
        // 批量查询url的数据信息
        list = threadDao.getThread(fileInfo.getUrl(), fileInfo.getFilename());
        Log.i("xxx", "threadInfo的长度 = " + list.size());
        Log.i("xxx", "是否存在 = " + threadDao.isExists(0));

        ThreadInfo threadinfo = null;// 单线程

        // 没有线程 就添加进数据库
        if (list.size() == 0) {
            // 没有下载的缓存数据
            threadinfo = new ThreadInfo(0, fileInfo.getUrl(), 0, fileInfo.getLength(), 0);

            Log.i("xxx", "数据库无线程信息，new一个");

            list.add(threadinfo);
            Log.i("xxx", "把下载信息放到数据库");
            threadDao.insertToTable(threadinfo, fileInfo.getFilename());

        } else {
            threadinfo = list.get(0);
            Log.i("xxx", "单线程下载");
        }

        Log.i("xxx", "单线程下载启动");
        downloadTask = new DownloadThread(threadinfo);
        downloadTask.start();

    }

    /***
     * 获取真实的下载url 因为有的下载链接会重定向
     */
    public String getRealtUrl(String strUrl) {
        URL url;
        String realUrl = null;
        HttpURLConnection conn = null;
        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(false);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                realUrl = strUrl;
            } else {
                String newUrl = conn.getHeaderField("Location");
                if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
                    newUrl = new URL(url, newUrl).toString();
                }
                realUrl = getRealtUrl(newUrl);
            }
        } catch (MalformedURLException e) {

            Log.i("xxx", "recursiveTracePath MalformedURLException" + e);
        } catch (IOException e) {
            Log.i("xxx", "recursiveTracePath IOException" + e);
        } catch (Exception e) {
            Log.i("xxx", "unknow exception" + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return realUrl;
    }

    /**
     * 下载文件线程
     */
    class DownloadThread extends Thread {
        private ThreadInfo threadInfo;

        public DownloadThread(ThreadInfo info) {
            threadInfo = info;
        }

        /**
         * Resumes from start plus finished. For start 0, finished 300000 and end 1000000, it sends
         * "bytes=300000-1000000" and seeks the file to 300000 before writing.
         */
        public void run() {
            Log.i("xxx", "跳入下载线程");
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            InputStream is = null;// 输入流
            try {
                Log.i("xxx", "下载线程开始");

                try {
                    URL url = new URL(downrealUrl);
                    // setFollowRedirects is a static setting and applies to every
                    // HttpURLConnection in the process, not just this one.
                    HttpURLConnection.setFollowRedirects(false);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(120000);
                    conn.setReadTimeout(120000);
                    conn.setRequestMethod("GET");
                    conn.setUseCaches(false);
                } catch (Exception e) {
                    Log.i("xxx", "e = " + e);
                }

                // 开始位置
                long start = threadInfo.getStart() + threadInfo.getFinished();

                // 请求从开始位置到结束位置的数据
                conn.setRequestProperty("range", "bytes=" + start + "-" + threadInfo.getEnd());

                File file = new File(filePath, fileInfo.getFilename());
                Log.i("xxx", "下载线程 写入的文件信息 = " + file.length() + "");

                raf = new RandomAccessFile(file, "rwd");

                raf.seek(start);

                mFinished = threadInfo.getFinished();

                // Only 206 Partial Content is accepted; any other reply, including a full 200 body
                // from a server that ignores Range, raises IOException and reaches downloadError.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    is = conn.getInputStream();// 获取输入流
                    byte[] buffer = new byte[4096];// 缓冲字节数组
                    int len = 0;// 每次下载的大小
                    long time = System.currentTimeMillis();
                    while ((len = is.read(buffer)) != -1) {
                        raf.write(buffer, 0, len);// 写入数据
                        // 累加各线程的下载进度
                        mFinished += len;
                        // 将单个线程的下载进度分别写入集合
                        threadInfo.setFinished(threadInfo.getFinished() + len);
                        // Progress is reported at most about once per second, as
                        // mFinished*100/length, and is skipped when the length is 0.
                        if (System.currentTimeMillis() - time > 1000) {
                            time = System.currentTimeMillis();
                            if (listener != null) {
                                if (fileInfo.getLength() != 0) {
                                    currentFinished = (mFinished * 100) / fileInfo.getLength();
                                    listener.sendFin(currentFinished, isDownload);
                                }

                            } else {
                                Log.i("xxx", "写入文件的时候，，，，Listener 为 空");
                            }
                        }

                        // Pausing saves the record's finished byte count under the file name and
                        // thread id, then returns; the finally block still closes the stream,
                        // connection and file.
                        if (isPouse) {
                            Log.i("xxx", "暂停下载，mFinished ===" + mFinished);
                            threadDao.updateThread(fileInfo.getFilename(), threadInfo.getId(),
                                    threadInfo.getFinished());
                            return;
                        }
                    }
                } else {
                    // 服务器没有返回请求的部分数据
                    throw new IOException("response " + conn.getResponseCode());
                }
                isFinished = true;
                Log.i("xxx", "下载完成----删除线程的信息");
                // The progress rows for this URL are removed before the rename, so a later start
                // sees no saved progress.
                threadDao.deleteInfo(threadInfo.getUrl());
                // 下载完成后 改变命名
                File f = new File(filePath + "/" + fileInfo.getFilename());
                // The regex removes only a leading "n_", turning n_a.apk into a.apk; fileInfo
                // keeps the new name afterwards.
                fileInfo.setFilename(fileInfo.getFilename().replaceFirst("^n_", ""));
                Log.i("xxx", "下载完后改变的命名-----" + f.getPath());
                f.renameTo(new File(filePath + "/" + fileInfo.getFilename()));
                listener.downloadOver(filePath + "/" + fileInfo.getFilename());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.i("xxx", "MalformedURLException" + e);
            } catch (IOException e) {
                listener.downloadError();
                e.printStackTrace();
            } finally {
                try {
                    Log.i("xxx", "关闭所有流");
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (raf != null) {
                        raf.close();
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取文件长度并创建本地文件的线程
     */
    class InitThread extends Thread {
        private FileInfo mFileInfo = null;
        private RandomAccessFile ra = null;

        public InitThread(FileInfo fileInfo) {
            this.mFileInfo = fileInfo;
        }

        public void run() {
            try {
                Log.i("xxx", "DownloadThread1 开始run");

                HttpURLConnection conn = null;
                Log.i("xxx", "url = " + mFileInfo.getUrl());
                try {
                    // The resolved URL is cached, so redirects are traced only on the first start;
                    // a null result makes new URL throw and reports downloadError.
                    if (downrealUrl == null) {
                        downrealUrl = getRealtUrl(mFileInfo.getUrl());
                    }
                    URL url = new URL(downrealUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(3000);
                } catch (Exception e) {
                    listener.downloadError();
                    Log.i("xxx", "e = " + e);
                    return;
                }

                long length = -1;
                Log.i("xxx", "请求码 = " + conn.getResponseCode());

                // getContentLength returns -1 when the length is unknown; that, or a non-200
                // reply, leaves length non-positive and ends the thread without notifying the
                // listener.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    length = conn.getContentLength();
                    if (downrealUrl == null) {
                        downrealUrl = mFileInfo.getUrl();
                    }
                }
                if (length <= 0) {

                    Log.i("xxx", "length====" + length);
                    return;
                }

                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // 创建文件
                File ffile = new File(dir, mFileInfo.getFilename());
                // On any start after the first, a missing working file means the saved progress no
                // longer matches the disk, so those records are dropped.
                if (!ffile.exists()) {
                    if (sign == 1) {
                        // 清除数据
                        threadDao.deleteInfo(fileInfo.getUrl());
                        list.remove(0);
                    }
                }
                sign = 1;

                ra = new RandomAccessFile(ffile, "rwd");

                // 设置文件的长度
                ra.setLength(length);
                mFileInfo.setLength(length);
                // mFileInfo is the same object as fileInfo, so download() sees the length set just
                // above.
                mhandler.obtainMessage(MSG_INIT, fileInfo).sendToTarget();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                listener.downloadError();
                e.printStackTrace();
            } finally {
                // 关闭资源
                try {
                    if (ra != null) {
                        ra.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

    }

    /**
     * 下载回调的接口
     */
    public interface Listener {
        public void sendFin(float offset, boolean isDown);

        public void downloadOver(String filePath);

        public void downloadError();

        public void stopListener();

        public void checkedDownOver(String filePath, int isOver);
    }

    /**
     * Must be called before startDown, which calls the listener without checking for null.
     */
    public void callback(Listener listener) {
        this.listener = listener;
    }
}
