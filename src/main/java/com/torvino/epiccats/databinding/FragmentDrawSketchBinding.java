/*
 * Gives typed access to the fourteen named views of the fragment_draw_sketch layout under its
 * ConstraintLayout root: two toolbars, a RecyclerView of draw objects, a custom DrawView, several
 * layout containers with their text, progress bar and buttons, and two action buttons. inflate
 * builds the tree and hands the root to bind. bind resolves every view by id and only then calls
 * the private constructor, so an instance never holds a null field. bind can also wrap a view tree
 * that was inflated elsewhere, provided it has the same ids.
 */
package com.torvino.epiccats.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torvino.epiccats.R;
import com.torvino.epiccats.views.DrawView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentDrawSketchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar bottomToolbar;

  @NonNull
  public final RecyclerView drawObjects;

  @NonNull
  public final DrawView drawing;

  /**
   * The binding only holds references to these containers. It sets no visibility, text or listener
   * on any view, so all such state belongs to the code that uses the binding.
   */
  @NonNull
  public final RelativeLayout errorDialog;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final ProgressBar generationProgressBar;

  @NonNull
  public final RelativeLayout generationProgressDialog;

  @NonNull
  public final LinearLayout generationSettingsDialog;

  @NonNull
  public final Button saveAsCopyButton;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final RelativeLayout saveSketchDialog;

  @NonNull
  public final MaterialButton selectDrawObjectsButton;

  @NonNull
  public final FloatingActionButton sendSketchButton;

  @NonNull
  public final Toolbar topToolbar;

  /**
   * Being private, the constructor can only be reached from bind, after each argument has been
   * checked for null.
   */
  private FragmentDrawSketchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar bottomToolbar, @NonNull RecyclerView drawObjects, @NonNull DrawView drawing,
      @NonNull RelativeLayout errorDialog, @NonNull TextView errorMessage,
      @NonNull ProgressBar generationProgressBar, @NonNull RelativeLayout generationProgressDialog,
      @NonNull LinearLayout generationSettingsDialog, @NonNull Button saveAsCopyButton,
      @NonNull Button saveButton, @NonNull RelativeLayout saveSketchDialog,
      @NonNull MaterialButton selectDrawObjectsButton,
      @NonNull FloatingActionButton sendSketchButton, @NonNull Toolbar topToolbar) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.drawObjects = drawObjects;
    this.drawing = drawing;
    this.errorDialog = errorDialog;
    this.errorMessage = errorMessage;
    this.generationProgressBar = generationProgressBar;
    this.generationProgressDialog = generationProgressDialog;
    this.generationSettingsDialog = generationSettingsDialog;
    this.saveAsCopyButton = saveAsCopyButton;
    this.saveButton = saveButton;
    this.saveSketchDialog = saveSketchDialog;
    this.selectDrawObjectsButton = selectDrawObjectsButton;
    this.sendSketchButton = sendSketchButton;
    this.topToolbar = topToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDrawSketchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a parent and is attached by
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDrawSketchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent generate layout params for the
    // root before the optional addView below. A true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_draw_sketch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDrawSketchBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id, so the error names the missing view.
    int id;
    // Fourteen lookups run in field order, and the first null breaks out with id holding that
    // view's id. For example, if every other view is present but saveButton is missing, the
    // message names saveButton's resource. Each call walks the tree once per view.
    missingId: {
      id = R.id.bottom_toolbar;
      Toolbar bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.drawObjects;
      RecyclerView drawObjects = ViewBindings.findChildViewById(rootView, id);
      if (drawObjects == null) {
        break missingId;
      }

      id = R.id.drawing;
      // The result is assigned to a DrawView variable. A view of another class under this id
      // therefore throws ClassCastException here, not the missing-view exception.
      DrawView drawing = ViewBindings.findChildViewById(rootView, id);
      if (drawing == null) {
        break missingId;
      }

      id = R.id.errorDialog;
      RelativeLayout errorDialog = ViewBindings.findChildViewById(rootView, id);
      if (errorDialog == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.generationProgressBar;
      ProgressBar generationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (generationProgressBar == null) {
        break missingId;
      }

      id = R.id.generationProgressDialog;
      RelativeLayout generationProgressDialog = ViewBindings.findChildViewById(rootView, id);
      if (generationProgressDialog == null) {
        break missingId;
      }

      id = R.id.generationSettingsDialog;
      LinearLayout generationSettingsDialog = ViewBindings.findChildViewById(rootView, id);
      if (generationSettingsDialog == null) {
        break missingId;
      }

      id = R.id.saveAsCopyButton;
      Button saveAsCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (saveAsCopyButton == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.saveSketchDialog;
      RelativeLayout saveSketchDialog = ViewBindings.findChildViewById(rootView, id);
      if (saveSketchDialog == null) {
        break missingId;
      }

      id = R.id.selectDrawObjectsButton;
      MaterialButton selectDrawObjectsButton = ViewBindings.findChildViewById(rootView, id);
      if (selectDrawObjectsButton == null) {
        break missingId;
      }

      id = R.id.sendSketchButton;
      FloatingActionButton sendSketchButton = ViewBindings.findChildViewById(rootView, id);
      if (sendSketchButton == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      Toolbar topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The root must itself be a
      // ConstraintLayout for the cast.
      return new FragmentDrawSketchBinding((ConstraintLayout) rootView, bottomToolbar, drawObjects,
          drawing, errorDialog, errorMessage, generationProgressBar, generationProgressDialog,
          generationSettingsDialog, saveAsCopyButton, saveButton, saveSketchDialog,
          selectDrawObjectsButton, sendSketchButton, topToolbar);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows the
    // view's declared id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
