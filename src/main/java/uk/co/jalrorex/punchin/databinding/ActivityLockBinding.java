/*
 * Binds the lock screen's layout to typed fields: the dot indicator, the PIN entry view and a
 * message label. inflate inflates activity_lock and passes the root to bind. bind looks up the
 * three children in order and returns an instance only when all of them exist, otherwise it
 * throws, naming the first missing id.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.jalrorex.punchin.R;
import uk.co.jalrorex.punchin.customview.pinlockview.CustomPinLockView;
import uk.co.jalrorex.punchin.customview.pinlockview.IndicatorDots;

public final class ActivityLockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final IndicatorDots indicatorDots;

  @NonNull
  public final CustomPinLockView pinLockView;

  @NonNull
  public final TextView txtMsgLock;

  /**
   * Private, so every instance comes from bind with all three views already found.
   */
  private ActivityLockBinding(@NonNull LinearLayout rootView,
      @NonNull IndicatorDots indicatorDots, @NonNull CustomPinLockView pinLockView,
      @NonNull TextView txtMsgLock) {
    this.rootView = rootView;
    this.indicatorDots = indicatorDots;
    this.pinLockView = pinLockView;
    this.txtMsgLock = txtMsgLock;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout params for the root. Attaching is done by the explicit
    // addView, which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_lock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.indicator_dots;
      IndicatorDots indicatorDots = ViewBindings.findChildViewById(rootView, id);
      if (indicatorDots == null) {
        break missingId;
      }

      id = R.id.pin_lock_view;
      CustomPinLockView pinLockView = ViewBindings.findChildViewById(rootView, id);
      if (pinLockView == null) {
        break missingId;
      }

      id = R.id.txt_msg_lock;
      TextView txtMsgLock = ViewBindings.findChildViewById(rootView, id);
      if (txtMsgLock == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here without a lookup, so a different root type throws
      // ClassCastException only after all three children were found.
      return new ActivityLockBinding((LinearLayout) rootView, indicatorDots, pinLockView,
          txtMsgLock);
    }
    // For example, a missing pin_lock_view gives "Missing required view with ID:
    // uk.co.jalrorex.punchin:id/pin_lock_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
