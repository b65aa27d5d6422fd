/*
 * Binds the edittext layout's EditText and TextView to typed fields so callers skip repeated
 * lookups. Unlike the other bindings here, inflate always adds the layout's views straight into
 * the given parent and then binds the parent itself, so getRoot returns the caller's own
 * container. bind is the shared step: it finds each child by ID and fails at once if any is
 * absent.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.jalrorex.punchin.R;

public final class EdittextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText idEditText;

  @NonNull
  public final TextView idText;

  private EdittextBinding(@NonNull View rootView, @NonNull EditText idEditText,
      @NonNull TextView idText) {
    this.rootView = rootView;
    this.idEditText = idEditText;
    this.idText = idText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static EdittextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent is required because the views go straight into it and it becomes the root, so a null
    // fails here with a message naming the argument.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument inflate attaches the new views to parent, which is
    // why bind searches parent below.
    inflater.inflate(R.layout.edittext, parent);
    return bind(parent);
  }

  @NonNull
  public static EdittextBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a failed lookup breaks out with id still holding the ID that was not found,
    // skipping the return and reaching the throw.
    missingId: {
      id = R.id.id_edit_text;
      EditText idEditText = ViewBindings.findChildViewById(rootView, id);
      if (idEditText == null) {
        break missingId;
      }

      id = R.id.id_text;
      TextView idText = ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }

      return new EdittextBinding(rootView, idEditText, idText);
    }
    // Turns the numeric ID into its resource name (package:id/entry), so the error names the
    // absent view, e.g. id_text when only the TextView is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
