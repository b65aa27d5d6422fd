/*
 * Holds direct references to the views of the dialog_recognized_face layout, whose root must be a
 * LinearLayout. inflate builds the tree and hands its root to bind, which looks up five required
 * children by id, takes layoutRoot from the root itself, and passes everything to the private
 * constructor. If a child is missing, bind throws instead of returning, so every field of a
 * returned binding is set. getRoot and layoutRoot give the same LinearLayout.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import uk.co.jalrorex.punchin.R;

public final class DialogRecognizedFaceBinding implements ViewBinding {
    /**
     * Narrowed to LinearLayout so getRoot can return that type; layoutRoot refers to this same
     * object.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageButton btnClose;

    @NonNull
    public final ImageView imgFace;

    @NonNull
    public final LinearLayout layoutRoot;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView txtName;

    @NonNull
    public final TextView txtTime;

    @NonNull
    public final TextView txtTitle;

    /**
     * Reached only through bind, which passes arguments in field order and the same object for
     * rootView and layoutRoot.
     */
    private DialogRecognizedFaceBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppCompatImageButton btnClose,
            @NonNull ImageView imgFace,
            @NonNull LinearLayout layoutRoot,
            @NonNull ProgressBar progressBar,
            @NonNull TextView txtName,
            @NonNull TextView txtTime,
            @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.imgFace = imgFace;
        this.layoutRoot = layoutRoot;
        this.progressBar = progressBar;
        this.txtName = txtName;
        this.txtTime = txtTime;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent means no container layout parameters and no attachment.
     */
    @NonNull
    public static DialogRecognizedFaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRecognizedFaceBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so the inflated LinearLayout, not the parent, is returned;
        // a given parent still supplies layout parameters, and attaching is done below.
        View root = inflater.inflate(R.layout.dialog_recognized_face, parent, false);
        // attachToParent true needs a non-null parent, or addView runs on null and throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRecognizedFaceBinding bind(@NonNull View rootView) {
        // Assigned before each lookup so it still holds the failing id after an early exit.
        int id;
        // Lookups stop at the first miss in the written order; if progressBar and txtTitle were
        // both absent, only progressBar would be reported.
        missingId: {
            id = R.id.btnClose;
            // The generic result is cast on assignment; a view of another class under this id
            // throws ClassCastException rather than being reported as missing.
            AppCompatImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.imgFace;
            ImageView imgFace = ViewBindings.findChildViewById(rootView, id);
            if (imgFace == null) {
                break missingId;
            }

            // A root of another class throws ClassCastException here, after btnClose and imgFace
            // are found and before the other four lookups run.
            LinearLayout layoutRoot = (LinearLayout) rootView;

            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.txtName;
            TextView txtName = ViewBindings.findChildViewById(rootView, id);
            if (txtName == null) {
                break missingId;
            }

            id = R.id.txtTime;
            TextView txtTime = ViewBindings.findChildViewById(rootView, id);
            if (txtTime == null) {
                break missingId;
            }

            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            return new DialogRecognizedFaceBinding(
                    (LinearLayout) rootView, btnClose, imgFace, layoutRoot, progressBar, txtName,
                    txtTime, txtTitle);
        }
        // The failure is a NullPointerException carrying the resource name, such as
        // "uk.co.jalrorex.punchin:id/progressBar".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
