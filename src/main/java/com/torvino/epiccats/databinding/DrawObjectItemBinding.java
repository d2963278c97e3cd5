/*
 * Binds the views of one draw_object_item layout: an image, a name label and a CardView used as a
 * selection decorator, all under a ConstraintLayout root. Either inflate overload inflates the
 * layout and passes its root to bind. bind resolves the three children by id in order and only
 * then calls the private constructor, so the public fields of a built binding are never null.
 */
package com.torvino.epiccats.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvino.epiccats.R;

public final class DrawObjectItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView drawObjectImage;

  @NonNull
  public final TextView drawObjectName;

  @NonNull
  public final CardView drawObjectSelectDecorator;

  private DrawObjectItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView drawObjectImage, @NonNull TextView drawObjectName,
      @NonNull CardView drawObjectSelectDecorator) {
    this.rootView = rootView;
    this.drawObjectImage = drawObjectImage;
    this.drawObjectName = drawObjectName;
    this.drawObjectSelectDecorator = drawObjectSelectDecorator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawObjectItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the inflated root are not turned into layout
    // params, and the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawObjectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.draw_object_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawObjectItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, so the error names the missing view.
    int id;
    missingId: {
      // The three lookups run in this order. The first one that returns null ends the block with
      // id still set to that view's id, and the thrown message names it.
      id = R.id.drawObjectImage;
      ImageView drawObjectImage = ViewBindings.findChildViewById(rootView, id);
      if (drawObjectImage == null) {
        break missingId;
      }

      id = R.id.drawObjectName;
      TextView drawObjectName = ViewBindings.findChildViewById(rootView, id);
      if (drawObjectName == null) {
        break missingId;
      }

      id = R.id.drawObjectSelectDecorator;
      CardView drawObjectSelectDecorator = ViewBindings.findChildViewById(rootView, id);
      if (drawObjectSelectDecorator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed, even when all three children
      // were found.
      return new DrawObjectItemBinding((ConstraintLayout) rootView, drawObjectImage, drawObjectName,
          drawObjectSelectDecorator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
