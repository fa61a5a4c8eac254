package com.solviren.android.commoncore.network.volley.listener;

import com.android.volley.Response;
import com.solviren.android.commoncore.log.L;
import com.solviren.android.commoncore.util.FileUtil;
import com.solviren.android.commoncore.util.ParamUtil;

import java.io.File;

/**
 * A {@link Response.Listener} implementation that will write the response body to a given
 * {@link File}. The onDownloadComplete(File) callback will be executed after the body has
 * been written.
 */
public class DownloadingResponseListener implements Response.Listener<String> {

    /**
     * The file to which the response body will be downloaded.
     */
    private File mFile;


    /**
     * Constructs a new DownloadingResponseListener with the given {@link File} to download to.
     *
     * @param file the file to download to
     */
    public DownloadingResponseListener(final File file) {
        ParamUtil.validateParamNotNull("A file is needed to download the response body to.", file);
        mFile = file;
    }

    @Override
    public void onResponse(final String response) {
        // The parent directories must exist before the file can be opened for writing.
        boolean result = makeParentDirectories(mFile);
        if (result) {
            // Overwrite is true, so an existing file at this path is replaced.
            writeFileStringToFile(response, mFile);
            onDownloadComplete(mFile);
        } else {
            // In this branch nothing is written and onDownloadComplete is not called.
            L.e("Directory could not be created: " + mFile.getAbsolutePath());
        }
    }

    /**
     * Callback for when the download has completed.
     */
    public void onDownloadComplete(File file) {
        // Subclasses can override to receive callbacks when a file download has
        // completed.
    }

    protected void writeFileStringToFile(final String data, final File file) {
        FileUtil.writeToFile(data, file, true);
    }

    protected boolean makeParentDirectories(final File file) {
        File theFile = mFile.getAbsoluteFile();
        // A path with no parent needs no directory and counts as success.
        File parent = theFile == null ? null : theFile.getParentFile();
        if (parent != null && !parent.exists()) {
            // mkdirs returns false if any directory along the path could not be created.
            return parent.mkdirs();
        }
        return true;
    }

    /**
     * Returns the file associated with this listener.
     */
    protected File getFile() {
        return mFile;
    }

}
