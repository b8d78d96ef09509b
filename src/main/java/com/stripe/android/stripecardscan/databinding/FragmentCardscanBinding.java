/*
 * Binds the views of the fragment card-scan layout to typed final fields. inflate inflates
 * R.layout.fragment_cardscan and passes the root to bind, which resolves seven child IDs in a
 * fixed order, casts each to its declared type, and builds the holder. A null result for any ID
 * ends the search, and bind throws a NullPointerException naming that resource. A type mismatch,
 * including a root that is not a ConstraintLayout, throws ClassCastException instead.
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

public final class FragmentCardscanBinding implements a_2 {
  private final ConstraintLayout rootView;

  public final ImageView closeButton;

  public final TextView instructions;

  public final FrameLayout previewFrame;

  public final TextView title;

  public final ViewFinderBackground viewFinderBackground;

  public final ImageView viewFinderBorder;

  public final View viewFinderWindow;

  private FragmentCardscanBinding(ConstraintLayout rootView,
      ImageView closeButton, TextView instructions,
      FrameLayout previewFrame, TextView title,
      ViewFinderBackground viewFinderBackground, ImageView viewFinderBorder,
      View viewFinderWindow) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.instructions = instructions;
    this.previewFrame = previewFrame;
    this.title = title;
    this.viewFinderBackground = viewFinderBackground;
    this.viewFinderBorder = viewFinderBorder;
    this.viewFinderWindow = viewFinderWindow;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attaching, so the root is returned detached.
   */
  public static FragmentCardscanBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentCardscanBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the returned view is the inflated root and not the
    // parent. Adding it to the parent happens separately below, and only when asked.
    View root = inflater.inflate(R.layout.fragment_cardscan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCardscanBinding bind(View rootView) {
    // The ID being looked up is kept so a missing view can be reported by name.
    int id;
    // Each lookup stores its ID in id before the check, so a break leaves id pointing at the first
    // missing view.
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

      // This layout has a title where the activity binding has swap-camera and torch buttons.
      id = R.id.title;
      TextView title = (TextView) b_2.a(rootView, id);
      if (title == null) {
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
      // Kept as a plain View with no cast, so any widget type satisfies it.
      View viewFinderWindow = b_2.a(rootView, id);
      if (viewFinderWindow == null) {
        break missingId;
      }

      return new FragmentCardscanBinding((ConstraintLayout) rootView, closeButton, instructions,
          previewFrame, title, viewFinderBackground, viewFinderBorder, viewFinderWindow);
    }
    // getResourceName throws Resources.NotFoundException instead if the ID has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
