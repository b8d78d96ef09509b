/*
 * Builds a typed holder for the activity card-scan layout. inflate inflates
 * R.layout.activity_cardscan and hands the root to bind. bind resolves eight child IDs in a fixed
 * order, casts each result to its declared type, and stores them with the root in final fields. If
 * any lookup yields null, bind throws a NullPointerException naming that resource. A type
 * mismatch, including a root that is not a ConstraintLayout, throws ClassCastException instead.
 */
package com.stripe.android.stripecardscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.p.a_2;
import androidx.p.b_2;

import com.stripe.android.camera.scanui.ViewFinderBackground;
import com.stripe.android.stripecardscan.R;

public final class ActivityCardscanBinding implements a_2 {
  private final ConstraintLayout rootView;

  public final ImageView closeButton;

  public final TextView instructions;

  public final FrameLayout previewFrame;

  public final ImageView swapCameraButton;

  public final ImageView torchButton;

  public final ViewFinderBackground viewFinderBackground;

  public final ImageView viewFinderBorder;

  public final View viewFinderWindow;

  /**
   * Private, so instances come only from bind, after all eight child views have passed their null
   * checks.
   */
  private ActivityCardscanBinding(ConstraintLayout rootView,
      ImageView closeButton, TextView instructions,
      FrameLayout previewFrame, ImageView swapCameraButton,
      ImageView torchButton, ViewFinderBackground viewFinderBackground,
      ImageView viewFinderBorder, View viewFinderWindow) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.instructions = instructions;
    this.previewFrame = previewFrame;
    this.swapCameraButton = swapCameraButton;
    this.torchButton = torchButton;
    this.viewFinderBackground = viewFinderBackground;
    this.viewFinderBorder = viewFinderBorder;
    this.viewFinderWindow = viewFinderWindow;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityCardscanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCardscanBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the inflated view rather than the parent, and
    // bind needs that view as its root. The parent is still passed so that the root's layout
    // parameters can be generated from it.
    View root = inflater.inflate(R.layout.activity_cardscan, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCardscanBinding bind(View rootView) {
    // The ID being looked up is kept so a missing view can be reported by name.
    int id;
    // Each failed check breaks out of this labeled block, which skips the return. The name lookup
    // below then reports whichever ID was assigned last.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = (ImageView) b_2.a(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = (TextView) b_2.a(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.preview_frame;
      FrameLayout previewFrame = (FrameLayout) b_2.a(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      id = R.id.swap_camera_button;
      ImageView swapCameraButton = (ImageView) b_2.a(rootView, id);
      if (swapCameraButton == null) {
        break missingId;
      }

      id = R.id.torch_button;
      ImageView torchButton = (ImageView) b_2.a(rootView, id);
      if (torchButton == null) {
        break missingId;
      }

      id = R.id.view_finder_background;
      ViewFinderBackground viewFinderBackground = (ViewFinderBackground) b_2.a(rootView, id);
      if (viewFinderBackground == null) {
        break missingId;
      }

      id = R.id.view_finder_border;
      ImageView viewFinderBorder = (ImageView) b_2.a(rootView, id);
      if (viewFinderBorder == null) {
        break missingId;
      }

      id = R.id.view_finder_window;
      // Declared as View, so this result is not cast and any view type is accepted.
      View viewFinderWindow = b_2.a(rootView, id);
      if (viewFinderWindow == null) {
        break missingId;
      }

      return new ActivityCardscanBinding((ConstraintLayout) rootView, closeButton, instructions,
          previewFrame, swapCameraButton, torchButton, viewFinderBackground, viewFinderBorder,
          viewFinderWindow);
    }
    // For example, if the torch_button lookup returns null, id still holds R.id.torch_button, and
    // the exception message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
