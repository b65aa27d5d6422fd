/*
 * Holds the views of one row_user_search card: a face image, a user name text, and the card itself
 * as layoutHolder. inflate builds the view, optionally attaches it, then calls bind. bind finds
 * imgFace and then txtUserName under the root and throws naming the first one it cannot find.
 * getRoot and layoutHolder both return the root CardView.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.jalrorex.punchin.R;

public final class RowUserSearchBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgFace;

  @NonNull
  public final CardView layoutHolder;

  @NonNull
  public final TextView txtUserName;

  private RowUserSearchBinding(@NonNull CardView rootView, @NonNull ImageView imgFace,
      @NonNull CardView layoutHolder, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.imgFace = imgFace;
    this.layoutHolder = layoutHolder;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowUserSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowUserSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the new view detached even when parent is given; parent only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.row_user_search, parent, false);
    // Attaching needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowUserSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still holding the ID being searched, so the throw
    // below reports exactly that view.
    missingId: {
      id = R.id.imgFace;
      ImageView imgFace = ViewBindings.findChildViewById(rootView, id);
      if (imgFace == null) {
        break missingId;
      }

      // The root becomes layoutHolder and must be a CardView, or ClassCastException is thrown.
      // This check comes after imgFace is found.
      CardView layoutHolder = (CardView) rootView;

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      return new RowUserSearchBinding((CardView) rootView, imgFace, layoutHolder, txtUserName);
    }
    // If imgFace is missing, id is still R.id.imgFace, and the message names that ID's resource
    // rather than txtUserName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
