/*
 * Applies the same binding scheme to the small_launch_widget layout, with the same six required
 * children under the same field names. Code can therefore read either widget's views through
 * identical field names.
 */
package com.velberia.android.velberia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velberia.android.velberia.R;

public final class SmallLaunchWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout frame;

  @NonNull
  public final TextView launchName;

  @NonNull
  public final ImageView launchPhoto;

  @NonNull
  public final TextView launchTime;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView rocket;

  private SmallLaunchWidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frame,
      @NonNull TextView launchName, @NonNull ImageView launchPhoto, @NonNull TextView launchTime,
      @NonNull ProgressBar loading, @NonNull TextView location, @NonNull TextView rocket) {
    this.rootView = rootView;
    this.frame = frame;
    this.launchName = launchName;
    this.launchPhoto = launchPhoto;
    this.launchTime = launchTime;
    this.loading = loading;
    this.location = location;
    this.rocket = rocket;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmallLaunchWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmallLaunchWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attach is deferred to addView, so a null parent with
    // attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.small_launch_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmallLaunchWidgetBinding bind(@NonNull View rootView) {
    // frame is the root cast to LinearLayout; a root of another type throws ClassCastException
    // before any lookup.
    LinearLayout frame = (LinearLayout) rootView;

    int id;
    // Each failed lookup breaks to the error path below; only after all six children are found
    // does the constructor run.
    missingId: {
      id = R.id.launch_name;
      // Returns null instead of throwing when no view below the root has this id.
      TextView launchName = ViewBindings.findChildViewById(rootView, id);
      if (launchName == null) {
        break missingId;
      }

      id = R.id.launch_photo;
      ImageView launchPhoto = ViewBindings.findChildViewById(rootView, id);
      if (launchPhoto == null) {
        break missingId;
      }

      id = R.id.launch_time;
      TextView launchTime = ViewBindings.findChildViewById(rootView, id);
      if (launchTime == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.rocket;
      TextView rocket = ViewBindings.findChildViewById(rootView, id);
      if (rocket == null) {
        break missingId;
      }

      // rootView and frame receive the same view.
      return new SmallLaunchWidgetBinding((LinearLayout) rootView, frame, launchName, launchPhoto,
          launchTime, loading, location, rocket);
    }
    // id still holds the last id tried, so the message names exactly the child that was missing,
    // for example package:id/rocket when only rocket is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
