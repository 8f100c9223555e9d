// Stand-in for OkGo 3's FileCallback: saves the response body as destFileDir/destFileName.
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(InputStream body, ProgressSink sink) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        // A null name is not taken from the response or URL here, as OkGo's FileCallback does.
        File file = new File(dir, destFileName);
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = body.read(buf)) != -1) {
                if (sink.isCancelled()) throw new IOException("cancelled");
                out.write(buf, 0, n);
                sink.onBytes(n);
            }
        }
        return file;
    }
}
