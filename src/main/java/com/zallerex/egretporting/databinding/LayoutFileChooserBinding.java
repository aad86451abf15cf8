/*
 * Holds direct references to the views of the file chooser layout: a ConstraintLayout root plus
 * three clickable LinearLayout rows for camera, file and gallery, each with an ImageView icon and
 * a TextView name. Both inflate overloads build the view tree from the layout resource and pass it
 * to bind. bind looks up each required child by ID and calls the private constructor only after
 * all nine are found, so a binding instance never holds a null view.
 */
package com.zallerex.egretporting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zallerex.egretporting.R;

public final class LayoutFileChooserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cameraAppIcon;

  @NonNull
  public final TextView cameraAppName;

  @NonNull
  public final ImageView fileAppIcon;

  @NonNull
  public final TextView fileAppName;

  @NonNull
  public final ImageView galleryAppIcon;

  @NonNull
  public final TextView galleryAppName;

  @NonNull
  public final LinearLayout openCamera;

  @NonNull
  public final LinearLayout openFile;

  @NonNull
  public final LinearLayout openGallery;

  private LayoutFileChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cameraAppIcon, @NonNull TextView cameraAppName,
      @NonNull ImageView fileAppIcon, @NonNull TextView fileAppName,
      @NonNull ImageView galleryAppIcon, @NonNull TextView galleryAppName,
      @NonNull LinearLayout openCamera, @NonNull LinearLayout openFile,
      @NonNull LinearLayout openGallery) {
    this.rootView = rootView;
    this.cameraAppIcon = cameraAppIcon;
    this.cameraAppName = cameraAppName;
    this.fileAppIcon = fileAppIcon;
    this.fileAppName = fileAppName;
    this.galleryAppIcon = galleryAppIcon;
    this.galleryAppName = galleryAppName;
    this.openCamera = openCamera;
    this.openFile = openFile;
    this.openGallery = openGallery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFileChooserBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not resolved against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFileChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the call returns the layout's own root rather
    // than parent. Attaching is done by hand afterwards, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_file_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs the ID checks, so an inflated layout that lacks any required view fails here with
    // NullPointerException.
    return bind(root);
  }

  @NonNull
  public static LayoutFileChooserBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its ID in id before the lookup, so the first missing view breaks out with
    // id still naming it. Views are checked in a fixed order and later ones are not looked up.
    missingId: {
      id = R.id.camera_app_icon;
      // findChildViewById searches beneath rootView, not rootView itself, and returns null rather
      // than throwing when the ID is absent.
      ImageView cameraAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraAppIcon == null) {
        break missingId;
      }

      id = R.id.camera_app_name;
      TextView cameraAppName = ViewBindings.findChildViewById(rootView, id);
      if (cameraAppName == null) {
        break missingId;
      }

      id = R.id.file_app_icon;
      ImageView fileAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (fileAppIcon == null) {
        break missingId;
      }

      id = R.id.file_app_name;
      TextView fileAppName = ViewBindings.findChildViewById(rootView, id);
      if (fileAppName == null) {
        break missingId;
      }

      id = R.id.gallery_app_icon;
      ImageView galleryAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (galleryAppIcon == null) {
        break missingId;
      }

      id = R.id.gallery_app_name;
      TextView galleryAppName = ViewBindings.findChildViewById(rootView, id);
      if (galleryAppName == null) {
        break missingId;
      }

      id = R.id.open_camera;
      LinearLayout openCamera = ViewBindings.findChildViewById(rootView, id);
      if (openCamera == null) {
        break missingId;
      }

      id = R.id.open_file;
      LinearLayout openFile = ViewBindings.findChildViewById(rootView, id);
      if (openFile == null) {
        break missingId;
      }

      id = R.id.open_gallery;
      LinearLayout openGallery = ViewBindings.findChildViewById(rootView, id);
      if (openGallery == null) {
        break missingId;
      }

      return new LayoutFileChooserBinding((ConstraintLayout) rootView, cameraAppIcon,
          cameraAppName, fileAppIcon, fileAppName, galleryAppIcon, galleryAppName, openCamera,
          openFile, openGallery);
    }
    // Reached only through a break. It turns the numeric ID into its package:id/name form for the
    // message, so a missing open_file row is reported by a name ending in id/open_file.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
