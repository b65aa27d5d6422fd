/*
 * Holds direct references to the views of the activity_my_camera layout, so callers reach them
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind; bind can also be called on a tree that already exists. bind finds each required child by
 * id and passes them all to the private constructor, which stores them once. If any required child
 * is missing, bind throws instead of returning a partly filled binding.
 */
package uk.co.jalrorex.punchin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import uk.co.jalrorex.punchin.R;
import uk.co.jalrorex.punchin.facedetector.views.GraphicOverlay;

public final class ActivityMyCameraBinding implements ViewBinding {
    /**
     * Top of the bound tree, exposed only through getRoot; declared as plain View because this
     * layout's root is not narrowed to a container type.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final FloatingActionButton btnAddFace;

    @NonNull
    public final AppCompatImageButton btnBack;

    @NonNull
    public final GraphicOverlay graphicOverlay;

    /**
     * Never looked up by id: bind passes the root view for this field, so it is always the same
     * object that getRoot returns.
     */
    @NonNull
    public final View layoutRoot;

    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final ToggleButton toggleCamera;

    @NonNull
    public final TextView txtTitle;

    private ActivityMyCameraBinding(@NonNull View rootView, @NonNull FloatingActionButton btnAddFace,
                                    @NonNull AppCompatImageButton btnBack, @NonNull GraphicOverlay graphicOverlay,
                                    @NonNull View layoutRoot, @NonNull PreviewView previewView,
                                    @NonNull ToggleButton toggleCamera, @NonNull TextView txtTitle) {
        this.rootView = rootView;
        this.btnAddFace = btnAddFace;
        this.btnBack = btnBack;
        this.graphicOverlay = graphicOverlay;
        this.layoutRoot = layoutRoot;
        this.previewView = previewView;
        this.toggleCamera = toggleCamera;
        this.txtTitle = txtTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Passing a null parent means the root gets no layout parameters from a container and is
     * attached nowhere.
     */
    @NonNull
    public static ActivityMyCameraBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyCameraBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the inflated root itself rather
        // than the parent; attaching happens separately below, while a non-null parent still
        // supplies layout parameters.
        View root = inflater.inflate(R.layout.activity_my_camera, parent, false);
        // When attachToParent is true, parent must be non-null, or addView is called on null and
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMyCameraBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so when the block is left early id still names the view that
        // was not found.
        int id;
        // Lookups run in the written order and the first miss ends them; with both btnBack and
        // txtTitle absent, only btnBack is reported.
        missingId: {
            id = R.id.btnAddFace;
            // The generic result is cast to the declared type on assignment, so a view of another
            // class under this id fails with ClassCastException instead of being reported as
            // missing.
            FloatingActionButton btnAddFace = ViewBindings.findChildViewById(rootView, id);
            if (btnAddFace == null) {
                break missingId;
            }

            id = R.id.btnBack;
            AppCompatImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.graphicOverlay;
            GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
            if (graphicOverlay == null) {
                break missingId;
            }

            id = R.id.previewView;
            PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.toggleCamera;
            ToggleButton toggleCamera = ViewBindings.findChildViewById(rootView, id);
            if (toggleCamera == null) {
                break missingId;
            }

            id = R.id.txtTitle;
            TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
            if (txtTitle == null) {
                break missingId;
            }

            // rootView fills both the root slot and layoutRoot.
            return new ActivityMyCameraBinding(rootView, btnAddFace, btnBack, graphicOverlay, rootView,
                    previewView, toggleCamera, txtTitle);
        }
        // The message carries the full resource name, such as "uk.co.jalrorex.punchin:id/btnBack".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
