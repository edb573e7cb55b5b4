// Stand-in for gdut.bsx.share2.FileUtil (not served; not the real library): the Uri to share a
// file by. From Android 7 a file:// Uri can't be handed to other apps, so there it is a content
// Uri of the FileProvider that the app's manifest declares (found through the PackageManager);
// before, or without such a provider, a file:// Uri.
package gdut.bsx.share2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtil {

    /** shareContentType: the MIME type the file is shared as (the Uri does not depend on it). */
    public static Uri getFileUri(Context context, String shareContentType, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = findFileProviderAuthority(context);
            if (authority != null) {
                return FileProvider.getUriForFile(context, authority, file);
            }
        }
        return Uri.fromFile(file);
    }

    private static String findFileProviderAuthority(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (FileProvider.class.getName().equals(provider.name)) {
                        return provider.authority.split(";")[0];
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }
}
