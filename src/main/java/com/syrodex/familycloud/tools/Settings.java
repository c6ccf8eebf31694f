/*
 * Runs the settings screen: a preference fragment lets the user pick a profile picture (after a
 * rewarded ad when ACTIVE_ADS is set), pick a sticker through the Stickers activity, or leave the
 * group. A picked picture comes back through onActivityResult and Picasso resizes it twice. The
 * 200px copy is written to internal storage and uploaded to Firebase Storage, and its download URL
 * goes into Preferences and to the member record. The 600px copy becomes the preference icon. The
 * activity and its nested fragment share static Preferences fields, the static rewardedAd, and the
 * fragment and pd fields, and pd must exist before the upload listeners dismiss it.
 */
package com.syrodex.familycloud.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.syrodex.familycloud.AdRequestHelper;
import com.syrodex.familycloud.R;
import com.syrodex.familycloud.activities.Stickers;
import com.syrodex.familycloud.models.firebase.DAOFactory;
import com.syrodex.familycloud.models.firebase.DatabaseInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * Also serves as the preference-start callback, so nested preference screens open in the same
 * R.id.settings container and join the back stack.
 */
public class Settings extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

  public Context context;
  /**
   * Used after a successful upload to send the new picture URL to the member record.
   */
  public final DatabaseInterface dao = DAOFactory.getDAO(DAOFactory.DAO.FirebaseDao);
  /**
   * Static so the static nested fragment can assign, load and show the same ad instance.
   */
  public static RewardedAd rewardedAd;
  /**
   * Only handed to ImageHandler; onActivityResult treats every request code other than
   * STICKER_REQUEST_CODE as an image result, whatever its value.
   */
  private static final int CAMERA_REQUEST_CODE = 5001;
    private static final int STICKER_REQUEST_CODE = 6001;

  /**
   * Cached lookup of the fragment in R.id.settings, refreshed before most uses because the
   * fragment may be recreated or not yet looked up.
   */
  SettingsFragment fragment;
  /**
   * Created anew for each image result and shared by the picker, Picasso and upload callbacks,
   * each of which dismisses it on its own finishing path.
   */
  ProgressDialog pd;
  // Picasso holds its targets weakly; these are kept until their pictures are saved.
  private final List<Target> pictureTargets = new ArrayList<>();

  Toolbar toolbar;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Kept so anonymous callbacks can show toasts without qualifying the outer instance.
    context = this;
    setTheme(R.style.AppThemeWhiteLite);
    setContentView(R.layout.activity_settings);
    // Later findFragmentById(R.id.settings) lookups depend on the fragment being placed in this
    // container.
    getSupportFragmentManager()
      .beginTransaction()
      .replace(R.id.settings, new SettingsFragment())
      .commit();

    toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.settings);
    setSupportActionBar(toolbar);
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {

    super.onActivityResult(requestCode, resultCode, resultData);
    if (requestCode == STICKER_REQUEST_CODE) {
      if (resultCode == Activity.RESULT_OK) {
        if (resultData != null) {
          // The sticker is stored in memory first; a cancelled pick or null data leaves
          // Preferences.STICKER and the summary unchanged.
          Preferences.STICKER = resultData.getStringExtra("result");
          fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings);
          if (fragment != null) {
            fragment.saveStickerToFb(Preferences.STICKER);
            fragment.updateStickerIcon(Preferences.STICKER);
          }
        }
      }
    } else {
      // Shown before the image is handled; the upload listeners dismiss it, or a cancel or a
      // failure before the upload does.
      pd = new ProgressDialog(this);
      pd.setTitle("Loading...");
      pd.show();

      // EasyImage matches the request code and result against its own pick request and calls
      // exactly one of the callbacks below.
      EasyImage.handleActivityResult(requestCode, resultCode, resultData, this, new EasyImage.Callbacks() {
        @Override
        public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
          Toast.makeText(context, "Error line 81 sett!", Toast.LENGTH_SHORT).show();
          pd.dismiss();
        }

        @Override
        public void onImagePicked(File imagesFiles, EasyImage.ImageSource source, int type) {

          // Internal Images folder; a single-level mkdir is enough because getFilesDir() already
          // exists.
          final File imageFolder = new File(Settings.this.getFilesDir(), "Images");
          if (!imageFolder.exists()) imageFolder.mkdir();


          // small copy that gets uploaded to storage
          Picasso.get().load(imagesFiles).resize(200, 200).centerCrop().into(keep(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
              // Fixed file name, so each pick overwrites the previous upload copy.
              File imageSave = new File(imageFolder, "myUploadImage.jpg");

              try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageSave);
                // Written as PNG; PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                // The upload starts only after the stream is flushed and closed, so the whole file
                // is sent; pd stays open for the upload listeners.
                uploadImageToFirebaseStorage(imageSave);
              } catch (Exception e) {
                System.out.println("IMAGE ERROR: 106 " + e.getMessage());
                Toast.makeText(Settings.this, "Image not saved", Toast.LENGTH_LONG).show();
                // Dismissed here because no upload starts on this path, and nothing else would
                // close the dialog.
                pd.dismiss();
              }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
              System.out.println("IMAGE ERROR: 113 " + e.getMessage());
              Toast.makeText(Settings.this, "Image not saved", Toast.LENGTH_LONG).show();
              pd.dismiss();
            }


            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

          }));


          // larger local copy used as the preference icon
          Picasso.get().load(imagesFiles).resize(600, 600).centerCrop().into(keep(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

              // The name must match the path setImage builds, getFilesDir()/Images/NAME.jpg, or
              // the icon is not found.
              File imageSave = new File(imageFolder, Preferences.NAME + ".jpg");

              try {
                FileOutputStream fileOutputStream = new FileOutputStream(imageSave);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();

                // This load can finish before the upload success listener has looked up the
                // fragment, so the field may still be null here.
                if (fragment == null)
                  fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings);
                fragment.setImage();
              } catch (Exception e) {
                System.out.println("IMAGE ERROR: 137 " + e.getMessage());
                Toast.makeText(Settings.this, "Image not saved", Toast.LENGTH_LONG).show();
              }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
              // Only logged; pd is left to the 200px target and the upload listeners.
              System.out.println("IMAGE ERROR: 144 " + e.getMessage());
            }


            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }

          }));


        }

        @Override
        public void onCanceled(EasyImage.ImageSource source, int type) {
          //Cancel handling, removes the taken photo if it was canceled
          Toast.makeText(context, "CANCELED", Toast.LENGTH_LONG).show();
          pd.dismiss();
          // Only a camera pick leaves a photo file behind, so gallery cancels delete nothing.
          if (source == EasyImage.ImageSource.CAMERA) {
            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(context);
            if (photoFile != null) photoFile.delete();
          }
        }
      });
    }
  }

  /**
   * Returns the same target so it can be passed inline to into() while also being held in
   * pictureTargets.
   */
  private Target keep(Target target) {
    pictureTargets.add(target);
    return target;
  }

  private void uploadImageToFirebaseStorage(File file) {

    Uri imageUri = Uri.fromFile(file);

    // Path built from the token and the name, for example token "abc" and name "Ann" give
    // "ChatImages/abc_Ann.jpg"; deleteImageFromFirebaseStorage builds the same path, so both must
    // stay in step.
    final StorageReference imageRef = FirebaseStorage.getInstance().getReference().child("ChatImages/" + Preferences.FIREBASE_TOKEN + "_" + Preferences.NAME + ".jpg");

    UploadTask uploadTask = imageRef.putFile(imageUri);
    // On success the icon is refreshed from the local 600px copy, not from the uploaded file.
    uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                      @Override
                                      public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.settings);
                                        if (fragment != null) {
                                          fragment.setImage();
                                        }

                                        // The continuation's onComplete also dismisses pd;
                                        // Dialog.dismiss on an already closed dialog does nothing.
                                        pd.dismiss();
                                        Toast.makeText(context, R.string.upload_success, Toast.LENGTH_LONG).show();
                                      }
                                    }
    ).addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(@NonNull Exception e) {

        Toast.makeText(context, R.string.upload_mistake, Toast.LENGTH_LONG).show();

        if (e.getMessage() != null)
          Log.i("FAILURE", e.getMessage());
        pd.dismiss();
      }
    });

    // Runs after the upload finishes and asks for the download URL of the same reference; a failed
    // upload fails this task too, so an older picture's URL is not taken.
    uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
      @Override
      public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
        // Rethrowing makes the continuation task fail with the upload's own exception, so
        // onComplete takes the else branch.
        if (!task.isSuccessful())
          throw task.getException();
        return imageRef.getDownloadUrl();
      }
    }).addOnCompleteListener(new OnCompleteListener<Uri>() {
      @Override
      public void onComplete(@NonNull Task<Uri> task) {
        if (task.isSuccessful()) {
          Uri downloadUri = task.getResult();
          // The URL is stored under "IMAGE_URL", and also kept in memory and sent to the member
          // record.
          Preferences.putString(context, "IMAGE_URL", String.valueOf(downloadUri));
          Preferences.IMAGE_URL = String.valueOf(downloadUri);
          // Set only together with a new URL, never on a failed upload.
          Preferences.USER_IMAGE_CAHGED = true;
          dao.updateMemberImage(downloadUri.toString());
        } else {
          // A failed upload or URL request is only logged here; the user already got a toast from
          // the upload failure listener when the upload itself failed.
          System.out.println("IMAGE ERROR: 223 " + task.getException());
        }
        pd.dismiss();
      }
    })
        .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(@NonNull Exception e) {
            System.out.println("IMAGE ERROR: 232 " + e.getMessage());
          }
        });
  }


  /**
   * Static so the nested fragment's leave handler can call it; the returned delete task is not
   * observed, so a failed delete goes unnoticed.
   */
  private static void deleteImageFromFirebaseStorage() {

    final StorageReference imageRef = FirebaseStorage.getInstance().getReference().child("ChatImages/" + Preferences.FIREBASE_TOKEN + "_" + Preferences.NAME + ".jpg");

    imageRef.delete();

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
    // Only the first result is checked and the request code is ignored; a denial does nothing,
    // with no message.
    if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
      openImageChooser();
    }
  }


  @Override
  public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
    // The preference's extras become the new fragment's arguments, and its class comes from
    // pref.getFragment().
    final Bundle args = pref.getExtras();
    final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(
        getClassLoader(),
        pref.getFragment());
    fragment.setArguments(args);
    fragment.setTargetFragment(caller, 0);
    // addToBackStack lets back return to the previous preference screen instead of closing the
    // activity.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.settings, fragment)
        .addToBackStack(null)
        .commit();
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Set after super, on every back press, whether or not anything changed.
    Preferences.SETTINGS_CHANGED = true;
  }

  public void openImageChooser() {
    // The picker result returns through onActivityResult, where the non-sticker branch hands it to
    // EasyImage.
    ImageHandler imageHandler = new ImageHandler(this, CAMERA_REQUEST_CODE);
    imageHandler.getPicture();
  }


  @Override
  protected void onPause() {
    super.onPause();
  }


  /**
   * Static nested fragment; it reaches the activity only through requireActivity() casts, so it
   * must be hosted by Settings.
   */
  public static class SettingsFragment
      extends PreferenceFragmentCompat {
    private final DatabaseInterface dao = DAOFactory.getDAO(DAOFactory.DAO.FirebaseDao);

    Preference stickerPref;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      setPreferencesFromResource(R.xml.settings_fragment_layout, rootKey);

      // The ad starts loading as soon as the screen is built so it may be ready by the time the
      // picture preference is clicked.
      rewardedAd = AdRequestHelper.getRewordedAdd(getContext());

      // Kept in a variable so the click handler can reuse it to reload the ad.
      RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdFailedToLoad(LoadAdError adError) {
          super.onRewardedAdFailedToLoad(adError);
        }

        @Override
        public void onRewardedAdLoaded() {

        }
      };
      rewardedAd.loadAd(AdRequestHelper.getAdRequest(), adLoadCallback);


      final Preference chooser = findPreference("choose_image");
      if (chooser != null) {
        // The summary depends on SHOW_ADS, while the click handler below checks ACTIVE_ADS; the
        // two flags are read independently.
        if (Preferences.SHOW_ADS)
          chooser.setSummary(getString(R.string.your_image).concat(" (").concat(getString(R.string.must_watch_ad)).concat(")"));
        else chooser.setSummary(getString(R.string.your_image));
      }

      // setImage reads only the local 600px file, so the icon appears whenever that file exists,
      // whether or not IMAGE_URL is set.
      setImage();
      if (Preferences.IMAGE_URL != null) {
        if (chooser != null) {
          setImage();
        }
      }
      if (chooser != null) {
        chooser.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {

            // With ads active the chooser opens only from onUserEarnedReward, so closing the ad
            // early opens nothing.
            if (Preferences.ACTIVE_ADS) {
              if (rewardedAd.isLoaded()) {
                RewardedAdCallback adCallback = new RewardedAdCallback() {
                  @Override
                  public void onRewardedAdOpened() {
                    // Ad opened.
                  }

                  @Override
                  public void onRewardedAdClosed() {

                  }

                  @Override
                  public void onUserEarnedReward(@NonNull RewardItem reward) {
                    ((Settings) requireActivity()).openImageChooser();
                  }

                  @Override
                  public void onRewardedAdFailedToShow(AdError adError) {
                    // Ad failed to display.
                    super.onRewardedAdFailedToShow(adError);
                  }
                };

                rewardedAd.show(requireActivity(), adCallback);
              } else {
                // Starts a new load for a later click and tells the user the ad is not ready.
                rewardedAd.loadAd(AdRequestHelper.getAdRequest(), adLoadCallback);
                Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                Toast.makeText(getContext(), R.string.ad_unavailable, Toast.LENGTH_LONG).show();
              }
            } else {
              ((Settings) requireActivity()).openImageChooser();
            }
            // Returning false leaves the click unconsumed, so default preference handling still
            // runs.
            return false;
          }
        });
      }

      Preference leaveGroup = findPreference("leave_group");
      if(leaveGroup != null) {
        // Leaving is only possible once FIREBASE_TOKEN is non-empty.
        leaveGroup.setEnabled(!Preferences.FIREBASE_TOKEN.equals(""));
        leaveGroup.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setTitle(R.string.leave_group_q);
            builder.setMessage(R.string.leave_group_q2);
            builder.setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Remote cleanup runs first (host handed to all members, member removed, picture
                // deleted), then local Preferences are cleared, since the remote calls need NAME
                // and FIREBASE_TOKEN.
                dao.setHostToAllMembers();
                dao.removeMember(Preferences.NAME);
                Settings.deleteImageFromFirebaseStorage();
                // HOST is read before the clear; a host sees one more dialog, and the clear waits
                // until OK is pressed.
                if(Preferences.getBoolean(requireContext(),"HOST",false)) {
                  AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                  builder1.setTitle(R.string.host_leaving);
                  builder1.setMessage(R.string.since_host_leaving);
                  builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      Preferences.clear(requireContext());
                      Preferences.RESET = true;
                      // Goes through Settings.onBackPressed, so SETTINGS_CHANGED is set as well as
                      // RESET.
                      requireActivity().onBackPressed();
                    }
                  });
                  AlertDialog dialog1 = builder1.create();
                  dialog1.show();
                }else {
                  Preferences.clear(requireContext());
                  Preferences.RESET = true;
                  requireActivity().onBackPressed();
                }
              }
            });
            builder.setNegativeButton(R.string.stay, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {

              }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return false;
          }
        });
      }
      Preference membersManagement = findPreference("members_management");
      // Non-hosts keep the entry visible but disabled, with a summary giving the reason.
      if(!Preferences.getBoolean(requireContext(),"HOST",false) && membersManagement != null){
        membersManagement.setSummary(R.string.only_host_can_manage);
        membersManagement.setEnabled(false);
      }

      stickerPref = findPreference("change_sticker");
      if(stickerPref != null){
        // The summary starts from the in-memory sticker and is refreshed again after a new pick.
        updateStickerIcon(Preferences.STICKER);
        stickerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            Intent stickerintent = new Intent(requireActivity(), Stickers.class);
            // Started from the activity, so the result arrives in Settings.onActivityResult, which
            // finds this fragment and saves the sticker.
            requireActivity().startActivityForResult(stickerintent, STICKER_REQUEST_CODE);
            return false;
          }
        });
      }

    }

    public void saveStickerToFb(String sti) {
      this.dao.saveSticker(sti);
    }

    public void updateStickerIcon(String selected){
      // The sticker string is parsed as HTML, so any markup or entities in it render in the
      // summary; stickerPref must have been found in onCreatePreferences.
      stickerPref.setSummary(getString(R.string.change_sticker) + " " + Html.fromHtml(selected, Html.FROM_HTML_MODE_LEGACY));
    }
    void setImage() {
      // The initial value never reaches the File check because both branches require a context.
      String uri = ";";
      Preference fr = findPreference("choose_image");
      if (getContext() != null) {
        uri = getContext().getFilesDir() + "/Images/" + Preferences.NAME + ".jpg";
      }
      if (getContext() != null && new File(uri).exists()) {
        File imgFile = new File(uri);
        if (fr != null) {
          // Drawable.createFromPath returns null for a file it cannot decode, which leaves the
          // preference with no icon.
          fr.setIcon(Drawable.createFromPath(imgFile.getPath()));
        }
      }
    }


  }

}
