/*
 * Binds the main screen's layout to typed fields: three buttons, a settings image button, a list,
 * a tab strip, a user-name label and the root itself. inflate inflates activity_main and hands the
 * root to bind. bind finds each required child in a fixed order and either builds an instance with
 * every field set or throws, naming the first id it could not find. Callers keep the returned
 * object and reach views through it, and it stores nothing beyond these references.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import uk.co.jalrorex.punchin.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClearFaces;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final AppCompatImageButton btnSettings;

  /**
   * Not looked up: bind assigns the root view here, so layoutRoot and getRoot() return the same
   * LinearLayout.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView txtUserName;

  /**
   * Private, and bind is its only caller after checking each view for null.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button btnClearFaces,
      @NonNull Button btnLogin, @NonNull Button btnRegister,
      @NonNull AppCompatImageButton btnSettings, @NonNull LinearLayout layoutRoot,
      @NonNull RecyclerView recyclerView, @NonNull TabLayout tabLayout,
      @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.btnClearFaces = btnClearFaces;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.btnSettings = btnSettings;
    this.layoutRoot = layoutRoot;
    this.recyclerView = recyclerView;
    this.tabLayout = tabLayout;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root is returned detached, with no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, and the addView below attaches once when asked. A
    // true flag with a null parent throws NullPointerException at addView, before any view is
    // checked.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnClearFaces;
      Button btnClearFaces = ViewBindings.findChildViewById(rootView, id);
      if (btnClearFaces == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btnRegister;
      Button btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      AppCompatImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after the four buttons were found
      // but before recyclerView, tabLayout and txtUserName are checked.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, btnClearFaces, btnLogin, btnRegister,
          btnSettings, layoutRoot, recyclerView, tabLayout, txtUserName);
    }
    // A missing tabLayout gives "Missing required view with ID: uk.co.jalrorex.punchin:id/tabLayout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
