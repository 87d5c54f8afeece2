/*
 * Ends SDK initialization and keeps two logo images on internal storage, with a shared file
 * holding the time of the last successful save. initL reports success to the listener right away.
 * OnComplete takes image download results by request code, saves each one, and reports success
 * once both logos can be read back. needReload decides whether the stored logos are missing or
 * older than a week.
 */
package id.co.raltatec.android.sdk.core.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import id.co.raltatec.android.sdk.common.ManifestData;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.common.SupportedPlatforms;

import java.nio.channels.NotYetBoundException;

import app.analytics.FileUtils;
import app.analytics.Logger;
import app.analytics.SdkErrorCode;
import app.analytics.TimeUtil;

public class InitializationManager {

    private static final String KTag = "InitiationManager";

    private static final String mLogoFilename = "logo.png";
    private static final String mLogoSmallFilename = "logo_small.png";
    private static final String mTimestampFilename = "logo_ts.txt";

    /**
     * Request codes expected by OnComplete to tell the full logo from the small one.
     */
    private static final int KHttpTaskIndexGetLogoImage = 0;
    private static final int KHttpTaskIndexGetLogoSmallImage = 1;

    private Context mContext;
    private InitializationManagerListener mInitListener;
    private SupportedPlatforms.Platform mPlatform;

    /**
     * Toggles on each null response, so two failed downloads in a row produce one KErrNotFound
     * report.
     */
    private boolean mAlreadyFinished = false; // set once a null response has been reported

    public InitializationManager(Context context, InitializationManagerListener listener) {
        mContext = context;
        mInitListener = listener;
        mPlatform = ManifestData.getPlatform(mContext);
    }

    /**
     * Throws NotYetBoundException when no listener was given; otherwise it reports KErrNone at
     * once.
     */
    public void initL() {
        Logger.logInfo(KTag, "initL - start");
        if (mInitListener == null) {
            Logger.logInfo(KTag, "initL - mInitListener is null");
            throw new NotYetBoundException();
        }

        mInitListener.onInitComplete(SdkErrorCode.KErrNone, "");
    }

    /**
     * The timestamp is written only when the image save returns KErrNone, and both logos share one
     * timestamp file.
     */
    private void saveLogo(final Bitmap img) {
        if (SdkUtils.saveImageToInternal(mContext, img, mLogoFilename) == SdkErrorCode.KErrNone) {
            FileUtils.saveToInternalStorage(mContext, mTimestampFilename, String.valueOf(TimeUtil.currentTimeMillis()), false);
        }
    }

    private void saveLogoSmall(final Bitmap img) {
        if (SdkUtils.saveImageToInternal(mContext, img, mLogoSmallFilename) == SdkErrorCode.KErrNone) {
            FileUtils.saveToInternalStorage(mContext, mTimestampFilename, String.valueOf(TimeUtil.currentTimeMillis()), false);
        }
    }

    /**
     * Returns null when the file is missing; decodeByteArray also returns null for bytes that are
     * not a valid image.
     */
    private Bitmap getLogo() {
        byte[] buffer = FileUtils.loadBytesFromInternalStorage(mContext, mLogoFilename);
        if (buffer == null) return null;
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    private Bitmap getLogoSmall() {
        byte[] buffer = FileUtils.loadBytesFromInternalStorage(mContext, mLogoSmallFilename);
        if (buffer == null) return null;
        return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
    }

    /**
     * Returns -1 when no text is stored or the text does not parse as a long; empty text also ends
     * as -1, because parseLong throws.
     */
    private long loadLastTimestamp() {
        String tsString = FileUtils.loadFromInternalStorage(mContext, mTimestampFilename);
        if (tsString == null || tsString == "") {
            return -1;
        }

        try {
            return Long.parseLong(tsString);
        } catch (Exception e) {
            return -1;
        }
    }

    private boolean needReload() {
        long lastTs = loadLastTimestamp();

        boolean needReloadLogo;
        if (lastTs == -1) {
            // no last timestamp found, needReload = true
            needReloadLogo = true;
        } else {
            // archive timestamp is found, now check 1 week old validation
            long currentTs = System.currentTimeMillis();
            // The age is divided by the milliseconds in a week, so 8 days gives about 1.14 and
            // triggers a reload, while exactly 7 days gives 1.0 and does not.
            boolean isOld = (currentTs - lastTs) / (1000.0 * 60 * 60 * 24 * 7) > 1;
            needReloadLogo = isOld || (getLogo() == null) || (getLogoSmall() == null);
        }

        Logger.logInfo(KTag, "Need to reloadLogo = " + needReloadLogo);
        return needReloadLogo;
    }

    /**
     * A null buffer counts as a failure for either request; a non-null buffer with an unknown
     * request code is ignored.
     */
    public void OnComplete(int requestCode, int ret, byte[] buf) {
        if (buf == null) {
            if (mAlreadyFinished) {
                mAlreadyFinished = false;
                return;
            }

            // On the first null the listener gets KErrNotFound; the next null only clears the
            // flag, so a third would report again.
            mAlreadyFinished = true;
            mInitListener.onInitComplete(SdkErrorCode.KErrNotFound, "");
            return;
        }
        if (requestCode == KHttpTaskIndexGetLogoImage || requestCode == KHttpTaskIndexGetLogoSmallImage) {
            Bitmap img = BitmapFactory.decodeByteArray(buf, 0, buf.length);
            if (requestCode == KHttpTaskIndexGetLogoImage) {
                saveLogo(img);
            } else if (requestCode == KHttpTaskIndexGetLogoSmallImage) {
                saveLogoSmall(img);
            }
            // Waits until both logos can be read back, so the first image to arrive returns here
            // unless the other logo is already stored.
            if (getLogo() == null
                    || getLogoSmall() == null) {
                return;
            }
            mInitListener.onInitComplete(SdkErrorCode.KErrNone, "");
        }
    }
}
