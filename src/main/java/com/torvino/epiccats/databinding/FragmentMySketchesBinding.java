/*
 * Wraps the fragment_my_sketches layout: a ConstraintLayout root holding a RecyclerView for the
 * sketch list and a floating action button. inflate produces the view tree and passes it to bind,
 * which finds both children by id and only then builds the binding, so its fields are always set.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentMySketchesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView mySketchesList;

  @NonNull
  public final FloatingActionButton newSketchButton;

  private FragmentMySketchesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView mySketchesList, @NonNull FloatingActionButton newSketchButton) {
    this.rootView = rootView;
    this.mySketchesList = mySketchesList;
    this.newSketchButton = newSketchButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMySketchesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMySketchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attaching is a separate step, so
    // bind runs on the same root either way. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my_sketches, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMySketchesBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, so the error names the missing view.
    int id;
    // If mySketchesList is found but newSketchButton is not, the block exits with id set to
    // R.id.newSketchButton, and that name goes into the exception.
    missingId: {
      id = R.id.mySketchesList;
      RecyclerView mySketchesList = ViewBindings.findChildViewById(rootView, id);
      if (mySketchesList == null) {
        break missingId;
      }

      id = R.id.newSketchButton;
      FloatingActionButton newSketchButton = ViewBindings.findChildViewById(rootView, id);
      if (newSketchButton == null) {
        break missingId;
      }

      return new FragmentMySketchesBinding((ConstraintLayout) rootView, mySketchesList,
          newSketchButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
