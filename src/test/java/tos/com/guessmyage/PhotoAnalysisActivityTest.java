/*
 * Drives PhotoAnalysisActivity the way a user does. Each test picks a photo through the Upload
 * dialog and a registered gallery activity, taps Detect, and checks the shown photo, the face
 * rows, the stored subscription key and request count, the toasts, the ad timer and sharing.
 * pickAndDetect runs its own detection on the same photo bytes, so the assertions compare against
 * whatever the face service returns rather than fixed faces. Work done off the main thread is
 * awaited with TestSupport.waitFor.
 */
package tos.com.guessmyage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.contract.Face;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tos.com.utils.Constants;
import tos.com.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class PhotoAnalysisActivityTest {

    private ActivityController<PhotoAnalysisActivity> controller;
    private PhotoAnalysisActivity activity;
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        // The app server is started before the activity exists, because detection, key fetching
        // and uploads all go over HTTP once the activity is running.
        TestSupport.startAppServer();
        // setup() takes the activity through create, start and resume, so its buttons and
        // listeners are live.
        controller = Robolectric.buildActivity(PhotoAnalysisActivity.class).setup();
        activity = controller.get();
        sp = Utils.getMySharedPreferences(activity);
    }

    @After
    public void tearDown() {
        // Pausing cancels the ten-second ad toast, as the ad test shows, so a detection in one
        // test cannot post a toast into a later test.
        controller.pause();
    }

    @Test
    public void aGalleryPickShowsThePhotoAndOffersDetectAndRotate() throws Exception {
        // With no photo yet, Detect starts disabled.
        assertFalse(activity.findViewById(R.id.btnDetect).isEnabled());
        pick(twoFaces());
        // The 320 by 240 photo is shown at its own size.
        assertEquals(320, shownPhoto().getWidth());
        assertEquals(240, shownPhoto().getHeight());
        assertTrue(activity.findViewById(R.id.btnDetect).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgRotate).getVisibility());

        // A picked file that doesn't decode leaves nothing to detect.
        File notAnImage = File.createTempFile("photo", ".png", activity.getCacheDir());
        // The file has a .png name, but its bytes do not decode as an image.
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        pick(notAnImage);
        // A pick that fails to decode turns Detect back off, even though the previous pick had
        // turned it on.
        assertFalse(activity.findViewById(R.id.btnDetect).isEnabled());
    }

    @Test
    public void rotateTurnsThePhotoAQuarter() throws Exception {
        pick(twoFaces());
        // A quarter turn swaps width and height, so 320 by 240 becomes 240 by 320.
        activity.findViewById(R.id.imgRotate).performClick();
        assertEquals(240, shownPhoto().getWidth());
        assertEquals(320, shownPhoto().getHeight());
    }

    @Test
    public void theFirstDetectFetchesAKeyAndListsEachFace() throws Exception {
        // The key store starts empty here, so the first Detect fetches a 32-character key and
        // records one request.
        Face[] expected = pickAndDetect(twoFaces());
        assertEquals(32, sp.getString(Constants.SUBSCRIPTION_KEY, "").length());
        assertEquals(1, sp.getInt(Constants.PHOTO_REQUEST_COUNT, -1));
        assertEquals(2, expected.length);
        RecyclerView rows = rows();
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            // The age is cast to int, so an age of 31.0 is shown as "Age: 31".
            assertEquals("Age: " + (int) expected[i].attributes.age, text(rows.getChildAt(i), R.id.txtAge));
            assertEquals(expected[i].attributes.gender.name(), text(rows.getChildAt(i), R.id.txtGender));
            // The face's rectangle is drawn on the photo.
            assertEquals(Color.GREEN, shownPhoto().getPixel(expected[i].faceRectangle.left,
                    expected[i].faceRectangle.top + expected[i].faceRectangle.height / 2));
        }
        // Rows follow the order the service returns the faces in.
        assertEquals("MALE", text(rows.getChildAt(0), R.id.txtGender));
        assertEquals("FEMALE", text(rows.getChildAt(1), R.id.txtGender));
        // After a detection, Share appears and Rotate is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgShare).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgRotate).getVisibility());
    }

    @Test
    public void theSavedKeyServesUntilTheCountReachesItsLimitOrIsRefused() throws Exception {
        // A saved key with a count of 2 is below the limit, so Detect reuses the key and the count
        // becomes 3.
        sp.edit().putString(Constants.SUBSCRIPTION_KEY, "saved-key").putInt(Constants.PHOTO_REQUEST_COUNT, 2).commit();
        pickAndDetect(twoFaces());
        assertEquals("saved-key", sp.getString(Constants.SUBSCRIPTION_KEY, ""));
        assertEquals(3, sp.getInt(Constants.PHOTO_REQUEST_COUNT, -1));

        // Once the count equals COUNT_PER_REQUEST, Detect fetches a fresh key and the count starts
        // again at 1.
        sp.edit().putInt(Constants.PHOTO_REQUEST_COUNT, Constants.COUNT_PER_REQUEST).commit();
        pickAndDetect(twoFaces());
        assertEquals(32, sp.getString(Constants.SUBSCRIPTION_KEY, "").length());
        assertEquals(1, sp.getInt(Constants.PHOTO_REQUEST_COUNT, -1));

        // The face service refuses an empty key: that is told, and the next Detect fetches a new key.
        sp.edit().putString(Constants.SUBSCRIPTION_KEY, "").putInt(Constants.PHOTO_REQUEST_COUNT, 1).commit();
        pickAndDetect(twoFaces());
        assertEquals("Service not available right now. Please try later.", ShadowToast.getTextOfLatestToast());
        // This second Detect fetches a new key and lists both faces again.
        pickAndDetect(twoFaces());
        assertEquals(32, sp.getString(Constants.SUBSCRIPTION_KEY, "").length());
        assertEquals(2, rows().getChildCount());
    }

    @Test
    public void aPhotoWithoutFacesBringsTheAlert() throws Exception {
        // The plain white photo has no faces, so the list stays empty and the alert with the
        // upload instructions is shown.
        pickAndDetect(photo());
        assertEquals(0, rows().getChildCount());
        assertEquals("Make sure you have followed photo upload instructions properly",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutANetworkDetectOnlyTellsSo() throws Exception {
        pick(twoFaces());
        // With no active network, Detect stops at the toast and never touches the request count.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnDetect).performClick();
        assertEquals("You need internet connection to analyze photo", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.contains(Constants.PHOTO_REQUEST_COUNT));
    }

    @Test
    public void aKeyServerThatRefusesOrCantBeReachedMakesTheServiceUnavailable() throws Exception {
        // GET_SUBSCRIPTION_KEY_URL is a static field shared by all tests, so the original is kept
        // and restored in finally.
        String keyUrl = Constants.GET_SUBSCRIPTION_KEY_URL;
        // A key server that answers with an error code alone, without the api_key field.
        HttpServer errorOnly = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        errorOnly.createContext("/", exchange -> {
            byte[] body = "{\"error_code\":2}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        errorOnly.start();
        // There are three refusals: the api_key parameter changed, port 1 where nothing answers,
        // and the server that sends only an error code.
        String[] refusing = {keyUrl.replace("api_key=", "api_key=wrong"), "http://127.0.0.1:1/",
                "http://127.0.0.1:" + errorOnly.getAddress().getPort() + "/"};
        try {
            for (String url : refusing) {
                Constants.GET_SUBSCRIPTION_KEY_URL = url;
                // The toast record is cleared so that waitFor sees only the toast from this round.
                ShadowToast.reset();
                pick(twoFaces());
                activity.findViewById(R.id.btnDetect).performClick();
                TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
                assertEquals("Service not available right now. Please try later.", ShadowToast.getTextOfLatestToast());
                // In every case no key is stored, so a later Detect tries to fetch one again.
                assertFalse(sp.contains(Constants.SUBSCRIPTION_KEY));
            }
        } finally {
            Constants.GET_SUBSCRIPTION_KEY_URL = keyUrl;
            errorOnly.stop(0);
        }
    }

    @Test
    public void theAdComesTenSecondsAfterADetectionUnlessTheScreenPaused() throws Exception {
        pickAndDetect(twoFaces());
        controller.pause();
        // idleFor moves the main looper's clock forward, so a ten-second delay can be checked
        // without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(ShadowToast.getTextOfLatestToast());

        controller.resume();
        pickAndDetect(twoFaces());
        // After nine seconds there is no toast yet. The tenth second brings the ad toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Ad may be displayed within few seconds..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareUploadsTheAnalysedPhotoAndSharesItsUrl() throws Exception {
        pickAndDetect(twoFaces());
        activity.findViewById(R.id.imgShare).performClick();
        // Sharing uploads first and posts its fields only when the upload answers, so the test
        // waits for the image field to appear in the log.
        TestSupport.waitFor(() -> shared("image: ") != null);
        assertEquals("Let your photo tell your age", shared("description: "));
        // The shared URL serves the uploaded image. It decodes at 320 by 240, the size of the
        // photo that was analysed.
        try (InputStream in = new URL(shared("image: ")).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(320, uploaded.getWidth());
            assertEquals(240, uploaded.getHeight());
        }
    }

    @Test
    public void tappingAFaceSharesItsAge() throws Exception {
        Face[] expected = pickAndDetect(twoFaces());
        // Tapping the second row shares that face's age. The age is cast to int the same way as
        // the row text.
        rows().getChildAt(1).performClick();
        TestSupport.waitFor(() -> shared("image: ") != null);
        assertEquals("'Guess My Age' said I am " + (int) expected[1].attributes.age + " years old.",
                shared("description: "));
        // The uploaded image is served from the local app server.
        assertTrue(shared("image: ").startsWith("http://127.0.0.1:"));
    }

    @Test
    public void aFailedUploadSharesNothing() throws Exception {
        String shareUrl = Constants.SHARE_IMAGE_URL;
        try {
            // Nothing listens on port 1, so the upload fails.
            Constants.SHARE_IMAGE_URL = "http://127.0.0.1:1/";
            pickAndDetect(twoFaces());
            activity.findViewById(R.id.imgShare).performClick();
            // The wait ends when the activity logs the failed upload under the "myage" tag.
            TestSupport.waitFor(() -> ShadowLog.getLogsForTag("myage").stream()
                    .anyMatch(log -> log.msg.startsWith("exception paay")));
            // A failed upload posts no share fields.
            assertNull(shared("image: "));
        } finally {
            Constants.SHARE_IMAGE_URL = shareUrl;
        }
    }

    /** A white photo. */
    private static Bitmap photo() {
        // 320 by 240 is below the size limit for loaded photos, so the dimension checks above see
        // these numbers unchanged.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        return photo;
    }

    /** A white photo with a blue face on the left and a red one on the right. */
    private static Bitmap twoFaces() {
        Bitmap photo = photo();
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(60, 90, 200));
        // The two filled rectangles are the faces. The blue one spans x 30 to 110 and the red one
        // spans x 180 to 280.
        canvas.drawRect(30, 40, 110, 160, paint);
        paint.setColor(Color.rgb(220, 150, 120));
        canvas.drawRect(180, 60, 280, 200, paint);
        return photo;
    }

    /** Upload, OK, Gallery, and the gallery answers with the photo saved as a PNG file. */
    private void pick(Bitmap photo) throws Exception {
        // PNG is lossless, so the activity decodes exactly these pixels. The file goes in the
        // cache directory so the activity can open it by file URI.
        File file = File.createTempFile("photo", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(file);
    }

    /** Upload, OK, Gallery, and the gallery answers with the file. */
    private void pick(File file) throws Exception {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "gallery.Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);

        // Upload opens a dialog whose OK opens a second dialog. Gallery is chosen in that second
        // dialog.
        activity.findViewById(R.id.btnUpload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtGallery).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // receiveResult delivers RESULT_OK with the file's URI, as a gallery would.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Picks the photo, taps Detect, waits for the result and returns what the face service finds in it. */
    private Face[] pickAndDetect(Bitmap photo) throws Exception {
        pick(photo);
        // The shown photo is encoded here so that the expected faces come from the same pixels the
        // activity analyses.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap()
                .compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        activity.findViewById(R.id.btnDetect).performClick();
        // The activity disables Detect once a detection has finished.
        TestSupport.waitFor(() -> !activity.findViewById(R.id.btnDetect).isEnabled());
        // The non-empty key "key" gets an answer from the face service, unlike the empty key used
        // above.
        return new FaceServiceClient("key").detect(new ByteArrayInputStream(jpeg.toByteArray()), true, true, true, true);
    }

    private Bitmap shownPhoto() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap();
    }

    private RecyclerView rows() {
        RecyclerView rows = activity.findViewById(R.id.recResult);
        // The RecyclerView creates its rows only during layout. Without this measure and layout,
        // getChildCount would be 0. The 480 by 800 size leaves room for both rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The field that the share stand-in logged under the given prefix, or null. */
    private static String shared(String prefix) {
        // Each logged field has the form "prefix" plus value. The first match wins, and the prefix
        // is cut off.
        return ShadowLog.getLogsForTag("ShareDialog").stream().filter(log -> log.msg.startsWith(prefix))
                .map(log -> log.msg.substring(prefix.length())).findFirst().orElse(null);
    }
}
