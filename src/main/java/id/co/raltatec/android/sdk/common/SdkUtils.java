/*
 * Static helpers for the SDK's Android UI. Resource IDs are looked up by name when the class
 * loads. The file also holds server-string translation, alert, status and loading dialogs, custom
 * toasts, a basic HTTP response check, permission and app-settings shortcuts, and bitmap and
 * internal-storage helpers. The status and loading dialog entry points run their work through
 * Activity.runOnUiThread. If scheduling throws, they log the error and show a bottom toast with
 * the same message instead. The loading dialog is always reached through
 * StaticLoadingDialogFragment.getInstance, so showing, replacing and hiding all act on the
 * fragment that call returns.
 */
package id.co.raltatec.android.sdk.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import id.co.raltatec.android.sdk.core.model.SAchievementList;
import id.co.raltatec.android.sdk.resources.R;
import id.co.raltatec.android.sdk.ui.component.MgRoundedDrawable;
import id.co.raltatec.android.sdk.ui.dialogfragment.StaticLoadingDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.StatusDialogFragment;

import java.io.ByteArrayOutputStream;

import app.analytics.FileUtils;
import com.google.gson.JsonParseException;
import com.google.gson.Gson;
import app.analytics.Logger;
import app.analytics.SdkErrorCode;

/**
 * All members are static. Each int field below is filled by a ViewUtil lookup with a resource name
 * while the class initializes, so the first use of any member runs every lookup. Changing a
 * resource name means changing the matching string here.
 */
public final class SdkUtils {

  /**
   * Log tag passed to every Logger call in this class.
   */
  private static final String KTag = "SdkUtils";

  /**
   * Passed to the two-argument ViewUtil.getStringId used by TranslateEnId and getString, unlike
   * the one-argument lookups the fields use.
   */
  private static final Class<?> mResourceClass = id.co.raltatec.android.sdk.resources.R.class;

  // Message IDs

  public static final int msgWrongUsernameOrPassword = ViewUtil
      .getStringId("mg_wrong_password");

  public static final int msgBlankUsernamePassword = ViewUtil
      .getStringId("mg_blank_username_and_password");

  public static final int msgUsernameNotExist = ViewUtil
      .getStringId("mg_username_not_exist");

  public static final int msgErrorServer = ViewUtil
      .getStringId("mg_error_from_server");

  public static final int msgConnectingToRaltatec = ViewUtil
      .getStringId("mg_connecting_to_raltatec");

  public static final int msgConnecting = ViewUtil
      .getStringId("mg_connecting");

  public static final int msgUnknownProblem = ViewUtil
      .getStringId("mg_unknown_problem");

  public static final int msgEmailAlreadyUsed = ViewUtil
      .getStringId("mg_email_already_used");

  public static final int msgInvalidToken = ViewUtil
      .getStringId("mg_invalid_token");

  public static final int msgNoServerAvailable = ViewUtil
      .getStringId("mg_no_server_available");

  public static final int msgFailAccessServer = ViewUtil
      .getStringId("mg_fail_access_server");

  public static final int msgExpiredToken = ViewUtil
      .getStringId("mg_expired_token");

  public static final int msgServerNotSelected = ViewUtil
      .getStringId("mg_server_not_selected");

  public static final int msgTransNotFound = ViewUtil
      .getStringId("mg_trans_not_found");

  public static final int msgTransCancelled = ViewUtil
      .getStringId("mg_trans_cancelled");

  public static final int msgTransInvalid = ViewUtil
      .getStringId("mg_trans_invalid");

  public static final int msgTransVerifyFail = ViewUtil
      .getStringId("mg_trans_verification_failed");

  public static final int msgCantExecTrans = ViewUtil
      .getStringId("mg_cant_exec_trans");

  public static final int msgNoTopupOptions = ViewUtil
      .getStringId("mg_no_topup_options");

  public static final int msgAppNoOpPerm = ViewUtil
      .getStringId("mg_app_no_op_perm");

  public static final int msgUnrecognizedResponse = ViewUtil
      .getStringId("mg_unrecognized_response");

  public static final int msgConnectingToFb = ViewUtil
      .getStringId("mg_connect_fb");

  public static final int msgConnectingToGoogle = ViewUtil
      .getStringId("mg_connect_google");

  public static final int msgFailConnectFb = ViewUtil
      .getStringId("mg_facebook_connect_fail");

  public static final int msgFailConnectGoogle = ViewUtil
      .getStringId("mg_google_connect_fail");

  public static final int msgSmsSent = ViewUtil
      .getStringId("mg_sms_sent");

  public static final int msgSmsSendFail = ViewUtil
      .getStringId("mg_sms_send_fail");

  public static final int msgTransProcess = ViewUtil
      .getStringId("mg_trans_process");

  public static final int msgGetTransIdFailed = ViewUtil
      .getStringId("mg_get_trans_id_fail");

  public static final int msgMethodNotSupported = ViewUtil
      .getStringId("mg_method_not_supported");

  public static final int msgLogoutConfirm = ViewUtil
      .getStringId("mg_logout_confirm");

  public static final int msgReloginConfirm = ViewUtil
      .getStringId("mg_relogin_confirm");


  public static final int msgUpdateRequired = ViewUtil
      .getStringId("mg_update_required");

  public static final int msgUpdateAvailable = ViewUtil
      .getStringId("mg_update_available");

  public static final int msgLaunchError = ViewUtil
      .getStringId("mg_topup_external_error");

  public static final int msgGuestTopupConfirm = ViewUtil
      .getStringId("mg_guest_topup_confirm");

  public static final int msgCancelUpdateVerifyId = ViewUtil
      .getStringId("mg_cancel_update_credentials");

  public static final int msgProcessingPendingTxn = ViewUtil
      .getStringId("mg_processing_pending_txn");

  public static final int msgWrongCode = ViewUtil
      .getStringId("mg_wrong_code");

  public static final int msgVoucherHasBeenUsed = ViewUtil
      .getStringId("mg_voucher_has_been_used");

  public static final int msgVoucherExpired = ViewUtil
      .getStringId("mg_voucher_expired");

  public static final int msgExceedVoucherVerifyAttempts = ViewUtil
      .getStringId("mg_exceed_voucher_verify_attempts");

  public static final int msgVoucherHasNotBeenIssued = ViewUtil
      .getStringId("mg_voucher_has_not_been_issued");

  public static final int msgGamePurchaseFailed = ViewUtil
      .getStringId("mg_game_purchase_failed");

  public static final int msgCharacterIsNotCreated = ViewUtil
      .getStringId("mg_character_is_not_created");

  public static final int msgIpRestricted = ViewUtil
      .getStringId("mg_ip_restricted");

  public static final int msgSystemError = ViewUtil
      .getStringId("mg_system_error");

  public static final int msgErrorOccurred = ViewUtil
      .getStringId("mg_error_occurred");

  public static final int msgWrongTxnId = ViewUtil
      .getStringId("mg_wrong_txn_id");

  public static final int msgDataErrorOccurred = ViewUtil
      .getStringId("mg_data_error_occurred");

  public static final int msgAccountNotFound = ViewUtil
      .getStringId("mg_account_not_found");
  public static final int msgTransactionFailedDefault = ViewUtil
          .getStringId("mg_transaction_failed_default");

  public static final int msgTopupThankyou = ViewUtil
          .getStringId("mg_topup_thankyou");

  public static final int msgEulaLink = ViewUtil
          .getStringId("mg_eula_link");

  public static final int msgRemoveAccount = ViewUtil
          .getStringId("mg_remove_account");

  public static final int msgSendMail = ViewUtil
          .getStringId("mg_send_mail");

  public static final int msgCloseApplication = ViewUtil
          .getStringId("mg_close_application");

  public static final int msgPermissionsNeeded = ViewUtil
          .getStringId("mg_permissions_needed");

  public static final int msgRatingMessage = ViewUtil
      .getStringId("mg_rating_message");

  public static final int msgRatingMessageFinish = ViewUtil
    .getStringId("mg_rating_message_finish");

  public static final int msgRetryConnect = ViewUtil
          .getStringId("mg_retry_connect");

  public static final int msgPasswordChanged = ViewUtil
          .getStringId("mg_password_changed");

  public static final int msgPlatformCredential = ViewUtil
          .getStringId("mg_platform_credential");

  public static final int msgWelcomeUsername = ViewUtil
          .getStringId("mg_welcome_username");

  public static final int msgFbBindFailed = ViewUtil
          .getStringId("mg_fb_bind_failed");

  public static final int msgSdkVersionId = ViewUtil
          .getStringId("mg_sdk_version");

  public static final int msgGameVersionId = ViewUtil
          .getStringId("mg_game_version");

  public static final int msgAskingStoragePermissions = ViewUtil
          .getStringId("mg_asking_storage_permissions");

  public static final int msgFailedToConnectPleaseTryAgain = ViewUtil
          .getStringId("mg_failed_to_connect_please_try_again");

  public static final int msgSignatureTimeout = ViewUtil
          .getStringId("mg_signature_timeout");

  public static final int msgPhoneNumberRequired = ViewUtil
          .getStringId("mg_phone_number_required");

  // Label IDs

  public static final int lblSuccessfulResetPassword = ViewUtil
      .getStringId("label_successful_reset_password");

  public static final int lblCantSaveLoginStatus = ViewUtil
      .getStringId("label_cant_save_login_status");

  public static final int lblCantSaveLoginStatus2 = ViewUtil
      .getStringId("label_cant_save_login_status2");

  public static final int lblWaitThirdPartyStr = ViewUtil
          .getStringId("label_waiting_third_party");

  public static final int lblTxnSuccessStr = ViewUtil
          .getStringId("label_transaction_success");

  public static final int lblConfrTopupStr = ViewUtil
          .getStringId("label_confirmation_topup");

  public static final int lblCantReceiveMessage = ViewUtil
      .getStringId("label_cannot_receive_a_message_from_server");

  public static final int lblConnectionProblem = ViewUtil
      .getStringId("label_problem_with_connection");

  public static final int lblCantReadMessage = ViewUtil
      .getStringId("label_cant_read_a_message_from_server");

  public static final int lblWelcomingMessage = ViewUtil
      .getStringId("label_welcoming_message");

  public static final int lblPleaseEnterAnEmail = ViewUtil
      .getStringId("label_please_enter_an_email");

  public static final int lblEmailIsNotValid = ViewUtil
      .getStringId("label_email_is_not_valid");

  public static final int lblAllFieldsRequired = ViewUtil
      .getStringId("label_all_fields_required");

  public static final int lblPasswordDoNotMatch = ViewUtil
      .getStringId("label_password_do_not_match");

  public static final int lblUsernameAlreadyExist = ViewUtil
      .getStringId("label_username_already_exist");

  public static final int lblUsernameOrPasswordTooShort = ViewUtil
      .getStringId("label_username_or_password_too_short");

  public static final int lblUsernameOrPasswordTooLong = ViewUtil
      .getStringId("label_username_or_password_too_long");

  public static final int lblUsernameOrPasswordNotAllowed = ViewUtil
      .getStringId("label_username_or_password_not_allowed");

  public static final int lblInfo = ViewUtil
      .getStringId("label_info");

  public static final int lblWarning = ViewUtil
      .getStringId("label_warning");

  public static final int lblError = ViewUtil
      .getStringId("label_error");

  public static final int lblOK = ViewUtil
      .getStringId("action_ok");

  public static final int lblPendingTxnSuccessStr = ViewUtil
          .getStringId("label_pending_transaction_success");

  public static final int lblChoosePaymentMethodForItem = ViewUtil
          .getStringId("label_choose_payment_method_for_item");

  public static final int lblClose = ViewUtil
          .getStringId("action_close");

  public static final int lblTopupWallet = ViewUtil
          .getStringId("action_topup_wallet");

  public static final int lblPurchaseSuccess = ViewUtil
          .getStringId("label_purchase_success");

  public static final int lblRaltatecLogin = ViewUtil
          .getStringId("action_raltatec_login");

  public static final int lblWalletBalance = ViewUtil
          .getStringId("label_wallet_balance");

  public static final int lblRegisterAccount = ViewUtil
          .getStringId("label_register_mg_account");

  public static final int lblUpdateVerify = ViewUtil
          .getStringId("label_update_verify");

  public static final int lblUpdate = ViewUtil
          .getStringId("action_update");

  public static final int lblPoints = ViewUtil
          .getStringId("label_points");

  public static final int lblRetry = ViewUtil
          .getStringId("action_retry");

  public static final int lblWelcomeFullname = ViewUtil
          .getStringId("label_welcome_fullname");

  public static final int lblWelcomeUsername = ViewUtil
          .getStringId("label_id");

  public static final int lblPlatformAccount = ViewUtil
          .getStringId("label_my_account");

  public static final int lblNeedTopupVerification = ViewUtil
          .getStringId("label_need_topup_verification");

  public static final int lblConnectingToGPGS = ViewUtil
          .getStringId("label_connecting_to_gpgs");

  public static final int lblSigninGPGS = ViewUtil
          .getStringId("label_signin_gpgs");

  public static final int lblSignoutGPGS = ViewUtil
          .getStringId("label_signout_gpgs");

  /**
   * Looks up the same resource name as msgReloginConfirm, so the two fields hold the same value.
   */
  public static final int mgReloginConfirm = ViewUtil
          .getStringId("mg_relogin_confirm");

  // Color IDs

  public static final int colorTextRed = ViewUtil
      .getColorId("MGTextRed");

  public static final int colorTextYellow = ViewUtil
	      .getColorId("MGTextYellow");

  // Drawable IDs

  public static final int pbWebViewProgressbarId = ViewUtil
      .getDrawableId("pb_webview_progress_bar");

  public static final int imgBgPopupRepeat = ViewUtil
      .getDrawableId("bg_popup_repeat");

  /**
   * Also decoded by showToast as the bitmap behind the toast's rounded background.
   */
  public static final int imgBgDialog = ViewUtil
          .getDrawableId("bg_dialog");

  public static final int bgDrawerShadowId = ViewUtil
          .getDrawableId("drawer_shadow");

  // Layout IDs

  private static final int mToastWelcomeLayoutId = ViewUtil
      .getLayoutId("toast_welcome");

  // View IDs

  private static final int mLlToastBackground = ViewUtil.getId("llToastBackground");

  /**
   * This ID and the two around it name views inside the toast_welcome layout, and showToast finds
   * them with findViewById.
   */
  private static final int mImgToastPlatform = ViewUtil.getId("imgToastPlatform");

  private static final int mTxtToastWelcome = ViewUtil.getId("txtToastWelcome");

  public static final int mgGpgsAchievementLevel = ViewUtil.
          getStringId("mg_gpgs_achievement_level");

  public static final int mgGpgsAchievementVip = ViewUtil.
          getStringId("mg_gpgs_achievement_vip");


  /**
   * Returns null for a null context and an empty string for a null or empty input. Otherwise it
   * looks up a string resource named "server_" plus the input and falls back to the input itself
   * when the lookup yields null or throws.
   */
  public static String TranslateEnId(Context aContext, String aOriginal) {
    // This start value is always overwritten by one of the branches below.
    String result = "";
    if (aContext == null) {
      result = null;
    }
    else {
      // Null and empty input both return "" without touching resources.
      if (aOriginal == null) result = "";
      else if (aOriginal.length() == 0) result = "";
      else {
		try {
		  // For example, an input of "abc" resolves the resource named "server_abc".
		  String resName = "server_" + aOriginal; 
          int resId = ViewUtil.getStringId(mResourceClass, resName);
          result = aContext.getString(resId);
          // Keeps a usable value even if the lookup gives null, so callers get the raw server text
          // rather than null.
          if (result == null) result = aOriginal;
		} catch (Exception e) {
		  // Any failure, such as a missing resource, is logged as a warning and the untranslated
		  // input is returned.
		  Logger.logWarning(KTag, String.format("Encountered error translating '%s'.", aOriginal), e);
		  result = aOriginal;
		}
      }
    }
    return result;
  }

  /**
   * Chooses the title string for displayAlertDialog; the enum itself has no behaviour.
   */
  public enum AlertType {
    INFO, WARNING, ERROR
  }

  /**
   * Returns the dialog title for the given alert type.
   */
  private static String getAlertDialogTitle(Activity aActivity, AlertType aType) {
    String title;
    // A null AlertType throws NullPointerException here, since Java switches on an enum value.
    switch (aType) {
      case WARNING:
        title = aActivity.getString(lblWarning);
        break;
      case ERROR:
        title = aActivity.getString(lblError);
        break;
      // INFO, and any constant added later without its own case, gets the info title.
      default:
        title = aActivity.getString(lblInfo);
    }
    return title;
  }

  /**
   * Closes the parent activity if "exitActivityOnOK" parameter is true.
   */
  public static void displayAlertDialog(Activity aActivity,
                                        AlertType aType, String aMessage, final boolean aExitActivityOnOK) {
    // Title and button text are resolved from the activity before the dialog is built.
    String title = getAlertDialogTitle(aActivity, aType);
    String btnText = aActivity.getString(lblOK);

    // The dialog is created and shown on the calling thread, so callers must already be on the UI
    // thread.
    AlertDialog alertDialog = new AlertDialog.Builder(aActivity).create();
    alertDialog.setTitle(title);
    alertDialog.setMessage(aMessage);
    // A single neutral button carries the OK label; the dialog has no other buttons.
    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, btnText,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The dialog is dismissed first, and the activity is finished only when the flag was
            // true at call time.
            if (aExitActivityOnOK) {
              aActivity.finish();
            }
          }
        });
    alertDialog.show();
  }

  /**
   * Shows a status dialog on the UI thread, or a toast if that fails.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static void showStatusDialog(final Activity aActivity, final String aMessage, final boolean aExitActivityWhenClicked) {
    // Activity.runOnUiThread runs the Runnable at once when called on the UI thread and otherwise
    // posts it. So this try only catches errors thrown by the dialog code when the caller is
    // already on the UI thread.
    try {
      aActivity.runOnUiThread(
          new Runnable() {
            public void run() {
              StatusDialogFragment.newInstance(aMessage, aExitActivityWhenClicked).showDialog(aActivity.getFragmentManager());
            }
          }
      );
      // Returning here skips the toast fallback, so the message is shown only once.
      return;
    } catch (NoSuchMethodError e) {
      Logger.logError(KTag, "API Below 17 error. aActivity.isDestroyed() could not be called");
    } catch (Exception e) {
      Logger.logError(KTag, e.getMessage());
    }

    // The fallback toast uses the same message at the bottom of the screen.
    showBelowToast(aActivity, aMessage);
  }

  /**
   * Check the given status code and the returned byte message buffer.
   *
   * @param aContext     Activity or Application instance.
   * @param aStatusCode  The HTTP status code.
   * @param aResponseBuf The returned content that is supposed to be encoded to text.
   * @return null if success, a message description if there is a problem.
   */
  public static String validateResponse(Context aContext,
                                        int aStatusCode, byte[] aResponseBuf) {

    // Stays null unless one of the two failure checks below matches; null means the response is
    // accepted.
    String errorMsg = null;

    // Only a negative status counts as a failure here. A non-negative code such as 404 with a
    // non-null body returns null.
    if (aStatusCode < 0) {
      Logger.logError(KTag, "Invalid HTTP status code: " + aStatusCode);
      errorMsg = aContext.getString(SdkUtils.msgFailedToConnectPleaseTryAgain);
    }
    else if (aResponseBuf == null) {
      Logger.logError(KTag, "HTTP response content is empty");
      errorMsg = aContext.getString(SdkUtils.msgFailedToConnectPleaseTryAgain);
    }
    else {
      // The body is decoded with the platform default charset and used only for debug logging.
      String response = new String(aResponseBuf);
      Logger.logDebug(KTag, "Response body: " + response);
    }

    return errorMsg;
  }

  /**
   * Checks through the support library PermissionChecker and compares the result with
   * PERMISSION_GRANTED.
   */
  public static boolean isPermissionGranted(Context aContext, String aPermission) {
    // The check runs once for logging and again for the return value.
    Logger.logDebug(KTag, "permissions is: " + PermissionChecker.checkSelfPermission(aContext, aPermission));
    return PermissionChecker.checkSelfPermission(aContext, aPermission) == PermissionChecker.PERMISSION_GRANTED;
  }

  /**
   * Opens this app's system details screen so the user can change permissions there.
   */
  public static void openApplicationDetails(Activity aActivity) {
    Intent i = new Intent();
    int apiLevel = Build.VERSION.SDK_INT;
    // API 9 and above uses the standard app-details settings action with a package: URI built from
    // the activity's package name.
    if (apiLevel >= 9) {
      i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      i.setData(Uri.fromParts("package", aActivity.getPackageName(), null));
    }
    else { // pre 2.3
      // Before API 9 the settings app reads the package from an extra whose key depends on the
      // level: "pkg" on API 8, the longer key on anything lower.
      String appPkgName = (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
      i.setAction(Intent.ACTION_VIEW);
      i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
      i.putExtra(appPkgName, aActivity.getPackageName());
    }
    // Request code 14 is the value the activity will see in onActivityResult when the settings
    // screen returns.
    aActivity.startActivityForResult(i, 14);
  }

  /**
   * Returns the BitmapDrawable's own bitmap when it has one; otherwise it renders the drawable
   * into a new ARGB_8888 bitmap. A null drawable throws on the intrinsic-size call.
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {
    Bitmap result = null;
    // A BitmapDrawable whose getBitmap is null falls through to drawing, like any other drawable.
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      if (bitmapDrawable.getBitmap() != null) {
        result = bitmapDrawable.getBitmap();
      }
    }
    // Reached for non-bitmap drawables and for BitmapDrawables with no bitmap.
    if (result == null) {
      // Drawables with no intrinsic size, which report -1, get a 1x1 bitmap. A 40x20 drawable, for
      // example, gets a 40x20 bitmap.
      if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
        result = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
      } else {
        result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      }

      Canvas canvas = new Canvas(result);
      // This changes the drawable's own bounds to the bitmap size, which also affects anywhere
      // else it is drawn.
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      drawable.draw(canvas);
    }

    return result;
  }

  /**
   * Save image (bitmap object) to internal storage.
   */
  public static SdkErrorCode saveImageToInternal(Context context, Bitmap image, String filename) {
    // Returns KErrNone only if FileUtils reports it; a null image returns KErrNotFound without
    // writing anything.
    SdkErrorCode result = SdkErrorCode.KErrNone;

    if (image == null) {
      result = SdkErrorCode.KErrNotFound;
    } else {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value of 100 does not shrink the output. The whole encoded
      // image is held in memory before writing.
      image.compress(Bitmap.CompressFormat.PNG, 100, bytes);

      // The error code from FileUtils.saveBytesToInternalStorage is passed through unchanged.
      result = FileUtils.saveBytesToInternalStorage(context, bytes.toByteArray(), filename);
    }

    return result;
  }

  /**
   * Retrieves the image file from internal storage as a bitmap object.
   */
  public static Bitmap getImageBitmapFromFile(Context context, String filename) {
    // Returns null when the file cannot be loaded or its bytes do not decode as an image.
    Bitmap result = null;

    // FileUtils returning null is taken as a missing or unreadable file.
    byte[] disk = FileUtils.loadBytesFromInternalStorage(context, filename);

    if (disk != null) {
      // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and that null is
      // passed back to the caller.
      result = BitmapFactory.decodeByteArray(disk, 0, disk.length);
    }

    return result;
  }

  /**
   * Generates a rounded corner bitmap.
   *
   * @param bitmap       The bitmap to modify.
   * @param cornerRadius The tolerance to round the corners of the bitmap.
   */
  public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int cornerRadius) {
    // The output has the same size as the input; pixels outside the rounded rectangle stay
    // transparent.
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);

    final float roundPx = cornerRadius;

    // CLAMP on both axes repeats edge pixels, but the rectangle below matches the bitmap exactly,
    // so only the source pixels are sampled.
    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(shader);

    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    // The same radius is used on both axes. For a 100x100 bitmap and a radius of 10, each corner
    // is cut by a 10-pixel quarter circle.
    canvas.drawRoundRect(rect, roundPx, roundPx, paint);
    return output;
  }

  /**
   * Checks if file exists.
   */
  public static boolean isFileExist(Context context, String filename) {
    // Delegates entirely to FileUtils.fileExists with the same context and name.
    return FileUtils.fileExists(context, filename);
  }

  /**
   * Strips out ".png" or any other file extension. Element before the last dot.
   */
  public static String getFileNameFromUrl(String url) {
    // Return the file name from the URL by extracting
    // the portion of the URL from the last slash '/'.
    String path = url.substring(url.lastIndexOf("/") + 1);

    // get the file name without extension
    int index = path.lastIndexOf(".");
    // With no dot, the whole last segment is kept. With no slash, lastIndexOf gives -1, so the
    // substring above starts at 0 and keeps the whole input.
    if (index == -1) index = path.length();

    // For example, "a/b/icon.v2.png" yields "icon.v2" because only the text after the last dot is
    // removed. A trailing slash yields "", and a null url throws.
    return path.substring(0, index);
  }

  /**
   * Shows a toast with the platform icon.
   *
   * @param text    The text message to show.
   */
  public static void showToast(Context context, int gravity, String text, int duration) {
    // The application context is used for inflating and for the toast, so the toast does not hold
    // the caller's activity.
    Context appContext = context.getApplicationContext();

    LayoutInflater inflater = (LayoutInflater) appContext.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so any layout params on the root of toast_welcome are not applied.
    View layout = inflater.inflate(mToastWelcomeLayoutId, null);

    LinearLayout llToastBackground = (LinearLayout) layout.findViewById(mLlToastBackground);
    TextView txtWelcome = (TextView) layout.findViewById(mTxtToastWelcome);
    ImageView imgPlatform = (ImageView) layout.findViewById(mImgToastPlatform);

    // The dialog background bitmap is decoded on every call and wrapped with a corner radius of
    // 15.
    Drawable mgRoundedDrawable = new MgRoundedDrawable(
            BitmapFactory.decodeResource(
                    appContext.getResources(),
                    SdkUtils.imgBgDialog),
            15.0f);
    llToastBackground.setBackgroundDrawable(mgRoundedDrawable);

    txtWelcome.setText(text);

    // The icon resource name is built from the manifest platform key as "ic_icon_" plus the key
    // plus "_color". A key with no matching drawable fails at getDrawable.
    String platformKey = ManifestData.getPlatform(appContext).getKey();
    int imgPlatformId = ViewUtil.getDrawableId(String.format("ic_icon_%s_color", platformKey));
    imgPlatform.setImageDrawable(appContext.getResources().getDrawable(imgPlatformId));

    // Calling getApplicationContext again returns the same application context held in appContext.
    Toast toast = new Toast(appContext.getApplicationContext());
    // The y offset of 10 pixels moves the toast away from the edge set by the gravity argument.
    toast.setGravity(gravity, 0, 10);
    toast.setDuration(duration);
    toast.setView(layout);
    toast.show();
  }

  /**
   * Show a toast at the top of the screen.
   *
   * @param text    The text message to show.
   */
  public static void showTopToast(Context context, String text) {
    // Shortcut for a top toast that uses LENGTH_SHORT.
    showToast(context, Gravity.TOP, text, Toast.LENGTH_SHORT);
  }

  /**
   * Top toast with a caller-chosen duration, such as Toast.LENGTH_LONG.
   */
  public static void showTopToast(Context context, String text, int duration) {
    showToast(context, Gravity.TOP, text, duration);
  }


  /**
   * Show a toast at the bottom of the screen.
   *
   * @param text    The text message.
   */
  public static void showBelowToast(Context context, String text) {
    // Shortcut for a bottom toast with LENGTH_SHORT; the dialog helpers use this as their
    // fallback.
    showToast(context, Gravity.BOTTOM, text, Toast.LENGTH_SHORT);
  }

  /**
   * Bottom toast with a caller-chosen duration.
   */
  public static void showBelowToast(Context context, String text, int duration) {
    showToast(context, Gravity.BOTTOM, text, duration);
  }

  /**
   * Shows the loading dialog.
   *
   * @param aActivity         The Activity that will host the Dialog.
   * @param aMessage          The message to show on the Dialog.
   * @param aInterruptIfExist Replace existing Dialog with the newer one.
   */
  private static SdkErrorCode showLoadingDialogPrivate(final Activity aActivity,
                                                       final String aMessage,
                                                       final boolean aInterruptIfExist) {
    Logger.logDebug(KTag, "showLoadingDialogPrivate()");
    // The no-argument getInstance reads the current fragment, which may be null when no loading
    // dialog exists yet.
    StaticLoadingDialogFragment loadingDialog = StaticLoadingDialogFragment.getInstance();
    SdkErrorCode result = SdkErrorCode.KErrNone;

    // If there is no fragment or it has no Dialog, the checks are skipped and a new dialog is
    // shown straight away.
    if (loadingDialog != null) {
      Logger.logDebug(KTag, "loadingDialog != null");
      if (loadingDialog.getDialog() != null) {
        Logger.logDebug(KTag, "loadingDialog.getDialog() != null");
        // A dialog that is showing is kept when interruption is not allowed, and KErrInUse tells
        // the caller no new dialog was shown.
        if (loadingDialog.getDialog().isShowing() && aInterruptIfExist == false) {
          Logger.logDebug(KTag, "loadingDialog.getDialog().isShowing() && aInterruptIfExists == false");
          result = SdkErrorCode.KErrInUse;
        } else if (loadingDialog.getDialog().isShowing() && aInterruptIfExist) {
          Logger.logDebug(KTag, "loadingDialog.getDialog().isShowing() && aInterruptIfExists == true");
          loadingDialog.dismissAllowingStateLoss();
        } else {
          // A dialog that exists but is not showing is also dismissed before the replacement.
          Logger.logDebug(KTag, "something else");
          loadingDialog.dismissAllowingStateLoss();
        }
      }
    }

    // Only when nothing blocked it, the message-taking getInstance supplies the fragment to show,
    // and it records the interrupt flag.
    if (result == SdkErrorCode.KErrNone) {
      loadingDialog = StaticLoadingDialogFragment.getInstance(aMessage);
      loadingDialog.setInterruptIfExist(aInterruptIfExist);
      loadingDialog.showDialog(aActivity.getFragmentManager());
    }

    // showLoadingDialog ignores this result, so a KErrInUse refusal is never passed to its
    // callers.
    return result;
  }

  /**
   * Shows the loading dialog.
   *
   * @param aActivity         The Activity that will host the Dialog.
   * @param aMessage          The message to show on the Dialog.
   * @param aInterruptIfExist Replace existing Dialog with the newer one.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static void showLoadingDialog(final Activity aActivity,
                                       final String aMessage,
                                       final boolean aInterruptIfExist) {
    // Same scheduling and fallback pattern as showStatusDialog; errors thrown by the private
    // method surface here only when the caller is on the UI thread.
    try {
      aActivity.runOnUiThread(
          new Runnable() {
            public void run() {
              showLoadingDialogPrivate(aActivity, aMessage, aInterruptIfExist);
            }
          }  // end new Runnable
      );
      // Skips the toast fallback once the work has been handed to the UI thread.
      return;
    } catch (NoSuchMethodError e) {
      Logger.logError(KTag, "API Below 17 error. aActivity.isDestroyed() could not be called");
    } catch (Exception e) {
      Logger.logError(KTag, e.getMessage());
    }

    // The fallback toast shows the loading message at the bottom.
    showBelowToast(aActivity, aMessage);
  }

  /**
   * Builds the connecting message with the manifest platform name and passes the interrupt flag
   * through unchanged.
   */
  public static void showConnectingToPlatformDialog(final Activity aActivity,
                                                    final boolean aInterruptIfExist) {
    // The msgConnectingToRaltatec string must contain one format placeholder, which receives the
    // platform name.
    String message = String.format(aActivity.getString(SdkUtils.msgConnectingToRaltatec),
        ManifestData.getPlatform(aActivity).getName());
    showLoadingDialog(aActivity, message, aInterruptIfExist);
  }

  private static void hideLoadingDialogPrivate(Activity aActivity) {
    Logger.logDebug(KTag, "hideLoadingDialogPrivate()");
    // Does nothing when getInstance returns null, which matches hideLoadingDialog's promise to
    // ignore a dialog that was never created.
    StaticLoadingDialogFragment loadingDialog = StaticLoadingDialogFragment.getInstance();
    if (loadingDialog != null) {
      try {
        // The fragment is removed with commitAllowingStateLoss, so this also runs after the
        // activity has saved its state. Any exception is swallowed.
        aActivity.getFragmentManager().beginTransaction().remove(loadingDialog).commitAllowingStateLoss();
      } catch (Exception e) {/* EMPTY */}
    }
  }

  /**
   * Hide Loading Dialog if it is shown, if the loading dialog is not created,
   * it will do nothing.
   *
   * @param aActivity The Activity that hosts the Dialog.
   */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static void hideLoadingDialog(final Activity aActivity) {
    // Unlike the show methods, failures here are only logged and no toast or other fallback
    // follows.
    try {
      aActivity.runOnUiThread(
          new Runnable() {
            public void run() {
              hideLoadingDialogPrivate(aActivity);
            }
          }
      );
    } catch (NoSuchMethodError e) {
      Logger.logError(KTag, "API Below 17 error. aActivity.isDestroyed() could not be called");
    } catch (Exception e) {
      Logger.logError(KTag, e.getMessage());
    }
  }

  /**
   * Looks up a string resource by name and returns the name itself when the context is null or the
   * lookup throws.
   */
  private static String getString(Context aContext, String aName) {
    String result = aName;

    if (aContext != null) {
      try {
        // Lookup failures are logged at debug level only.
        int resId = ViewUtil.getStringId(mResourceClass, aName);
        result = aContext.getString(resId);
      } catch (Exception e) {
        Logger.logDebug(KTag, String.format("Encountered error while loading string %s", aName), e);
      }
    }

    return result;
  }

  /**
   * aAchievementId must be a string resource id whose text is JSON for SAchievementList. If
   * parsing throws JsonParseException, null is returned.
   */
  public static SAchievementList getAchievements(Context aContext , int aAchievementId) {
    // A new Gson instance is made on each call.
    Gson gson = new Gson();
    SAchievementList achievements = null;
    // An ID that matches no string resource throws Resources.NotFoundException here, and that
    // exception is not caught.
    String achievementsJSON = aContext.getString(aAchievementId);
    // An empty resource text skips parsing and returns null.
    if (!achievementsJSON.isEmpty()){
      try {
        achievements = gson.fromJson(achievementsJSON, SAchievementList.class);
      } catch (JsonParseException e) {
        Logger.logDebug(KTag,"Failed to Read json for List Achievements");
      }
     }
    return achievements;
  }
}
