/*
 * Holds the views of one row_identification card: a user name, time-in and time-out texts, a face
 * image, and delete and upload buttons. Callers either inflate, optionally attaching to a parent,
 * or bind an existing CardView. Both paths end in bind, which finds each child by ID in a fixed
 * order and stops at the first one that is missing. layoutHolder is not looked up at all: it is
 * the root card itself, so it and getRoot refer to the same object.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.jalrorex.punchin.R;

public final class RowIdentificationBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageButton btnDelete;

  @NonNull
  public final AppCompatImageButton btnUpload;

  @NonNull
  public final ImageView imgFace;

  /**
   * Same object as rootView, so any change made through layoutHolder affects the whole row.
   */
  @NonNull
  public final CardView layoutHolder;

  @NonNull
  public final TextView txtTimeIn;

  @NonNull
  public final TextView txtTimeOut;

  @NonNull
  public final TextView txtUserName;

  private RowIdentificationBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageButton btnDelete, @NonNull AppCompatImageButton btnUpload,
      @NonNull ImageView imgFace, @NonNull CardView layoutHolder, @NonNull TextView txtTimeIn,
      @NonNull TextView txtTimeOut, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnUpload = btnUpload;
    this.imgFace = imgFace;
    this.layoutHolder = layoutHolder;
    this.txtTimeIn = txtTimeIn;
    this.txtTimeOut = txtTimeOut;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowIdentificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowIdentificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent's layout parameters without
    // attaching; attaching happens below only on request, and then parent must not be null.
    View root = inflater.inflate(R.layout.row_identification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowIdentificationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnDelete, btnUpload, imgFace, txtTimeIn, txtTimeOut, txtUserName,
    // and id is reassigned before each one; so on a break, id names the first absent view. For
    // example, with both time texts missing, the error names txtTimeIn.
    missingId: {
      id = R.id.btnDelete;
      AppCompatImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnUpload;
      AppCompatImageButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.imgFace;
      ImageView imgFace = ViewBindings.findChildViewById(rootView, id);
      if (imgFace == null) {
        break missingId;
      }

      // The root doubles as layoutHolder. This cast throws ClassCastException if the root is not a
      // CardView, before the remaining text lookups run.
      CardView layoutHolder = (CardView) rootView;

      id = R.id.txtTimeIn;
      TextView txtTimeIn = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeIn == null) {
        break missingId;
      }

      id = R.id.txtTimeOut;
      TextView txtTimeOut = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeOut == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      return new RowIdentificationBinding((CardView) rootView, btnDelete, btnUpload, imgFace,
          layoutHolder, txtTimeIn, txtTimeOut, txtUserName);
    }
    // Builds the message from the resource name of the failing ID, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
