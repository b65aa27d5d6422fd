/*
 * Binds the configuration screen's layout to typed fields, so callers reach its views without
 * repeated lookups. Callers either call inflate, which inflates the activity_configuration layout
 * and hands the root to bind, or call bind directly on a root they already inflated. bind checks
 * each required child in a fixed order and either returns an instance with every field set or
 * throws. The instance holds only these view references and keeps no other state.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import uk.co.jalrorex.punchin.R;
import uk.co.jalrorex.punchin.customview.SwitchPunch;

public final class ActivityConfigurationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appVersion;

  @NonNull
  public final AppCompatImageButton btnBack;

  @NonNull
  public final Button btnGetUsers;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final SwitchPunch editConfigSw;

  @NonNull
  public final EditText editIdentifier;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editServerUrl;

  /**
   * Same object as rootView and getRoot(), because bind takes it by casting the root rather than
   * by looking up a child.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextInputLayout passwordToggle;

  @NonNull
  public final TextView txtTitle;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityConfigurationBinding(@NonNull LinearLayout rootView, @NonNull TextView appVersion,
      @NonNull AppCompatImageButton btnBack, @NonNull Button btnGetUsers, @NonNull Button btnSave,
      @NonNull Button btnScan, @NonNull SwitchPunch editConfigSw, @NonNull EditText editIdentifier,
      @NonNull EditText editPassword, @NonNull EditText editServerUrl,
      @NonNull LinearLayout layoutRoot, @NonNull TextInputLayout passwordToggle,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.appVersion = appVersion;
    this.btnBack = btnBack;
    this.btnGetUsers = btnGetUsers;
    this.btnSave = btnSave;
    this.btnScan = btnScan;
    this.editConfigSw = editConfigSw;
    this.editIdentifier = editIdentifier;
    this.editPassword = editPassword;
    this.editServerUrl = editServerUrl;
    this.layoutRoot = layoutRoot;
    this.passwordToggle = passwordToggle;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root from it, and false stops
    // the inflater from attaching, so the explicit addView below attaches at most once. With
    // attachToParent true and a null parent, that addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach, so if a required view is missing, the exception leaves root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityConfigurationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups follow field order and stop at the first failure, so a layout missing several
      // views reports only one per attempt.
      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.btnBack;
      AppCompatImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnGetUsers;
      Button btnGetUsers = ViewBindings.findChildViewById(rootView, id);
      if (btnGetUsers == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btnScan;
      Button btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.editConfigSw;
      SwitchPunch editConfigSw = ViewBindings.findChildViewById(rootView, id);
      if (editConfigSw == null) {
        break missingId;
      }

      id = R.id.editIdentifier;
      EditText editIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (editIdentifier == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editServerUrl;
      EditText editServerUrl = ViewBindings.findChildViewById(rootView, id);
      if (editServerUrl == null) {
        break missingId;
      }

      // The root is cast, not looked up, and a root that is not a LinearLayout throws
      // ClassCastException here, before passwordToggle and txtTitle are checked.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.passwordToggle;
      TextInputLayout passwordToggle = ViewBindings.findChildViewById(rootView, id);
      if (passwordToggle == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, and rootView is cast again for the private root
      // field.
      return new ActivityConfigurationBinding((LinearLayout) rootView, appVersion, btnBack,
          btnGetUsers, btnSave, btnScan, editConfigSw, editIdentifier, editPassword, editServerUrl,
          layoutRoot, passwordToggle, txtTitle);
    }
    // getResourceName gives the full "package:type/entry" name. A missing btnSave yields "Missing
    // required view with ID: uk.co.jalrorex.punchin:id/btnSave". An id unknown to the resources
    // throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
