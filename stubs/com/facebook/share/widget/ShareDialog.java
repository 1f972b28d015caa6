// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: with no sign-in service,
// show() keeps each shared picture as a PNG in the cache dir (facebook_share.png,
// facebook_share_1.png, ...) and logs its path.
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareDialog {
    public enum Mode { AUTOMATIC }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(SharePhotoContent content, Mode mode) {
        List<SharePhoto> photos = content.getPhotos();
        for (int i = 0; i < photos.size(); i++) {
            File file = new File(activity.getCacheDir(),
                    "facebook_share" + (i == 0 ? "" : "_" + i) + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photos.get(i).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                Log.i("ShareDialog", "shared picture: " + file.getAbsolutePath());
            } catch (IOException e) {
                Log.e("ShareDialog", "could not keep the shared picture", e);
            }
        }
    }
}
