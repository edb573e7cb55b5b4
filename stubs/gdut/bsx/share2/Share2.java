// Stand-in for gdut.bsx.share2.Share2 (not served; not the real library): builds an ACTION_SEND
// Intent for one file Uri and starts it through the system's app chooser.
package gdut.bsx.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class Share2 {

    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;
    private final String title;

    private Share2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.shareFileUri = builder.shareFileUri;
        this.title = builder.title;
    }

    public void shareBySystem() {
        if (shareFileUri == null) {
            Log.w("Share2", "nothing to share");
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(contentType == null ? "*/*" : contentType);
        send.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(send, title);
        try {
            activity.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Log.w("Share2", "no app to share with", e);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "*/*";
        private Uri shareFileUri;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri uri) {
            this.shareFileUri = uri;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
