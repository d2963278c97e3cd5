/*
 * Wraps the fragment_sketches_gallery layout, a ConstraintLayout root with one RecyclerView for
 * the gallery. inflate creates the tree, and bind checks for the single required child before the
 * private constructor runs, so sketchesGalleryList is never null on a built binding.
 */
package com.torvino.epiccats.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvino.epiccats.R;

public final class FragmentSketchesGalleryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView sketchesGalleryList;

  private FragmentSketchesGalleryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView sketchesGalleryList) {
    this.rootView = rootView;
    this.sketchesGalleryList = sketchesGalleryList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSketchesGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSketchesGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sketches_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSketchesGalleryBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, so the error names the missing view.
    int id;
    // With one required view, the labeled block has a single break. Either the RecyclerView is
    // found and the binding is returned, or id still holds its id when the exception is built.
    missingId: {
      id = R.id.sketchesGalleryList;
      RecyclerView sketchesGalleryList = ViewBindings.findChildViewById(rootView, id);
      if (sketchesGalleryList == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException, even though
      // the child lookup has already passed.
      return new FragmentSketchesGalleryBinding((ConstraintLayout) rootView, sketchesGalleryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
