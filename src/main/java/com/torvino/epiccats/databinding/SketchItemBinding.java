/*
 * Binds one sketch_item layout: a ConstraintLayout root with a CardView selection decorator and an
 * ImageView for the sketch picture. Both inflate overloads finish in bind, which resolves the two
 * views in order and throws if either is absent, so a binding is created only for a complete item
 * tree.
 */
package com.torvino.epiccats.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvino.epiccats.R;

public final class SketchItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView selectDecorator;

  @NonNull
  public final ImageView sketchItemImage;

  private SketchItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView selectDecorator, @NonNull ImageView sketchItemImage) {
    this.rootView = rootView;
    this.selectDecorator = selectDecorator;
    this.sketchItemImage = sketchItemImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SketchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SketchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params generated by
    // that parent. addView runs only when attachToParent is true, and then it needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.sketch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SketchItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, so the error names the missing view.
    int id;
    missingId: {
      // select_decorator is looked up first, so a tree missing both views reports select_decorator
      // rather than sketch_item_image.
      id = R.id.select_decorator;
      CardView selectDecorator = ViewBindings.findChildViewById(rootView, id);
      if (selectDecorator == null) {
        break missingId;
      }

      id = R.id.sketch_item_image;
      ImageView sketchItemImage = ViewBindings.findChildViewById(rootView, id);
      if (sketchItemImage == null) {
        break missingId;
      }

      return new SketchItemBinding((ConstraintLayout) rootView, selectDecorator, sketchItemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
