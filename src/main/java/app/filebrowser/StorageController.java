/*
 * Keeps one shared object with the app's state and helpers for a media recovery and file browsing
 * screen. loadStrings fills the AppStrings table from resources and then sets the activity,
 * extension lists, storage paths, ad counters and external storage flags, so it has to run before
 * most other methods. File helpers measure folder sizes, list files by extension, copy matches
 * into the recovery folder and read the mount table. showFragment records the current fragment
 * under a tag, and handleAction and showFragmentDialog later read that tag to pick a URL or a
 * dialog message. Notifications, interstitial ads, the offline ad dialog and alert dialogs all use
 * the stored activity.
 */
package app.filebrowser;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

import common.MediaIndex;
import music.recovery.Activity_Main;
import music.recovery.Bin_Service;
import music.recovery.R;
import worker.WorkerThread;

/**
 * Singleton reached through getInstance. As a FileFilter it accepts a file when its lowercased
 * name ends with any entry of fileExtensions.
 */
public final class StorageController implements FileFilter {

    /**
     * Counts showAdIfDue calls since the last ad was due. It goes back to 0 each time it reaches
     * adThreshold.
     */
    public int adCounter;
    /**
     * Number of showAdIfDue calls needed before the next ad. It starts at 5 in loadStrings and
     * grows by 8 after each due ad.
     */
    public int adThreshold;
    /**
     * Set by loadStrings. showInterstitialAd reads the ad unit ids from it through the singleton.
     */
    public Resources resources;
    /**
     * Has to be set before showFragment is called, because every branch there commits a
     * transaction through it and loadStrings does not set it.
     */
    public FragmentManager fragmentManager;
    /**
     * Set by loadStrings. Dialogs, notifications, URL and app launches, memory and network queries
     * all run through it, and most of them check it for null first.
     */
    public Activity activity;
    /**
     * Set to true by loadStrings. In that mode getMediaUri returns the MediaStore video table and
     * handleAction picks the video recovery URL for the "fb" and "rec" tags.
     */
    public boolean videoMode;
    public int sdkVersion;
    /**
     * Created lazily by getInstance and never cleared in this class.
     */
    public static StorageController ourInstance = null;
    /**
     * Read from the image_ext array resource. findImageSegment and backupFiles match file names
     * against these entries.
     */
    public String[] imageExtensions;
    /**
     * Read from the media_ext array resource and used by findVideoSegment.
     */
    public String[] videoExtensions;
    public String[] audioExtensions;
    /**
     * Read from the file_ext array resource. accept compares lowercased names against these
     * entries, so entries need to be lowercase to match.
     */
    public String[] fileExtensions;
    public ArrayList browserItems;
    public ArrayList folderHistory;
    /**
     * loadStrings and initScan each replace this with a new empty list, so a new scan starts with
     * no backups.
     */
    public LinkedList imageBackups;
    public LinkedList videoBackups;
    public File externalStorage;
    /**
     * Absolute path of the primary external storage. recoveryPath, tempPath, trashPath and
     * backupDir are built from it, and backupFiles scans it.
     */
    public String externalPath;
    public String dcimPath;
    /**
     * Set to true by loadStrings.
     */
    public boolean limitWarningDue;
    public boolean isCopying;
    /**
     * The fragment most recently placed by showFragment. Its tag drives handleAction and
     * showFragmentDialog, and both treat a null fragment or tag as having no screen-specific
     * choice.
     */
    public Fragment currentFragment;
    public String[] docExtensions;
    /**
     * Absolute path on API 24 and later, but a relative "storage/<name>" path when it comes from
     * the mount table in detectExternalStorage.
     */
    public String sdcardPath;
    public boolean hasSdcard;
    /**
     * backupFiles adds sdcardPath to its scan only when this flag and hasSdcard are both true.
     * loadStrings resets both flags to false.
     */
    public boolean hasExtraStorage;
    public String recoveryFolderName;
    /**
     * Starts true. The first showFragmentDialog call shows the first-run dialog and clears the
     * flag.
     */
    public boolean firstRun;
    public String adTitle;
    /**
     * Filled from the adUnitId string resource each time showInterstitialAd runs.
     */
    public String adUnitId;
    public String adUnitIdAlt;
    /**
     * showAdIfDue shows this ad only when it is non-null and the network is up.
     */
    public InterstitialAd interstitialAd;
    public InterstitialAd galleryAd;
    public InterstitialAd onDemandAd;
    public InterstitialAd binScreenAd;

    public String tempFolderName;
    public String trashFolderName;
    public MediaFileObserver mediaObserver;
    public boolean hasPendingScan;
    public String title;
    public String browserFolder;
    public String binScreenAdUnitId;
    public String selectedPath;
    /**
     * Ends with a slash, like thumbDir, cacheDir and trashDir. Code that appends a file name must
     * not add another separator.
     */
    public String backupDir;
    public String thumbDir;
    public String cacheDir;
    /**
     * Gallery ad counter, reset to 0 by loadStrings. The threshold it is compared to starts at 2.
     */
    public int galleryAdCounter;
    public String trashDir;
    public int galleryAdThreshold;
    /**
     * Built as externalPath, a slash and recoveryFolderName, with no trailing slash, unlike
     * backupDir.
     */
    public String recoveryPath;
    public String tempPath;
    public String trashPath;
    /**
     * Last text passed to showMessage. A repeat of the same text starts no new task.
     */
    public String lastMessage;


    /**
     * Synchronized, so threads that race on the first call all get the same instance. Every later
     * call returns that object, whether or not loadStrings has run yet.
     */
    public static synchronized StorageController getInstance() {
        if (ourInstance == null) {
            ourInstance = new StorageController();
        }
        return ourInstance;
    }

    // Usable space of the given path in MB
    public static float getFreeSpaceMb(String path) {
        // getUsableSpace gives bytes, and dividing by 1048576 gives megabytes. For example,
        // 524288000 bytes returns 500.0. Any exception returns 0, which backupFiles treats as too
        // little space to copy.
        try {
            return ((float) (new File(path).getUsableSpace())) / (1024 * 1024);
        } catch (Exception e) {
            return 0.0F;
        }
    }


    /**
     * Adds up file lengths recursively. For example, a folder holding a 100-byte file and a
     * subfolder with a 50-byte file returns 150. Each level has its own try, so a directory whose
     * listFiles returns null counts as 0 while its siblings are still counted.
     */
    public static long getFolderSize(File folder) {
        long length = 0;
        try {
            // A path that is not a directory, including a missing one, takes the else branch, and
            // File.length returns 0 for a missing file.
            if (folder.isDirectory()) {
                for (File file : folder.listFiles()) {
                    length += getFolderSize(file);
                }
            } else {
                length += folder.length();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return length;
    }

    /**
     * Builds a file:// uri before API 24, otherwise a content:// uri of the app's FileProvider
     */
    public static Uri getUriForFile(File file) {
        Uri uri;
        // The FileProvider authority is the app package name plus ".provider", so it has to match
        // the provider declared for the app. It also needs the singleton's activity to be set.
        if (getInstance().sdkVersion < 24) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(getInstance().activity,
                    getInstance().activity.getApplicationContext().getPackageName() + ".provider", file);
        }
        return uri;
    }

    /**
     * Copies many resource strings into fields of the AppStrings singleton, then stores resources
     * and activity and sets up extensions, paths, counters and flags. AppStrings must be filled
     * first, because the backup, thumb and trash folder names used further down come from it. Call
     * this once, before showFragment, handleAction, the dialogs or the file helpers, since they
     * depend on the fields set here.
     */
    public final void loadStrings(Resources resources, Activity activity) {
        AppStrings strings = AppStrings.getInstance();
        strings.menuText311 = (String) resources.getText(2131624311);
        String text = (String) resources.getText(2131624306);
        text = (String) resources.getText(2131624261);
        strings.positiveButtonText = (String) resources.getText(2131624325);
        text = (String) resources.getText(2131624326);
        strings.promoTitle342 = (String) resources.getText(2131624342);
        text = (String) resources.getText(2131624345);
        strings.permissionDeniedMessage = (String) resources.getText(2131624336);
        strings.mainDialogTitle = (String) resources.getText(2131624344);
        text = (String) resources.getText(2131624319);
        strings.otherButtonText = (String) resources.getText(2131624329);
        strings.negativeButtonText = (String) resources.getText(2131624328);
        strings.promoTitle348 = (String) resources.getText(2131624348);
        strings.documentAppTitle = (String) resources.getText(2131624097);
        strings.audioAppTitle = (String) resources.getText(2131623985);
        text = (String) resources.getText(2131624318);
        text = (String) resources.getText(2131624262);
        text = (String) resources.getText(2131624256);
        strings.mainDialogTitle = (String) resources.getText(2131624344);
        strings.cancelButton = (String) resources.getText(2131624322);
        text = (String) resources.getText(2131624305);
        strings.fileBrowserKey = (String) resources.getText(2131624334);
        strings.menuText335 = (String) resources.getText(2131624335);
        strings.defaultDialogMessage = (String) resources.getText(2131624314);
        strings.websiteAction = (String) resources.getText(2131624347);
        strings.menuText317 = (String) resources.getText(2131624317);
        strings.binTag = (String) resources.getText(2131624316);
        strings.promoTitle338 = (String) resources.getText(2131624338);
        strings.storageAccessTitle = (String) resources.getText(2131624349);
        strings.promoTitle346 = (String) resources.getText(2131624346);
        strings.permissionMessage = (String) resources.getText(2131624343);
        text = (String) resources.getText(2131624312);
        text = (String) resources.getText(2131624257);
        strings.actionSuffix = (String) resources.getText(2131624364);
        strings.menuText320 = (String) resources.getText(2131624320);
        strings.okButton = (String) resources.getText(2131624324);
        text = (String) resources.getText(2131624367);
        strings.infoText260 = (String) resources.getText(2131624260);
        strings.promoTitle337 = (String) resources.getText(2131624337);
        text = (String) resources.getText(2131624307);
        strings.promoTitle182 = (String) resources.getText(2131624182);
        text = (String) resources.getText(2131624315);
        text = (String) resources.getText(2131624333);
        text = (String) resources.getText(2131624332);
        text = (String) resources.getText(2131624263);
        strings.infoButton = (String) resources.getText(2131624255);
        strings.permissionAction = (String) resources.getText(2131624340);
        strings.menuText341 = (String) resources.getText(2131624341);
        strings.menuText309 = (String) resources.getText(2131624309);
        text = (String) resources.getText(2131624310);
        strings.exitAction = (String) resources.getText(2131624339);
        strings.menuText308 = (String) resources.getText(2131624308);
        text = (String) resources.getText(2131624259);
        text = (String) resources.getText(2131624258);
        text = (String) resources.getText(2131624327);
        strings.firstRunMessage = (String) resources.getText(2131624361);
        strings.firstRunTitle = (String) resources.getText(2131624363);
        strings.firstRunButtonText = (String) resources.getText(2131624362);
        strings.infoText220 = (String) resources.getText(2131624220);
        strings.infoText236 = (String) resources.getText(2131624236);
        strings.infoText237 = (String) resources.getText(2131624237);
        strings.menuText330 = (String) resources.getText(2131624330);
        strings.menuText331 = (String) resources.getText(2131624331);
        strings.infoText225 = (String) resources.getText(2131624225);
        strings.infoText254 = (String) resources.getText(2131624254);
        strings.infoText213 = (String) resources.getText(2131624213);
        strings.infoText219 = (String) resources.getText(2131624219);
        strings.photoRecoveryMessage = (String) resources.getText(2131624217);
        strings.infoText218 = (String) resources.getText(2131624218);
        strings.photoRecoveryKey = (String) resources.getText(2131624226);
        strings.infoMessage = (String) resources.getText(2131624221);
        strings.infoText222 = (String) resources.getText(2131624222);
        strings.infoText216 = (String) resources.getText(2131624216);
        strings.infoText224 = (String) resources.getText(2131624224);
        strings.infoText215 = (String) resources.getText(2131624215);
        strings.infoText223 = (String) resources.getText(2131624223);
        strings.menuText321 = (String) resources.getText(2131624321);
        strings.infoText214 = (String) resources.getText(2131624214);
        strings.menuText323 = (String) resources.getText(2131624323);
        text = (String) resources.getText(2131624096);
        text = (String) resources.getText(2131624091);
        text = (String) resources.getText(2131623984);
        text = (String) resources.getText(2131623979);
        text = (String) resources.getText(2131624095);
        text = (String) resources.getText(2131624090);
        text = (String) resources.getText(2131623983);
        text = (String) resources.getText(2131623978);
        text = (String) resources.getText(2131624093);
        text = (String) resources.getText(2131623981);
        strings.featureText094 = (String) resources.getText(2131624094);
        strings.featureText982 = (String) resources.getText(2131623982);
        text = (String) resources.getText(2131624398);
        text = (String) resources.getText(2131624089);
        text = (String) resources.getText(2131623977);
        strings.sdPhotoRecoveryKey = (String) resources.getText(2131624239);
        strings.fileBrowserMessage = (String) resources.getText(2131624116);
        strings.browserText142 = (String) resources.getText(2131624142);
        strings.sizeLabel = (String) resources.getText(2131624144);
        strings.browserText125 = (String) resources.getText(2131624125);
        strings.browserText120 = (String) resources.getText(2131624120);
        strings.browserText138 = (String) resources.getText(2131624138);
        strings.dateLabel = (String) resources.getText(2131624131);
        strings.browserText141 = (String) resources.getText(2131624141);
        strings.browserText128 = (String) resources.getText(2131624128);
        strings.browserText136 = (String) resources.getText(2131624136);
        strings.browserText134 = (String) resources.getText(2131624134);
        strings.noPreviousFolderMessage = (String) resources.getText(2131624137);
        strings.fileOpenErrorMessage = (String) resources.getText(2131624135);
        strings.browserText147 = (String) resources.getText(2131624147);
        strings.browserText140 = (String) resources.getText(2131624140);
        strings.browserText121 = (String) resources.getText(2131624121);
        strings.browserText117 = (String) resources.getText(2131624117);
        strings.browserText063 = (String) resources.getText(2131624063);
        strings.storageBrowserKey = (String) resources.getText(2131624148);
        strings.browserText145 = (String) resources.getText(2131624145);
        strings.browserText146 = (String) resources.getText(2131624146);
        strings.zipOpenErrorMessage = (String) resources.getText(2131624115);
        strings.browserText123 = (String) resources.getText(2131624123);
        strings.browserText111 = (String) resources.getText(2131624111);
        strings.browserText124 = (String) resources.getText(2131624124);
        strings.browserText112 = (String) resources.getText(2131624112);
        strings.browserText113 = (String) resources.getText(2131624113);
        strings.browserText139 = (String) resources.getText(2131624139);
        strings.browserText130 = (String) resources.getText(2131624130);
        strings.browserText119 = (String) resources.getText(2131624119);
        strings.browserText122 = (String) resources.getText(2131624122);
        strings.browserText126 = (String) resources.getText(2131624126);
        strings.progressTitle = (String) resources.getText(2131624114);
        strings.browserText129 = (String) resources.getText(2131624129);
        strings.browserText118 = (String) resources.getText(2131624118);
        strings.progressMessage = (String) resources.getText(2131624127);
        text = (String) resources.getText(2131624345);
        text = (String) resources.getText(2131624319);
        text = (String) resources.getText(2131624261);
        text = (String) resources.getText(2131624311);
        text = (String) resources.getText(2131624305);
        text = (String) resources.getText(2131624342);
        text = (String) resources.getText(2131624334);
        text = (String) resources.getText(2131624344);
        strings.menuItem2 = (String) resources.getText(2131624163);
        strings.detailText335 = (String) resources.getText(2131624335);
        strings.detailText156 = (String) resources.getText(2131624156);
        strings.menuItem3 = (String) resources.getText(2131624168);
        strings.detailText325 = (String) resources.getText(2131624325);
        strings.menuItem4 = (String) resources.getText(2131624154);
        strings.itemLabel0 = (String) resources.getText(2131624153);
        strings.itemLabel1 = (String) resources.getText(2131624165);
        strings.itemLabel7 = (String) resources.getText(2131624158);
        strings.copyTitle = (String) resources.getText(2131624159);
        strings.copyMessage = (String) resources.getText(2131624166);
        strings.excludedPathB = (String) resources.getText(2131624155);
        strings.detailText164 = (String) resources.getText(2131624164);
        strings.detailText151 = (String) resources.getText(2131624151);
        strings.detailText174 = (String) resources.getText(2131624174);
        strings.detailText149 = (String) resources.getText(2131624149);
        strings.detailText176 = (String) resources.getText(2131624176);
        text = (String) resources.getText(2131624329);
        text = (String) resources.getText(2131624326);
        strings.detailText167 = (String) resources.getText(2131624167);
        strings.detailText157 = (String) resources.getText(2131624157);
        text = (String) resources.getText(2131624173);
        text = (String) resources.getText(2131624162);
        text = (String) resources.getText(2131624150);
        text = (String) resources.getText(2131624328);
        text = (String) resources.getText(2131624169);
        text = (String) resources.getText(2131624366);
        text = (String) resources.getText(2131624365);
        text = (String) resources.getText(2131624175);
        strings.detailText177 = (String) resources.getText(2131624177);
        strings.detailText178 = (String) resources.getText(2131624178);
        // Standard MIME type for an email message, set as a literal rather than read from
        // resources.
        strings.emailMimeType = "message/rfc822";
        strings.backupDirName = (String) resources.getText(2131624046);
        strings.trashDirName = (String) resources.getText(2131624050);
        strings.dialogMessageB = (String) resources.getText(2131624040);
        strings.binText047 = (String) resources.getText(2131624047);
        strings.binText030 = (String) resources.getText(2131624030);
        strings.binText054 = (String) resources.getText(2131624054);
        strings.photoBinMessage = (String) resources.getText(2131624029);
        strings.photoBinKey = (String) resources.getText(2131624032);
        strings.binText043 = (String) resources.getText(2131624043);
        strings.binText049 = (String) resources.getText(2131624049);
        strings.binText052 = (String) resources.getText(2131624052);
        strings.binText044 = (String) resources.getText(2131624044);
        strings.binText001 = (String) resources.getText(2131624001);
        strings.binText995 = (String) resources.getText(2131623995);
        strings.binText998 = (String) resources.getText(2131623998);
        strings.dialogTitleA = (String) resources.getText(2131624004);
        strings.dialogMessageA = (String) resources.getText(2131623997);
        strings.dialogTitleB = (String) resources.getText(2131624000);
        strings.binText003 = (String) resources.getText(2131624003);
        strings.binText996 = (String) resources.getText(2131623996);
        strings.binText999 = (String) resources.getText(2131623999);
        strings.binText042 = (String) resources.getText(2131624042);
        strings.binText051 = (String) resources.getText(2131624051);
        strings.binText039 = (String) resources.getText(2131624039);
        strings.binText041 = (String) resources.getText(2131624041);
        strings.binText002 = (String) resources.getText(2131624002);
        strings.binText055 = (String) resources.getText(2131624055);
        strings.binText031 = (String) resources.getText(2131624031);
        strings.videoBinKey = (String) resources.getText(2131624056);
        strings.videoBinMessage = (String) resources.getText(2131624053);
        strings.videoLimitKey = (String) resources.getText(2131624064);
        strings.thumbDirName = (String) resources.getText(2131624065);
        strings.audioBinKey = (String) resources.getText(2131624008);
        strings.docBinKey = (String) resources.getText(2131624020);
        strings.positiveLabel = (String) resources.getText(2131624016);
        strings.negativeLabelA = (String) resources.getText(2131624028);
        strings.negativeLabelB = (String) resources.getText(2131624007);
        strings.warningTitle = (String) resources.getText(2131624019);
        strings.videoLimitWarning = (String) resources.getText(2131624006);
        strings.imageLimitWarning = (String) resources.getText(2131624018);
        strings.currentSizeLabel = (String) resources.getText(2131624015);
        strings.limitLabel = (String) resources.getText(2131624027);
        strings.audioBinMessage = (String) resources.getText(2131624005);
        strings.docBinMessage = (String) resources.getText(2131624017);
        strings.binText994 = (String) resources.getText(2131623994);
        strings.imageLimitKey = (String) resources.getText(2131624066);
        strings.videoRecoveryMessage = (String) resources.getText(2131624403);
        strings.videoRecoveryKey = (String) resources.getText(2131624408);
        strings.videoTitle = (String) resources.getText(2131624413);
        strings.recoveryMessage = (String) resources.getText(2131624244);
        strings.recoveryText405 = (String) resources.getText(2131624405);
        strings.videoMessage = (String) resources.getText(2131624404);
        strings.settingsTitle = (String) resources.getText(2131624407);
        strings.videoNotificationText = (String) resources.getText(2131624402);
        strings.notificationTitle = (String) resources.getText(2131624406);
        strings.notificationText = (String) resources.getText(2131624401);
        strings.menuItem1 = (String) resources.getText(2131624400);
        strings.audioRecoveryKey = (String) resources.getText(2131623985);
        strings.documentRecoveryKey = (String) resources.getText(2131624097);
        strings.audioRecoveryMessage = (String) resources.getText(2131623980);
        strings.documentRecoveryMessage = (String) resources.getText(2131624092);
        strings.sdPhotoRecoveryMessage = (String) resources.getText(2131624238);
        strings.photoRecoveryUrl = (String) resources.getText(2131624394);
        text = (String) resources.getText(2131624397);
        text = (String) resources.getText(2131624392);
        text = (String) resources.getText(2131624387);
        text = (String) resources.getText(2131624395);
        text = (String) resources.getText(2131624393);
        strings.photoBinUrl = (String) resources.getText(2131624390);
        strings.audioBinUrl = (String) resources.getText(2131624388);
        strings.docBinUrl = (String) resources.getText(2131624389);
        strings.videoRecoveryUrl = (String) resources.getText(2131624391);
        text = (String) resources.getText(2131624386);
        strings.packageName203 = (String) resources.getText(2131624203);
        strings.packageName207 = (String) resources.getText(2131624207);
        strings.packageName201 = (String) resources.getText(2131624201);
        strings.packageName195 = (String) resources.getText(2131624195);
        strings.packageName197 = (String) resources.getText(2131624197);
        strings.packageName196 = (String) resources.getText(2131624196);
        strings.packageName204 = (String) resources.getText(2131624204);
        strings.packageName202 = (String) resources.getText(2131624202);
        strings.packageName205 = (String) resources.getText(2131624205);
        strings.packageName198 = (String) resources.getText(2131624198);
        text = (String) resources.getText(2131624199);
        strings.appPackage = (String) resources.getText(2131624206);
        strings.packageName200 = (String) resources.getText(2131624200);
        strings.packageName194 = (String) resources.getText(2131624194);
        text = (String) resources.getText(2131624396);
        strings.storeUrl379 = (String) resources.getText(2131624379);
        strings.storeUrl383 = (String) resources.getText(2131624383);
        strings.storeUrl377 = (String) resources.getText(2131624377);
        strings.storeUrl372 = (String) resources.getText(2131624372);
        strings.storeUrl374 = (String) resources.getText(2131624374);
        strings.storeUrl373 = (String) resources.getText(2131624373);
        strings.storeUrl380 = (String) resources.getText(2131624380);
        strings.storeUrl378 = (String) resources.getText(2131624378);
        strings.defaultStoreUrl = (String) resources.getText(2131624384);
        strings.firstRunStoreUrl = (String) resources.getText(2131624385);
        strings.storeUrl382 = (String) resources.getText(2131624382);
        strings.storeUrl375 = (String) resources.getText(2131624375);
        strings.storeUrl376 = (String) resources.getText(2131624376);
        strings.storeUrl371 = (String) resources.getText(2131624371);
        strings.errorShowAd = (String) resources.getText(2131624264);
        strings.errorExternalStorage = (String) resources.getText(2131624265);
        strings.errorDetectStorage = (String) resources.getText(2131624266);
        strings.errorSettings = (String) resources.getText(2131624267);
        strings.errorOpenApp = (String) resources.getText(2131624268);
        strings.errorText269 = (String) resources.getText(2131624269);
        strings.errorText270 = (String) resources.getText(2131624270);
        strings.errorBackup = (String) resources.getText(2131624271);
        strings.errorAddWatch = (String) resources.getText(2131624272);
        strings.errorCopyFile = (String) resources.getText(2131624273);
        strings.errorText274 = (String) resources.getText(2131624274);
        strings.errorText275 = (String) resources.getText(2131624275);
        strings.errorText276 = (String) resources.getText(2131624276);
        strings.errorText277 = (String) resources.getText(2131624277);
        strings.errorCheckExtension = (String) resources.getText(2131624278);
        strings.errorDeleteFile = (String) resources.getText(2131624279);
        strings.errorEvent = (String) resources.getText(2131624280);
        strings.errorRemoveUnwanted = (String) resources.getText(2131624281);
        strings.errorRestoreFile = (String) resources.getText(2131624282);
        strings.errorText283 = (String) resources.getText(2131624283);
        strings.errorText284 = (String) resources.getText(2131624284);
        strings.errorCreatePaths = (String) resources.getText(2131624285);
        strings.errorText286 = (String) resources.getText(2131624286);
        strings.errorScanTask = (String) resources.getText(2131624287);
        strings.errorStartWatching = (String) resources.getText(2131624288);
        strings.errorText289 = (String) resources.getText(2131624289);
        strings.errorText290 = (String) resources.getText(2131624290);
        strings.errorText291 = (String) resources.getText(2131624291);
        strings.errorStopService = (String) resources.getText(2131624292);
        strings.errorWithinLimit = (String) resources.getText(2131624293);
        strings.errorListFiles = (String) resources.getText(2131624294);
        strings.errorText295 = (String) resources.getText(2131624295);
        strings.errorText296 = (String) resources.getText(2131624296);
        strings.errorText297 = (String) resources.getText(2131624297);
        strings.errorNotification = (String) resources.getText(2131624298);
        strings.errorDialog = (String) resources.getText(2131624299);
        strings.errorText300 = (String) resources.getText(2131624300);
        strings.errorText301 = (String) resources.getText(2131624301);
        strings.errorText302 = (String) resources.getText(2131624302);
        strings.lastErrorText = (String) resources.getText(2131624303);
        strings.lastErrorText = (String) resources.getText(2131624304);
        strings.shareMessage = (String) resources.getText(2131624381);
        // These are stored only after all getText calls, which use the resources parameter
        // directly. The later this.resources reads refer to the same object.
        this.resources = resources;
        this.activity = activity;


        // The extension arrays come from typed array resources. Their entries are compared without
        // a leading dot by accept and with one added by the segment finders.
        imageExtensions = resources.getStringArray(R.array.image_ext);
        videoExtensions = this.resources.getStringArray(R.array.media_ext);
        audioExtensions = this.resources.getStringArray(R.array.audio_ext);
        docExtensions = this.resources.getStringArray(R.array.doc_ext);
        fileExtensions = this.resources.getStringArray(R.array.file_ext);

        // This must be set before detectExternalStorage runs at the end of this method, because
        // that call picks its strategy by SDK level.
        sdkVersion = Build.VERSION.SDK_INT;
        // Find the external storage location
        try {
            // If this lookup throws, externalPath becomes an empty string, dcimPath keeps its old
            // value, and every path built below takes that empty prefix.
            externalStorage = Environment.getExternalStorageDirectory();
            externalPath = externalStorage.getAbsolutePath();
            dcimPath = externalPath + "/DCIM";
        } catch (Exception e) {
            externalPath = "";
            e.printStackTrace();
        }

        // Set before the path block below, so the videoMode branch there is always taken during
        // loadStrings.
        videoMode = true;
        firstRun = true;
        limitWarningDue = true;

        imageBackups = new LinkedList();
        videoBackups = new LinkedList();

        // Calculate backup and thumbnails paths
        try {
            // Builds nested folders. With externalPath "/sdcard" and folder names B, T and X,
            // backupDir is "/sdcard/B/", thumbDir is "/sdcard/B/T/", cacheDir is "/sdcard/B/T/T/"
            // and trashDir is "/sdcard/B/T/X/".
            backupDir = externalPath + "/" + AppStrings.getInstance().backupDirName + "/";
            if (videoMode) {
                thumbDir = backupDir + AppStrings.getInstance().thumbDirName + "/";
                cacheDir = thumbDir + AppStrings.getInstance().thumbDirName + "/";
                trashDir = thumbDir + AppStrings.getInstance().trashDirName + "/";
            }
        } catch (Exception e) {
        }


        // The gallery's own ad counter and threshold, see VideoAdapter.tickAdCounter
        galleryAdCounter = 0;

        // The gallery ad threshold starts at 2, against the main threshold of 5.
        galleryAdThreshold = 2;

        // Folder names
        recoveryFolderName = (String) this.resources.getText(R.string.recovery_folder_name);
        tempFolderName = (String) this.resources.getText(R.string.temp_folder_name);
        trashFolderName = (String) this.resources.getText(R.string.trash_folder_name);

        recoveryPath = externalPath + "/" + recoveryFolderName;
        tempPath = externalPath + "/" + tempFolderName;
        trashPath = externalPath + "/" + trashFolderName;

        // Both lists start empty on every loadStrings call, so a second call drops earlier browser
        // state.
        browserItems = new ArrayList();
        folderHistory = new ArrayList();
        // Start the ad counter at zero
        adCounter = 0;
        // With counter 0 and threshold 5, the first ad falls due on the fifth showAdIfDue call.
        adThreshold = 5;


        // Both flags are cleared first, so only detectExternalStorage can set hasSdcard to true
        // during this call.
        hasExtraStorage = false;
        hasSdcard = false;
        detectExternalStorage();

    }


    /**
     * Checks whether a given path has no content (total size zero)
     */
    public static boolean isEmptyFolder(String path) {

        // Also true for a missing path, a folder of empty files, or a folder whose listing fails,
        // since getFolderSize returns 0 in all three cases.
        return (getFolderSize(new File(path)) == 0);

    }

    /**
     * Creates a given directory if it doesn't already exist
     */
    public static void createDirIfMissing(String path) {

        // mkdir creates only the last path element, so the parent must already exist. Its result
        // is ignored, so a failed creation is silent.
        File mediaFolder = new File(path);
        if (!mediaFolder.exists()) {
            mediaFolder.mkdir();
        }
    }

    /**
     * Checks if the Bin_Service is running
     *
     * @return True if the service is running, false otherwise
     */

    public static boolean isServiceRunning() {
        // Matches running services by the Bin_Service class name. It needs the singleton's
        // activity to be set. On newer Android versions getRunningServices reports only the
        // caller's own services, which still covers this check.
        ActivityManager manager = (ActivityManager) StorageController.getInstance().activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
            if (Bin_Service.class.getName().equals(service.service.getClassName()))
                return true;
        return false;
    }


    /**
     * Determines which database table to use (depending on the current mode)
     */
    public static Uri getMediaUri() {
        Uri mediaUri;
        // Only videoMode decides the table, so all other modes use the MediaStore images table.
        if (StorageController.getInstance().videoMode) {
            mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else {
            mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        return mediaUri;
    }


    public final void initScan() {
        // Fresh lists are made before the scan starts, so results from an earlier scan are not
        // mixed in. The scan of trashDir runs with no fragment attached.
        imageBackups = new LinkedList();
        videoBackups = new LinkedList();
        startScanTask(trashDir, null);
    }

    public final void createDirs() {
        //Create sub-dirs to organize backup items
        createDirIfMissing(backupDir);
        createDirIfMissing(thumbDir);
        createDirIfMissing(trashDir);
        createDirIfMissing(cacheDir);
    }

    // Returns the last path segment that contains an image extension
    public final String findImageSegment(String input) {
        // Splits on "/" and keeps the last segment that contains "." plus any image extension. For
        // "/a/pic.jpg/b" with "jpg" listed, it returns "pic.jpg". The match is a case-sensitive
        // substring test, so "x.jpgz" also matches. It returns an empty string when nothing
        // matches.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(input.split("/")));

        String foundSegment = "";
        for (int i = 0; i < list.size(); i++) {
            for (String imageExt : imageExtensions) {
                if (list.get(i).contains("." + imageExt)) {
                    foundSegment = list.get(i);
                }
            }

        }
        return foundSegment;
    }

    // Returns the last path segment that contains a video extension
    public final String findVideoSegment(String input) {

        // Works like findImageSegment but uses videoExtensions. The last matching segment wins,
        // and no match gives an empty string.
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(input.split("/")));

        String foundSegment = "";
        for (int i = 0; i < list.size(); i++) {
            for (String videoExt : videoExtensions) {
                if (list.get(i).contains("." + videoExt)) {
                    foundSegment = list.get(i);
                }
            }

        }
        return foundSegment;
    }

    /**
     * Parses the output of "mount" for writable external volumes
     *
     * @return the mount points found
     */

    public static String[] getMountedVolumes() {
        // Runs the mount command and keeps writable vfat, ntfs, exfat, fat32, ext3 or ext4 lines
        // that mention vold and not asec. From such a line it adds each space-separated token that
        // starts with "/" and does not contain "vold". For example, "/dev/block/vold/179:1
        // /mnt/media_rw/sd1 vfat rw" yields "/mnt/media_rw/sd1". The HashSet removes duplicates,
        // and the array order is unspecified.
        HashSet<String> volumes = new HashSet<String>();
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";
        try {
            Process process = new ProcessBuilder().command("mount")
                    .redirectErrorStream(true).start();
            // The output is read while the process runs, so a full pipe cannot block it.
            InputStream is = process.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = is.read(buffer)) != -1) {
                // Each chunk is decoded with the platform charset and appended to s.
                s = s + new String(buffer, 0, count);
            }
            is.close();
            // Waits for the process to exit only after its output has been fully read. Any failure
            // leaves s with whatever was read, and parsing still runs on it.
            process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // parse output
        final String[] lines = s.split("\n");
        for (String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (line.matches(reg)) {
                    // Tokens are split on single spaces, so runs of spaces produce empty tokens,
                    // which the startsWith test then skips.
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold"))
                                volumes.add(part);
                    }
                }
            }
        }
        return volumes.toArray(new String[volumes.size()]);
    }


    @Override
    public final boolean accept(File pathname) {

        // Only the file name is lowercased, not the extensions, and no dot is added. With "jpg"
        // listed, both "A.JPG" and "notajpg" are accepted. Directories are accepted only when
        // their name ends the same way.
        boolean result = false;
        for (String ext : fileExtensions) {
            if (pathname.getName().toLowerCase().endsWith(ext)) {
                result = true;
            }
        }
        return result;
    }


    public final void startScanTask(String path, FileBrowserFragment fb) {
        // The last constructor argument is 0. An exception while creating or starting the task is
        // swallowed, so callers cannot tell that the scan did not start.
        try {
            // scan task
            StorageTask task = new StorageTask(this, path, fb, 0);
            task.execute();
        } catch (Exception e) {
        }

    }


    /**
     * message must be non-null. A toast task is started only when the message differs from the
     * previous one. lastMessage is updated even when activity is null or the task fails to start.
     */
    public final void showMessage(String message) {
        if (!message.equals(lastMessage)) {
            try {
                Context context = activity;
                if (context != null) {
                    // The index is built from the application context rather than the activity, so
                    // the index does not hold on to the activity.
                    MediaIndex index = new MediaIndex(context.getApplicationContext());
                    TaskRunner task = new TaskRunner(0, index, message);
                    Thread thread = new WorkerThread(index, task);
                    thread.start();
                    thread.interrupt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        lastMessage = message;
    }


    // Before API 24 the mount table is used, afterwards the largest folder under storage/
    public final void detectExternalStorage() {
        try {

            // On API 24 and later, picks the child of "storage/" with the largest recursive size.
            // With children of 0, 30 GB and 12 GB, the 30 GB one becomes sdcardPath. A tie keeps
            // the first one found. If every child is 0, hasSdcard stays false. The winner's size
            // is computed twice, once to compare and once to store.
            if (sdkVersion >= 24) {
                File checkExternalFile = new File("storage/");
                long sizePrimary = (long) 0;

                File[] allStorages = checkExternalFile.listFiles();
                for (int i = 0; i < allStorages.length; i++) {
                    if (getFolderSize(allStorages[i]) > sizePrimary) {
                        sdcardPath = allStorages[i].getAbsolutePath();
                        sizePrimary = getFolderSize(allStorages[i]);
                        hasSdcard = true;

                    }
                }

            } else {
                // Before API 24, each non-empty mount point maps to "storage/" plus its last path
                // segment, so "/mnt/media_rw/sd1" becomes "storage/sd1". The last volume in the
                // array wins, and the order of that array is unspecified.
                String[] s = getMountedVolumes();


                for (int i = 0; i < s.length; i++) {
                    if (!TextUtils.isEmpty(s[i])) {
                        String[] firstPath = s[i].split("/");
                        int length = firstPath.length;


                        sdcardPath = "storage/" + firstPath[length - 1];
                        hasSdcard = true;

                    }

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds every file under externalPath whose name matches an image extension, adding sdcardPath
     * when both storage flags are set, and copies each one into the recovery folder. Paths and
     * names are paired by index, so both lists have to come from the same traversal of the same
     * tree in the same order.
     */
    public final void backupFiles() {
        try {
            ArrayList<String> backupPaths = findFilesByFilters(imageExtensions, externalPath, "path");
            ArrayList<String> backupNames = findFilesByFilters(imageExtensions, externalPath, "name");

            if (hasExtraStorage && hasSdcard) {
                // The sdcard results are appended after the primary ones in both lists, which
                // keeps the index pairing between paths and names.
                backupPaths.addAll(findFilesByFilters(imageExtensions, sdcardPath, "path"));
                backupNames.addAll(findFilesByFilters(imageExtensions, sdcardPath, "name"));
            }

            // Create the recovery folder if it doesn't exist yet
            createDirIfMissing(externalPath + "/" + recoveryFolderName);


            getFreeSpaceMb(externalPath);
            getAvailableMemoryMb();

            // Copy each match into the recovery folder while free space and memory stay above 50 MB
            for (int j = 0; j < backupPaths.size(); j++) {

                File source = new File(backupPaths.get(j));
                // The destination uses the bare file name. Two files with the same name from
                // different folders map to one destination, so the later copy overwrites the
                // earlier one.
                File dest = new File(externalPath + "/" + recoveryFolderName + "/" + backupNames.get(j));
                // Both limits are checked again before every file, so copying stops once free
                // space or available memory drops to 50 MB or less. The loop still runs through
                // the remaining entries without copying them.
                if (getFreeSpaceMb(externalPath) > 50 && getAvailableMemoryMb() > 50) {
                    copyFile(source, dest);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads availMem from ActivityManager and divides by 1048576 using integer division. For
     * example, 1610612736 bytes returns 1536. It needs activity to be non-null.
     */
    public final long getAvailableMemoryMb() {
        // We return MB
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / (1024 * 1024);
    }

    /**
     * A missing source returns false silently. IOExceptions are logged and swallowed; the result
     * tells a good copy from a failed one.
     */
    public final boolean copyFile(File src, File dst) {
        try {
            if (!src.exists()) {
                return false;
            }
            // createNewFile returns false for an existing file, but the FileOutputStream below
            // truncates it, so an existing destination is overwritten.
            dst.createNewFile();
            FileInputStream finS = new FileInputStream(src);
            FileOutputStream fOutS = new FileOutputStream(dst);
            FileChannel fCin = finS.getChannel();
            FileChannel fCout = fOutS.getChannel();
            // One transferFrom call moves up to the source size, starting at destination position
            // 0.
            if (fCout != null && fCin != null) fCout.transferFrom(fCin, 0, fCin.size());
            if (fCin != null) fCin.close();
            if (fCout != null) fCout.close();
            finS.close();
            fOutS.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /* Recursively traverses a directory tree, applying the selected filters to obtain the final file set */

    public final Vector listFilesRecursive(File file, FilenameFilter[] filenameFilters, int depth) {
        // Filters get the parent directory and the child name. A file is added once for each
        // filter that accepts it, so it can appear more than once. A depth of -1 or less means
        // unlimited. A positive depth goes into subdirectories with depth minus 1, and 0 stops
        // there. Any exception returns null instead of a Vector.
        try {
            Vector result = new Vector();
            boolean match;

            // List all files under the file system hierarchy root, and check it against the filters
            File[] filesFound = file.listFiles();
            // listFiles returns null for plain files and unreadable folders. Both give an empty
            // result, which ends the recursion in the unlimited case, where children are visited
            // whether or not they are directories.
            if (filesFound != null) {
                for (File f : filesFound) {

                    for (FilenameFilter fileFilter : filenameFilters) {
                        match = fileFilter.accept(file, f.getName());
                        if (match) {
                            result.add(f);
                        }

                    }

                    // If we are not at maximum depth level, descend recursively
                    if ((depth <= -1) || ((depth > 0) && f.isDirectory())) {
                        Vector deeperList = listFilesRecursive(f, filenameFilters, depth - 1);
                        result.addAll(deeperList);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /* Finds files in a given path location, applying the selected filters */

    public final ArrayList<String> findFilesByFilters(String[] fileFilters, String whichPath, String type) {

        // Builds one ExtensionFilter per mask and lists the whole tree under whichPath with
        // unlimited depth. type "name" returns bare file names, "path" returns absolute paths, and
        // any other value returns an empty list.
        ArrayList<String> fileList = new ArrayList<String>();

        FilenameFilter filters[] = new FilenameFilter[fileFilters.length];
        int j = 0;
        for (String filterMask : fileFilters) {
            filters[j++] = new ExtensionFilter(1, filterMask);
        }

        File file = new File(whichPath);
        Vector filesFound = listFilesRecursive(file, filters, -1);

        // The Vector is turned into a File array before the loop. The filters add only File
        // objects, so the copy into that array succeeds.
        File[] result = (File[]) filesFound.toArray(new File[filesFound.size()]);
        for (File found : result) {
            if (type.equals("name")) {
                fileList.add(found.getName());
            } else if (type.equals("path")) {

                fileList.add(found.getAbsolutePath());
            }

        }


        return fileList;
    }

    /**
     * Launches the installed app through its launcher intent. If there is none, it opens storeUrl
     * through openUrl. Exceptions from starting either activity are logged and swallowed.
     */
    public final void openApp(Context context, String packageName, String storeUrl) {
        PackageManager manager = context.getPackageManager();
        try {
            Intent i = manager.getLaunchIntentForPackage(packageName);
            if (i == null) {
                openUrl(storeUrl);
                return;
            }
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each AppStrings key maps to a fragment class and a tag. Several keys share a class, so only
     * the tag tells them apart later in handleAction and showFragmentDialog. Keys are checked in
     * this order, the first equal key wins, and an unknown key falls back to a HomeFragment tagged
     * "pr". Each call replaces the content of fragment_container.
     */
    public final void showFragment(String fragmentName) {
        if (fragmentName.equals(AppStrings.getInstance().photoRecoveryKey)) {
            currentFragment = new HomeFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "pr").commit();

        } else if (fragmentName.equals(AppStrings.getInstance().fileBrowserKey)) {
            currentFragment = new FbFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "fb").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().photoBinKey)) {
            currentFragment = new SettingsFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "bin_photo").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().videoBinKey)) {
            currentFragment = new SettingsFragment();
            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "bin_video").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().audioBinKey)) {
            currentFragment = new SettingsFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "bin_audio").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().docBinKey)) {
            currentFragment = new SettingsFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "bin_doc").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().videoRecoveryKey)) {
            currentFragment = new HomeFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "vr").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().storageBrowserKey)) {
            currentFragment = new FileBrowserFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "storage_fb").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().documentRecoveryKey)) {
            currentFragment = new HomeFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "dr").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().audioRecoveryKey)) {
            currentFragment = new HomeFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "ar").commit();
        } else if (fragmentName.equals(AppStrings.getInstance().sdPhotoRecoveryKey)) {
            currentFragment = new HomeFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "pr_sd").commit();
        } else {
            currentFragment = new HomeFragment();

            fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment, "pr").commit();
        }
    }

    /**
     * Does nothing when activity is null. No handler is checked, so a URL that no app can open
     * makes startActivity throw to the caller.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));

        if (activity != null) activity.startActivity((intent));
    }


    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Always throws, so the singleton cannot be copied through clone.
        throw new CloneNotSupportedException();
    }

    /**
     * Fixed id 2002, so each call replaces the previous notification instead of adding one. Only
     * the first path attaches the tap intent to Activity_Main; the fallback after an exception
     * posts without one. With no activity nothing is posted and null is returned.
     */
    public final Notification showNotification(int smallIconId, String title, String text) {
        NotificationCompat.Builder builder = null;
        try {
            if (activity != null) {
                // The channel id is passed as null, and both build paths here use the same builder
                // setup.
                builder = new NotificationCompat.Builder(activity, (String) null);
                builder.setSmallIcon(smallIconId);
                builder.setContentTitle(title);
                builder.setContentText(text);


                Intent startActivityIntent = new Intent(activity, Activity_Main.class);
                startActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // FLAG_UPDATE_CURRENT updates an existing matching PendingIntent instead of making
                // a new one. FLAG_IMMUTABLE is required for PendingIntents on recent Android
                // versions.
                builder.setContentIntent(PendingIntent.getActivity(activity, 0, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));


                NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                Notification n = builder.build();
                manager.notify(2002, n);
                return n;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fallback is reached only after an exception. It builds the notification again
        // without the tap intent and posts it under the same id 2002.
        if (activity == null) return null;
        builder = new NotificationCompat.Builder(activity, (String) null);
        builder.setSmallIcon(smallIconId);
        builder.setContentTitle(title);
        builder.setContentText(text);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = builder.build();
        manager.notify(2002, n);
        return n;
    }


    public final void showInterstitialAd(String notifyID) {
        // Initializes the ads SDK, then loads an interstitial for the unit id chosen by notifyID:
        // "2" selects adUnitIdAlt and any other value selects adUnitId. The load result goes to
        // InterstitialLoadListener with this controller and 1. This method does not show the ad.
        MobileAds.initialize(activity, new AdLoadListener());
        AdRequest request = new AdRequest.Builder().build();
        adUnitId = (String) StorageController.getInstance().resources.getText(R.string.adUnitId);
        adUnitIdAlt = (String) StorageController.getInstance().resources.getText(R.string.adUnitId);
        String defaultUnitId = adUnitId;
        String unitId = notifyID.equals("2") ? adUnitIdAlt : defaultUnitId;

        InterstitialAd.load(activity, unitId, request,
                new InterstitialLoadListener(this, 1));
    }

    public final void showAdIfDue() {
        // Each call adds one. When the counter reaches the threshold, the loaded ad is shown if
        // the network is up, otherwise the local ad dialog opens. The threshold then grows by 8
        // and the counter resets. The first ad comes on call 5, the next 13 calls later, then 21.
        adCounter++;
        if (adCounter >= adThreshold) {
            try {
                if (isNetworkAvailable()) {
                    InterstitialAd ad = interstitialAd;
                    if (ad != null) {
                        ad.show(activity);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");

                    }


                } else {

                    // With no network the interstitial cannot be used, so the asset-based ad
                    // dialog is shown instead.
                    showAdDialog(activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            adThreshold = adThreshold + 8; // next ad comes 8 actions later than the last one
            adCounter = 0;
        }
    }

    // Also reports true when the connectivity check itself fails
    public final boolean isNetworkAvailable() {
        // A connection that is still connecting counts as available. With no active network it
        // returns false.
        boolean available = true;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
            available = false;
        } catch (Exception e) {

        }
        return available;
    }

    /**
     * The image comes from assets. If loading fails the dialog still shows, without that image.
     * Tapping it goes to ShareClickListener, and a touch outside closes it.
     */
    public final void showAdDialog(Context context) {
        // Does nothing when context is null. The click listener is attached before the image
        // loads, so the tap works even when the image fails to load.
        if (context != null) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ad_dialog);
            dialog.setCanceledOnTouchOutside(true);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.bgImageCard);
            imageView.setClickable(true);
            imageView.setOnClickListener(new ShareClickListener(this, context, dialog));

            AssetManager assetManager;
            Resources resources;
            InputStream istr;
            Bitmap bitmap = null;
            try {
                // Load the ad image from the assets folder
                resources = context.getResources();
                assetManager = resources.getAssets();
                // The asset stream is closed right after decoding. A decode that returns null
                // still gets wrapped in a drawable.
                istr = new BufferedInputStream(assetManager.open("ad_tra.png"));
                bitmap = BitmapFactory.decodeStream(istr);
                istr.close();
                imageView.setImageDrawable(new BitmapDrawable(resources, bitmap));
            } catch (IOException e) {

                e.printStackTrace();
            }

            dialog.show();
        }
    }

    /**
     * Matches action against AppStrings titles in a fixed order, and the first equal one wins. A
     * plain title usually opens an app or its store page through openApp, and the same title plus
     * actionSuffix usually opens a store URL. Does nothing when activity is null or nothing
     * matches.
     */
    public final void handleAction(String action) {
        String suffix = AppStrings.getInstance().actionSuffix;
        if (activity == null) {
            return;
        }
        if (action.equals(AppStrings.getInstance().mainDialogTitle)) {

            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().mainDialogTitle + suffix)) {
            // With no current fragment or no tag, the suffixed main title does nothing. Otherwise
            // the tag selects the URL, and unknown tags fall back to the photo recovery URL.
            if (currentFragment == null || currentFragment.getTag() == null) {
            } else {
                if (currentFragment.getTag().equals("pr")) {
                    openUrl(AppStrings.getInstance().photoRecoveryUrl);
                } else if (currentFragment.getTag().equals("fb")) {
                    if (videoMode) {
                        openUrl(AppStrings.getInstance().videoRecoveryUrl);
                    } else {
                        openUrl(AppStrings.getInstance().photoRecoveryUrl);
                    }
                } else if (currentFragment.getTag().equals("bin_photo")) {
                    openUrl(AppStrings.getInstance().photoBinUrl);
                } else if (currentFragment.getTag().equals("bin_video")) {
                    openUrl(AppStrings.getInstance().videoRecoveryUrl);
                } else if (currentFragment.getTag().equals("bin_audio")) {
                    openUrl(AppStrings.getInstance().audioBinUrl);
                } else if (currentFragment.getTag().equals("bin_doc")) {
                    openUrl(AppStrings.getInstance().docBinUrl);
                } else if (currentFragment.getTag().equals("rec")) {
                    if (videoMode) {
                        openUrl(AppStrings.getInstance().videoRecoveryUrl);
                    } else {
                        openUrl(AppStrings.getInstance().photoRecoveryUrl);
                    }
                } else {
                    openUrl(AppStrings.getInstance().photoRecoveryUrl);
                }
            }
        } else if (action.equals(AppStrings.getInstance().promoTitle342)) {

            openApp(activity, AppStrings.getInstance().packageName203, AppStrings.getInstance().storeUrl379);
        } else if (action.equals(AppStrings.getInstance().promoTitle342 + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().photoBinKey)) {

            openApp(activity, AppStrings.getInstance().packageName198, AppStrings.getInstance().storeUrl375);
        } else if (action.equals(AppStrings.getInstance().photoBinKey + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().videoBinKey)) {

            openApp(activity, AppStrings.getInstance().packageName200, AppStrings.getInstance().storeUrl376);
        } else if (action.equals(AppStrings.getInstance().videoBinKey + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().promoTitle348)) {

            openApp(activity, AppStrings.getInstance().packageName207, AppStrings.getInstance().storeUrl383);
        } else if (action.equals(AppStrings.getInstance().promoTitle348 + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().documentAppTitle)) {

            openApp(activity, AppStrings.getInstance().packageName201, AppStrings.getInstance().storeUrl377);
        } else if (action.equals(AppStrings.getInstance().documentAppTitle + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().audioAppTitle)) {

            openApp(activity, AppStrings.getInstance().packageName195, AppStrings.getInstance().storeUrl372);
        } else if (action.equals(AppStrings.getInstance().audioAppTitle + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().websiteAction)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().promoTitle346)) {

            openApp(activity, AppStrings.getInstance().packageName205, AppStrings.getInstance().storeUrl382);
        } else if (action.equals(AppStrings.getInstance().promoTitle346 + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().promoTitle337)) {

            openApp(activity, AppStrings.getInstance().packageName202, AppStrings.getInstance().storeUrl378);
        } else if (action.equals(AppStrings.getInstance().promoTitle337 + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().promoTitle182)) {

            openApp(activity, AppStrings.getInstance().packageName204, AppStrings.getInstance().storeUrl380);
        } else if (action.equals(AppStrings.getInstance().promoTitle182 + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().promoTitle338)) {

            // promoTitle338 and its suffixed form both call openApp, each with a different package
            // and store URL, unlike the other pairs.
            openApp(activity, AppStrings.getInstance().packageName198, AppStrings.getInstance().storeUrl375);
        } else if (action.equals(AppStrings.getInstance().promoTitle338 + suffix)) {

            openApp(activity, AppStrings.getInstance().packageName205, AppStrings.getInstance().storeUrl382);
        } else if (action.equals(AppStrings.getInstance().firstRunTitle)) {

            // The first-run pair uses its own package and store URL, and its suffixed form opens
            // firstRunStoreUrl rather than defaultStoreUrl.
            openApp(activity, AppStrings.getInstance().packageName194, AppStrings.getInstance().storeUrl371);
        } else if (action.equals(AppStrings.getInstance().firstRunTitle + suffix)) {
            openUrl(AppStrings.getInstance().firstRunStoreUrl);
        } else if (action.equals(AppStrings.getInstance().docBinKey)) {

            openApp(activity, AppStrings.getInstance().packageName197, AppStrings.getInstance().storeUrl374);
        } else if (action.equals(AppStrings.getInstance().docBinKey + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().audioBinKey)) {

            openApp(activity, AppStrings.getInstance().packageName196, AppStrings.getInstance().storeUrl373);
        } else if (action.equals(AppStrings.getInstance().audioBinKey + suffix)) {
            openUrl(AppStrings.getInstance().defaultStoreUrl);
        } else if (action.equals(AppStrings.getInstance().permissionAction)) {
            ((Activity_Main) activity).getClass();
            // The cast requires the activity to be an Activity_Main, and any other activity class
            // throws ClassCastException here. The permission request itself goes through
            // Activity_Main's static method.
            Activity_Main.requestStoragePermissions();
        } else if (action.equals(AppStrings.getInstance().exitAction)) {
            activity.finish();
        }

    }

    /**
     * The single button passes the title and choice 0 to DialogClickListener. setCancelable(false)
     * means back cannot dismiss the alert, so only the button closes it. Nothing is shown when
     * activity is null.
     */
    public final void showAlert(String title, String message, String positiveButtonString) {
        try {
            if (activity != null) {
                AlertDialog alert = new AlertDialog.Builder(activity).create();
                alert.setTitle(title);
                alert.setMessage(message);
                alert.setButton(AlertDialog.BUTTON_POSITIVE, positiveButtonString, new DialogClickListener(this, title, 0));

                alert.setCancelable(false);
                alert.show();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * The neutral and negative buttons report choices 1 and 2 with the title to
     * DialogClickListener.
     */
    public final void showChoiceDialog(String title, String message, String positiveLabel, String neutralLabel,
                                       String negativeLabel) {

        try {
            if (activity != null) {
                AlertDialog alert = new AlertDialog.Builder(activity).create();
                alert.setTitle(title);
                alert.setMessage(message);
                // The positive button gets a CancelClickListener built with 5.
                alert.setButton(AlertDialog.BUTTON_POSITIVE, positiveLabel, new CancelClickListener(5));
                alert.setButton(AlertDialog.BUTTON_NEUTRAL, neutralLabel, new DialogClickListener(this,
                        title, 1));
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, negativeLabel, new DialogClickListener(this,
                        title, 2));

                alert.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call shows the first-run choice dialog and clears firstRun, so later calls show
     * the main dialog instead. Its message depends on the current fragment's tag, with unknown
     * tags falling back to the photo recovery message. Exceptions in the later path are swallowed,
     * so no dialog appears.
     */
    public final void showFragmentDialog() {
        String message;
        if (firstRun) {

            showChoiceDialog(AppStrings.getInstance().firstRunTitle, AppStrings.getInstance().firstRunMessage, AppStrings.getInstance().positiveButtonText, AppStrings.getInstance().firstRunButtonText, AppStrings.getInstance().otherButtonText);
            firstRun = false;

        } else {
            try {
                // The message depends on the fragment currently shown
                if (currentFragment == null || currentFragment.getTag() == null) {

                    // Used when no fragment has been shown yet, or when the shown fragment has no
                    // tag.
                    message = AppStrings.getInstance().defaultDialogMessage;


                } else {
                    if (currentFragment.getTag().equals("pr")) {

                        message = AppStrings.getInstance().photoRecoveryMessage;
                    } else if (currentFragment.getTag().equals("fb")) {

                        message = AppStrings.getInstance().fileBrowserMessage;
                    } else if (currentFragment.getTag().equals("storage_fb")) {

                        message = AppStrings.getInstance().fileBrowserMessage;
                    } else if (currentFragment.getTag().equals("bin_photo")) {

                        message = AppStrings.getInstance().photoBinMessage;
                    } else if (currentFragment.getTag().equals("bin_video")) {

                        message = AppStrings.getInstance().videoBinMessage;
                    } else if (currentFragment.getTag().equals("bin_audio")) {

                        message = AppStrings.getInstance().audioBinMessage;
                    } else if (currentFragment.getTag().equals("bin_doc")) {

                        message = AppStrings.getInstance().docBinMessage;
                    } else if (currentFragment.getTag().equals("vr")) {

                        message = AppStrings.getInstance().videoRecoveryMessage;
                    } else if (currentFragment.getTag().equals("rec")) {

                        message = AppStrings.getInstance().recoveryMessage;
                    } else if (currentFragment.getTag().equals("ar")) {

                        message = AppStrings.getInstance().audioRecoveryMessage;
                    } else if (currentFragment.getTag().equals("dr")) {

                        message = AppStrings.getInstance().documentRecoveryMessage;
                    } else if (currentFragment.getTag().equals("pr_sd")) {

                        message = AppStrings.getInstance().sdPhotoRecoveryMessage;
                    } else {

                        message = AppStrings.getInstance().photoRecoveryMessage;
                    }


                }
                // The main dialog puts otherButtonText on the neutral button and
                // negativeButtonText on the negative one, while the first-run dialog uses
                // firstRunButtonText and otherButtonText.
                showChoiceDialog(AppStrings.getInstance().mainDialogTitle, message, AppStrings.getInstance().positiveButtonText, AppStrings.getInstance().otherButtonText, AppStrings.getInstance().negativeButtonText);
            } catch (Exception e) {
            }
        }

    }


}
