/*
 * Holds direct references to the three CustomEditText fields of the dialog_change_pass_code
 * layout, whose root must be a LinearLayout. inflate builds the tree and passes its root to bind,
 * which looks each field up by id and passes them to the private constructor. Unlike the other
 * bindings here it exposes no layoutRoot field, so the root is reachable only through getRoot.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.jalrorex.punchin.R;
import uk.co.jalrorex.punchin.customview.CustomEditText;

public final class DialogChangePassCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomEditText currentAccessCode;

    @NonNull
    public final CustomEditText newAccessCode;

    @NonNull
    public final CustomEditText repeatAccessCode;

    private DialogChangePassCodeBinding(@NonNull LinearLayout rootView,
                                        @NonNull CustomEditText currentAccessCode,
                                        @NonNull CustomEditText newAccessCode,
                                        @NonNull CustomEditText repeatAccessCode) {
        this.rootView = rootView;
        this.currentAccessCode = currentAccessCode;
        this.newAccessCode = newAccessCode;
        this.repeatAccessCode = repeatAccessCode;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind received, narrowed from the View declared by
        // ViewBinding.
        return rootView;
    }

    /**
     * With no parent the root gets no container layout parameters and is attached nowhere.
     */
    @NonNull
    public static DialogChangePassCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChangePassCodeBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the inflated root itself; attaching is
        // done below when asked for.
        View root = inflater.inflate(R.layout.dialog_change_pass_code, parent, false);
        // attachToParent true with a null parent makes addView run on null and throw
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChangePassCodeBinding bind(@NonNull View rootView) {
        // Set before each lookup so that, after an early exit, it names the view that was missing.
        int id;
        missingId: {
            id = R.id.current_access_code;
            // The generic result is cast to CustomEditText on assignment, so a plain EditText
            // under this id throws ClassCastException rather than taking the missing-view path.
            CustomEditText currentAccessCode = ViewBindings.findChildViewById(rootView, id);
            if (currentAccessCode == null) {
                break missingId;
            }

            id = R.id.new_access_code;
            CustomEditText newAccessCode = ViewBindings.findChildViewById(rootView, id);
            if (newAccessCode == null) {
                break missingId;
            }

            id = R.id.repeat_access_code;
            CustomEditText repeatAccessCode = ViewBindings.findChildViewById(rootView, id);
            if (repeatAccessCode == null) {
                break missingId;
            }

            // The root is cast only here, after all three lookups succeed, so a root that is not a
            // LinearLayout gets past every lookup and then fails with ClassCastException.
            return new DialogChangePassCodeBinding((LinearLayout) rootView, currentAccessCode,
                    newAccessCode, repeatAccessCode);
        }
        // The message carries the resource name, such as "uk.co.jalrorex.punchin:id/new_access_code".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
