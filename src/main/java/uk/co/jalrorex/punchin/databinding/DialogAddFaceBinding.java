/*
 * Holds direct references to the views of the dialog_add_face layout, whose root must be a
 * LinearLayout. inflate builds the tree and hands its root to bind, which looks up the five
 * required children by id, takes layoutRoot from the root, and passes everything to the private
 * constructor. Any missing child makes bind throw, so a returned binding has all six public fields
 * set.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.jalrorex.punchin.R;

public final class DialogAddFaceBinding implements ViewBinding {
    /**
     * Narrowed to LinearLayout for getRoot's return type; layoutRoot holds the same object.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageButton btnClose;

    @NonNull
    public final Button btnOK;

    @NonNull
    public final EditText editName;

    @NonNull
    public final ImageView imgFace;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final TextView txtTitle;

    private DialogAddFaceBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton btnClose,
                                 @NonNull Button btnOK, @NonNull EditText editName, @NonNull ImageView imgFace,
                                 @NonNull LinearLayout layoutRoot, @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnOK = btnOK;
        this.editName = editName;
        this.imgFace = imgFace;
        this.layoutRoot = layoutRoot;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent leaves the root without container layout parameters and unattached.
     */
    @NonNull
    public static DialogAddFaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot stays false so the inflated LinearLayout is what comes back, not the
        // parent; attaching happens below when asked for.
        View root = inflater.inflate(R.layout.dialog_add_face, parent, false);
        // A true attachToParent needs a non-null parent, or addView is called on null and throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAddFaceBinding bind(@NonNull View rootView) {
        // Updated before every lookup so that an early exit still knows which id failed.
        int id;
        missingId: {
            id = R.id.btnClose;
            // The generic result is cast on assignment; a view of the wrong class under this id
            // throws ClassCastException instead of being reported as missing.
            AppCompatImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.btnOK;
            Button btnOK = ViewBindings.findChildViewById(rootView, id);
            if (btnOK == null) {
                break missingId;
            }

            id = R.id.editName;
            EditText editName = ViewBindings.findChildViewById(rootView, id);
            if (editName == null) {
                break missingId;
            }

            id = R.id.imgFace;
            ImageView imgFace = ViewBindings.findChildViewById(rootView, id);
            if (imgFace == null) {
                break missingId;
            }

            // A root of another class throws ClassCastException here, after four lookups have
            // passed and before txtTitle is sought.
            LinearLayout layoutRoot = (LinearLayout) rootView;

            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // rootView and layoutRoot receive the same object.
            return new DialogAddFaceBinding((LinearLayout) rootView, btnClose, btnOK, editName, imgFace,
                    layoutRoot, txtTitle);
        }
        // The failure is reported as NullPointerException with the resource name, such as
        // "uk.co.jalrorex.punchin:id/editName".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
