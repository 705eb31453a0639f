/*
 * View binding for the launch_widget layout. bind looks up each required child by id under the
 * LinearLayout root. It then either returns an object that exposes every child as a public final
 * field, or throws an exception naming the first id it could not find. Both inflate overloads
 * build the layout and then go through bind, so both paths apply the same checks.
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

public final class LaunchWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed under the root's own id name.
   */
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

  private LaunchWidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frame,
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
  public static LaunchWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LaunchWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.launch_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LaunchWidgetBinding bind(@NonNull View rootView) {
    // A root of any other type fails here with ClassCastException, before any child lookup.
    LinearLayout frame = (LinearLayout) rootView;

    // Holds the id currently being looked up, so the code after the block can report which one was
    // missing.
    int id;
    // Labeled block: a null lookup breaks out to the error path below. The return inside runs only
    // when all six children are found.
    missingId: {
      id = R.id.launch_name;
      // Searches below the root, not the root itself, and returns null instead of throwing when
      // the id is absent.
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

      // The root is passed twice, once as rootView and once as frame.
      return new LaunchWidgetBinding((LinearLayout) rootView, frame, launchName, launchPhoto,
          launchTime, loading, location, rocket);
    }
    // Example: if launch_time is absent, id still holds R.id.launch_time, so the message names a
    // resource of the form package:id/launch_time.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown so that no binding with a null @NonNull field can ever be
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
