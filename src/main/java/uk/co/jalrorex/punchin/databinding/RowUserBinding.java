/*
 * Holds the views of one row_user card: a picture, a user name text, and the card itself as
 * layoutHolder. Both inflate overloads lead into bind, which finds imgPicture and then txtUserName
 * under the root and throws naming the first one that is absent. The overload without a parent
 * inflates detached. getRoot and layoutHolder return the same CardView.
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

public final class RowUserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imgPicture;

  @NonNull
  public final CardView layoutHolder;

  @NonNull
  public final TextView txtUserName;

  private RowUserBinding(@NonNull CardView rootView, @NonNull ImageView imgPicture,
      @NonNull CardView layoutHolder, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.imgPicture = imgPicture;
    this.layoutHolder = layoutHolder;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // A given parent only shapes the layout parameters here; attaching is a separate step below.
    View root = inflater.inflate(R.layout.row_user, parent, false);
    // A true flag with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowUserBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps to the throw with id set to the lookup that failed; a successful run returns
    // from inside the block.
    missingId: {
      id = R.id.imgPicture;
      ImageView imgPicture = ViewBindings.findChildViewById(rootView, id);
      if (imgPicture == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a CardView. It runs after imgPicture
      // is found, so a missing picture is reported before a wrong root type.
      CardView layoutHolder = (CardView) rootView;

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      return new RowUserBinding((CardView) rootView, imgPicture, layoutHolder, txtUserName);
    }
    // If only txtUserName is absent, id is R.id.txtUserName and the message ends with that ID's
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
