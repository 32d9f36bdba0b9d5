/*
 * Lets the user take or pick a photo, rotate it, send it to a face detection service for age and
 * gender estimates, list each detected face, and share a face thumbnail or the whole annotated
 * photo to Facebook. Upload leads through an instruction dialog and a source dialog to a camera or
 * gallery intent, and onActivityResult loads the image into mBitmap and enables Detect. Detect
 * reuses the stored subscription key while the stored request count is below
 * Constants.COUNT_PER_REQUEST, and otherwise fetches a new key with AchieveKey, which then calls
 * detect(). DetectionTask calls the service off the main thread, and setUiAfterDetection draws
 * face rectangles, rebuilds the list and clears mBitmap. Sharing first uploads a Base64 PNG to a
 * server, then opens a ShareDialog with the image URL the server returns.
 */
package tos.com.guessmyage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.microsoft.projectoxford.face.FaceServiceClient;
import com.microsoft.projectoxford.face.contract.Face;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import tos.com.adapters.PhotoResultAdapter;
import tos.com.data.FaceInfo;
import tos.com.utils.AdUtils;
import tos.com.utils.Constants;
import tos.com.utils.HttpUtils;
import tos.com.utils.ImageHelper;
import tos.com.utils.Utils;

/**
 * Handles clicks on all four controls in onClick, and gets result-row taps through
 * PhotoResultAdapter.IMyViewHolderClicks.
 */
public class PhotoAnalysisActivity extends Activity implements View.OnClickListener, PhotoResultAdapter.IMyViewHolderClicks {

    private Button btnUpload, btnDetect;
    private ImageView imgPhoto,imgRotate,imgShare;
    /**
     * Both request codes go through the same branch of onActivityResult, which tells them apart
     * only by whether the result intent carries a URI.
     */
    private static final int REQUEST_TAKE_PHOTO = 0;
    private static final int REQUEST_SELECT_IMAGE_IN_ALBUM = 1;
    /**
     * File URI of the camera's output file, used when the camera result carries no data URI.
     */
    private Uri mUriPhotoTaken;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Rows shown by the adapter, one per detected face in service order. It is replaced as a
     * whole, never edited, and onMyItemClick indexes into it by row position.
     */
    private FaceInfo[] myDataset;
    /**
     * Passed to FaceServiceClient in DetectionTask. It is filled from preferences or from
     * AchieveKey before every detect().
     */
    private String subscriptionKey;
    /**
     * Photo being worked on. Detect is enabled only while this is non-null, and it becomes null
     * once a detection result is handled.
     */
    private Bitmap mBitmap;
    ProgressDialog mProgressDialog,mShareProgressDialog;
    /**
     * Static and shared by both dialogs, so each new dialog replaces the previous reference.
     */
    public static Dialog dialog;
    private SharedPreferences sp;
    private SharedPreferences.Editor spEditor;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    /**
     * Age and thumbnail of the last tapped row, read by ImageURL when building the share.
     */
    int currentAge;
    Bitmap currentPhoto;

    /**
     * True between onResume and onPause of an instance of this activity.
     */
    public static boolean PhotoAnalysisActivity_isActive;
    /**
     * Keeps the interstitial ad to at most one load per activity instance.
     */
    private boolean adShown;


    /**
     * Order matters: preferences must exist before any click reads them, myDataset must be set
     * before the adapter is built, and callbackManager must exist before onActivityResult forwards
     * to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_analysis);
        sp = Utils.getMySharedPreferences(this);
        spEditor = Utils.getMySharedPreferencesEditor(this);
        adShown = false;
        initUI();
        getData();
        generateRecyclerView();
        initFacebook();
    }


    private void initFacebook() {
        // Callback results only log. Share outcomes do not change any state here.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager =CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        // Registering with callbackManager lets the share dialog's result reach these callbacks
        // through the forwarding in onActivityResult.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.v("fb","success paay");
            }

            @Override
            public void onCancel() {
                Log.v("fb","Cancel hoy");
            }

            @Override
            public void onError(FacebookException error) {
                Log.v("fb","Error paay");
            }
        });

    }

    private void initUI() {
        btnUpload = findViewById(R.id.btnUpload);
        btnDetect = findViewById(R.id.btnDetect);
        imgPhoto = findViewById(R.id.imgPhoto);
        imgRotate = findViewById(R.id.imgRotate);
        imgShare = findViewById(R.id.imgShare);
        imgShare.setOnClickListener(this);
        btnUpload.setOnClickListener(this);
        btnDetect.setOnClickListener(this);
        imgRotate.setOnClickListener(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("Analysing photo...");
        mShareProgressDialog = new ProgressDialog(this);
        mShareProgressDialog.setTitle("Preparing for Share...");
        // Detect stays disabled until a photo has been loaded successfully.
        btnDetect.setEnabled(false);
    }

    private void getData() {
        // An empty array gives an empty list rather than a null that the adapter would have to
        // handle.
        myDataset = new FaceInfo[0];
    }

    /**
     * Builds a new adapter over the current myDataset on each call instead of notifying the old
     * one. That is why it is called again after myDataset is replaced.
     */
    private void generateRecyclerView() {
        mRecyclerView = findViewById(R.id.recResult);
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new PhotoResultAdapter(myDataset,this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showInstructionDialog() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_instructions);
        Button btnOK = dialog.findViewById(R.id.btnOK);

        // The listener reads the static field when clicked, so it dismisses this dialog before
        // showPhotoDialog replaces the field.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPhotoDialog();
            }
        });

        dialog.show();
    }

    private void showPhotoDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_upload_photo);
        TextView txtTakePhoto = dialog.findViewById(R.id.txtTakePhoto);
        TextView txtGallery = dialog.findViewById(R.id.txtGallery);

        // Each choice launches its intent first and then dismisses the dialog.
        txtTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
                dialog.dismiss();
            }
        });

        txtGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImageInAlbum();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void selectImageInAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // If no app can handle the intent, nothing is launched and the user gets no message.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_SELECT_IMAGE_IN_ALBUM);
        }
    }

    /**
     * The temp file is created in the app's pictures directory. Its URI is stored before launch
     * because the camera writes to it and onActivityResult reads it back. If the file cannot be
     * created, no camera is started.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Save the photo taken to a temporary file.
            File file;
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            try {
                file = File.createTempFile("IMG_",".jpg",storageDir);
                mUriPhotoTaken = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT,mUriPhotoTaken);
                startActivityForResult(intent,REQUEST_TAKE_PHOTO);
            } catch (IOException e) {
                // Error occurred while creating the File
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so Facebook share results reach the callbacks, whatever the request
        // code.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        Uri imageUri;
        switch (requestCode) {
            case REQUEST_SELECT_IMAGE_IN_ALBUM:
            case REQUEST_TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    imgRotate.setVisibility(View.VISIBLE);
                    imgShare.setVisibility(View.GONE);
                    // Clears the previous photo's results before a new photo is shown.
                    getData();
                    generateRecyclerView();
                    // A camera given EXTRA_OUTPUT may return no data URI, so the stored file URI
                    // is used. A gallery pick returns the chosen content URI.
                    if (data == null || data.getData() == null) {
                        imageUri = mUriPhotoTaken;
                    } else {
                        imageUri = data.getData();
                    }
                    mBitmap = ImageHelper.loadSizeLimitedBitmapFromUri(imageUri,getContentResolver());
                    // A file that doesn't decode leaves nothing to detect.
                    btnDetect.setEnabled(mBitmap != null);
                    if (mBitmap != null) {
                        imgPhoto.setImageBitmap(mBitmap);
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onMyItemClick(View view, int pos) {
        // Rows whose thumbnail failed have a null photo, so tapping them starts no share.
        currentAge = myDataset[pos].getAge();
        currentPhoto = myDataset[pos].getPhoto();
        if (currentPhoto != null)
            new ImageURL().execute();
    }

    /**
     * Called only from DetectionTask when no exception occurred. Null faces are treated as a
     * network problem. For example, two faces give two rows, while zero faces give an empty list
     * plus an alert.
     */
    private void setUiAfterDetection(Face[] faces, boolean succeed) {
        mProgressDialog.dismiss();

        if (succeed) {
            if (faces != null) {
                // Thumbnails below are cut from this annotated bitmap, so they include the drawn
                // rectangles.
                mBitmap = ImageHelper.drawFaceRectanglesOnBitmap(mBitmap, faces, false,this);
                imgPhoto.setImageBitmap(mBitmap);
                myDataset = new FaceInfo[faces.length];
                for (int i = 0; i < myDataset.length; i++) {
                    // The cast truncates, so an estimate of 27.8 becomes 27.
                    int age = (int) faces[i].attributes.age;
                    String gender = faces[i].attributes.gender.name();
                    Bitmap photo = null;
                    try {
                        // If thumbnail generation fails, this face keeps a null photo and a tap on it
                        // shares nothing.
                        photo = ImageHelper.generateFaceThumbnail(mBitmap, faces[i].faceRectangle);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    myDataset[i] = new FaceInfo(age,gender,photo);
                }
                generateRecyclerView();
                if(faces.length == 0) {
                    Utils.showAlertMessage(this,"Make sure you have followed photo upload instructions properly");
                }
                imgShare.setVisibility(View.VISIBLE);
            } else {
                Utils.showToast(this,"Check your network connection");
            }
        }
        // Cleared on every path, so rotating does nothing and a new photo must be loaded before
        // detecting again.
        mBitmap = null;
    }

    public void detect() {
        // The image is re-encoded as JPEG at quality 100 and held in memory as the request body.
        // This relies on mBitmap being non-null, which holds while Detect is enabled.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        ByteArrayInputStream inputStream = new ByteArrayInputStream(output.toByteArray());
        new DetectionTask().execute(inputStream);
    }


    //Detect observed data from image
    private class DetectionTask extends AsyncTask<InputStream, String, Face[]> {
        /**
         * Set on the background thread and read in onPostExecute. AsyncTask makes the write
         * visible there, and each execute uses a fresh instance.
         */
        private boolean mSucceed = true;

        @Override
        protected Face[] doInBackground(InputStream... params) {
            FaceServiceClient faceServiceClient = new FaceServiceClient(subscriptionKey);
            try {
                publishProgress("Analysing...");
                // Any failure, including a rejected key, is caught. The exception message goes to
                // the progress dialog and null is returned.
                return faceServiceClient.detect(params[0], true, true, true, true);
            } catch (Exception e) {
                mSucceed = false;
                publishProgress(e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // AchieveKey may already have shown the dialog on the key-fetch path, so it is shown
            // only when not yet showing.
            if(!mProgressDialog.isShowing())
                mProgressDialog.show();
            Log.v("myage","subscriptionKey set");
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Shows "Analysing..." first and, on failure, the exception message.
            mProgressDialog.setMessage(progress[0]);
        }

        @Override
        protected void onPostExecute(Face[] result) {
            if(result != null && result.length > 0)
                Log.v("oxford","result: "+result[0].toString());
            if (mSucceed) {
                // The count is raised only when mSucceed is true. A failure drops it, so the next
                // Detect fetches a new key in case the service refused this one.
                spEditor.putInt(Constants.PHOTO_REQUEST_COUNT,sp.getInt(Constants.PHOTO_REQUEST_COUNT,0) + 1).commit();
                setUiAfterDetection(result,mSucceed);
            } else {
                spEditor.remove(Constants.PHOTO_REQUEST_COUNT).commit();
                Utils.showToast(PhotoAnalysisActivity.this,"Service not available right now. Please try later.");
            }
            // Runs after success or failure. Detect is disabled, so a new photo must be loaded
            // before the next request, and the ad is scheduled.
            imgRotate.setVisibility(View.GONE);
            mProgressDialog.dismiss();
            btnDetect.setEnabled(false);
            showAd();
        }
    }


    //Get Key from Server
    private class AchieveKey extends AsyncTask<String,String,String[]> {

        /**
         * Stays null if the fetch or parse throws. onPostExecute uses that null as its failure
         * signal.
         */
        private JSONObject jo;

        @Override
        protected void onPreExecute() {
            Log.v("myage","key call hocche");
            // On success the same dialog stays open through detect(), because DetectionTask does
            // not show it again.
            mProgressDialog.show();
        }

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                // Any exception from the request or JSON parsing is logged and leaves jo null.
                String result = HttpUtils.getResponse(Constants.GET_SUBSCRIPTION_KEY_URL);
                jo = new JSONObject(result);
                if(jo == null) {
                    Log.v("myage","JO null paay ");
                } else {
                    Log.v("myage","JO received");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("myage","exception paay: "+e.getMessage());
            }
            // The result is unused. Everything needed is passed through the jo field.
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            if(jo == null) {
                mProgressDialog.dismiss();
                Utils.showToast(PhotoAnalysisActivity.this,"Service not available right now. Please try later.");
                return;
            }
            try {
                // Both "error_code" and "api_key" must be present. If either is missing, getInt or
                // getString throws, neither the key nor the count is stored, and the service is
                // reported unavailable.
                int err_code = jo.getInt("error_code");
                String apiKey = jo.getString("api_key");
                // An error_code of 0 means success. Resetting the count to 0 gives the new key
                // COUNT_PER_REQUEST successful detections before onClick fetches another.
                if(err_code == 0) {
                    subscriptionKey = apiKey;
                    spEditor.putString(Constants.SUBSCRIPTION_KEY,subscriptionKey).commit();
                    spEditor.putInt(Constants.PHOTO_REQUEST_COUNT,0).commit();
                    // Runs on the main thread, continuing the Detect click that started the key
                    // fetch.
                    detect();
                } else {
                    mProgressDialog.dismiss();
                    Utils.showToast(PhotoAnalysisActivity.this,"Service not available right now. Please try later.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                Utils.showToast(PhotoAnalysisActivity.this,"Service not available right now. Please try later.");
            }
        }
    }


    /**
     * Schedules the interstitial 10 s later. Each call replaces handler and runnable, so onPause
     * cancels only the latest one, and adShown stops a second load.
     */
    private void showAd() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                if(!adShown) {
                    AdUtils.loadAdmobInterstitialAd(PhotoAnalysisActivity.this);
                    adShown = true;
                }
            }
        };
        handler.postDelayed(runnable,10000);

    }


    /**
     * Null until the first showAd, hence the null check in onPause.
     */
    public Handler handler;
    public Runnable runnable;

    @Override
    protected void onResume() {
        PhotoAnalysisActivity_isActive=true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        PhotoAnalysisActivity_isActive=false;
        // A pending ad is dropped when the activity pauses and is not rescheduled on resume.
        if(handler!=null) {
            handler.removeCallbacks(runnable);
        }
        super.onPause();
    }

    /**
     * Only a dialog owned by this instance is dismissed, so a dialog created by another instance
     * is left alone.
     */
    @Override
    protected void onDestroy() {
        // The static dialog would otherwise keep this activity alive.
        if (dialog != null && dialog.getOwnerActivity() == this) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Returns a new bitmap with filtering on. A 90° turn swaps width and height, so 800×600
     * becomes 600×800, and four taps restore the original orientation.
     */
    private Bitmap rotateBitmap(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnUpload) {
            showInstructionDialog();
        } else if(view.getId() == R.id.btnDetect) {
            if(Utils.haveNetworkConnection(this)) {
                // With no stored count (first run, or after a failed detection removed it) or a
                // count at or above COUNT_PER_REQUEST, a new key is fetched. Otherwise the saved
                // key is reused, for example with a count of 3 and a limit above 3.
                if(sp.contains(Constants.PHOTO_REQUEST_COUNT)) {
                    int photoRequestCount = sp.getInt(Constants.PHOTO_REQUEST_COUNT,0);
                    if(photoRequestCount >= Constants.COUNT_PER_REQUEST) {
                        new AchieveKey().execute();
                    } else {
                        subscriptionKey = sp.getString(Constants.SUBSCRIPTION_KEY,"");
                        detect();
                    }
                } else {
                    new AchieveKey().execute();
                }
            } else {
                Utils.showToast(this,"You need internet connection to analyze photo");
            }
        } else if(view.getId() == R.id.imgRotate) {
            // Works only while a photo is loaded and not yet detected, since detection nulls
            // mBitmap.
            if(mBitmap != null) {
                mBitmap = rotateBitmap(mBitmap,90);
                imgPhoto.setImageBitmap(mBitmap);
            }
        } else if(view.getId() == R.id.imgShare) {
            Log.v("canvas1","ekhane press paay");
            Log.v("canvas1","ekhane press paay 1");
            // Shares whatever bitmap the image view shows, which after detection is the annotated
            // photo.
            new MainImageURL().execute();
        }
    }


    //For sharing Photo to Facebook
    private class ImageURL extends AsyncTask<String,String,String[]> {

        private JSONObject jo;
        /**
         * url stays null if the upload or the "url" lookup fails, and that null alone suppresses
         * the share dialog.
         */
        String imageString,url,error;

        @Override
        protected void onPreExecute() {
            Log.v("myage", "key call hocche");
            mShareProgressDialog.show();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Encoded on the main thread before the upload starts. PNG is lossless, so the quality
            // argument has no effect on the output.
            currentPhoto.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] b = byteArrayOutputStream.toByteArray();
            // With DEFAULT flags the Base64 text contains line breaks, and it is sent to the
            // server as is.
            imageString = Base64.encodeToString(b, Base64.DEFAULT);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("attachment_base64",imageString));
                nameValuePairs.add(new BasicNameValuePair("attachment_type","png"));
                // The server's JSON reply must contain "url". If it does not, getString throws and
                // the catch below leaves url null.
                jo = HttpUtils.executeHttpPost(Constants.SHARE_IMAGE_URL,nameValuePairs);
                Log.v("canvas1",jo.toString());
                url = jo.getString("url");
                Log.v("canvas1","url: "+url);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("myage","exception paay: "+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            mShareProgressDialog.dismiss();
            // If the upload gave no URL or the SDK cannot show link shares, the progress dialog
            // just closes with no message.
            if (url != null && ShareDialog.canShow(ShareLinkContent.class)) {
                Log.v("fb","kahini shuru");
                Log.v("canvas1","url: "+url);
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("Guess My Age")
                        .setContentDescription("'Guess My Age' said I am "+currentAge+" years old.")
                        .setContentUrl(Uri.parse("http://app.example/share/"))
                        .setImageUrl(Uri.parse(url))
                        .build();
                shareDialog.show(linkContent);
            }
        }
    }

    /**
     * Same upload-then-share path as ImageURL, but it takes the image view's current bitmap and
     * uses a generic description with no age.
     */
    private class MainImageURL extends AsyncTask<String,String,String[]> {

        private JSONObject jo;
        String imageString,url,error;

        @Override
        protected void onPreExecute() {
            Log.v("myage", "key call hocche");
            mShareProgressDialog.show();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The view's image is always set through setImageBitmap, which gives a BitmapDrawable.
            // The share icon is made visible only after detection returns faces.
            Bitmap imgPhotoBP = ((BitmapDrawable)imgPhoto.getDrawable()).getBitmap();
            imgPhotoBP.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] b = byteArrayOutputStream.toByteArray();
            imageString = Base64.encodeToString(b, Base64.DEFAULT);
        }

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("attachment_base64",imageString));
                nameValuePairs.add(new BasicNameValuePair("attachment_type","png"));
                jo = HttpUtils.executeHttpPost(Constants.SHARE_IMAGE_URL,nameValuePairs);
                Log.v("canvas1",jo.toString());
                url = jo.getString("url");
                Log.v("canvas1","url: "+url);
            } catch (Exception e) {
                e.printStackTrace();
                Log.v("myage","exception paay: "+e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            super.onPostExecute(strings);
            mShareProgressDialog.dismiss();
            // Same rule as in ImageURL: without a returned URL or share support, nothing is shown.
            if (url != null && ShareDialog.canShow(ShareLinkContent.class)) {
                Log.v("fb","kahini shuru");
                Log.v("canvas1","url: "+url);
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentTitle("Guess My Age")
                        .setContentDescription("Let your photo tell your age")
                        .setContentUrl(Uri.parse("http://app.example/share/"))
                        .setImageUrl(Uri.parse(url))
                        .build();
                shareDialog.show(linkContent);
            }
        }
    }
}
